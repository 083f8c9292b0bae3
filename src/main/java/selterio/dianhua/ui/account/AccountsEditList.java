/*
 * Lists the display_name of every account from the accounts provider, with no filter and in the
 * provider's natural order.
 */
package selterio.dianhua.ui.account;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import selterio.dianhua.api.SipProfile;

//账号列表
public class AccountsEditList extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id column is aliased to _id because SimpleCursorAdapter requires a column of that
		// name.
		Cursor c = getContentResolver().query(SipProfile.ACCOUNT_URI, new String[] { "id AS _id", "display_name" }, null, null, null);
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, c,
				new String[] { "display_name" }, new int[] { android.R.id.text1 }, 0));
	}
}
