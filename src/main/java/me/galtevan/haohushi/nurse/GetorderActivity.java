/*
 * Shows an open order the nurse can claim. The order passed as "content" supplies the id;
 * getDetail then fetches the full details into mDetailBean, and setData fills the base screen's
 * views. The claim button gets its listener only in setData, so a claim can be made only after the
 * details have loaded, and getOrder posts mDetailBean's id. The server's answer opens one of two
 * non-cancelable dialogs, and every button in them closes this screen.
 */
package me.galtevan.haohushi.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;

import me.galtevan.haohushi.nurse.bean.OrderMessageBean;
import me.galtevan.haohushi.nurse.http.ApiClientHelper;
import me.galtevan.haohushi.nurse.http.ApiHttpClient;
import me.galtevan.haohushi.nurse.http.HttpConstants;
import me.galtevan.haohushi.nurse.utils.ImageloaderOptions;
import me.galtevan.haohushi.nurse.utils.UIUtils;
import me.galtevan.haohushi.nurse.view.MyAlertDialog;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GetorderActivity extends OrderDetailBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initdata();
	}

	private OrderMessageBean	bean;
	private StringEntity	entity;
	private OrderMessageBean mDetailBean = new OrderMessageBean();
	int flag = 2;
	private StringEntity entity2;
	@Override
	public void initdata() {
		tv_type.setTextColor(getResources().getColor(R.color.tv_red_FFFA6262));
		bean = (OrderMessageBean) getIntent().getSerializableExtra("content");
		//拿到订单信息后，对应UI设置
		
		tv_title.setText("抢单详情");

		// Placeholder type text; setData replaces it with the type from the fetched details.
		tv_type.setText("普通陪诊");

		bt_confirm.setText("抢单");
		bt_confirm.setBackgroundColor(getResources().getColor(R.color.tv_red_FFFA6262));
		
		// The doctor section is made visible from the passed-in order's type before the fetch;
		// setData fills it only if the fetched type also equals "特需陪诊".
		if (bean.getOrderType().equals("特需陪诊")) {
			ll_doc.setVisibility(View.VISIBLE);
		}
		getDetail();
	}

	/**
	 * 刷新页面数据
	 */
	private void getDetail() {
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", bean.id);
			entity = new StringEntity(json.toString());

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ApiHttpClient.postJson(HttpConstants.ORDERDETAIL, entity, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Gson gson = new Gson();
				try {
					// A body without a "data" object throws JSONException and shows the server's
					// "message", which optString turns into an empty string if it is absent too. A
					// malformed "data" only logs the error, leaving the screen unfilled.
					mDetailBean = gson.fromJson(response.getJSONObject("data").toString(),
							OrderMessageBean.class);
					setData();
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					UIUtils.showToastSafe(response.optString("message"));
				}
			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				UIUtils.showToastSafe("网络连接失败");
			}
		});
	}

	private void setData() {
		// The order number comes from the intent's bean; every other field comes from the fetched
		// details.
		tv_ordernum.setText(bean.orderNo);
		tv_hospital.setText(mDetailBean.hospitalName);
		tv_username.setText(mDetailBean.patientName);
		tv_usersex.setText(mDetailBean.getSexIndex());
		tv_type.setText(mDetailBean.getOrderType());
		tv_date.setText(mDetailBean.scheduleTime);
		if (mDetailBean.getOrderType().equals("特需陪诊")) {
			tv_doc_name.setText(mDetailBean.doctorName);
			tv_doc_title.setText(mDetailBean.doctorTitle);
			ImageLoader.getInstance().displayImage(mDetailBean.doctorPictureUrl, iv_docpic,
					ImageloaderOptions.fadein_options);
		}
		tv_hospital_addresss.setText(mDetailBean.hospitalAddress);

		// Attaching the listener here ties the claim to a loaded mDetailBean.
		bt_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getOrder();
			}
		});

	
	}

	private void getOrder() {
		// 向服务器获取单子提交json
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", mDetailBean.id);
			entity2 = new StringEntity(json.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		ApiHttpClient.postJson(HttpConstants.GETORDER, entity2, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					Log.i("护士抢单", (String) response.get("status"));
					// Only "SUCCESS" and "FAIL" produce a dialog; for any other status the value
					// is logged and nothing is shown.
					if (response.get("status").equals("SUCCESS")) {
						Log.i("护士抢单", "抢单成功");
						showSuccess();	
					}else if (response.getString("status").equals("FAIL")) {
						Log.i("护士抢单", "未抢到");
						showFail(response.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
				super.onFailure(statusCode, headers, throwable, response);
				try {
					// An "invalid_token" error requests a new token, but the claim itself is not
					// resent here, so another press is needed; every other failure shows the
					// network toast.
					if (response != null && response.has("error") && response.get("error").equals("invalid_token")) {
						ApiClientHelper.getToken();
					} else {
						UIUtils.showToastSafe("网络连接失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * The positive button ends this screen to return to more orders. The negative one opens
	 * BeginNurseActivity with the order from the intent, not the fetched one, and then ends this
	 * screen too.
	 */
	public void showSuccess() {
		new MyAlertDialog(UIUtils.getActivity())
				.builder()
				.setTitle("恭喜您抢单成功")
				.setMsg("")
				.setCancelable(false)
				.setPositiveButton("继续抢", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}).setNegativeButton("查看订单", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UIUtils.getContext(), BeginNurseActivity.class);
						intent.putExtra("content", bean);
						UIUtils.startActivity(intent);
						finish();
					}
				}).show();
	}

	/**
	 * Shows the server's reason as the message; both buttons just finish this activity, and
	 * setCancelable(false) leaves no other way out of the dialog.
	 */
	private void showFail(String failmessage) {
		new MyAlertDialog(UIUtils.getActivity())
				.builder()
				.setTitle("抢单失败")
				.setMsg(failmessage)
				.setCancelable(false)
				.setPositiveButton("继续抢", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}).show();
	}




}
