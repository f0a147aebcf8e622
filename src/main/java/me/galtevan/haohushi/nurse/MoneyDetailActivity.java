/*
 * Lists income and expense entries. An empty MyBaseAdapter whose rows are built by
 * MoneyDetaiHolder is attached to the ListView, and then load is called on it with
 * HttpConstants.MONEYDETAIL.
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
import me.galtevan.haohushi.nurse.bean.MoneyDetailBean;
import me.galtevan.haohushi.nurse.hoder.BaseHolder;
import me.galtevan.haohushi.nurse.hoder.MoneyDetaiHolder;
import me.galtevan.haohushi.nurse.http.HttpConstants;

/**
 * 收支明细
 */
public class MoneyDetailActivity extends BaseActivity {

	private ImageView iv_back;
	private ListView lv_moneydetail;
	private MyBaseAdapter<MoneyDetailBean> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_detail);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_moneydetail = (ListView) findViewById(R.id.lv_moneydetail);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAdapter = new MyBaseAdapter<MoneyDetailBean>(new ArrayList<MoneyDetailBean>()) {
			@Override
			protected BaseHolder<MoneyDetailBean> getHolder() {
				return new MoneyDetaiHolder<MoneyDetailBean>();
			}
		};
		lv_moneydetail.setAdapter(mAdapter);
		// The anonymous TypeToken subclass keeps the generic List<MoneyDetailBean> type at run
		// time, which a class literal cannot, so load receives the full element type.
		mAdapter.load(HttpConstants.MONEYDETAIL, new TypeToken<List<MoneyDetailBean>>() {
		}.getType());
	}
}
