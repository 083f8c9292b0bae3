/*
 * Builds an account's status label and colour from its active column in the accounts provider.
 */
package selterio.dianhua.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;

import selterio.dianhua.api.SipProfile;

//账号状态显示：启用的账号为“在线”，否则“离线”
public class AccountListUtils {

	public static class AccountStatusDisplay {
		public String statusLabel;
		public int statusColor;
	}

	public static AccountStatusDisplay getAccountDisplay(Context ctx, long accId) {
		AccountStatusDisplay display = new AccountStatusDisplay();
		display.statusLabel = "离线";
		display.statusColor = Color.GRAY;
		Cursor c = ctx.getContentResolver().query(SipProfile.ACCOUNT_URI, new String[] { "active" }, "id=?",
				new String[] { String.valueOf(accId) }, null);
		if (c != null) {
			// Stays 离线 in gray when no row has this id or when active is anything but 1; only
			// active equal to 1 switches to 在线 in green.
			if (c.moveToFirst() && c.getInt(0) == 1) {
				display.statusLabel = "在线";
				display.statusColor = Color.rgb(0x2e, 0x7d, 0x32);
			}
			c.close();
		}
		return display;
	}
}
