/*
 * Lists the phone's contact numbers sorted by display name. Tapping one opens CallChoise0 with
 * that contact's name and number.
 */
package selterio.dianhua.nnnview;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

//联系人页：列出手机联系人，点击后呼叫
public class HomeContactActivity extends ListActivity {
	/**
	 * Column order matters: onListItemClick reads the name at index 1 and the number at index 2,
	 * and _ID gives the cursor adapter the _id column it needs.
	 */
	private static final String[] PHONES_PROJECTION = { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cursor c = getContentResolver().query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, Phone.DISPLAY_NAME);
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, c,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, new int[] { android.R.id.text1, android.R.id.text2 }, 0));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Cursor c = (Cursor) getListAdapter().getItem(position);
		Intent intent = new Intent(this, CallChoise0.class);
		intent.putExtra("CallToName", c.getString(1));
		intent.putExtra("CallToPhone", c.getString(2));
		startActivity(intent);
	}
}
