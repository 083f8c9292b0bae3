/*
 * Drives the account screens end to end against OperatorServer. Each test registers a fresh phone
 * number, types into fields and taps buttons by their label. It then checks the dialogs, toasts,
 * preferences, account rows and started activities that follow. Tests that stop the server or give
 * it a new version restore it in a finally block, so later tests still find it running normally.
 */
package selterio.dianhua.nnnview;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.Date;

import operator.OperatorServer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import selterio.dianhua.R;
import selterio.dianhua.api.SipProfile;

public class AccountJobsTest extends AppTestBase {

	/**
	 * Opens New_Login and fills in the phone and password fields without submitting them.
	 */
	static New_Login loginScreen(String phone, String pwd) {
		New_Login login = Robolectric.buildActivity(New_Login.class).setup().get();
		type(login, R.id.editText1_ID, phone);
		type(login, R.id.editText3_ID, pwd);
		return login;
	}

	@Test
	public void loginStoresAccountAndOpensHome() throws Exception {
		String phone = newPhone();
		register(phone, "p&w 1#");
		New_Login login = loginScreen(phone, "p&w 1#");
		((CheckBox) login.findViewById(R.id.checkBox2)).setChecked(false);
		tap(login, "登录");
		assertEquals("|恭喜：登录成功！", waitDialog());
		// Clearing checkBox2 must leave Auto_Login stored as false while RemaberPWD is still
		// stored as true.
		assertTrue(prefs().getBoolean("RemaberPWD", false));
		assertFalse(prefs().getBoolean("Auto_Login", true));
		press(BUTTON_POSITIVE);
		// A login writes exactly one account row: its username is 7001 followed by the phone, and
		// its data column holds the password exactly as typed.
		Cursor c = app().getContentResolver().query(SipProfile.ACCOUNT_URI, new String[] { "username", "data", "active" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("7001" + phone, c.getString(0));
		assertEquals("p&w 1#", c.getString(1));
		assertEquals(1, c.getCount());
		c.close();
		assertEquals(phone, prefs().getString("User_Phone", ""));
		assertEquals("0.0", prefs().getString("User_Money", ""));
		next(login, HomeTabHostAcitivity.class);

		// A fresh login screen must prefill both fields from what the last login saved.
		New_Login again = Robolectric.buildActivity(New_Login.class).setup().get();
		assertEquals(phone, text(again, R.id.editText1_ID));
		assertEquals("p&w 1#", text(again, R.id.editText3_ID));
	}

	@Test
	public void loginRefusals() throws Exception {
		String phone = newPhone();
		register(phone, "right");
		// The server refuses the wrong password with its own message.
		New_Login login = loginScreen(phone, "wrong");
		tap(login, "登录");
		assertEquals("登录失败|用户名或密码错误", waitDialog());

		// With the server stopped, DoGet returns its error JSON and the screen shows that text;
		// the finally block restarts the server for the remaining tests.
		OperatorServer.stop();
		try {
			tap(login, "登录");
			assertEquals("失败|网络连接失败，请检查网络后再试！", waitDialog());
		} finally {
			OperatorServer.start();
		}
	}

	static WebCenter page(android.app.Activity from) {
		return next(from, WebCenter.class);
	}

	/**
	 * WebCenter sets its WebView as its only content view, so the view is child 0 of
	 * android.R.id.content.
	 */
	static String url(WebCenter web) {
		android.view.ViewGroup content = (android.view.ViewGroup) web.findViewById(android.R.id.content);
		return shadowOf((android.webkit.WebView) content.getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void forgotPasswordRegisterAndTrialButtons() throws Exception {
		String phone = newPhone();
		register(phone, "pw");
		New_Login login = Robolectric.buildActivity(New_Login.class).setup().get();
		// With the phone field empty, 找回密码 only asks for the number.
		type(login, R.id.editText1_ID, "");
		tap(login, "找回密码");
		assertEquals("提示|请先填写手机号码！", waitDialog());
		type(login, R.id.editText1_ID, phone);
		tap(login, "找回密码");
		assertEquals("请求成功|稍后系统将以短信方式发送密码到您手机！", waitDialog());
		tap(login, "注册");
		next(login, New_Reg.class);
		// 申请体验 opens WebCenter on the operator's shop page.
		tap(login, "申请体验");
		assertEquals("http://shop.example", url(page(login)));
	}

	@Test
	public void registerWithSmsCodeOpensHome() throws Exception {
		String phone = newPhone();
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM line number carries +86, and New_Reg must prefill the field with the bare
		// number.
		shadowOf(tm).setLine1Number("+86" + phone);
		New_Reg reg = Robolectric.buildActivity(New_Reg.class).setup().get();
		assertEquals(phone, text(reg, R.id.editText1_ID));
		type(reg, R.id.editText1_PWD, "");
		tap(reg, "注册");
		assertEquals("|请填写密码", waitDialog());

		tap(reg, "短信获取");
		assertEquals("请求成功|请注意接收短信！", waitDialog());
		type(reg, R.id.editText1_PWD, "secret");
		// A code with an extra leading x is rejected; the next step types the exact code the
		// server last sent to this phone.
		type(reg, R.id.editText1_SMS, "x" + OperatorServer.lastSmsCode(phone));
		tap(reg, "注册");
		assertEquals("错误|验证码错误！", waitDialog());

		type(reg, R.id.editText1_SMS, OperatorServer.lastSmsCode(phone));
		tap(reg, "注册");
		assertEquals("注册成功|点击确定进入", waitDialog());
		press(BUTTON_POSITIVE);
		Cursor c = app().getContentResolver().query(SipProfile.ACCOUNT_URI, new String[] { "username", "data" }, null, null, null);
		assertTrue(c.moveToLast());
		assertEquals("7001" + phone, c.getString(0));
		assertEquals("secret", c.getString(1));
		c.close();
		assertEquals("0", prefs().getString("User_Money", ""));
		next(reg, HomeTabHostAcitivity.class);
		// A server login with the new password confirms that registration reached the server, not
		// only the local account row.
		assertTrue(MyApi.DoGet(MyApi.JSON_APIServerHost + "login&uphone=" + phone + "&upwd=secret").contains("\"retCode\":0"));
		tap(reg, "返回");
		assertTrue(reg.isFinishing());
	}

	@Test
	public void registerChecksTheNumberFirst() throws Exception {
		// No line number is set here, so the field starts empty and 短信获取 is refused.
		New_Reg reg = Robolectric.buildActivity(New_Reg.class).setup().get();
		assertEquals("", text(reg, R.id.editText1_ID));
		tap(reg, "短信获取");
		assertEquals("|请输入当前手机的手机号码", waitDialog());
	}

	@Test
	public void rechargeAddsTheCardOnce() throws Exception {
		String phone = newPhone();
		register(phone, "pw");
		// A card worth 50, numbered after this test's phone, so no other test can have used it.
		OperatorServer.addCard("C" + phone, "cardpw", 50);
		prefs().edit().putString("User_Phone", phone).commit();
		MyViewPay pay = Robolectric.buildActivity(MyViewPay.class).setup().get();
		assertEquals(phone, text(pay, R.id.editText1_ID));
		tap(pay, "充值");
		assertEquals("提示|请认真输入！", waitDialog());
		type(pay, R.id.editText2_ID, "C" + phone);
		type(pay, R.id.editText3_ID, "cardpw");
		tap(pay, "充值");
		assertEquals("充值成功|您已成功充值50.0 元", waitDialog());
		// A successful top-up clears the card number field.
		assertEquals("", text(pay, R.id.editText2_ID));
		type(pay, R.id.editText2_ID, "C" + phone);
		type(pay, R.id.editText3_ID, "cardpw");
		tap(pay, "充值");
		assertEquals("充值失败|该卡已被使用", waitDialog());
		type(pay, R.id.editText2_ID, "unknown");
		tap(pay, "充值");
		assertEquals("充值失败|卡号或密码错误", waitDialog());
		tap(pay, "购买充值卡");
		next(pay, HomePayActivity.class);
		tap(pay, "返回");
		assertTrue(pay.isFinishing());
	}

	@Test
	public void changePasswordClearsItAndLogsOut() throws Exception {
		// Starts logged in with the password old. The checks fire in order: empty fields, then a
		// new password equal to the old, then a new password and repeat that differ.
		String phone = loggedInUser("old", "0");
		MyViewChangePWD change = Robolectric.buildActivity(MyViewChangePWD.class).setup().get();
		tap(change, "修改密码");
		assertEquals("提示|请认真输入！", waitDialog());
		type(change, R.id.editText1_ID, "old");
		type(change, R.id.editText2_ID, "old");
		type(change, R.id.editText3_ID, "old");
		tap(change, "修改密码");
		assertEquals("提示|新旧密码一致！", waitDialog());
		type(change, R.id.editText2_ID, "n&w #");
		tap(change, "修改密码");
		assertEquals("提示|两次输入的新密码不一致！", waitDialog());
		type(change, R.id.editText3_ID, "n&w #");
		tap(change, "修改密码");
		assertEquals("修改成功|请重新登陆", waitDialog());
		// A successful change clears the stored password before the dialog is confirmed.
		assertEquals("", prefs().getString("User_PWD", "x"));
		press(BUTTON_POSITIVE);
		// Confirming the dialog broadcasts a sip_offline_zhuxiao request and finishes the screen.
		assertEquals("sip_offline_zhuxiao", lastBroadcast().getStringExtra("DoType"));
		assertTrue(change.isFinishing());
		// The new password is Uri-encoded because its & and # would otherwise split or cut the
		// query string.
		assertTrue(MyApi.DoGet(MyApi.JSON_APIServerHost + "login&uphone=" + phone + "&upwd=" + android.net.Uri.encode("n&w #")).contains("\"retCode\":0"));
	}

	@Test
	public void refreshShowsTheBalance() throws Exception {
		// The stored balance 9 is not what the screen shows: the server holds 0 for this new user,
		// so after fetching, the screen shows 0.0 元 and the arrears toast.
		String phone = loggedInUser("pw", "9");
		HomeFixSet set = Robolectric.buildActivity(HomeFixSet.class).setup().get();
		waitFor(() -> "账户已欠费，请及时处置！".equals(toast()));
		assertEquals("0.0 元", text(set, R.id.textView_yue_zb));
		OperatorServer.addCard("R" + phone, "p", 30);
		// The card is paid straight through the API, so only 刷新账户 can bring the 30 onto the
		// screen.
		MyApi.DoGet(MyApi.JSON_APIServerHost + "pay_paybyphonecard&uphone=" + phone + "&pin=R" + phone + "&password=p");
		tap(set, "刷新账户");
		waitFor(() -> "账户信息刷新成功！".equals(toast()));
		assertEquals("30.0 元", text(set, R.id.textView_yue_zb));
	}

	@Test
	public void checkInOncePerDay() throws Exception {
		loggedInUser("pw", "0");
		Set_QianDao qd = Robolectric.buildActivity(Set_QianDao.class).setup().get();
		Button b2 = (Button) qd.findViewById(R.id.button2);
		// Waits until the screen has set the button to 立即签到！ before tapping it.
		waitFor(() -> b2.getText().toString().equals("立即签到！"));
		tap(qd, "立即签到！");
		assertEquals("签到成功|签到成功，本月已签到1天", waitDialog());
		waitFor(() -> b2.getText().toString().equals("今日已签到！"));
		assertFalse(b2.isEnabled());
		// Today's date, formatted as yyyy-MM-dd, must be both the calendar's only selected date
		// and the stored User_QDtime.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		CalendarPickerView calendar = (CalendarPickerView) qd.findViewById(R.id.calendar_view);
		assertEquals(1, calendar.getSelectedDates().size());
		assertEquals(today, new SimpleDateFormat("yyyy-MM-dd").format(calendar.getSelectedDates().get(0)));
		assertEquals(today, prefs().getString("User_QDtime", ""));
		qd.Do_QianDao(null);
		assertEquals("签到失败|今日您已签到！", waitDialog());

		// A second check-in sent just before 返回 must show no dialog after the screen closes. The
		// sleep gives its reply time to arrive, and idleFor(0) runs whatever that reply posted.
		qd.Do_QianDao(null);
		tap(qd, "返回");
		int shown = ShadowDialog.getShownDialogs().size();
		Thread.sleep(500);
		idleFor(0);
		assertEquals("no dialog on the screen left", shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void updateCheck() throws Exception {
		loggedInUser("pw", "1");
		HomeFixSet set = Robolectric.buildActivity(HomeFixSet.class).setup().get();
		tap(set, "检查更新");
		waitFor(() -> "当前已是最新版本".equals(toast()));
		// Version code 2 counts as newer, so the next check shows the update dialog with the
		// version name and notes.
		OperatorServer.setNewVersion(2, "1.1", "新功能", "http://www.vendor.example/d.apk");
		try {
			tap(set, "检查更新");
			assertEquals("更新|发现新版本：1.1\n新功能", waitDialog());
			OperatorServer.stop();
			tap(set, "检查更新");
			waitFor(() -> "检查更新失败，请稍后再试……".equals(toast()));
		} finally {
			// Resetting to no new version and restarting the server keeps later tests unaffected.
			OperatorServer.setNewVersion(0, null, null, null);
			OperatorServer.start();
		}
	}
}
