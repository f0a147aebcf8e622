/*
 * Lists past orders. An empty MyBaseAdapter whose rows are built by HistoryHolder is attached to
 * the ListView, and then load is called on it with HttpConstants.HISTORY.
 */
package me.galtevan.haohushi.nurse;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.galtevan.haohushi.nurse.adapter.MyBaseAdapter;
import me.galtevan.haohushi.nurse.bean.HistoryOrderBean;
import me.galtevan.haohushi.nurse.hoder.BaseHolder;
import me.galtevan.haohushi.nurse.hoder.HistoryHolder;
import me.galtevan.haohushi.nurse.http.HttpConstants;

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
		// The adapter starts with an empty list.
		mAdapter = new MyBaseAdapter<HistoryOrderBean>(new ArrayList<HistoryOrderBean>()) {
			@Override
			protected BaseHolder<HistoryOrderBean> getHolder() {
				return new HistoryHolder<HistoryOrderBean>();
			}
		};
		lv_history.setAdapter(mAdapter);
		// The anonymous TypeToken subclass keeps the generic List<HistoryOrderBean> type at run
		// time, which a class literal cannot, so load receives the full element type.
		mAdapter.load(HttpConstants.HISTORY, new TypeToken<List<HistoryOrderBean>>() {
		}.getType());
	}
}
