/*
 * Base class for the app's Robolectric tests. Before each test it starts a local HTTP server on
 * the port named by the nurse.api system property, and it stops the server afterwards. The helpers
 * open activities through Robolectric's lifecycle, then poll the main looper until a toast, text,
 * started activity, dialog or list size appears, because network replies come from other threads.
 * Tests read server state through the server field and set preferences through SPutils.
 */
package me.galtevan.haohushi.nurse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.time.Duration;
import java.net.URI;
import java.util.concurrent.Callable;

import me.galtevan.haohushi.nurse.utils.SPutils;
import me.galtevan.haohushi.nurse.utils.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.NurseServer;

/** Each test gets a fresh stand-in server on this JVM's port (nurse.api is read once). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected NurseServer server;

	@Before
	public void startServer() throws Exception {
		// Binding port 0 lets the system choose a free port. The socket is closed so the server
		// can take that port, and the property keeps every later test on the same one.
		if (System.getProperty("nurse.api") == null) {
			ServerSocket socket = new ServerSocket(0);
			System.setProperty("nurse.api", "http://127.0.0.1:" + socket.getLocalPort());
			socket.close();
		}
		server = NurseServer.start(URI.create(System.getProperty("nurse.api")).getPort());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** As after a login: tokens the server knows. */
	protected void logIn() {
		// The server must know these tokens as well, or authenticated requests would fail. Setting
		// tokentype makes the Authorization header read bearer test-token.
		server.tokens.add("test-token");
		server.refreshTokens.add("test-refresh");
		SPutils.put(UIUtils.getContext(), "token", "test-token");
		SPutils.put(UIUtils.getContext(), "tokentype", "bearer");
		SPutils.put(UIUtils.getContext(), "refreshtoken", "test-refresh");
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		}
		// setup drives the activity through create, start and resume, so its views are ready to
		// use when this returns.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls for up to ten seconds, and a timeout fails the test. Each round runs 20 ms of
		// queued main-looper work, such as posted toasts and response callbacks, then sleeps 20 ms
		// of real time so server threads can reply.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** The next activity started (by anyone) of this class. */
	protected static Intent started(final Class<?> cls) throws Exception {
		// Each poll consumes one started intent, and intents of other classes are dropped. A test
		// waiting for B after A has started must therefore take A first.
		final Intent[] found = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	protected static void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast counts: a matching toast followed by another does not end
				// the wait.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static void waitText(final View root, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) root.findViewById(id)).getText().toString().equals(text);
			}
		});
	}

	/** The showing dialog whose view has this id (MyAlertDialog: R.id.txt_title, btn_pos, btn_neg). */
	protected static Dialog dialogWith(final int id) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// A dialog is picked out by a view id it contains, which tells MyAlertDialog apart
				// from other dialog layouts.
				return d != null && d.isShowing() && d.findViewById(id) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	protected static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// Idling the main looper afterwards lets the click's posted work, such as a dismiss,
		// finish before the test continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Texts of these views joined by "|". */
	protected static String ts(View v, int... ids) {
		String s = "";
		for (int id : ids) {
			// For example, two views showing A and B give A|B. s starts empty, so no separator
			// comes first.
			s += (s.isEmpty() ? "" : "|") + ((TextView) v.findViewById(id)).getText();
		}
		return s;
	}

	protected static View row(ListView l, int p) {
		// Asks the adapter for a fresh row with no recycled view, so the row shows the current
		// data without being attached to the list.
		return l.getAdapter().getView(p, null, l);
	}

	protected static void waitCount(final ListView l, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Useful for lists filled by a network reply, whose count changes only once the
				// reply is handled.
				return l.getAdapter().getCount() == n;
			}
		});
	}
}
