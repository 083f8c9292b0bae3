// Stand-in for the ShareSDK framework (outside code that is not served): it only tracks whether
// the SDK is started; sharing itself is in the OnekeyShare stand-in.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static boolean started = false;

	public static void initSDK(Context context) {
		started = true;
	}

	public static void stopSDK(Context context) {
		started = false;
	}
}
