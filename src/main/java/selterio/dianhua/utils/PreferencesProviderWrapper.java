/*
 * Reads and writes boolean settings in the same preference file the screens use, and can rewrite
 * the SIP defaults in one batch. Every write is committed synchronously before the method returns.
 */
package selterio.dianhua.utils;

import android.content.Context;
import android.content.SharedPreferences;

import selterio.dianhua.R;

//SIP设置的读写，与各界面共用 selterio.dianhua_preferences
public class PreferencesProviderWrapper {
	private final Context context;
	private final SharedPreferences prefs;

	public PreferencesProviderWrapper(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("selterio.dianhua_preferences", Context.MODE_PRIVATE);
	}

	public boolean getPreferenceBooleanValue(String key) {
		// A missing key reads as false.
		return getPreferenceBooleanValue(key, false);
	}

	public boolean getPreferenceBooleanValue(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	public void setPreferenceBooleanValue(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	//恢复直拨设置的默认值：呼出用 WIFI 和 3G，呼入仅 WIFI，PCMU 编码，默认 STUN 服务器
	public void resetAllDefaultValues() {
		SharedPreferences.Editor editor = prefs.edit();
		for (String net : new String[] { "3g", "gprs", "edge", "wifi", "anyway" }) {
			// Outgoing use is on only for wifi and 3g, and incoming use only for wifi; for
			// example, use_gprs_out and use_3g_in both become false.
			editor.putBoolean("use_" + net + "_out", net.equals("wifi") || net.equals("3g"));
			editor.putBoolean("use_" + net + "_in", net.equals("wifi"));
		}
		for (String codec : context.getResources().getStringArray(R.array.hobby_jieyuechoisevl)) {
			// Each codec named in the string array gets the same value under its _nb and _wb keys:
			// 240 for codec_pcmu_8000 and 0 for every other codec.
			String value = codec.equals("codec_pcmu_8000") ? "240" : "0";
			editor.putString(codec + "_nb", value);
			editor.putString(codec + "_wb", value);
		}
		editor.putBoolean("enable_ice", false);
		editor.putBoolean("enable_stun", false);
		editor.putString("stun_server", "stun.counterpath.com");
		editor.putBoolean("echo_cancellation", true);
		editor.putBoolean("auto_connect_bluetooth", false);
		editor.putBoolean("auto_record_calls", false);
		editor.putBoolean("prevent_screen_rotation", true);
		editor.commit();
	}
}
