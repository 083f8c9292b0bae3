// Stand-in for the Umeng feedback SDK (outside code that is not served): it counts syncs and
// feedback-screen starts; it has no feedback server.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	public static int syncCount = 0;
	public static int feedbackStarts = 0;

	/**
	 * The context is ignored.
	 */
	public FeedbackAgent(Context context) {
	}

	public void sync() {
		syncCount++;
	}

	public void startFeedbackActivity() {
		feedbackStarts++;
		System.out.println("[feedback] feedback screen opened");
	}
}
