/*
 * Shows the wizard intent extra as plain text filling the screen; no settings are edited here.
 */
package selterio.dianhua.wizards;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

//账号向导：显示 wizard 传入的向导名称
public class BasePrefsWizard extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("wizard"));
		setContentView(title);
	}
}
