/*
 * Login screen. login checks that phone and password are not empty, then posts them as form
 * parameters to HttpConstants.GETTOKEN. When the reply holds access_token, the three token values
 * are saved in SPutils and getInformation runs. getInformation fetches the profile, reads
 * certificationStatus as an int, and passes it to CheckStatusActivity under "idntification" before
 * closing this screen. Failed or tokenless replies show the same wrong-credentials toast.
 */
package me.galtevan.haohushi.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import me.galtevan.haohushi.nurse.application.BaseApplication;
import me.galtevan.haohushi.nurse.http.ApiClientHelper;
import me.galtevan.haohushi.nurse.http.ApiHttpClient;
import me.galtevan.haohushi.nurse.http.HttpConstants;
import me.galtevan.haohushi.nurse.utils.SPutils;
import me.galtevan.haohushi.nurse.utils.UIUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_phone;
	private EditText et_password;
	private Button bt_login;
	private TextView tv_regist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		bt_login = (Button) findViewById(R.id.bt_login);
		tv_regist = (TextView) findViewById(R.id.tv_regist);
		bt_login.setOnClickListener(this);
		tv_regist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			login();
			break;
		case R.id.tv_regist:
			startActivity(new Intent(UIUtils.getContext(), RegistActivity.class));
			break;
		}
	}

	private void login() {
		String phone = et_phone.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
			UIUtils.showToastSafe("请输入手机号和密码");
			return;
		}
		// The phone is saved under "username", and any stored "password" is removed, before the
		// request is sent, whether or not the login then succeeds.
		SPutils.put(UIUtils.getContext(), "username", phone);
		SPutils.remove(UIUtils.getContext(), "password");
		RequestParams parms = new RequestParams();
		// The server user name is the phone with an "N_" prefix; for example, 12345 is sent as
		// N_12345.
		parms.put("username", "N_" + phone);
		// grant_type "password" with username and password is the OAuth 2 resource-owner password
		// request, and the handler expects access_token, refresh_token and token_type in the
		// reply.
		parms.put("grant_type", "password");
		parms.put("password", password);
		ApiHttpClient.postParams(HttpConstants.GETTOKEN, parms, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// A successful reply without access_token is treated the same as a failed request:
				// as bad credentials.
				if (response.has("access_token")) {
					try {
						SPutils.put(UIUtils.getContext(), "token", response.get("access_token"));
						SPutils.put(UIUtils.getContext(), "refreshtoken", response.get("refresh_token"));
						SPutils.put(UIUtils.getContext(), "tokentype", response.get("token_type"));
						BaseApplication.isdeadline = true;
						// getInformation runs only after all three token values have been stored.
						getInformation();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					UIUtils.showToastSafe("用户名或密码错误");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				UIUtils.showToastSafe("用户名或密码错误");
			}
		});
	}

	private void getInformation() {
		// Posts with a null body.
		ApiHttpClient.postJson(HttpConstants.GETINFORMATION, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getString("status").equals("SUCCESS")) {
						Intent intent = new Intent(UIUtils.getContext(), CheckStatusActivity.class);
						// certificationStatus must be a string holding an integer, so "2" becomes
						// 2. A non-numeric string throws NumberFormatException, which is caught
						// below, and the login screen stays open.
						int idntification = Integer.parseInt((String) response.getJSONObject("data").get("certificationStatus"));
						intent.putExtra("idntification", idntification);
						UIUtils.startActivity(intent);
						// finish closes the login screen, so Back does not return to it.
						finish();
					} else {
						ApiClientHelper.jumpLogin(response);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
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
