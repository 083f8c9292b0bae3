/*
 * Caches the default display's width and height in pixels in static fields. Both stay 0 until
 * getSystemInfo has run.
 */
package selterio.dianhua.nnnview.other;

import android.app.Activity;
import android.util.DisplayMetrics;

//屏幕信息
public class SystemScreenInfo {
	public static int SYS_SCREEN_WIDTH;
	public static int SYS_SCREEN_HEIGHT;

	public static void getSystemInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		SYS_SCREEN_WIDTH = dm.widthPixels;
		SYS_SCREEN_HEIGHT = dm.heightPixels;
	}
}
