/*
 * Shows one order's details to a nurse and lets the nurse accept it.
 * OrderDetailBaseActivity.onCreate inflates the shared layout and binds the views, then calls
 * initdata here. initdata reads the order passed in the intent under "content" and posts its id to
 * fetch the full details. When the detail call reports SUCCESS, setData fills the views from the
 * intent order and the fetched detail, and only then wires the confirm button. receiveOrder posts
 * the same id to the accept endpoint and, on success, shows a dialog the user cannot cancel.
 */
package me.galtevan.haohushi.nurse;

import android.os.Bundle;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import me.galtevan.haohushi.nurse.bean.OrderMessageBean;
import me.galtevan.haohushi.nurse.http.ApiClientHelper;
import me.galtevan.haohushi.nurse.http.ApiHttpClient;
import me.galtevan.haohushi.nurse.http.HttpConstants;
import me.galtevan.haohushi.nurse.utils.UIUtils;
import me.galtevan.haohushi.nurse.view.MyAlertDialog;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理订单详情，去接单
 */
public class OrderActivity extends OrderDetailBaseActivity {

    /**
     * Request body for the detail call, rebuilt each time getDetail runs.
     */
    private StringEntity entity;
    /**
     * Server detail; starts empty and is replaced by the Gson result only when the detail call
     * succeeds.
     */
    private OrderMessageBean mDetailBean = new OrderMessageBean();
    /**
     * Order summary from the launching intent; its id keys both requests and its orderNo is the
     * order number shown.
     */
    private OrderMessageBean bean;
    private StringEntity entity2;
    private ACProgressFlower dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 父类 onCreate 中已调用 initdata()
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initdata() {
        // The service type text is drawn in blue on this screen.
        tv_type.setTextColor(getResources().getColor(R.color.textcolor_blue_FF4A90E2));
        // 获取数据
        bean = (OrderMessageBean) getIntent().getSerializableExtra("content");
        // Requires the intent to carry an OrderMessageBean under "content". orderType "1" reveals
        // the doctor section; any other value leaves it at its layout visibility.
        if (bean.orderType.equals("1")) {
            ll_doc.setVisibility(View.VISIBLE);
        }
        getDetail();
    }

    /**
     * 获取订单详情
     */
    private void getDetail() {
        // Both callbacks dismiss this indicator, and the user can also dismiss it by tapping
        // outside.
        dialog = new ACProgressFlower.Builder(this)
                .text("加载中")
                .build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        JSONObject json=new JSONObject();
        try {
            // Body is {"orderId": <id>}, sent to the detail endpoint.
            entity=new StringEntity(json.put("orderId",bean.id).toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHttpClient.postJson(HttpConstants.ORDERDETAIL, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dialog.dismiss();
                try {
                    // Only status "SUCCESS" parses the data object; any other status hands the
                    // whole response to jumpLogin.
                    if (response.get("status").equals("SUCCESS")) {
                        Gson g=new Gson();
                        try {
                            mDetailBean=g.fromJson(response.getJSONObject("data").toString(), OrderMessageBean.class);
                            // setData runs only after mDetailBean is parsed, because it reads that
                            // bean's fields.
                            setData();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else{
                        ApiClientHelper.jumpLogin(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dialog.dismiss();
                // On an HTTP or network failure the indicator is removed and the error body goes
                // to ShowNetUnused.
                ApiClientHelper.ShowNetUnused(errorResponse);
            }
        });
    }

    private void setData() {
        // The order number comes from the intent bean; every other field comes from the fetched
        // detail.
        tv_ordernum.setText(bean.orderNo);
        tv_hospital.setText(mDetailBean.hospitalName);
        tv_username.setText(mDetailBean.patientName);
        tv_usersex.setText(mDetailBean.getSexIndex());
        tv_userage.setText(mDetailBean.patientAge);
        tv_date.setText(mDetailBean.scheduleTime);
        // Prefixed with "下单时间：" (order time) before createTime.
        tv_makordertime.setText("下单时间："+mDetailBean.createTime);
        tv_hospital_addresss.setText(mDetailBean.hospitalAddress);
        // The listener is attached here rather than in initdata, so confirm does nothing until the
        // details have loaded.
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                receiveOrder();
            }
        });
    }

    /**
     * 接单请求
     */
    private void receiveOrder() {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", bean.id);
            entity2 = new StringEntity(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiHttpClient.postJson(HttpConstants.RECEIVEORDER, entity2, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // SUCCESS opens the success dialog; any other status toasts the server's
                    // "message" string.
                    if (response.get("status").equals("SUCCESS")) {
                        showSuccess();
                    } else {
                        UIUtils.showToastSafe(response.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                try {
                    // An "invalid_token" error only triggers getToken; the accept request is not
                    // resent here. Any other failure, including a null body, toasts "网络连接失败"
                    // (network failed).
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
     * 成功接单时的提示框
     */
    private void showSuccess() {
        // Built on UIUtils.getActivity() and not cancelable, so the user must press a button.
        // "继续抢" (keep grabbing) finishes this screen.
        MyAlertDialog myalertdialog = new MyAlertDialog(UIUtils.getActivity()).builder()
                .setTitle("您已成功获得订单")
                .setMsg("")
                .setCancelable(false)
                .setPositiveButton("继续抢", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .setNegativeButton("查看订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        myalertdialog.show();
    }

}
