/*
 * Robolectric tests that drive the login, registration, identity verification, verification
 * status, settings and feedback screens against the local HTTP server started by AppTestBase. Each
 * test clicks views, waits for toasts or started activities, then checks what the server or the
 * saved preferences hold. Tests that need an authenticated session call logIn first, so that
 * requests carry a token the server accepts.
 */
package me.galtevan.haohushi.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import me.galtevan.haohushi.nurse.utils.SPutils;
import me.galtevan.haohushi.nurse.utils.UIUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

	@Test
	public void loginRefusesEmptyAndWrongThenOpensStatus() throws Exception {
		// An empty form is refused locally with a toast. A wrong password then gets the server's
		// error message, and the correct one opens the status screen.
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.bt_login).performClick();
		waitToast("请输入手机号和密码");
		((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
		((EditText) login.findViewById(R.id.et_password)).setText("wrong");
		login.findViewById(R.id.bt_login).performClick();
		waitToast("用户名或密码错误");
		((EditText) login.findViewById(R.id.et_password)).setText("nurse123");
		login.findViewById(R.id.bt_login).performClick();
		Intent status = started(CheckStatusActivity.class);
		// Status 3 is the value that statusBranches treats as fully verified, and it leads to the
		// main screen.
		assertEquals(3, status.getIntExtra("idntification", -1));
		// The saved access and refresh tokens must be ones the server issued. The password must
		// not be persisted: its read returns the default only when no password key exists.
		assertEquals(true, server.tokens.contains(SPutils.get(UIUtils.getContext(), "token", "")));
		assertTrue(server.refreshTokens.contains(SPutils.get(UIUtils.getContext(), "refreshtoken", "")));
		assertEquals("not kept", SPutils.get(UIUtils.getContext(), "password", "not kept"));
	}

	@Test
	public void registerEnablesCodeAt11DigitsAndNavigates() throws Exception {
		RegistActivity r = open(RegistActivity.class, null);
		View code = r.findViewById(R.id.bt_checkcode);
		EditText phone = (EditText) r.findViewById(R.id.et_regist_name);
		// Ten digits keep the code button disabled and exactly eleven enable it. A twelfth digit
		// disables it again and shows a centered warning toast.
		phone.setText("1380000000");
		assertFalse(code.isEnabled());
		phone.setText("13800000000");
		assertTrue(code.isEnabled());
		phone.setText("138000000001");
		waitToast("您的手机号填写有误");
		assertFalse(code.isEnabled());
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
		r.findViewById(R.id.bt_next).performClick();
		started(IdentificationActivity.class);
		// Back opens login and finishes the registration screen.
		r.findViewById(R.id.iv_back).performClick();
		started(LoginActivity.class);
		assertTrue(r.isFinishing());
	}

	@Test
	public void certificationNeedsFullFormThenServerHoldsIt() throws Exception {
		// The certification request needs a token, so logIn runs before the form is opened.
		logIn();
		IdentificationActivity a = open(IdentificationActivity.class, null);
		int[] ids = { R.id.et_name, R.id.et_idnum, R.id.et_nursetype, R.id.et_licencemessage,
				R.id.et_licencedate, R.id.et_licenceauthority };
		// Every text field except the name gets a distinct value built from its view id, so the
		// server-side check below can tell which field landed where.
		for (int id : ids) {
			((EditText) a.findViewById(id)).setText(id == R.id.et_name ? "王丽" : "x" + id);
		}
		((RadioButton) a.findViewById(R.id.rb_woman)).setChecked(true);
		((RadioButton) a.findViewById(R.id.rb_student_yes)).setChecked(true);
		File f = Files.createTempFile("id", ".png").toFile();
		f.deleteOnExit();
		// A 4000 by 3000 image is larger than the screen. The test checks that the preview is
		// scaled below twice the screen width while the upload is still the file's exact bytes.
		ImageIO.write(new BufferedImage(4000, 3000, BufferedImage.TYPE_INT_RGB), "png", f);
		a.findViewById(R.id.iv_idfront).performClick();
		// Choosing local storage must launch ACTION_PICK; the result is fed back with the temp
		// file's URI.
		click(dialogWith(R.id.bt_local), R.id.bt_local);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		int shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_idfront)).getDrawable()).getBitmap().getWidth();
		assertTrue("preview " + shown, shown > 0 && shown < 2 * a.getResources().getDisplayMetrics().widthPixels);
		a.findViewById(R.id.iv_idback).performClick();
		click(dialogWith(R.id.bt_camera), R.id.bt_camera);
		// The camera path returns a small bitmap in the data extra, the way camera apps return a
		// thumbnail.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		a.findViewById(R.id.bt_submit).performClick();
		// With the student option checked, submit is refused as incomplete until the not-a-student
		// option is chosen.
		waitToast("请填写完整信息");
		((RadioButton) a.findViewById(R.id.rb_student_no)).setChecked(true);
		a.findViewById(R.id.bt_submit).performClick();
		started(WaitIdentficationActivity.class);
		Map<String, String> c = server.nurse.certification;
		String png = Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath()));
		// Expected values: the name, sex 1 for the woman button, isStudent 0, the licence date
		// field's value, the front image as Base64 of the file's exact bytes, and certification
		// status 1 on the server.
		assertEquals("王丽 1 0 x" + R.id.et_licencedate + " " + png + " 1", c.get("name") + " " + c.get("sex") + " "
				+ c.get("isStudent") + " " + c.get("licenceRegistDate") + " " + c.get("idNoImageFront") + " "
				+ server.nurse.certificationStatus);
		assertTrue(c.get("idNoImageBack").length() > 0);
		assertEquals("", c.get("studentCard"));
	}

	/**
	 * Opens the status screen with auth as the idntification extra.
	 */
	private CheckStatusActivity status(int auth) {
		return open(CheckStatusActivity.class,
				new Intent(UIUtils.getContext(), CheckStatusActivity.class).putExtra("idntification", auth));
	}

	@Test
	public void statusBranches() throws Exception {
		// Code 0 finishes the screen at once and sends the user to the identification form.
		assertTrue(status(0).isFinishing());
		started(IdentificationActivity.class);
		// The hotline is read from preferences, so it is saved before status 1 is opened.
		SPutils.put(UIUtils.getContext(), "hotline", server.telnum);
		CheckStatusActivity s = status(1);
		waitText(s.getWindow().getDecorView(), R.id.tv_description, "正在审核");
		Button b = (Button) s.findViewById(R.id.bt_confirm);
		assertEquals("联系客服", b.getText().toString());
		b.performClick();
		// The contact dialog shows the number in the view with id bt_camera.
		assertEquals("400-800-1234", text(dialogWith(R.id.bt_camera), R.id.bt_camera));
		s = status(2);
		assertEquals("您的审核未通过，请从新填写或联系客服。", ((TextView) s.findViewById(R.id.tv_description)).getText().toString());
		s.findViewById(R.id.tv_return).performClick();
		started(IdentificationActivity.class);
		// Code 3 on first entry stays open until confirm opens the main screen and stores
		// firstentry as false. A second status 3 then finishes by itself and goes straight to the
		// main screen.
		s = status(3);
		assertFalse(s.isFinishing());
		s.findViewById(R.id.bt_confirm).performClick();
		started(IndexActivity.class);
		assertEquals(false, SPutils.get(UIUtils.getContext(), "firstentry", true));
		assertTrue(status(3).isFinishing());
		started(IndexActivity.class);
	}

	@Test
	public void settingsRowsOpenScreensAndLogoutClosesMain() throws Exception {
		// Each settings row opens its own screen. About and help both open InformationActivity and
		// are told apart by the html or help extra.
		logIn();
		SPutils.put(UIUtils.getContext(), "hotline", server.telnum);
		IndexActivity index = open(IndexActivity.class, null);
		SettingActivity s = open(SettingActivity.class, null);
		s.findViewById(R.id.rl_suggest).performClick();
		started(Setting_SuggestActivity.class);
		s.findViewById(R.id.rl_about).performClick();
		assertTrue(started(InformationActivity.class).hasExtra("html"));
		s.findViewById(R.id.rl_help).performClick();
		assertTrue(started(InformationActivity.class).hasExtra("help"));
		s.findViewById(R.id.rl_service).performClick();
		Dialog d = dialogWith(R.id.bt_camera);
		assertEquals("400-800-1234", text(d, R.id.bt_camera));
		// Logout asks for confirmation through MyAlertDialog. Confirming clears both tokens, opens
		// login and finishes both the main screen and settings.
		click(d, R.id.bt_cancel);
		s.findViewById(R.id.bt_logout).performClick();
		click(dialogWith(R.id.btn_pos), R.id.btn_pos);
		started(LoginActivity.class);
		// Reading with the string null as default shows that no usable token is left.
		assertEquals("null", SPutils.get(UIUtils.getContext(), "token", "null"));
		assertEquals("null", SPutils.get(UIUtils.getContext(), "refreshtoken", "null"));
		assertTrue(index.isFinishing() && s.isFinishing());
	}

	@Test
	public void suggestionNeedsBothFieldsThenServerHoldsIt() throws Exception {
		logIn();
		final Setting_SuggestActivity s = open(Setting_SuggestActivity.class, null);
		// Submitting with both fields empty is refused with a toast.
		s.findViewById(R.id.bt_confirm).performClick();
		waitToast("反馈内容或联系方式不能为空");
		((EditText) s.findViewById(R.id.et_text)).setText("很好用");
		((EditText) s.findViewById(R.id.et_contract)).setText("13800000000");
		s.findViewById(R.id.bt_confirm).performClick();
		// The activity finishing itself is the sign that the feedback request went through, so the
		// test polls for it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return s.isFinishing();
			}
		});
		// The server's record uses the field names context and contact.
		assertEquals("很好用 13800000000", server.suggests.get(0).context + " " + server.suggests.get(0).contact);
	}
}
