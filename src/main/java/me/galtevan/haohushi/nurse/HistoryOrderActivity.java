package me.galtevan.haohushi.nurse;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.galtevan.haohushi.nurse.adapter.MyBaseAdapter;
import me.galtevan.haohushi.nurse.bean.HistoryOrderBean;
import me.galtevan.haohushi.nurse.hoder.BaseHolder;
import me.galtevan.haohushi.nurse.hoder.HistoryHolder;
import me.galtevan.haohushi.nurse.http.ApiClientHelper;
import me.galtevan.haohushi.nurse.http.ApiHttpClient;
import me.galtevan.haohushi.nurse.http.HttpConstants;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史订单
 */
public class HistoryOrderActivity extends BaseActivity {

	private ImageView iv_back;
	private ListView lv_history;
	private MyBaseAdapter<HistoryOrderBean> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_order);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_history = (ListView) findViewById(R.id.lv_history);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAdapter = new MyBaseAdapter<HistoryOrderBean>(new ArrayList<HistoryOrderBean>()) {
			@Override
			protected BaseHolder<HistoryOrderBean> getHolder() {
				return new HistoryHolder<HistoryOrderBean>();
			}
		};
		lv_history.setAdapter(mAdapter);
		getHistory();
	}

	private void getHistory() {
		ApiHttpClient.postJson(HttpConstants.HISTORY, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getString("status").equals("SUCCESS")) {
						Type type = new TypeToken<List<HistoryOrderBean>>() {
						}.getType();
						mAdapter.mDatas = new Gson().fromJson(response.getJSONArray("data").toString(), type);
						mAdapter.notifyDataSetChanged();
					} else {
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
