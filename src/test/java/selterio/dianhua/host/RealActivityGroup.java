package selterio.dianhua.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** The host's part: lets the real ActivityGroup run, so a TabActivity starts its tab activities. */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ShadowActivity {
}
