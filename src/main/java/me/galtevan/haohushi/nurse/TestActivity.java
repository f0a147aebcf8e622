package me.galtevan.haohushi.nurse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import me.galtevan.haohushi.nurse.utils.UIUtils;

public class TestActivity extends Activity{
	private EditText et_ip;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		Button bt_test=(Button)findViewById(R.id.bt_test);
		et_ip = (EditText)findViewById(R.id.et_testip);
		bt_test.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String ip=getResources().getString(R.string.IP);
				String IP =String.format("http://%s:8080", et_ip.getText().toString().trim());
				startActivity(new Intent(UIUtils.getContext(),Splashactivity.class));
			}
		});
	}
}
