package me.galtevan.haohushi.nurse;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import me.galtevan.haohushi.nurse.utils.SPutils;
import me.galtevan.haohushi.nurse.utils.UIUtils;

import org.junit.Test;

public class AccountTest extends AppTestBase {

	@Test
	public void loginRefusesEmptyAndWrongThenOpensStatus() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.bt_login).performClick();
		waitToast("请输入手机号和密码");
		((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
		((EditText) login.findViewById(R.id.et_password)).setText("wrong");
		login.findViewById(R.id.bt_login).performClick();
		waitToast("用户名或密码错误");
		((EditText) login.findViewById(R.id.et_password)).setText("nurse123");
		login.findViewById(R.id.bt_login).performClick();
		Intent status = started(CheckStatusActivity.class);
		assertEquals(3, status.getIntExtra("idntification", -1));
		assertEquals(true, server.tokens.contains(SPutils.get(UIUtils.getContext(), "token", "")));
	}
}
