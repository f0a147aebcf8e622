/*
 * Sends POST requests through the application's shared asynchronous HTTP client, either as form
 * parameters or as a JSON body, with or without an Authorization header. Each call sets the user
 * agent again before posting, then hands the response to the caller's handler.
 */
package me.galtevan.haohushi.nurse.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import me.galtevan.haohushi.nurse.application.BaseApplication;
import me.galtevan.haohushi.nurse.utils.SPutils;
import me.galtevan.haohushi.nurse.utils.UIUtils;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * 网络请求: 表单或 json 提交, 需要时带上 token
 */
public class ApiHttpClient {

	private static AsyncHttpClient getClient() {
		AsyncHttpClient client = BaseApplication.getHttpClient();
		client.setUserAgent(ApiClientHelper.getUserAgent());
		return client;
	}

	/**
	 * The header is the token type, a space, then the token, for example bearer abc. With nothing
	 * saved, both defaults apply and the header reads bearer null.
	 */
	private static Header[] getTokenHeaders() {
		String token = SPutils.get(UIUtils.getContext(), "tokentype", "bearer") + " "
				+ SPutils.get(UIUtils.getContext(), "token", "null");
		return new Header[] { new BasicHeader("Authorization", token) };
	}

	/** 表单提交, 不带 token (获取 token) */
	public static void postParams(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		getClient().post(UIUtils.getContext(), url, params, handler);
	}

	/** 表单提交, 带 token */
	public static void postParams2(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		// No content type is passed here, so the parameters go out in the library's default form
		// encoding.
		getClient().post(UIUtils.getContext(), url, getTokenHeaders(), params, null, handler);
	}

	/** json 提交, 带 token */
	public static void postJson(String url, StringEntity entity, AsyncHttpResponseHandler handler) {
		// MyBaseAdapter.load calls this with a null entity.
		getClient().post(UIUtils.getContext(), url, getTokenHeaders(), entity, "application/json", handler);
	}

	/** json 提交, 不带 token */
	public static void postJsonWithoutToken(String url, StringEntity entity, AsyncHttpResponseHandler handler) {
		getClient().post(UIUtils.getContext(), url, entity, "application/json", handler);
	}
}
