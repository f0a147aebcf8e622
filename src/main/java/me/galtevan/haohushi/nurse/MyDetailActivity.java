/*
 * Read-only profile screen filled from the MySpaceBean passed as the "mydetail" extra. The photo
 * is loaded by ImageLoader with the fade-in options, and the name, nickname and balance text are
 * set from the bean.
 */
package me.galtevan.haohushi.nurse;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import me.galtevan.haohushi.nurse.bean.MySpaceBean;
import me.galtevan.haohushi.nurse.utils.ImageloaderOptions;

/**
 * 个人信息
 */
public class MyDetailActivity extends BaseActivity {

	private ImageView iv_back;
	private ImageView iv_photo;
	private TextView tv_name;
	private TextView tv_nickname;
	private TextView tv_balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_detail);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		MySpaceBean bean = (MySpaceBean) getIntent().getSerializableExtra("mydetail");
		// Without the extra, every view keeps its layout defaults.
		if (bean != null) {
			ImageLoader.getInstance().displayImage(bean.photo, iv_photo, ImageloaderOptions.fadein_options);
			tv_name.setText(bean.name);
			tv_nickname.setText(bean.nickName);
			// The balance uses getCount, the same text GetMoneyActivity shows.
			tv_balance.setText(bean.getCount());
		}
	}
}
