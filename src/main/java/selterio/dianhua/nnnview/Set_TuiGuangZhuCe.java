/*
 * Shows the share-code layout; its only action, exit_zhuxiao, closes the screen.
 */
package selterio.dianhua.nnnview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import selterio.dianhua.R;

public class Set_TuiGuangZhuCe extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_set_sharecode);
	}

	public void exit_zhuxiao(View v) {
		finish();
	}
}
