/*
 * A Robolectric shadow for ContextImpl whose service-intent check does nothing, so binding a
 * service with an implicit intent does not fail in tests.
 */
package selterio.dianhua.host;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/** The host's part: an implicit service intent is accepted, as Android below 21 does for this app's targetSdk. */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ImplicitBindContext extends ShadowContextImpl {
	@Implementation
	protected void validateServiceIntent(Intent service) {
	}
}
