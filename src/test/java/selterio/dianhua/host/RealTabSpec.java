package selterio.dianhua.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** The host's part: the real TabHost.TabSpec. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
