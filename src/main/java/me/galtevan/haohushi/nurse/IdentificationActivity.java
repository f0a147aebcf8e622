/*
 * Nurse identity certification form. It collects text fields, sex and student choices, and photos
 * of both sides of the ID card. Tapping a photo opens a bottom dialog offering album or camera,
 * with a separate request code for each side and source. onActivityResult reads the image bytes,
 * Base64-encodes them for upload, and decodes a scaled preview into the tapped ImageView. Submit
 * runs checkEmpty, then posts every field and both images as JSON to
 * HttpConstants.HTTPIDENTIFYCATION. On SUCCESS it opens WaitIdentficationActivity and closes.
 */
package me.galtevan.haohushi.nurse;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import me.galtevan.haohushi.nurse.http.ApiClientHelper;
import me.galtevan.haohushi.nurse.http.ApiHttpClient;
import me.galtevan.haohushi.nurse.http.HttpConstants;
import me.galtevan.haohushi.nurse.utils.UIUtils;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 护士身份认证
 */
public class IdentificationActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Each request code pairs a side (front or back) with a source (album or camera).
	 * onActivityResult uses the code both to choose how to read the image and to decide which side
	 * to fill.
	 */
	private static final int FRONT_ALBUM = 1;
	private static final int FRONT_CAMERA = 2;
	private static final int BACK_ALBUM = 3;
	private static final int BACK_CAMERA = 4;

	private ImageView iv_back;
	private EditText et_name;
	private EditText et_idnum;
	private EditText et_nursetype;
	private EditText et_studentcard;
	private EditText et_licencemessage;
	private EditText et_licencedate;
	private EditText et_licenceauthority;
	private RadioGroup rg_sex;
	private RadioGroup rg_student;
	private ImageView iv_idfront;
	private ImageView iv_idback;
	private Button bt_submit;
	/**
	 * Base64 text of the chosen photos. Each stays null until a photo is picked for that side,
	 * which keeps checkEmpty returning true.
	 */
	private String frontBase64;
	private String backBase64;
	private StringEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identification);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_name = (EditText) findViewById(R.id.et_name);
		et_idnum = (EditText) findViewById(R.id.et_idnum);
		et_nursetype = (EditText) findViewById(R.id.et_nursetype);
		et_studentcard = (EditText) findViewById(R.id.et_studentcard);
		et_licencemessage = (EditText) findViewById(R.id.et_licencemessage);
		et_licencedate = (EditText) findViewById(R.id.et_licencedate);
		et_licenceauthority = (EditText) findViewById(R.id.et_licenceauthority);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		rg_student = (RadioGroup) findViewById(R.id.rg_student);
		iv_idfront = (ImageView) findViewById(R.id.iv_idfront);
		iv_idback = (ImageView) findViewById(R.id.iv_idback);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		iv_back.setOnClickListener(this);
		iv_idfront.setOnClickListener(this);
		iv_idback.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_idfront:
			// Each side passes its own pair of codes, so the result lands on the matching
			// ImageView.
			showPhotoDialog(FRONT_ALBUM, FRONT_CAMERA);
			break;
		case R.id.iv_idback:
			showPhotoDialog(BACK_ALBUM, BACK_CAMERA);
			break;
		case R.id.bt_submit:
			if (checkEmpty()) {
				UIUtils.showToastSafe("请填写完整信息");
			} else {
				submit();
			}
			break;
		}
	}

	/**
	 * 底部弹出dialog: 相册或拍照
	 */
	private void showPhotoDialog(final int albumCode, final int cameraCode) {
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		Button bt_local = (Button) view.findViewById(R.id.bt_local);
		Button bt_camera = (Button) view.findViewById(R.id.bt_camera);
		Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
		bt_local.setText("相册");
		bt_camera.setText("拍照");
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		bt_local.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				// The request code from the caller travels with the picker intent, so the result
				// can be matched to the right side.
				startActivityForResult(intent, albumCode);
				dialog.dismiss();
			}
		});
		bt_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No output URI is given, so the camera returns its picture as a bitmap in the
				// "data" extra, which onActivityResult reads.
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraCode);
				dialog.dismiss();
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// x 0 and y equal to the display height, with match-parent width, are used to push the
		// dialog to the bottom edge across the full width.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty result leaves the previous photo and its Base64 unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		byte[] bytes = null;
		if (requestCode == FRONT_ALBUM || requestCode == BACK_ALBUM) {
			if (data.getData() == null) {
				return;
			}
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The album image is copied whole in 8 KB chunks, so the upload carries the
				// original file bytes in whatever format the file has.
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				bytes = out.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		} else if (requestCode == FRONT_CAMERA || requestCode == BACK_CAMERA) {
			if (data.getExtras() == null || data.getExtras().get("data") == null) {
				return;
			}
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The camera bitmap is re-encoded as JPEG at quality 90 to get bytes to send.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			bytes = out.toByteArray();
		} else {
			// Any other request code is ignored.
			return;
		}
		// NO_WRAP keeps the Base64 output on one line, so the JSON string value holds no line
		// breaks.
		String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
		// 预览只需屏幕宽度, 大图按比例缩小解码
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		// The sample size is image width divided by screen width, but at least 1. For example, a
		// 3000 px image on a 1080 px screen gives 3000/1080 = 2 and decodes at about half width,
		// while a 720 px image gives 0, which is raised to 1 for full size.
		options.inSampleSize = Math.max(1, options.outWidth / getResources().getDisplayMetrics().widthPixels);
		options.inJustDecodeBounds = false;
		Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		// Only the preview is scaled; the stored Base64 comes from the full bytes read above.
		if (requestCode == FRONT_ALBUM || requestCode == FRONT_CAMERA) {
			frontBase64 = base64;
			iv_idfront.setImageBitmap(image);
		} else {
			backBase64 = base64;
			iv_idback.setImageBitmap(image);
		}
	}

	/**
	 * Returns true when anything required is missing. The student card number counts only when
	 * rb_student_yes is checked, both radio groups need a selection, and both ID photos must have
	 * been picked.
	 */
	private boolean checkEmpty() {
		return TextUtils.isEmpty(et_name.getText().toString().trim())
				|| TextUtils.isEmpty(et_idnum.getText().toString().trim())
				|| TextUtils.isEmpty(et_nursetype.getText().toString().trim())
				|| (rg_student.getCheckedRadioButtonId() == R.id.rb_student_yes
						&& TextUtils.isEmpty(et_studentcard.getText().toString().trim()))
				|| TextUtils.isEmpty(et_licencemessage.getText().toString().trim())
				|| TextUtils.isEmpty(et_licencedate.getText().toString().trim())
				|| TextUtils.isEmpty(et_licenceauthority.getText().toString().trim())
				|| rg_sex.getCheckedRadioButtonId() == -1
				|| rg_student.getCheckedRadioButtonId() == -1
				|| TextUtils.isEmpty(frontBase64)
				|| TextUtils.isEmpty(backBase64);
	}

	private void submit() {
		JSONObject json = new JSONObject();
		try {
			json.put(HttpConstants.NAME, et_name.getText().toString().trim());
			// Sex is "0" for rb_man and "1" for any other checked button; checkEmpty has already
			// ensured a button is checked.
			json.put(HttpConstants.SEX, rg_sex.getCheckedRadioButtonId() == R.id.rb_man ? "0" : "1");
			json.put(HttpConstants.IDNUM, et_idnum.getText().toString().trim());
			json.put(HttpConstants.NURSETYPE, et_nursetype.getText().toString().trim());
			// Student is "1" for rb_student_yes and "0" otherwise. The card number below is sent
			// either way, even when empty.
			json.put(HttpConstants.ISSTUDENT, rg_student.getCheckedRadioButtonId() == R.id.rb_student_yes ? "1" : "0");
			json.put(HttpConstants.STUDENTCARD, et_studentcard.getText().toString().trim());
			json.put(HttpConstants.LICENCEMESSAGE, et_licencemessage.getText().toString().trim());
			json.put(HttpConstants.LICENCEDATE, et_licencedate.getText().toString().trim());
			json.put(HttpConstants.LICENCEAUTHRITY, et_licenceauthority.getText().toString().trim());
			json.put(HttpConstants.ID_FRONT, frontBase64);
			json.put(HttpConstants.ID_BACK, backBase64);
			json.put(HttpConstants.PHOTOTYPE, "jpg");
			entity = new StringEntity(json.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ApiHttpClient.postJson(HttpConstants.HTTPIDENTIFYCATION, entity, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getString("status").equals("SUCCESS")) {
						// On success the form closes and WaitIdentficationActivity opens. On any
						// other status the server message is toasted and the entered data stays
						// for correction.
						startActivity(new Intent(UIUtils.getContext(), WaitIdentficationActivity.class));
						finish();
					} else {
						UIUtils.showToastSafe(response.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				ApiClientHelper.ShowNetUnused(errorResponse);
			}
		});
	}
}
