/*
 * Shows one order's details and drives its service session: starting the service, a running
 * elapsed-time counter, and ending the service. initdata reads the OrderMessageBean passed in the
 * launching Intent under "content" and picks the button state from orderStatus. The confirm
 * button's meaning depends on mBeginFlag: while true it asks to begin, and while false it asks to
 * end. Begin and end each POST {"orderId": id} through ApiHttpClient, and success either starts
 * the Timer through BeginCount or opens CostDetailActivity. The Timer, the counter and the flag
 * are shared between the click handlers, the network callbacks and onDestroy.
 */
package me.galtevan.haohushi.nurse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import me.galtevan.haohushi.nurse.application.BaseApplication;
import me.galtevan.haohushi.nurse.bean.OrderDetailBean;
import me.galtevan.haohushi.nurse.bean.OrderMessageBean;
import me.galtevan.haohushi.nurse.http.ApiClientHelper;
import me.galtevan.haohushi.nurse.http.ApiHttpClient;
import me.galtevan.haohushi.nurse.http.HttpConstants;
import me.galtevan.haohushi.nurse.utils.ImageloaderOptions;
import me.galtevan.haohushi.nurse.utils.TimerUtils;
import me.galtevan.haohushi.nurse.utils.UIUtils;
import me.galtevan.haohushi.nurse.view.MyAlertDialog;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *开始服务界面
 *
 */
public class BeginNurseActivity extends OrderDetailBaseActivity implements OnClickListener {
    /**
     * True until a counter has been started; BeginCount is the only place shown that clears it,
     * apart from the status "2" branch right after calling it, so whenever it is false mTimer is
     * non-null.
     */
    private boolean mBeginFlag = true;
    /**
     * Only mCount_second is advanced; it counts ticks since BeginCount ran and is added to the
     * PreTime offset for display.
     */
    private int mCount_hour = 0, mCount_minute = 0, mCount_second = 0;
    private Timer mTimer;
    private OrderMessageBean bean;
    private OrderDetailBean mDetails;
    private StringEntity entity;
    private StringEntity entity2;
    private String price;
    /**
     * Copied from the begin response's "timestamp" field before its status is checked.
     */
    public String timestamp;
    private OrderDetailBean.patient patientBean;
    /**
     * Pattern for every server time string parsed here (startTime, createTimeStr, createTime).
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initdata() {
        // Confirm button starts as "begin service"; the status branches below may relabel or
        // disable it.
        tv_title.setText("详情");
        bt_confirm.setText("服务开始");
        bt_confirm.setBackgroundResource(R.color.tv_red_FFFA6262);

        bt_call.setVisibility(View.VISIBLE);
        bt_call.setOnClickListener(this);
        // The order handed over by the launching screen; every field shown below is read from it,
        // so a missing extra fails at the next line.
        bean = (OrderMessageBean) getIntent().getSerializableExtra("content");
        if (!TextUtils.isEmpty(bean.orderStatus)) {
            if (bean.orderStatus.equals("3")) {
                bt_confirm.setText("等待支付");
                bt_confirm.setEnabled(false);
            } else if (bean.orderStatus.equals("2")) {
                // For status "2" the counter resumes from the server start time instead of zero:
                // if startTime is 90 seconds before now, count is 90 and the first tick shows 91
                // seconds.
                tv_counttime.setVisibility(View.VISIBLE);
                bt_confirm.setText("服务结束");
                try {
                    int count = (int) ((System.currentTimeMillis() - sdf.parse(bean.startTime).getTime()) / 1000);
                    BeginCount(count);
                    // Only reached when parsing succeeded; on a ParseException no counter runs and
                    // the button still offers to begin.
                    mBeginFlag = false;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                bt_confirm.setEnabled(true);
            }
        }
        // Doctor block is shown only for orderType "1".
        if (bean.orderType.equals("1")) {
            ll_doc.setVisibility(View.VISIBLE);
            tv_doc_name.setText(bean.doctorName);
            tv_doc_title.setText(bean.doctorTitle);
            ImageLoader.getInstance().displayImage(bean.doctorPictureUrl, iv_docpic, ImageloaderOptions.fadein_options);
        }
        tv_ordernum.setText(bean.orderNo);
        tv_date.setText(bean.scheduleTime);
        tv_hospital.setText(bean.hospitalName);
        // Prefers the order's own address and falls back to the hospital address when it is empty.
        if (!TextUtils.isEmpty(bean.address)) {
            tv_hospital_addresss.setText(bean.address);
        } else {
            tv_hospital_addresss.setText(bean.hospitalAddress);
        }
        tv_username.setText(bean.patientName);
        // Uses getSex() when the raw sex field is filled, otherwise getSexIndex().
        if (!TextUtils.isEmpty(bean.sex)){
            tv_usersex.setText(bean.getSex());
        }else {
            tv_usersex.setText(bean.getSexIndex());
        }
        tv_type.setText(bean.getOrderType());
        // Order time is re-rendered from the full server format to month-day hour:minute,
        // preferring createTimeStr over createTime; a parse failure leaves the label unchanged.
        try {
            if (!TextUtils.isEmpty(bean.createTimeStr)) {
                tv_makordertime.setText("下单时间：" + new SimpleDateFormat("MM-dd HH:mm").format(sdf.parse(bean.createTimeStr)));
            } else {
                tv_makordertime.setText("下单时间：" + new SimpleDateFormat("MM-dd HH:mm").format(sdf.parse(bean.createTime)));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        bt_confirm.setOnClickListener(this);

    }

    /**
     * 获取订单详情
     */
    private void getDetails() {
        // Reloads the order from the detail endpoint, replaces bean with the returned "data"
        // object and repaints through setdata.
        JSONObject json = new JSONObject();

        try {
            json.put("orderId", Integer.parseInt(bean.id));
            entity2 = new StringEntity(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiHttpClient.postJson(HttpConstants.ORDERDETAIL, entity2,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Gson gson = new Gson();
                        try {
                            bean = gson.fromJson(response.getJSONObject("data").toString(), OrderMessageBean.class);
                            // The amount is taken straight from the raw JSON because it is read as
                            // a separate string field.
                            price = response.getJSONObject("data").getString("setAmount");
                            setdata();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bt_confirm:
                // mBeginFlag decides whether the confirm click begins the service behind a
                // confirmation dialog or goes to the end-service dialog.
                if (mBeginFlag) {
                    new MyAlertDialog(UIUtils.getActivity()).builder().setTitle("确认开始服务？").setMsg("")
                            .setPositiveButton("确定", new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    beginNurse();
                                }
                            }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else {
                    showEndNurse();
                }

                break;
            case R.id.bt_call:
                new MyAlertDialog(UIUtils.getActivity()).builder().setTitle("确定拨打").setMsg("")
                        .setPositiveButton("确定", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                //用intent启动拨打电话板块
                                Intent in = new Intent().setAction(Intent.ACTION_CALL);
                                // ACTION_CALL places the call directly rather than opening the
                                // dialer, which on Android needs the CALL_PHONE permission.
                                in.setData(Uri.parse("tel:" + bean.patientPhoneNumber));
                                UIUtils.startActivity(in);
                            }
                        }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();


                break;
            default:
                break;
        }

    }

    /**
     * 结束服务
     */
    private void endNurse() {
        // Body is the order id converted to an int; the server reply decides whether the screen
        // moves on.
        JSONObject json = new JSONObject();

        try {
            json.put("orderId", Integer.parseInt(bean.id));
            entity = new StringEntity(json.toString());
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiHttpClient.postJson(HttpConstants.END, entity,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // On "SUCCESS" the cost screen is opened with the same order id and
                            // this screen is finished; any other status only shows the server
                            // message.
                            if (response.get("status").equals("SUCCESS")) {
                                Intent intent = new Intent(UIUtils.getContext(), CostDetailActivity.class);
                                intent.putExtra("orderId", bean.id);
                                UIUtils.startActivity(intent);
                                finish();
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
                            // An "invalid_token" error body is handed to
                            // ApiClientHelper.getToken() instead of showing the network-failure
                            // toast; the request itself is not resent here.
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
     * 开始服务
     */
    private void beginNurse() {
        // Same request shape as endNurse, posted to the BEGIN endpoint.
        Log.i("开始陪诊", bean.id);
        JSONObject json = new JSONObject();

        try {
            json.put("orderId", Integer.parseInt(bean.id));
            entity = new StringEntity(json.toString());
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiHttpClient.postJson(HttpConstants.BEGIN, entity,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            timestamp = response.getString("timestamp");
                            // Only a "SUCCESS" status starts the counter from zero, which also
                            // flips mBeginFlag so the next confirm click offers to end.
                            if (response.getString("status").equals("SUCCESS")) {
                                BeginCount(0);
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
     * Asks before ending; confirming fires the end request and stops the counter at once, without
     * waiting for the server reply.
     */
    private void showEndNurse() {
        new MyAlertDialog(UIUtils.getActivity()).builder().setTitle("确认结束此次服务").setMsg("")
                .setPositiveButton("确定", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        endNurse();
                        // mTimer is non-null here because this dialog is only reachable when
                        // mBeginFlag is false.
                        mTimer.cancel();
                    }
                }).setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();

    }

    /**
     * Starts a one-second Timer whose display equals ticks plus PreTime seconds, formatted by
     * TimerUtils.dealTime, and relabels the button for ending.
     */
    public void BeginCount(final int PreTime) {
        tv_counttime.setVisibility(View.VISIBLE);
        bt_confirm.setText("结束服务");
        // A new Timer is created on every call; any earlier one is not cancelled here.
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's background thread, so the view update is posted to the main
                // handler, since Android views may only be touched on the main thread.
                mCount_second++;
                BaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        tv_counttime.setText("计时：" + TimerUtils.dealTime(mCount_second + PreTime));
                    }
                });
            }
        };
        // A zero delay makes the first tick run immediately, so the display starts at PreTime plus
        // one.
        mTimer.schedule(timerTask, 0, 1000);
        mBeginFlag = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开界面时停止计时
        if (mTimer != null) {
            // Stops the ticks so the TimerTask no longer posts updates to the views of a destroyed
            // screen.
            mTimer.cancel();
        }
    }

    /**
     * Repaints the patient and schedule fields from the bean refreshed by getDetails; unlike
     * initdata it writes the address and sex fields without any fallback.
     */
    public void setdata() {
        tv_username.setText(bean.patientName);
        tv_userage.setText(bean.patientAge);
        tv_usersex.setText(bean.sex);
        tv_date.setText(bean.scheduleTime);
        tv_hospital_addresss.setText(bean.address);
        ImageLoader.getInstance().displayImage(bean.doctorPictureUrl, iv_docpic, ImageloaderOptions.fadein_options);
    }

}
