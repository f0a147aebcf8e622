/*
 * Collects bank card details and posts them to create a new card. When a "bankbean" extra is
 * present, it prefills the form from it and posts an update that carries the card's id. On start,
 * checkBank fetches the list of supported banks into list; the bank row opens a picker over that
 * list, and the index chosen there is kept in position. Both submit paths read
 * list.get(position).id as bankCode, so position indexes list, and sendUpdate refetches the banks
 * instead of submitting while list is still null. checkEmpty gates both submits on four non-blank
 * fields.
 */
package me.galtevan.haohushi.nurse;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.galtevan.haohushi.nurse.bean.BankBean;
import me.galtevan.haohushi.nurse.http.ApiClientHelper;
import me.galtevan.haohushi.nurse.http.ApiHttpClient;
import me.galtevan.haohushi.nurse.http.HttpConstants;
import me.galtevan.haohushi.nurse.utils.UIUtils;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建银行卡包界面
 * 
 */
public class CreateBankActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton		top_back_button;
	private EditText		bankcard_owner_name_input;
	private EditText		bankcard_card_id_input;
	private TextView		bankcard_bank_name_text;
	private Button			bankcard_create_button;
	/**
	 * Request body field; the submit methods assign it just before posting, and checkBank posts
	 * whatever value it holds at that moment.
	 */
	private StringEntity	entity;
	private boolean			flag	= false;
	private LinearLayout	ll_bank;
	private EditText		et_zhihang;
	private ArrayList<BankBean>	list;
	private TextView		tv_title;
	private String			id;
	private ArrayList<String>	options1Items;
	/**
	 * Index into list of the selected bank; it starts at 0, so without a name match or a pick the
	 * first bank in the list is used.
	 */
	public int				position	= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_bank);

		initView();

		initDate();
	}

	private void initDate() {
		// 修改界面从详情页过来有相关数据，需要主动填充控件
		if (getIntent().hasExtra("bankbean")) {
			BankBean bean = (BankBean) getIntent().getSerializableExtra("bankbean");
			bankcard_bank_name_text.setText(bean.bankName);
			bankcard_card_id_input.setText(bean.cardNo);
			// 为了修改卡的时候传过来id
			id = bean.id;
			bankcard_owner_name_input.setText(bean.ownerName);
			et_zhihang.setText(bean.branchBankInfo);

			tv_title.setText("修改银行卡");
		}
		top_back_button.setOnClickListener(this);
		bankcard_create_button.setOnClickListener(this);
		ll_bank.setOnClickListener(this);
		// Listeners are set before the bank list arrives; a tap on the bank row meanwhile triggers
		// another fetch instead of opening an empty picker.
		checkBank();
	}

	private void checkBank() {
		// json提交
		ApiHttpClient.postJson(HttpConstants.BANKLIST, entity, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.get("status").toString().equals("SUCCESS")) {
						// 转换Json
						Type BankType = new TypeToken<List<BankBean>>() {
						}.getType();
						Gson gson = new Gson();
						// Gson maps the "data" array to BankBean objects through the TypeToken,
						// since a plain List.class would lose the element type.
						list = gson.fromJson(response.getJSONArray("data").toString(), BankType);
						// 修改卡时默认选中卡所在的银行
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).bankName.equals(bankcard_bank_name_text.getText().toString())) {
								position = i;
							}
						}
					} else {
						// A status other than "SUCCESS" leaves list unchanged and shows the
						// server's message.
						UIUtils.showToastSafe(response.get("message").toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode,
					org.apache.http.Header[] headers,
					Throwable throwable,
					JSONObject errorResponse) {
				ApiClientHelper.ShowNetUnused(errorResponse);
			}
		});
	}

	private void sendBankToHttp() {
		JSONObject json = new JSONObject();
		try {
			json.put("cardNo", bankcard_card_id_input.getText().toString().trim());
			json.put("ownerName", bankcard_owner_name_input.getText().toString().trim());
			json.put("bankName", bankcard_bank_name_text.getText().toString().trim());
			json.put("branchBankInfo", et_zhihang.getText().toString().trim());
			// bankCode取选中银行的id
			json.put("bankCode", list.get(position).id);
			entity = new StringEntity(json.toString(), "UTF-8");

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// json提交
		ApiHttpClient.postJson(HttpConstants.CREATEBANK, entity, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.get("status").toString().equals("SUCCESS")) {
						UIUtils.showToastSafe("创建成功");
						flag = true;
						// The screen closes only after the server confirms; on any other status
						// the form stays open for correction.
						finish();
					} else {
						UIUtils.showToastSafe(response.get("message").toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode,
					org.apache.http.Header[] headers,
					Throwable throwable,
					JSONObject errorResponse) {
				ApiClientHelper.ShowNetUnused(errorResponse);
			}
		});
	}

	private void initView() {
		top_back_button = (ImageButton) findViewById(R.id.top_back_button);
		bankcard_owner_name_input = (EditText) findViewById(R.id.bankcard_owner_name_input);
		bankcard_card_id_input = (EditText) findViewById(R.id.bankcard_card_id_input);
		bankcard_bank_name_text = (TextView) findViewById(R.id.bankcard_bank_name_text);
		bankcard_create_button = (Button) findViewById(R.id.bankcard_create_button);
		ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
		et_zhihang = (EditText) findViewById(R.id.et_zhihang);
		tv_title = (TextView) findViewById(R.id.tv_title);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_button:
			finish();
			break;
		case R.id.ll_bank:
			//隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			}
			// 银行列表还没拿到时重新获取
			if (list == null) {
				checkBank();
				break;
			}
			//弹出银行选择器
			OptionsPickerView<String> pvOptions = new OptionsPickerView<>(this);
			// Rebuilt on each open from list in the same order, so a picker index is also an index
			// into list.
			options1Items = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				options1Items.add(list.get(i).bankName);
			}
			pvOptions.setPicker(options1Items);
			// 设置默认选中
			pvOptions.setSelectOptions(position);
			pvOptions.setTitle("选择银行");
			pvOptions.setCyclic(false);
			pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

				@Override
				public void onOptionsSelect(int options1, int option2,
						int options3) {
					// 返回的分别是三个级别的选中位置
					bankcard_bank_name_text.setText(options1Items.get(options1));
					// Storing the index keeps bankCode in step with the name just shown.
					position = options1;
				}
			});
			pvOptions.show();
			break;
		case R.id.bankcard_create_button:
			if (checkEmpty()) {
				// 如果是修改卡请求修改接口
				if (getIntent().hasExtra("bankbean")) {
					sendUpdate();
				} else {
					sendBankToHttp();
				}
			} else {
				UIUtils.showToastSafe("信息填写不完整");
			}

			break;
		default:
			break;
		}
	}

	private void sendUpdate() {
		// 银行列表还没拿到时重新获取
		if (list == null) {
			checkBank();
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("cardNo", bankcard_card_id_input.getText().toString().trim());
			json.put("ownerName", bankcard_owner_name_input.getText().toString().trim());
			json.put("bankName", bankcard_bank_name_text.getText().toString().trim());
			json.put("branchBankInfo", et_zhihang.getText().toString().trim());
			// bankCode取选中银行的id
			json.put("bankCode", list.get(position).id);
			// Always true here, since onClick calls sendUpdate only when the extra exists.
			if (getIntent().hasExtra("bankbean")) {
				json.put("id", id);
			}
			
			entity = new StringEntity(json.toString(), "UTF-8");

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// json提交
		ApiHttpClient.postJson(HttpConstants.UPDATABANK, entity, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.get("status").toString().equals("SUCCESS")) {
						UIUtils.showToastSafe("更新成功");
						flag = true;
						finish();
					} else {
						UIUtils.showToastSafe(response.get("message").toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode,
					org.apache.http.Header[] headers,
					Throwable throwable,
					JSONObject errorResponse) {
				ApiClientHelper.ShowNetUnused(errorResponse);
			}
		});
	}

	private boolean checkEmpty() {
		// Each field is trimmed first, so input made only of spaces counts as empty: an owner name
		// of "  " returns false and onClick shows the incomplete-form toast.
		if (!TextUtils.isEmpty(bankcard_owner_name_input.getText().toString().trim())
				&& !TextUtils.isEmpty(bankcard_card_id_input.getText().toString().trim())
				&& !TextUtils.isEmpty(bankcard_bank_name_text.getText().toString().trim())
				&& !TextUtils.isEmpty(et_zhihang.getText().toString().trim())) {
			return true;
		} else {
			return false;
		}
	}

}
