/*
 * Withdrawal screen. The balance text comes from the MySpaceBean passed as the "money" extra.
 * Tapping the bank row opens MybankActivity in selection mode for REQUEST_BANK, and
 * onActivityResult stores the returned BankBean and shows its name and card number. The withdraw
 * button needs a non-empty amount and a chosen card, then getMoney posts the amount and bankcardId
 * as JSON to HttpConstants.GETMONEY. On SUCCESS a toast is shown and the screen closes; otherwise
 * the server's message is shown.
 */
package me.galtevan.haohushi.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import me.galtevan.haohushi.nurse.bean.BankBean;
import me.galtevan.haohushi.nurse.bean.MySpaceBean;
import me.galtevan.haohushi.nurse.http.ApiClientHelper;
import me.galtevan.haohushi.nurse.http.ApiHttpClient;
import me.galtevan.haohushi.nurse.http.HttpConstants;
import me.galtevan.haohushi.nurse.utils.UIUtils;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
public class GetMoneyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the card picker; onActivityResult accepts a card only when the result
	 * carries this code.
	 */
	private static final int REQUEST_BANK = 1;

	private ImageView iv_back;
	private TextView tv_balance;
	private EditText et_amount;
	private LinearLayout ll_bank;
	private TextView tv_bankname;
	private TextView tv_cardno;
	private Button bt_getmoney;
	/**
	 * Card chosen in MybankActivity; it stays null until a pick succeeds, and the withdraw button
	 * refuses to submit while it is null.
	 */
	private BankBean bankbean;
	private StringEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_money);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		et_amount = (EditText) findViewById(R.id.et_amount);
		ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
		tv_bankname = (TextView) findViewById(R.id.tv_bankname);
		tv_cardno = (TextView) findViewById(R.id.tv_cardno);
		bt_getmoney = (Button) findViewById(R.id.bt_getmoney);
		iv_back.setOnClickListener(this);
		ll_bank.setOnClickListener(this);
		bt_getmoney.setOnClickListener(this);
		MySpaceBean bean = (MySpaceBean) getIntent().getSerializableExtra("money");
		if (bean != null) {
			tv_balance.setText(bean.getCount());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_bank:
			Intent intent = new Intent(UIUtils.getContext(), MybankActivity.class);
			// Flag "2" puts MybankActivity in selection mode, where tapping a card returns it as
			// the result instead of opening the card editor.
			intent.putExtra("flag", "2");
			startActivityForResult(intent, REQUEST_BANK);
			break;
		case R.id.bt_getmoney:
			// Only emptiness is checked here; the trimmed text is sent as typed, so " 100 " goes
			// out as "100".
			String amount = et_amount.getText().toString().trim();
			if (TextUtils.isEmpty(amount)) {
				UIUtils.showToastSafe("请输入提现金额");
			} else if (bankbean == null) {
				UIUtils.showToastSafe("请选择银行卡");
			} else {
				getMoney(amount);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one with no data, leaves any earlier card selection and its
		// displayed text unchanged.
		if (requestCode == REQUEST_BANK && resultCode == RESULT_OK && data != null) {
			bankbean = (BankBean) data.getSerializableExtra("bankbean");
			if (bankbean != null) {
				tv_bankname.setText(bankbean.bankName);
				tv_cardno.setText(bankbean.cardNo);
			}
		}
	}

	private void getMoney(String amount) {
		JSONObject json = new JSONObject();
		try {
			json.put("amount", amount);
			// bankbean is non-null at this point because onClick only calls getMoney after
			// checking it.
			json.put("bankcardId", bankbean.id);
			entity = new StringEntity(json.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ApiHttpClient.postJson(HttpConstants.GETMONEY, entity, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getString("status").equals("SUCCESS")) {
						UIUtils.showToastSafe("提现成功");
						// On success the screen closes. On a non-SUCCESS status the server's
						// message is toasted and the form stays open for another try.
						finish();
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
