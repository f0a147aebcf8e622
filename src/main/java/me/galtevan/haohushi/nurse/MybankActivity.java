/*
 * Bank card list with two modes chosen by the "flag" extra. With "2", the delete control is hidden
 * and tapping a card returns it to the caller as the result. With any other value, each row offers
 * a delete control behind a confirmation dialog, and tapping a row opens CreateBankActivity for
 * that card. The list is reloaded in every onResume, so changes made in CreateBankActivity appear
 * on return. A confirmed delete posts the card id to HttpConstants.DELETEBANK and reloads the list
 * on SUCCESS.
 */
package me.galtevan.haohushi.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import me.galtevan.haohushi.nurse.adapter.MyBaseAdapter;
import me.galtevan.haohushi.nurse.bean.BankBean;
import me.galtevan.haohushi.nurse.hoder.BankHolder;
import me.galtevan.haohushi.nurse.hoder.BaseHolder;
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
 * 我的银行卡: flag "1" 管理(修改, 删除), flag "2" 选择一张卡返回
 */
public class MybankActivity extends BaseActivity {

	private ImageView iv_back;
	private ListView lv_bank;
	private Button bt_addbank;
	/**
	 * Read once in onCreate. Only the exact string "2" selects pick mode, so a null or "1" flag
	 * means manage mode.
	 */
	private String flag;
	private MyBaseAdapter<BankBean> mAdapter;
	private StringEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybank);
		flag = getIntent().getStringExtra("flag");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_bank = (ListView) findViewById(R.id.lv_bank);
		bt_addbank = (Button) findViewById(R.id.bt_addbank);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_addbank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UIUtils.getContext(), CreateBankActivity.class));
			}
		});
		mAdapter = new MyBaseAdapter<BankBean>(new ArrayList<BankBean>()) {
			@Override
			protected BaseHolder<BankBean> getHolder() {
				// The holder is final so the delete listener can call holder.getData() when
				// clicked, rather than fixing a bean when the holder is created.
				final BankHolder<BankBean> holder = new BankHolder<BankBean>();
				if ("2".equals(flag)) {
					holder.tv_delete.setVisibility(View.GONE);
				} else {
					holder.tv_delete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							askDelete(holder.getData());
						}
					});
				}
				return holder;
			}
		};
		lv_bank.setAdapter(mAdapter);
		lv_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BankBean bean = mAdapter.getItem(position);
				if ("2".equals(flag)) {
					Intent data = new Intent();
					data.putExtra("bankbean", bean);
					// RESULT_OK with the bean under "bankbean" is exactly what
					// GetMoneyActivity.onActivityResult reads.
					setResult(RESULT_OK, data);
					finish();
				} else {
					Intent intent = new Intent(UIUtils.getContext(), CreateBankActivity.class);
					// Passing the bean opens CreateBankActivity for an existing card, while the
					// add button starts it with no bean.
					intent.putExtra("bankbean", bean);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here instead of in onCreate refreshes the list every time the screen comes back,
		// for example after adding or editing a card. It also covers the first display, because
		// onResume follows onCreate.
		getBankList();
	}

	private void getBankList() {
		mAdapter.load(HttpConstants.BANK, new TypeToken<List<BankBean>>() {
		}.getType());
	}

	private void askDelete(final BankBean bean) {
		// The card is deleted only from the positive button; the negative button's listener does
		// nothing itself.
		new MyAlertDialog(this).builder()
				.setTitle("提示")
				.setMsg("确定删除该银行卡？")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteBank(bean.id);
					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				})
				.show();
	}

	private void deleteBank(String id) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			entity = new StringEntity(json.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ApiHttpClient.postJson(HttpConstants.DELETEBANK, entity, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getString("status").equals("SUCCESS")) {
						// After a delete the list is fetched again from the server rather than
						// edited locally.
						getBankList();
					} else {
						UIUtils.showToastSafe(response.getString("message"));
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
