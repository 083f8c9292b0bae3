/*
 * Robolectric tests of HomeTabHostAcitivity, the four-tab home. On start it binds SipService,
 * marks the SIP account online and sets the push alias and tags. It acts on TabDo broadcasts by
 * their DoType: direct calls go to SipService with a dial prefix, and fall back to the
 * Call_Calling screen when SIP is offline or unbound. Every test logs in a fresh number and opens
 * the home through openHome, which must set up the service binding before the activity is built.
 * SipService.calls is a static list of dialled addresses, which is why logIn clears it.
 */
package selterio.dianhua.nnnview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import selterio.dianhua.R;
import selterio.dianhua.service.SipService;
import selterio.dianhua.utils.AccountListUtils;

public class HomeTest extends AppTestBase {
	/**
	 * Set for each test by logIn.
	 */
	String phone;
	HomeTabHostAcitivity home;

	/** The host's part of the binding: the SIP service runs and hands its binder to the app's implicit intent. */
	static HomeTabHostAcitivity openHome() {
		SipService service = Robolectric.setupService(SipService.class);
		Intent bind = new Intent("selterio.dianhua.service.SipService");
		// Robolectric hands a connection the binder given here only for an equal intent, so the
		// app must bind with this action; without this entry the home never receives the service.
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app(), SipService.class), service.onBind(bind));
		HomeTabHostAcitivity home = Robolectric.buildActivity(HomeTabHostAcitivity.class).setup().get();
		// Lets three seconds of the host's startup run before the tests inspect it.
		idleFor(3);
		return home;
	}

	@Before
	public void logIn() {
		phone = newPhone();
		loggedIn(phone, "pw", "2");
		// Cleared before each home opens; otherwise entries would carry over from earlier tests.
		SipService.calls.clear();
		home = openHome();
	}

	static int icon(ImageView v) {
		// Returns the resource id the drawable was created from, so icons are compared by which
		// resource is shown.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	static void sendTabDo(String doType, String number) {
		// The name is always 张三; idleFor(0) runs the receiver before the caller asserts.
		app().sendBroadcast(new Intent("TabDo").putExtra("DoType", doType).putExtra("CallToName", "张三").putExtra("CallToPhone", number));
		idleFor(0);
	}

	@Test
	public void fourTabsWithIconsCursorAndKeypadToggle() {
		// Dial starts selected with tab_dial_selected2. Leaving it swaps its icon to
		// tab_dial_normal and animates the cursor, and coming back shows tab_dial_selected.
		assertEquals(4, home.getTabWidget().getChildCount());
		String[] labels = { "拨号", "联系人", "充值", "设置" };
		for (int i = 0; i < 4; i++) {
			assertEquals(labels[i], ((TextView) home.getTabWidget().getChildAt(i).findViewById(R.id.main_activity_tab_text)).getText());
		}
		assertTrue(home.getCurrentActivity() instanceof HomeDialActivity);
		ImageView dialIcon = (ImageView) home.getTabWidget().getChildAt(0).findViewById(R.id.main_activity_tab_image);
		ImageView payIcon = (ImageView) home.getTabWidget().getChildAt(2).findViewById(R.id.main_activity_tab_image);
		assertEquals(R.drawable.tab_dial_selected2, icon(dialIcon));

		home.getTabWidget().getChildAt(2).performClick();
		assertTrue(home.getCurrentActivity() instanceof MyViewPay);
		assertEquals(R.drawable.tab_pay_selected, icon(payIcon));
		assertEquals(R.drawable.tab_dial_normal, icon(dialIcon));
		assertTrue(home.findViewById(R.id.cursor).getAnimation() != null);
		home.getTabWidget().getChildAt(1).performClick();
		assertTrue(home.getCurrentActivity() instanceof HomeContactActivity);
		home.getTabWidget().getChildAt(3).performClick();
		assertTrue(home.getCurrentActivity() instanceof HomeFixSet);

		home.getTabWidget().getChildAt(0).performClick();
		HomeDialActivity dial = (HomeDialActivity) home.getCurrentActivity();
		assertEquals(R.drawable.tab_dial_selected, icon(dialIcon));
		assertEquals(View.VISIBLE, dial.findViewById(R.id.dial_keypad).getVisibility());
		// Each further click on the already selected dial tab toggles the keypad and stores
		// User_dkey as 隐藏 or 显示; once the keypad is visible again, the icon returns to
		// tab_dial_selected2.
		home.getTabWidget().getChildAt(0).performClick();
		assertEquals("隐藏", prefs().getString("User_dkey", ""));
		assertEquals(View.GONE, dial.findViewById(R.id.dial_keypad).getVisibility());
		home.getTabWidget().getChildAt(0).performClick();
		assertEquals("显示", prefs().getString("User_dkey", ""));
		assertEquals(View.VISIBLE, dial.findViewById(R.id.dial_keypad).getVisibility());
		assertEquals(R.drawable.tab_dial_selected2, icon(dialIcon));

		// Back moves the task to the background rather than finishing the home.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf((Activity) home).isTaskMovedToBack());
		assertFalse(home.isFinishing());
	}

	@Test
	public void startMarksAccountOnlineAndSetsPushAliasAndTags() {
		assertEquals("在线", AccountListUtils.getAccountDisplay(app(), home.login_accid).statusLabel);
		assertEquals(phone, JPushInterface.alias);
		// The tags hold the platform, the phone number and the fixed strings the host adds.
		assertTrue(JPushInterface.tags.containsAll(java.util.Arrays.asList("android", phone, "未签到", "未分享", "Y3", "v1")));
	}

	@Test
	public void directDialGoesToTheSipServiceWithItsPrefix() {
		// With call_zb_touchuan at its default, 013800000000 gains a 76 prefix. With it false, a
		// callsip number starting 76 is sent with 77, and callsiphome turns 77 into 75. Each call
		// is addressed as number@login account id.
		sendTabDo("callsip", "013800000000");
		prefs().edit().putBoolean("call_zb_touchuan", false).commit();
		sendTabDo("callsip", "76013800000001");
		sendTabDo("callsiphome", "77013800000002");
		assertEquals(java.util.Arrays.asList("76013800000000@" + home.login_accid, "77013800000001@" + home.login_accid,
				"75013800000002@" + home.login_accid), SipService.calls);
	}

	@Test
	public void offlineDirectDialFallsBackToCallback() {
		// After sip_offline the account shows 离线, and a direct call no longer goes to the service:
		// the 76 prefix is dropped and Call_Calling opens with the name and 013800000000.
		sendTabDo("sip_offline", null);
		assertEquals("离线", AccountListUtils.getAccountDisplay(app(), home.login_accid).statusLabel);
		sendTabDo("callsip", "76013800000000");
		assertTrue(SipService.calls.isEmpty());
		Intent call = shadowOf((Activity) home).getNextStartedActivity();
		assertEquals(Call_Calling.class.getName(), call.getComponent().getClassName());
		assertEquals("013800000000", call.getStringExtra("CallToPhone"));
		assertEquals("张三", call.getStringExtra("CallToName"));

		// With callback also disabled, the offline call is dropped and no screen opens.
		prefs().edit().putBoolean("call_hb_canuse", false).commit();
		sendTabDo("callsip", "013800000000");
		assertNull(shadowOf((Activity) home).getNextStartedActivity());

		// Going online again sends NOWACCINF with the account text 7001 plus the phone and 已注册.
		sendTabDo("sip_online", null);
		assertEquals("在线", AccountListUtils.getAccountDisplay(app(), home.login_accid).statusLabel);
		assertEquals("NOWACCINF", lastBroadcast().getAction());
		assertEquals("7001" + phone + " 已注册", lastBroadcast().getStringExtra("accinf"));
	}

	@Test
	public void tabDoReceiverRegisteredOnceAndReleasedAtDestroy() {
		// A second onStart must not register another receiver; otherwise one broadcast would place
		// two calls.
		new android.app.Instrumentation().callActivityOnStart(home);
		sendTabDo("callsip", "013800000000");
		assertEquals(1, SipService.calls.size());
		// onDestroy unregisters the receiver.
		home.onDestroy();
		assertFalse(shadowOf(app()).hasReceiverForIntent(new Intent("TabDo")));
	}

	@Test
	public void startWithoutAccountOrDirectDialThenServiceLost() throws Exception {
		// With no SIP account and direct dial off, the start opens nothing; once direct dial is
		// on, onResume sends the user to AccountsEditList.
		app().getContentResolver().delete(selterio.dianhua.api.SipProfile.ACCOUNT_URI, null, null);
		prefs().edit().putBoolean("call_zb_canuse", false).commit();
		HomeTabHostAcitivity bare = Robolectric.buildActivity(HomeTabHostAcitivity.class).setup().get();
		prefs().edit().putBoolean("call_zb_canuse", true).commit();
		bare.onResume();
		waitFor(() -> shadowOf((Activity) bare).peekNextStartedActivity() != null);
		assertEquals(selterio.dianhua.ui.account.AccountsEditList.class.getName(), shadowOf((Activity) bare).getNextStartedActivity().getComponent().getClassName());

		bare.onDestroy();
		loggedIn(phone, "pw", "2");
		// Every bound connection is told the service went away; after that, the home still open
		// from logIn routes callsip to Call_Calling.
		for (android.content.ServiceConnection c : shadowOf(app()).getBoundServiceConnections()) c.onServiceDisconnected(null);
		sendTabDo("callsip", "76013800000000");
		assertEquals(Call_Calling.class.getName(), shadowOf((Activity) home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logOutAndQuit() {
		// sip_offline_zhuxiao logs out: the login screen opens and the home finishes.
		sendTabDo("sip_offline_zhuxiao", null);
		next(home, New_Login.class);
		assertTrue(home.isFinishing());
		loggedIn(phone, "pw", "2");
		HomeTabHostAcitivity other = openHome();
		// sip_offline_exit closes the new home and leaves its account offline.
		sendTabDo("sip_offline_exit", null);
		assertTrue(other.isFinishing());
		assertEquals("离线", AccountListUtils.getAccountDisplay(app(), other.login_accid).statusLabel);
	}
}
