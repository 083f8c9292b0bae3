/*
 * A Robolectric shadow that answers false to every SDK-sandbox activity check, so starting an
 * activity in tests never takes the sandbox path.
 */
package selterio.dianhua.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part: no intent is an SDK-sandbox activity intent (the real check needs services the host lacks). */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class NoSdkSandbox {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// A fixed answer; the context and intent are never examined.
		return false;
	}
}
