// Compile-time copy of Android's hidden telephony interface, holding only the method the app
// calls. At run time the platform's own class is loaded in its place.
package com.android.internal.telephony;

public interface ITelephony {
	void answerRingingCall();
}
