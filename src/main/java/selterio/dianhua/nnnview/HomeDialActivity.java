/*
 * Runs the dial screen: digit buttons append to the number field, a delete button removes its last
 * character, and the call button hands the number to CallChoise0. Keypad visibility follows the
 * User_dkey preference. It is read once at creation and again each time that key changes while the
 * activity is alive.
 */
package selterio.dianhua.nnnview;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import selterio.dianhua.R;

//拨号页：输入号码后呼叫；键盘随 User_dkey 显示或隐藏
public class HomeDialActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {
	SharedPreferences settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_dial);
		settings = getSharedPreferences("selterio.dianhua_preferences", MODE_PRIVATE);
		settings.registerOnSharedPreferenceChangeListener(this);
		Show_Keypad();
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops the preference file from calling back into a destroyed
		// activity.
		settings.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		if ("User_dkey".equals(key)) Show_Keypad();
	}

	private void Show_Keypad() {
		String dia_key = settings.getString("User_dkey", "").trim();
		// A missing or blank value shows the keypad; only the exact text 隐藏, after trimming, hides
		// it.
		findViewById(R.id.dial_keypad).setVisibility(dia_key.equals("隐藏") ? View.GONE : View.VISIBLE);
	}

	public void Do_Num(View v) {
		TextView number = (TextView) findViewById(R.id.dial_number);
		number.append(((Button) v).getText());
	}

	public void Do_Del(View v) {
		TextView number = (TextView) findViewById(R.id.dial_number);
		String s = number.getText().toString();
		// An empty field is left as it is, so pressing delete repeatedly never throws.
		if (s.length() > 0) number.setText(s.substring(0, s.length() - 1));
	}

	public void Do_Call(View v) {
		String s = ((TextView) findViewById(R.id.dial_number)).getText().toString().trim();
		if (s.length() == 0) return;
		Intent intent = new Intent(this, CallChoise0.class);
		intent.putExtra("CallToName", "");
		intent.putExtra("CallToPhone", s);
		startActivity(intent);
	}
}
