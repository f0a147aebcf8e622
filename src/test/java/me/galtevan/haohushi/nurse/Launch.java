/*
 * Walks the app from its splash screen, printing each screen it reaches and any dialog it sees,
 * and ends after five seconds with no new screen. Each round runs 20 ms of main-looper work and
 * takes the next started intent. It then opens that activity by class name with the same intent,
 * so extras carry over.
 */
package me.galtevan.haohushi.nurse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as the launcher does (Splashactivity) against the stand-in server and prints
 * each screen that opens: its activity and the texts it shows. Run only when asked (README).
 */
public class Launch extends AppTestBase {

	@Test
	public void launch() throws Exception {
		Activity activity = open(Splashactivity.class, null);
		print(activity.getWindow().getDecorView(), "== " + activity.getClass().getSimpleName());
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 5000) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				activity = open(cls, intent);
				// The real-time sleep gives network replies a second to arrive before the new
				// screen's texts are printed.
				Thread.sleep(1000);
				shadowOf(Looper.getMainLooper()).idle();
				print(activity.getWindow().getDecorView(), "== " + cls.getSimpleName());
				// Each new screen restarts the five-second quiet window.
				quietSince = System.currentTimeMillis();
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			// A showing dialog is printed and then dismissed, so the same dialog is not printed
			// again on the next round.
			if (dialog != null && dialog.isShowing() && !shadowOf(dialog).hasBeenDismissed()) {
				print(dialog.getWindow().getDecorView(), "-- dialog");
				dialog.dismiss();
			}
		}
	}

	private static void print(View view, String heading) {
		if (heading != null) {
			System.out.println(heading);
		}
		// Hidden views and their children are skipped. Every visible TextView, buttons and inputs
		// included, prints its non-empty text indented.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), null);
			}
		}
	}
}
