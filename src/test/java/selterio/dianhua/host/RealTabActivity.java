package selterio.dianhua.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** The host's part: the real TabActivity. */
@Implements(TabActivity.class)
public class RealTabActivity extends RealActivityGroup {
}
