/*
 * Reads account rows through the accounts content provider and turns each row into a SipProfile
 * that holds its id.
 */
package selterio.dianhua.api;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

//SIP账号（accounts 表的一行）
public class SipProfile {
	public static final Uri ACCOUNT_URI = Uri.parse("content://selterio.dianhua.db/accounts");

	public long id;

	/**
	 * Sorts by priority, highest first; with onlyActive, only rows whose active column is 1 are
	 * kept. The projection must include id or be null, because only that column is read.
	 */
	public static ArrayList<SipProfile> getAllProfiles(Context ctx, boolean onlyActive, String[] projection) {
		ArrayList<SipProfile> result = new ArrayList<SipProfile>();
		Cursor c = ctx.getContentResolver().query(ACCOUNT_URI, projection,
				onlyActive ? "active=?" : null, onlyActive ? new String[] { "1" } : null, "priority DESC");
		if (c != null) {
			while (c.moveToNext()) {
				SipProfile p = new SipProfile();
				p.id = c.getLong(c.getColumnIndex("id"));
				result.add(p);
			}
			c.close();
		}
		return result;
	}
}
