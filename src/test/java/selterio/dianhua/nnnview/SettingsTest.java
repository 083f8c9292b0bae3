/*
 * Robolectric tests of the settings screens: HomeFixSet as the fourth tab of a logged-in home, the
 * Set_ZhiBo direct-dial and Set_HuiBo callback settings, the share screen and the card shop page.
 * settingsTab builds the home through HomeTest.openHome and keeps it in the static home field, so
 * tests can later check that actions on the tab reach or finish the host. Most asserts read the
 * shared preferences the screens write, and switches are checked by the drawable resource their
 * ImageView shows.
 */
package selterio.dianhua.nnnview;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import selterio.dianhua.R;

public class SettingsTest extends AppTestBase {

	static int icon(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Static so that tests can still reach the host after settingsTab returns only the tab; each
	 * call overwrites it.
	 */
	static HomeTabHostAcitivity home;

	/** The settings tab of a logged-in home screen. */
	static HomeFixSet settingsTab(String phone) throws InterruptedException {
		// The account is registered on the server before login so the tab's account request finds
		// it; waitFor then holds until the tab shows its first toast.
		register(phone, "pw");
		loggedIn(phone, "pw", "0");
		home = HomeTest.openHome();
		home.getTabWidget().getChildAt(3).performClick();
		HomeFixSet set = (HomeFixSet) home.getCurrentActivity();
		waitFor(() -> toast() != null);
		return set;
	}

	@Test
	public void accountPanelAndItsSwitches() throws Exception {
		String phone = newPhone();
		HomeFixSet set = settingsTab(phone);
		assertEquals(phone, text(set, R.id.textView_uphone));
		// A new account shows no balance, no end date, version v 1.0, status 在线 in a green
		// rgb(0x2e, 0x7d, 0x32), and both switches on.
		assertEquals("0.0 元", text(set, R.id.textView_yue_zb));
		assertEquals("永久", text(set, R.id.textView_enddate));
		assertEquals("v 1.0", text(set, R.id.TextView_nowversion));
		TextView status = (TextView) set.findViewById(R.id.TextView_ZHZTQH);
		assertEquals("在线", status.getText().toString());
		assertEquals(Color.rgb(0x2e, 0x7d, 0x32), status.getCurrentTextColor());
		assertEquals(R.drawable.checkboxyes, icon(set, R.id.imageView_ychm));
		assertEquals(R.drawable.checkboxyes, icon(set, R.id.imageView_callyes));

		// imageView_ychm writes call_zb_touchuan false, and imageView_callyes writes call_OutFast
		// 0.
		click(set, R.id.imageView_ychm);
		assertFalse(prefs().getBoolean("call_zb_touchuan", true));
		assertEquals(R.drawable.checkboxno, icon(set, R.id.imageView_ychm));
		click(set, R.id.imageView_callyes);
		assertEquals("0", prefs().getString("call_OutFast", ""));
		assertEquals(R.drawable.checkboxno, icon(set, R.id.imageView_callyes));

		// The status label toggles. The first click shows a warning toast, and after idleFor(0)
		// the label reads 离线 in grey with the account 未注册; a second click brings back 在线 and 已注册.
		click(set, R.id.TextView_ZHZTQH);
		assertEquals("即将切换为离线状态，直拨功能将无法使用", toast());
		idleFor(0);
		assertEquals("离线", status.getText().toString());
		assertEquals(Color.GRAY, status.getCurrentTextColor());
		assertEquals("7001" + phone + " 未注册", text(set, R.id.textView_nowaccinf));
		click(set, R.id.TextView_ZHZTQH);
		idleFor(0);
		assertEquals("在线", status.getText().toString());
		assertEquals("7001" + phone + " 已注册", text(set, R.id.textView_nowaccinf));

		android.content.Intent accinf = new android.content.Intent("NOWACCINF");
		// A HomeFixSet holds a NOWACCINF receiver only while started: after pause and stop the
		// count is back at listening, and restart adds one.
		int listening = shadowOf(app()).getReceiversForIntent(accinf).size();
		org.robolectric.android.controller.ActivityController<HomeFixSet> other = Robolectric.buildActivity(HomeFixSet.class).setup();
		other.pause().stop();
		assertEquals(listening, shadowOf(app()).getReceiversForIntent(accinf).size());
		other.restart();
		assertEquals(listening + 1, shadowOf(app()).getReceiversForIntent(accinf).size());
	}

	@Test
	public void defaultCallModeAndServiceCall() throws Exception {
		HomeFixSet set = settingsTab(newPhone());
		// With no mode stored, 呼叫客服 opens CallChoise3 with the service number.
		tap(set, "呼叫客服");
		assertEquals("076900000000", next(set, CallChoise3.class).getIntent().getStringExtra("CallToPhone"));
		tap(set, "默认呼出方式");
		waitDialog();
		// Choosing item 1 stores mode 1, after which 呼叫客服 direct-dials with the name 客服中心; mode 2
		// opens Call_Calling instead.
		shadowOf(dialog()).clickOnItem(1);
		press(BUTTON_POSITIVE);
		assertEquals("1", prefs().getString("call_fastcall", ""));
		tap(set, "呼叫客服");
		assertEquals("callsip", lastBroadcast().getStringExtra("DoType"));
		assertEquals("客服中心", lastBroadcast().getStringExtra("CallToName"));
		prefs().edit().putString("call_fastcall", "2").commit();
		tap(set, "呼叫客服");
		next(set, Call_Calling.class);
		tap(set, "默认呼出方式");
		waitDialog();
		// OK without a choice keeps the stored mode; choosing item 0 stores 0.
		press(BUTTON_POSITIVE);
		assertEquals("the preselected mode stays", "2", prefs().getString("call_fastcall", ""));
		tap(set, "默认呼出方式");
		waitDialog();
		shadowOf(dialog()).clickOnItem(0);
		press(BUTTON_POSITIVE);
		assertEquals("0", prefs().getString("call_fastcall", ""));
	}

	@Test
	public void pagesScreensFeedbackShareAndExit() throws Exception {
		String phone = newPhone();
		HomeFixSet set = settingsTab(phone);
		String[][] pages = { { "资费标准", "http://api.example/API/Ser/Mweb/Style1/ZiFei.aspx?appid=1001" },
				{ "常见问题", "http://api.example/API/Ser/Mweb/Style1/FAQ.aspx?uid=0&appid=1001" },
				{ "关于我们", "http://api.example/API/Ser/Mweb/AboutUS/Default.aspx?appid=1001" },
				{ "访问官网", "http://www.vendor.example/wap/" },
				{ "购买充值卡", "http://shop.m.taobao.com/shop/shop_index.htm?spm=0.0.0.0&shop_id=57985031" } };
		// Each web entry opens a page, and its address is read through AccountJobsTest's helpers.
		for (String[] page : pages) {
			tap(set, page[0]);
			assertEquals(page[1], AccountJobsTest.url(AccountJobsTest.page(set)));
		}
		Object[][] screens = { { "修改密码", MyViewChangePWD.class }, { "扫一扫推荐", Set_TuiGuangZhuCe.class },
				{ "每日签到", Set_QianDao.class }, { "直拨设置", Set_ZhiBo.class }, { "回拨设置", Set_HuiBo.class } };
		// Each of these entries starts the screen paired with it.
		for (Object[] screen : screens) {
			tap(set, (String) screen[0]);
			assertEquals(((Class<?>) screen[1]).getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		}
		// FeedbackAgent.feedbackStarts counts started feedback screens, so one tap must add
		// exactly one.
		int starts = FeedbackAgent.feedbackStarts;
		tap(set, "在线咨询");
		assertEquals(starts + 1, FeedbackAgent.feedbackStarts);
		tap(set, "分享下载");
		// The shared text names the user as referrer, and the share is recorded in Used_SHARE.
		assertTrue(((String) OnekeyShare.lastShown.fields.get("text")).contains("推荐人" + phone + "，"));
		assertTrue(prefs().getBoolean("Used_SHARE", false));
		// 退出程序 finishes the host home, not only the tab, once the looper runs.
		tap(set, "退出程序");
		idleFor(0);
		assertTrue(home.isFinishing());
	}

	@Test
	public void logOutAndMissingLogin() throws Exception {
		HomeFixSet set = settingsTab(newPhone());
		// Logging out from the tab opens New_Login from the host.
		tap(set, "注销登录");
		idleFor(0);
		next(home, New_Login.class);

		// An empty User_PWD makes the tab show a warning dialog, which waitDialog returns as
		// title|message.
		prefs().edit().putString("User_PWD", "").commit();
		HomeFixSet broken = Robolectric.buildActivity(HomeFixSet.class).setup().get();
		assertEquals("提示|配置异常，请重新登录……", waitDialog());
		java.util.List<android.content.Intent> sent = shadowOf(app()).getBroadcastIntents();
		int before = sent.size();
		// OK sends sip_offline_zhuxiao for the host to act on; the settings screen itself stays
		// open.
		press(BUTTON_POSITIVE);
		assertEquals("sip_offline_zhuxiao", sent.get(before).getStringExtra("DoType"));
		assertFalse(broken.isFinishing());
	}

	@Test
	public void directDialSettings() throws Exception {
		Set_ZhiBo zb = Robolectric.buildActivity(Set_ZhiBo.class).setup().get();
		// Restoring defaults resets every field and switch asserted below and confirms with a
		// toast.
		tap(zb, "恢复默认设置");
		assertEquals("直拨配置已恢复默认设置", toast());
		assertEquals("WIFI和3G", text(zb, R.id.textView_wlxz));
		assertEquals("仅WIFI", text(zb, R.id.textView_nwhr));
		assertEquals("PCMU", text(zb, R.id.textView_jyll));
		assertEquals("stun.counterpath.com", text(zb, R.id.TextView_STUNSHOW));
		assertEquals(R.drawable.checkboxyes, icon(zb, R.id.imageView_enablezb));
		assertEquals(R.drawable.checkboxno, icon(zb, R.id.imageView_ychm));
		assertEquals(R.drawable.checkboxyes, icon(zb, R.id.imageView_hyxc));
		// Each toggle must flip its icon; afterwards enable_ice is true and echo_cancellation is
		// false.
		int[] toggles = { R.id.imageView_ice, R.id.imageView_stun, R.id.imageView_hyxc, R.id.imageView_sipbt, R.id.imageView_siprec, R.id.imageView_ychm };
		for (int id : toggles) {
			int before = icon(zb, id);
			click(zb, id);
			assertTrue(before != icon(zb, id));
		}
		assertTrue(prefs().getBoolean("enable_ice", false));
		assertFalse(prefs().getBoolean("echo_cancellation", true));

		// OK with no choice keeps the preselected codec.
		click(zb, R.id.textView_jyll);
		waitDialog();
		press(BUTTON_POSITIVE);
		assertEquals("OK keeps the preselected codec", "PCMU", text(zb, R.id.textView_jyll));
		// Each row names the view, the item to click and the text the view must then show. Picking
		// SILK stores 240 for codec_silk_8000_wb and 0 for codec_pcmu_8000_nb.
		String[][] dialogs = { { "textView_wlxz", "1", "仅WIFI" }, { "textView_nwhr", "0", "所有网络" }, { "textView_jyll", "5", "SILK" } };
		for (String[] d : dialogs) {
			int id = zb.getResources().getIdentifier(d[0], "id", zb.getPackageName());
			click(zb, id);
			waitDialog();
			shadowOf(dialog()).clickOnItem(Integer.parseInt(d[1]));
			press(BUTTON_POSITIVE);
			assertEquals(d[2], text(zb, id));
		}
		assertEquals("240", prefs().getString("codec_silk_8000_wb", ""));
		assertEquals("0", prefs().getString("codec_pcmu_8000_nb", ""));

		// A typed host gets :3478 appended, the standard STUN port, and STUN is turned on;
		// reopening and pressing OK without typing shows the default server again and turns STUN
		// off.
		click(zb, R.id.TextView_STUNSHOW);
		waitDialog();
		((TextView) dialog().findViewById(R.id.username_edit)).setText("stun.example");
		press(BUTTON_POSITIVE);
		assertEquals("stun.example:3478", text(zb, R.id.TextView_STUNSHOW));
		assertTrue(prefs().getBoolean("enable_stun", false));
		click(zb, R.id.TextView_STUNSHOW);
		waitDialog();
		press(BUTTON_POSITIVE);
		assertEquals("stun.counterpath.com", text(zb, R.id.TextView_STUNSHOW));
		assertFalse(prefs().getBoolean("enable_stun", true));

		// With callback disabled, switching off direct dial is refused with a toast and
		// call_zb_canuse stays true; with callback enabled, it switches off.
		prefs().edit().putBoolean("call_hb_canuse", false).commit();
		click(zb, R.id.imageView_enablezb);
		assertEquals("直拨和回拨至少需要启用一个", toast());
		assertTrue(prefs().getBoolean("call_zb_canuse", false));
		prefs().edit().putBoolean("call_hb_canuse", true).commit();
		click(zb, R.id.imageView_enablezb);
		assertEquals(R.drawable.checkboxno, icon(zb, R.id.imageView_enablezb));

		// 返回 finishes the screen, and destroying a Set_ZhiBo broadcasts sip_online.
		tap(zb, "返回");
		assertTrue(zb.isFinishing());
		Robolectric.buildActivity(Set_ZhiBo.class).setup().destroy();
		assertEquals("sip_online", lastBroadcast().getStringExtra("DoType"));
	}

	@Test
	public void callbackSettings() {
		Set_HuiBo hb = Robolectric.buildActivity(Set_HuiBo.class).setup().get();
		// All four callback switches start on, and each click turns one off; imageView_zdjt writes
		// call_hb_autoanswer false.
		int[] toggles = { R.id.imageView_zdjt, R.id.imageView_callbg, R.id.imageView_ychm, R.id.imageView_hb_eab };
		for (int id : toggles) {
			assertEquals(R.drawable.checkboxyes, icon(hb, id));
			click(hb, id);
			assertEquals(R.drawable.checkboxno, icon(hb, id));
		}
		assertFalse(prefs().getBoolean("call_hb_autoanswer", true));
		// Restoring defaults turns imageView_zdjt and imageView_callbg back on.
		tap(hb, "恢复默认设置");
		assertEquals(R.drawable.checkboxyes, icon(hb, R.id.imageView_zdjt));
		assertEquals(R.drawable.checkboxyes, icon(hb, R.id.imageView_callbg));

		prefs().edit().putBoolean("call_zb_canuse", false).commit();
		click(hb, R.id.imageView_hb_eab);
		assertEquals("直拨和回拨至少需要启用一个", toast());
		assertEquals(R.drawable.checkboxno, icon(hb, R.id.imageView_hb_eab));
		tap(hb, "返回");
		assertTrue(hb.isFinishing());
	}

	@Test
	public void shareCodeScreenAndCardShop() {
		Set_TuiGuangZhuCe share = Robolectric.buildActivity(Set_TuiGuangZhuCe.class).setup().get();
		tap(share, "返回");
		assertTrue(share.isFinishing());
		HomePayActivity shop = Robolectric.buildActivity(HomePayActivity.class).setup().get();
		// The shop screen loads the same page as the 购买充值卡 entry on the settings tab.
		assertEquals("http://shop.m.taobao.com/shop/shop_index.htm?spm=0.0.0.0&shop_id=57985031", AccountJobsTest.url(shop));
	}
}
