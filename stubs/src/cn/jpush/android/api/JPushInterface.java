// Stand-in for the JPush push SDK (outside code that is not served): it keeps the alias and tags
// the app sets, as the push service would, and prints them; it sends and receives no pushes.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static boolean debugMode = true;
	public static boolean initialized = false;
	public static String alias;
	public static Set<String> tags;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/**
	 * Only sets a flag; the real init starts the push service and registers the device.
	 */
	public static void init(Context context) {
		initialized = true;
	}

	// As in the SDK, a null argument leaves that value as it was.
	public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags) {
		if (newAlias != null) alias = newAlias;
		if (newTags != null) tags = newTags;
		System.out.println("[push] alias=" + alias + " tags=" + tags);
	}
}
