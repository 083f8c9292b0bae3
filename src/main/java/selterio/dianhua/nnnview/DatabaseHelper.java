/*
 * Opens the app's SQLite file under the name and version the caller gives. On first creation and
 * on every version change it runs New_Login's statement that creates the accounts table.
 */
package selterio.dianhua.nnnview;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//账号数据库，accounts 表的结构见 New_Login.TABLE_ACCOUNT_CREATE
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(New_Login.TABLE_ACCOUNT_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(New_Login.TABLE_ACCOUNT_CREATE);
	}
}
