/*
 * Shows the cost breakdown of one order. onCreate binds the views and passes the "orderId" intent
 * extra to getDetail. getDetail posts that id as a JSON body to HttpConstants.OrderDetail. When
 * the status is SUCCESS, Gson maps the response's data object into an OrderDetailBean and its
 * nested patient and hospital objects, and each field goes into a labelled TextView. Any other
 * status goes to ApiClientHelper.jumpLogin, and network failures go to
 * ApiClientHelper.ShowNetUnused.
 */
package me.galtevan.haohushi.nurse;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import me.galtevan.haohushi.nurse.bean.OrderDetailBean;
import me.galtevan.haohushi.nurse.http.ApiClientHelper;
import me.galtevan.haohushi.nurse.http.ApiHttpClient;
import me.galtevan.haohushi.nurse.http.HttpConstants;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费用详情
 */
public class CostDetailActivity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_orderno;
	private TextView tv_patient;
	private TextView tv_hospital;
	private TextView tv_servicetime;
	private TextView tv_setamount;
	private TextView tv_overtimeamount;
	private TextView tv_couponvalue;
	private TextView tv_totalamount;
	/**
	 * Request body that getDetail builds just before posting; it is read only inside that method.
	 */
	private StringEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cost_detail);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_orderno = (TextView) findViewById(R.id.tv_orderno);
		tv_patient = (TextView) findViewById(R.id.tv_patient);
		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		tv_servicetime = (TextView) findViewById(R.id.tv_servicetime);
		tv_setamount = (TextView) findViewById(R.id.tv_setamount);
		tv_overtimeamount = (TextView) findViewById(R.id.tv_overtimeamount);
		tv_couponvalue = (TextView) findViewById(R.id.tv_couponvalue);
		tv_totalamount = (TextView) findViewById(R.id.tv_totalamount);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The caller must put the order id under the "orderId" extra, because that is the only id
		// this screen sends.
		getDetail(getIntent().getStringExtra("orderId"));
	}

	private void getDetail(String orderId) {
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", orderId);
			entity = new StringEntity(json.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ApiHttpClient.postJson(HttpConstants.OrderDetail, entity, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getString("status").equals("SUCCESS")) {
						JSONObject data = response.getJSONObject("data");
						Gson gson = new Gson();
						OrderDetailBean bean = gson.fromJson(data.toString(), OrderDetailBean.class);
						// Patient and hospital are parsed from their own nested objects, so the
						// data must contain both; if either is missing, getJSONObject throws
						// JSONException and none of the text views below are filled.
						OrderDetailBean.patient patient = gson.fromJson(data.getJSONObject("patient").toString(), OrderDetailBean.patient.class);
						OrderDetailBean.hospital hospital = gson.fromJson(data.getJSONObject("hospital").toString(), OrderDetailBean.hospital.class);
						tv_orderno.setText("订单号：" + bean.orderNo);
						tv_patient.setText("患者：" + patient.patientName + " " + patient.getsex());
						tv_hospital.setText("医院：" + hospital.hospitalName);
						// A missing start or end time shows as blank instead of the text "null";
						// for example, with no end time the line ends right after the dash.
						tv_servicetime.setText("服务时间：" + (bean.startTime == null ? "" : bean.startTime)
								+ " – " + (bean.endTime == null ? "" : bean.endTime));
						// Amounts are appended exactly as the bean holds them, with no rounding or
						// currency formatting, followed by 元.
						tv_setamount.setText("套餐费用：" + bean.setAmount + "元");
						tv_overtimeamount.setText("超时费用：" + bean.overtimeAmount + "元");
						tv_couponvalue.setText("优惠券：" + bean.couponValue + "元");
						tv_totalamount.setText("合计：" + bean.totalAmount + "元");
					} else {
						// For any status other than SUCCESS the whole response is handed to
						// ApiClientHelper.jumpLogin, and the views keep their layout defaults.
						ApiClientHelper.jumpLogin(response);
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
