/*
 * Tests the New_Open launch screen, which starts the push SDK and compares the stored vcode with
 * the app's version code. After a three-second delay it opens the login screen, or, with one
 * logged-in account and Auto_Login set, the home.
 */
package selterio.dianhua.nnnview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestBase {

	@Test
	public void withNoAccountOpensLoginAfterThreeSeconds() {
		// vcode 0 differs from the current 1, so the stored preferences are wiped, Auto_Login
		// included, and vcode is rewritten.
		prefs().edit().putString("vcode", "0").putBoolean("Auto_Login", true).commit();
		New_Open open = Robolectric.buildActivity(New_Open.class).setup().get();
		assertTrue(JPushInterface.initialized);
		assertEquals("1", prefs().getString("vcode", ""));
		assertFalse("a new version code clears the stored preferences", prefs().contains("Auto_Login"));
		// Nothing opens until idleFor(3) passes the delay.
		assertNull(shadowOf(open).getNextStartedActivity());
		idleFor(3);
		next(open, New_Login.class);
		assertTrue(open.isFinishing());
	}

	@Test
	public void withOneAccountAndAutoLoginOpensHome() {
		loggedIn(newPhone(), "pw", "5");
		prefs().edit().putBoolean("Auto_Login", true).commit();
		New_Open open = Robolectric.buildActivity(New_Open.class).setup().get();
		next(open, HomeTabHostAcitivity.class);
	}
}
