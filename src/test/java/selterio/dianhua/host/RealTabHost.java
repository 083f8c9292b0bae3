package selterio.dianhua.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** The host's part: the real TabHost. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
