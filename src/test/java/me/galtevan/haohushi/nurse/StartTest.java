package me.galtevan.haohushi.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.concurrent.Callable;

import me.galtevan.haohushi.nurse.application.BaseApplication;
import me.galtevan.haohushi.nurse.db.DbConstans;
import me.galtevan.haohushi.nurse.db.DbUtils;
import me.galtevan.haohushi.nurse.utils.SPutils;
import me.galtevan.haohushi.nurse.utils.UIUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class StartTest extends AppTestBase {

	@Test
	public void startOpensStatusWithSavedAccountElseLogin() throws Exception {
		logIn();
		open(Splashactivity.class, null);
		assertEquals(3, started(CheckStatusActivity.class).getIntExtra("idntification", -1));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Object t = SPutils.get(UIUtils.getContext(), "token", "");
				return !"test-token".equals(t) && server.tokens.contains(t);
			}
		});
		server.nurse.certificationStatus = "x";
		open(Splashactivity.class, null);
		started(LoginActivity.class);
		for (String k : new String[] { "token", "refreshtoken" }) {
			SPutils.remove(UIUtils.getContext(), k);
		}
		open(Splashactivity.class, null);
		started(LoginActivity.class);
	}

	@Test
	public void updateCancelGoesOnUnlessForced() throws Exception {
		logIn();
		server.currentVersion = 2;
		open(Splashactivity.class, null);
		Dialog d = dialogWith(R.id.btn_neg);
		assertEquals(server.versionTitle, text(d, R.id.txt_title));
		click(d, R.id.btn_neg);
		started(CheckStatusActivity.class);
		server.minVersion = 2;
		Splashactivity splash = open(Splashactivity.class, null);
		click(dialogWith(R.id.btn_neg), R.id.btn_neg);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void updateDownloadDeletesUnsignedFileAndGoesOn() throws Exception {
		logIn();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.currentVersion = 2;
		open(Splashactivity.class, null);
		click(dialogWith(R.id.btn_pos), R.id.btn_pos);
		started(CheckStatusActivity.class);
		ProgressDialog p = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(p.getProgress() > 0 && p.getProgress() == p.getMax() && !p.isShowing());
		assertFalse(new File(Environment.getExternalStorageDirectory() + "/小趣好护士.apk").exists());
		server.minVersion = 2;
		final Splashactivity splash = open(Splashactivity.class, null);
		Dialog d = dialogWith(R.id.btn_pos);
		server.stop();
		click(d, R.id.btn_pos);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void testScreenStartsSplashAndSimpleScreensOpen() throws Exception {
		open(TestActivity.class, null).findViewById(R.id.bt_test).performClick();
		started(Splashactivity.class);
		assertFalse(open(WaitIdentficationActivity.class, null).isFinishing());
		assertFalse(open(EndOrderDetailActivity.class, null).isFinishing());
	}

	@Test
	public void applicationSetsUpDatabaseImageLoaderAndClient() {
		Context app = UIUtils.getContext();
		assertTrue(app.getDatabasePath("Nurse.db").exists());
		assertTrue(ImageLoader.getInstance().isInited());
		assertTrue(BaseApplication.getHttpClient() != null);
		assertEquals(new File(DbConstans.path).exists(), DbUtils.IsDbCreated());
	}
}
