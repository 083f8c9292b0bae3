/*
 * Robolectric tests of the calling flow. A number comes from the dial pad or from the Contacts
 * provider below and goes to CallChoise0. By the call_fastcall preference, CallChoise0 then opens
 * CallChoise3, sends a broadcast with a DoType, or opens Call_Calling, which asks OperatorServer
 * for a callback and closes when the phone rings. The tests share state through the app
 * preferences, the static CallToPhone and CallToName fields of the choice screens, and the static
 * OperatorServer.callbacks list, so each test sets the preferences it relies on. caller() must run
 * before a callback can reach the server, because it registers, funds and logs in the calling
 * number.
 */
package selterio.dianhua.nnnview;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import operator.OperatorServer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import selterio.dianhua.R;

public class CallTest extends AppTestBase {

	/** Android's part: the phone's contacts, as the contacts provider serves them. */
	public static class Contacts extends ContentProvider {
		/**
		 * Opened in onCreate, so it exists only after Robolectric has created the provider.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// create gives an in-memory database (null selects the default cursor factory), so
			// each setupContentProvider call starts from these two rows only.
			db = SQLiteDatabase.create(null);
			// The columns use the ContactsContract data column names, so queries that project or
			// filter by display_name, data1, photo_id or contact_id find them here; photo_id is 0
			// for both rows.
			db.execSQL("create table data (_id integer primary key, display_name text, data1 text, photo_id integer default 0, contact_id integer)");
			// contactsListsThePhonesContacts expects 王五 at list position 1, and the callback test
			// expects 13800001111 to resolve to the name 李四.
			db.execSQL("insert into data (display_name, data1, contact_id) values ('李四', '13800001111', 1), ('王五', '13900002222', 2)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The URI is ignored, so every path under the authority reads the same table; grouping
			// and having are always null.
			return db.query("data", projection, selection, args, null, null, sort);
		}

		/**
		 * The write methods change nothing and report no rows, so the app can only read contacts
		 * from this provider.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Builds the extras the call screens read; the intent names no component, and buildActivity
	 * supplies the target class.
	 */
	static Intent call(String name, String number) {
		return new Intent().putExtra("CallToName", name).putExtra("CallToPhone", number);
	}

	/** A caller registered on the server with credit, logged in here; returns the phone number. */
	static String caller() {
		String phone = newPhone();
		register(phone, "pw");
		// The card (pin K plus the phone, password p, value 10) is redeemed by the pay request on
		// the next line, which gives the account a balance; without it the callback ends in the
		// 余额不足 toast that callbackRefusals checks.
		OperatorServer.addCard("K" + phone, "p", 10);
		MyApi.DoGet(MyApi.JSON_APIServerHost + "pay_paybyphonecard&uphone=" + phone + "&pin=K" + phone + "&password=p");
		// The call screen reads User_Phone as the logged-in user; with it unset, callbackRefusals
		// shows Call_Calling refusing with 需要重新登录.
		prefs().edit().putString("User_Phone", phone).commit();
		return phone;
	}

	@Test
	public void dialerCallsTheTypedNumber() {
		HomeDialActivity dial = Robolectric.buildActivity(HomeDialActivity.class).setup().get();
		// After 1, 3, 8, 9, 0 the field reads 13890; 删除 removes the last digit, leaving 1389, and
		// the final 0 brings it back to 13890.
		for (String key : new String[] { "1", "3", "8", "9", "0" }) tap(dial, key);
		tap(dial, "删除");
		tap(dial, "0");
		assertEquals("13890", text(dial, R.id.dial_number));
		tap(dial, "呼叫");
		CallChoise0 choice = next(dial, CallChoise0.class);
		assertEquals("13890", CallChoise0.CallToPhone);
		// A number typed on the dial pad carries an empty name, not null.
		assertEquals("", CallChoise0.CallToName);
		assertFalse(choice.isFinishing());
	}

	@Test
	public void contactsListsThePhonesContacts() {
		// com.android.contacts is the ContactsContract authority, so the app's contact queries
		// reach the provider above.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		HomeContactActivity contacts = Robolectric.buildActivity(HomeContactActivity.class).setup().get();
		ListView list = contacts.getListView();
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		next(contacts, CallChoise0.class);
		assertEquals("王五", CallChoise0.CallToName);
		assertEquals("13900002222", CallChoise0.CallToPhone);
	}

	@Test
	public void choice0ByDefaultCallMode() {
		// With no call_fastcall value stored, 网络电话 closes CallChoise0 and hands the number to
		// CallChoise3.
		CallChoise0 c0 = Robolectric.buildActivity(CallChoise0.class, call("李四", "13800001111")).setup().get();
		tap(c0, "网络电话");
		assertTrue(c0.isFinishing());
		CallChoise3 c3 = next(c0, CallChoise3.class);
		assertEquals("13800001111", CallChoise3.CallToPhone);

		// Mode 1 places a direct call at once through a broadcast with DoType callsip, which
		// carries the name as well as the number.
		prefs().edit().putString("call_fastcall", "1").commit();
		c0 = Robolectric.buildActivity(CallChoise0.class, call("李四", "13800001111")).setup().get();
		tap(c0, "网络电话");
		assertEquals("callsip", lastBroadcast().getStringExtra("DoType"));
		assertEquals("李四", lastBroadcast().getStringExtra("CallToName"));

		// Mode 2 goes straight to the callback screen.
		prefs().edit().putString("call_fastcall", "2").commit();
		c0 = Robolectric.buildActivity(CallChoise0.class, call("李四", "13800001111")).setup().get();
		tap(c0, "网络电话");
		assertEquals("13800001111", next(c0, Call_Calling.class).getIntent().getStringExtra("CallToPhone"));

		// 手机拨打 starts a plain ACTION_CALL for a tel: URI and sets call_OutFast to 0; only after
		// idleFor(3) does it read 1 again.
		c0 = Robolectric.buildActivity(CallChoise0.class, call("李四", "13800001111")).setup().get();
		tap(c0, "手机拨打");
		Intent sim = shadowOf(c0).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, sim.getAction());
		assertEquals("tel:13800001111", sim.getDataString());
		assertEquals("0", prefs().getString("call_OutFast", ""));
		idleFor(3);
		assertEquals("1", prefs().getString("call_OutFast", ""));
	}

	@Test
	public void choice3ButtonsAndDisabledModes() throws Exception {
		CallChoise3 c3 = Robolectric.buildActivity(CallChoise3.class, call("李四", "13800001111")).setup().get();
		// One CallChoise3 stays usable across taps: 直拨 sends callsip, 直拨（本地） sends callsiphome, 回拨
		// opens Call_Calling and 手机拨打 starts the system call.
		tap(c3, "直拨");
		assertEquals("callsip", lastBroadcast().getStringExtra("DoType"));
		assertEquals("13800001111", lastBroadcast().getStringExtra("CallToPhone"));
		tap(c3, "直拨（本地）");
		assertEquals("callsiphome", lastBroadcast().getStringExtra("DoType"));
		tap(c3, "回拨");
		next(c3, Call_Calling.class);
		tap(c3, "手机拨打");
		assertEquals("tel:13800001111", shadowOf(c3).getNextStartedActivity().getDataString());

		// With mode 2 stored, pressing OK on the mode dialog without choosing keeps 2, places the
		// call in that mode and closes CallChoise3.
		prefs().edit().putString("call_fastcall", "2").commit();
		c3 = Robolectric.buildActivity(CallChoise3.class, call("李四", "13800001111")).setup().get();
		tap(c3, "默认呼出方式");
		waitDialog();
		press(BUTTON_POSITIVE);
		assertEquals("2", prefs().getString("call_fastcall", ""));
		next(c3, Call_Calling.class);
		assertTrue(c3.isFinishing());

		// With both callback and direct dial disabled, each button only shows its toast. sent is
		// taken after the 回拨 tap, so the unchanged count proves that neither direct-dial button
		// broadcast anything.
		prefs().edit().putBoolean("call_hb_canuse", false).putBoolean("call_zb_canuse", false).commit();
		c3 = Robolectric.buildActivity(CallChoise3.class, call("李四", "13800001111")).setup().get();
		tap(c3, "回拨");
		assertEquals("回拨功能已禁用！", toast());
		assertNull(shadowOf(c3).getNextStartedActivity());
		int sent = shadowOf(app()).getBroadcastIntents().size();
		tap(c3, "直拨");
		assertEquals("直拨功能已禁用！", toast());
		tap(c3, "直拨（本地）");
		assertEquals(sent, shadowOf(app()).getBroadcastIntents().size());
	}

	@Test
	public void callbackRequestThenRingClosesTheScreen() throws Exception {
		// Call_Calling looks the number up in contacts, which is how 李四 appears although the
		// intent's name is empty.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		String phone = caller();
		prefs().edit().putBoolean("call_hb_autoanswer", false).commit();
		// The asserts show +86 (138) 0000-1111 displayed and logged as 13800001111, with the
		// country code, spaces, brackets and dash removed.
		Call_Calling calling = Robolectric.buildActivity(Call_Calling.class, call("", "+86 (138) 0000-1111")).setup().get();
		assertEquals("李四", text(calling, R.id.textView1));
		assertEquals("13800001111", text(calling, R.id.textView2));
		// The call-log row is the first insert on the resolver, and it holds the cleaned number
		// and the looked-up name.
		ContentValues log = shadowOf(app().getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals("13800001111", log.getAsString(CallLog.Calls.NUMBER));
		assertEquals("李四", log.getAsString(CallLog.Calls.CACHED_NAME));
		// waitFor blocks until the status shows 即将接通...; by then the server holds the request as
		// caller>callee.
		waitFor(() -> text(calling, R.id.textView3).equals("即将接通..."));
		assertTrue(OperatorServer.callbacks.contains(phone + ">13800001111"));

		// Setting a ringing state on the TelephonyManager closes the screen, as the callback's
		// incoming call would.
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "02000000000");
		assertTrue(calling.isFinishing());

		// create() alone leaves the screen unstarted, yet button1 still cancels and finishes it.
		Call_Calling cancelled = Robolectric.buildActivity(Call_Calling.class, call("", "13800001111")).create().get();
		click(cancelled, R.id.button1);
		assertTrue(cancelled.isFinishing());
		Call_Calling back = Robolectric.buildActivity(Call_Calling.class, call("", "13800001111")).setup().get();
		// The back key also closes the screen.
		back.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(back.isFinishing());
	}

	/** A screen that timed out, was cancelled before the reply, or was closed leaves no ring listener behind. */
	@Test
	public void closedCallScreensAnswerNoLaterCall() throws Exception {
		caller();
		// A screen left waiting has finished by the time 31 seconds of idle time have passed.
		Call_Calling timedOut = Robolectric.buildActivity(Call_Calling.class, call("", "13800001111")).setup().get();
		waitFor(() -> text(timedOut, R.id.textView3).equals("即将接通..."));
		idleFor(31);
		assertTrue(timedOut.isFinishing());

		int sent = OperatorServer.callbacks.size();
		// The cancel comes right after create. The loop waits until the background request reaches
		// the server, then the sleep and idleFor(0) let its late reply run on the main looper
		// against a screen that has already finished.
		Call_Calling cancelled = Robolectric.buildActivity(Call_Calling.class, call("", "13800001111")).create().get();
		click(cancelled, R.id.button1);
		while (OperatorServer.callbacks.size() == sent) Thread.sleep(20);
		Thread.sleep(300);
		idleFor(0);

		ActivityController<Call_Calling> closed = Robolectric.buildActivity(Call_Calling.class, call("", "13800001111")).setup();
		waitFor(() -> text(closed.get(), R.id.textView3).equals("即将接通..."));
		// The third screen is taken through pause, stop and destroy while it waits.
		closed.pause().stop().destroy();

		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		// After all three screens have closed, a ring must not lead to any HEADSET_PLUG broadcast.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "02000000000");
		for (Intent i : shadowOf(app()).getBroadcastIntents()) assertFalse(i.getAction().equals("android.intent.action.HEADSET_PLUG"));
	}

	@Test
	public void callbackRefusals() throws Exception {
		// Five digits fail the length check before any network call, and the screen closes.
		Call_Calling calling = Robolectric.buildActivity(Call_Calling.class, call("", "12345")).setup().get();
		assertEquals("呼叫失败，错误的号码长度！", toast());
		assertTrue(calling.isFinishing());

		// With no User_Phone stored, the screen refuses at once and writes no call log.
		calling = Robolectric.buildActivity(Call_Calling.class, call("", "13800001111")).setup().get();
		assertEquals("呼叫失败，需要重新登录！", toast());
		assertTrue(calling.isFinishing());
		assertTrue(shadowOf(app().getContentResolver()).getInsertStatements().isEmpty());

		// The account is registered but has no card, so it has no balance; the request is refused
		// and no callback is recorded.
		String phone = newPhone();
		register(phone, "pw");
		prefs().edit().putString("User_Phone", phone).commit();
		// The 76 prefix is removed, and with the name 无姓名 the first line shows the number itself.
		Call_Calling broke = Robolectric.buildActivity(Call_Calling.class, call("无姓名", "7613800001111")).setup().get();
		assertEquals("13800001111", text(broke, R.id.textView1));
		waitFor(() -> "余额不足，请充值".equals(toast()));
		assertTrue(broke.isFinishing());
		assertFalse(OperatorServer.callbacks.contains(phone + ">13800001111"));
	}
}
