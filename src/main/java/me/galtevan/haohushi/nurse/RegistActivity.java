/*
 * First registration step. The activity is its own TextWatcher and click listener. It enables the
 * verification code button only while the phone field holds exactly 11 characters, and it moves on
 * to IdentificationActivity when next is pressed.
 */
package me.galtevan.haohushi.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import me.galtevan.haohushi.nurse.utils.UIUtils;

public class RegistActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

	private EditText et_regist_name;
	private EditText et_checkcode;
	private Button bt_checkcode;
	private Button bt_next;
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initView();
		initDate();
	}

	private void initDate() {
		et_regist_name.addTextChangedListener(this);
		iv_back.setOnClickListener(this);
		bt_next.setOnClickListener(this);
	}

	private void initView() {
		et_regist_name = (EditText) findViewById(R.id.et_regist_name);
		et_checkcode = (EditText) findViewById(R.id.et_checkcode);
		bt_checkcode = (Button) findViewById(R.id.bt_checkcode);
		bt_next = (Button) findViewById(R.id.bt_next);
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the phone field rather than s; only et_regist_name registers this watcher. For
		// example, 10 characters disables the button, 11 enables it, and 12 disables it and toasts
		// "您的手机号填写有误" (phone number wrong). Each further keystroke past 11 repeats the toast.
		int length = et_regist_name.getText().toString().length();
		if (length == 11) {
			bt_checkcode.setEnabled(true);
		} else if (length < 11) {
			bt_checkcode.setEnabled(false);
		} else if (length > 11) {
			bt_checkcode.setEnabled(false);
			UIUtils.showMyToast("您的手机号填写有误");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back explicitly starts LoginActivity and finishes this screen.
		case R.id.iv_back:
			UIUtils.startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		case R.id.bt_next:
			// This screen is not finished, so pressing back from identification returns here.
			UIUtils.startActivity(new Intent(this, IdentificationActivity.class));
			break;
		}

	}

}
