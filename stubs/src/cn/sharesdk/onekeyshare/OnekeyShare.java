// Stand-in for ShareSDK's one-key share menu (outside code that is not served): show() keeps the
// share it was given as the last one shown and prints its text; it posts to no platform.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class OnekeyShare {
	public static OnekeyShare lastShown;
	public final Map<String, Object> fields = new LinkedHashMap<String, Object>();

	/**
	 * The icon argument is dropped here; only the title is kept under "notification".
	 */
	public void setNotification(int icon, String title) { fields.put("notification", title); }
	public void setAddress(String address) { fields.put("address", address); }
	public void setTitle(String title) { fields.put("title", title); }
	public void setTitleUrl(String url) { fields.put("titleUrl", url); }
	public void setText(String text) { fields.put("text", text); }
	public void setImageUrl(String url) { fields.put("imageUrl", url); }
	public void setComment(String comment) { fields.put("comment", comment); }
	public void setSite(String site) { fields.put("site", site); }
	public void setSiteUrl(String url) { fields.put("siteUrl", url); }
	public void setUrl(String url) { fields.put("url", url); }
	public void setSilent(boolean silent) { fields.put("silent", silent); }

	/**
	 * Opens no menu and does not check the given context; the last call simply overwrites
	 * lastShown.
	 */
	public void show(Context context) {
		lastShown = this;
		System.out.println("[share] " + fields.get("text"));
	}
}
