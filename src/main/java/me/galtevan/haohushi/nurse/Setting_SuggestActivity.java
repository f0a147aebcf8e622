/*
 * Feedback form. When checkEmpty passes, the confirm view posts the trimmed contact and feedback
 * text as JSON to the advice endpoint. Success toasts "提交成功" and closes the screen; a transport
 * failure toasts "提交失败". Unlike the other screens here, it extends plain Activity rather than
 * BaseActivity.
 */
package me.galtevan.haohushi.nurse;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import me.galtevan.haohushi.nurse.http.ApiHttpClient;
import me.galtevan.haohushi.nurse.http.HttpConstants;
import me.galtevan.haohushi.nurse.utils.UIUtils;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class Setting_SuggestActivity extends Activity {

	private EditText et_contract;
	private EditText et_text;
	private ImageView iv_back;
	private TextView bt_confirm;
	protected StringEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting__suggest);
		initView();
		initData();
	}

	private void initData() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		bt_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (checkEmpty()) {
					JSONObject json = new JSONObject();
					try {
						json.put("contact", et_contract.getText().toString()
								.trim());
						// The server field names are "contact" and "context".
						json.put("context", et_text.getText().toString().trim());
						// Encoded as UTF-8 so Chinese text is sent intact.
						entity = new StringEntity(json.toString(), "UTF-8");
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					ApiHttpClient.postJson(HttpConstants.ADVICE, entity,
							new JsonHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, JSONObject response) {
									super.onSuccess(statusCode, headers,
											response);
									try {
										// Only status SUCCESS closes the screen; any other status
										// leaves the form open without a message.
										if (response.getString("status").equals("SUCCESS")) {
											UIUtils.showToastSafe("提交成功");
											finish();
										} 
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, Throwable throwable,
										JSONObject errorResponse) {
									
									UIUtils.showToastSafe("提交失败");
								}
							});
				}
			}

		});

	}

	private void initView() {
		et_text = (EditText) findViewById(R.id.et_text);
		et_contract = (EditText) findViewById(R.id.et_contract);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		bt_confirm = (TextView) findViewById(R.id.bt_confirm);
	}

	/**
	 * Returns false and toasts a warning when either trimmed field is empty. Whitespace counts as
	 * empty: "  " trims to "", which blocks the submit.
	 */
	private boolean checkEmpty() {
		boolean notEmpty = true;
		if (TextUtils.isEmpty(et_text.getText().toString().trim())
				|| TextUtils.isEmpty(et_contract.getText().toString().trim())) {
			notEmpty = false;
			UIUtils.showToastSafe("反馈内容或联系方式不能为空");
		}
		return notEmpty;
	}

}
