/*
 * Serves the accounts table of the app's SQLite database through Android's content-provider calls.
 * Every operation ignores the URI path and runs straight against that table. Projection,
 * selection, arguments and sort order pass through unchanged, so the caller's where-clause alone
 * decides which rows are touched.
 */
package selterio.dianhua.api;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import selterio.dianhua.R;
import selterio.dianhua.nnnview.DatabaseHelper;

//提供 SipProfile.ACCOUNT_URI：accounts 表
public class AccountsProvider extends ContentProvider {
	private DatabaseHelper dbHelper;

	@Override
	public boolean onCreate() {
		// The version passed here decides whether DatabaseHelper.onCreate or onUpgrade runs when
		// the database file is opened.
		dbHelper = new DatabaseHelper(getContext(), getContext().getString(R.string.sqlitedb_name), 34);
		return true;
	}

	private SQLiteDatabase Get_DB() {
		return dbHelper.getWritableDatabase();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return Get_DB().query("accounts", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return Uri.withAppendedPath(uri, String.valueOf(Get_DB().insert("accounts", null, values)));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return Get_DB().update("accounts", values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return Get_DB().delete("accounts", selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/selterio.dianhua.account";
	}
}
