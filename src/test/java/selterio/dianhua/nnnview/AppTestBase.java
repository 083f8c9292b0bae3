/*
 * Helpers shared by the job tests. The server starts once per class, each test gets a new phone
 * number, and helpers type, tap buttons by text, wait on the main looper and read back dialogs,
 * toasts, broadcasts and started activities. Dialog tracking keeps a cursor into Robolectric's
 * shown-dialog list, so each waitDialog returns the next alert after the last one read.
 */
package selterio.dianhua.nnnview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import operator.OperatorServer;
import selterio.dianhua.api.SipProfile;

/** Shared steps of the job tests: the operator's server replacement, waiting, dialogs, screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * A per-process counter for newPhone, advanced under the class lock.
	 */
	private static int nextPhone = 0;

	@BeforeClass
	public static void startServer() throws Exception {
		OperatorServer.start();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences("selterio.dianhua_preferences", Context.MODE_PRIVATE);
	}

	/** A phone number no other test has used, so each test has its own user on the shared server. */
	static synchronized String newPhone() {
		// Builds 139, the last four digits of the process id, and then the counter: pid 123456
		// with counter 7 gives 13934560007. Past 9999 the counter adds a digit.
		return String.format("139%04d%04d", (int) (ProcessHandle.current().pid() % 10000), nextPhone++);
	}

	static void register(String phone, String pwd) {
		// Registers directly on the server; only the password is Uri-encoded, so the phone must be
		// plain digits.
		MyApi.DoGet(MyApi.JSON_APIServerHost + "reg_zb&uphone=" + phone + "&upwd=" + android.net.Uri.encode(pwd));
	}

	/** Idles the main looper until the condition holds (replies from the app's threads arrive on idle). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms for up to 15 s, idling the main looper each round so results posted
		// from other threads get to run.
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void idleFor(int seconds) {
		// Advances the looper's clock and runs whatever falls due; 0 runs only tasks that are
		// already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static AlertDialog lastSeen;
	private static int seen;

	@Before
	public void forgetDialogs() {
		// Resets the dialog cursor for each test so the first waitDialog scans from the start of
		// the list.
		seen = 0;
	}

	static AlertDialog dialog() {
		return lastSeen;
	}

	/** Waits for an alert dialog (not a progress dialog) shown after the last one seen; returns "title|message". */
	static String waitDialog() throws InterruptedException {
		waitFor(() -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			// Scans newest first but never below seen, so a dialog that was already returned is
			// never returned again. ProgressDialog is skipped because it is also an AlertDialog.
			for (int i = shown.size() - 1; i >= seen; i--) {
				if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
					lastSeen = (AlertDialog) shown.get(i);
					seen = i + 1;
					return true;
				}
			}
			return false;
		});
		// A dialog with no title gives an empty first part, as in |请填写密码.
		return shadowOf(lastSeen).getTitle() + "|" + shadowOf(lastSeen).getMessage();
	}

	static void press(int button) {
		lastSeen.getButton(button).performClick();
		// Idles afterwards so that work posted by the button's handler has run before the caller
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static Intent lastBroadcast() {
		java.util.List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		// Throws when nothing has been broadcast yet.
		return sent.get(sent.size() - 1);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Taps the button showing `label`, through the layout's android:onClick. */
	static void tap(Activity a, String label) {
		// Searches depth first from the decor view; the first Button whose text equals the label
		// wins.
		View v = find(a.getWindow().getDecorView(), label);
		assertTrue("no button " + label, v != null);
		v.performClick();
	}

	private static View find(View v, String label) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(label)) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), label);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The activity `from` started last, created and resumed as the host would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Removes the started intent from the queue, so calling next twice for one start fails the
		// assertion.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + cls.getSimpleName() + " but got " + intent, intent != null && intent.getComponent().getClassName().equals(cls.getName()));
		// Builds the activity with that intent so its extras arrive as they would on a device.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** A new user registered on the server and logged in here; returns the phone number. */
	static String loggedInUser(String pwd, String money) {
		String phone = newPhone();
		register(phone, pwd);
		loggedIn(phone, pwd, money);
		return phone;
	}

	/** A logged-in user as New_Login's 进入 leaves it: account row and preferences. */
	static void loggedIn(String phone, String pwd, String money) {
		ContentValues row = new ContentValues();
		row.put("active", 1);
		row.put("display_name", "7001" + phone);
		// acc_id is the SIP URI formed from 7001, the phone and JSON_SIPIP.
		row.put("acc_id", "<sip:7001" + phone + "@" + MyApi.JSON_SIPIP + ">");
		app().getContentResolver().insert(SipProfile.ACCOUNT_URI, row);
		prefs().edit().putString("User_Phone", phone).putString("User_PWD", pwd).putString("User_Money", money)
				.putString("vcode", "1").commit();
	}
}
