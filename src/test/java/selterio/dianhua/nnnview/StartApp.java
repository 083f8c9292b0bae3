/*
 * Runs the app from New_Open and prints the visible text of each screen as it is reached: first
 * the launch screen, then, after three seconds of idle time, the login screen it opens. print
 * walks the screen's decor view depth-first through collect and writes all visible labels on one
 * line.
 */
package selterio.dianhua.nnnview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The README's start command: the app from its LAUNCHER activity, each screen printed as it is reached. */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		Activity screen = Robolectric.buildActivity(New_Open.class).setup().get();
		print(screen);
		idleFor(3);
		print(next(screen, New_Login.class));
	}

	static void print(Activity screen) {
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("== " + screen.getClass().getSimpleName() + ":" + texts);
	}

	static void collect(View v, StringBuilder texts) {
		// An invisible or gone view skips its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// Empty text falls back to the hint, so blank input fields still show their prompt;
			// views with neither add nothing.
			CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (s != null && s.length() > 0) texts.append(" [").append(s).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
		}
	}
}
