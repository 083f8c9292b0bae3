/*
 * Reports the running Android API level.
 */
package selterio.dianhua.utils;

import android.os.Build;

public class Compatibility {
	public static int getApiLevel() {
		return Build.VERSION.SDK_INT;
	}
}
