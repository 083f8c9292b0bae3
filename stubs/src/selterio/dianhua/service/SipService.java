// Stand-in for the SIP stack's service (outside code, not rebuilt here): it binds, takes
// makeCallWithOptions and keeps each call it is given, and answers each restart request by
// storing the accounts' state as "accinf" and sending it in NOWACCINF. It registers with no SIP server and carries no audio.
package selterio.dianhua.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;

import selterio.dianhua.api.ISipService;
import selterio.dianhua.api.SipProfile;

import java.util.ArrayList;
import java.util.List;

public class SipService extends Service {
	public static final List<String> calls = new ArrayList<String>();

	private final ISipService.Stub binder = new ISipService.Stub() {
		@Override
		public void makeCallWithOptions(String callee, int accountId, Bundle options) {
			calls.add(callee + "@" + accountId);
			System.out.println("[sip] call " + callee + " from account " + accountId);
		}
	};

	private final BroadcastReceiver restartReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			StringBuilder accinf = new StringBuilder();
			// Reads only each account's display name and active flag, taking an active value of 1
			// as registered.
			Cursor c = getContentResolver().query(SipProfile.ACCOUNT_URI, new String[] { "display_name", "active" }, null, null, null);
			if (c != null) {
				while (c.moveToNext()) {
					// Entries are joined with no separator: rows ("a", 1) and ("b", 0) give "a
					// 已注册b 未注册".
					accinf.append(c.getString(0)).append(c.getInt(1) == 1 ? " 已注册" : " 未注册");
				}
				c.close();
			}
			getSharedPreferences("selterio.dianhua_preferences", MODE_PRIVATE).edit().putString("accinf", accinf.toString()).commit();
			sendBroadcast(new Intent("NOWACCINF").putExtra("accinf", accinf.toString()));
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(restartReceiver, new IntentFilter("selterio.dianhua.service.ACTION_SIP_REQUEST_RESTART"));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(restartReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
