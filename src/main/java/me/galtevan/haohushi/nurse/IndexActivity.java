/*
 * Main screen with three tabs. Checking a button in rg_tab swaps fl_content between IndexFragment,
 * OrderHomeFragment and MainMyFragment, and the first tab's fragment is shown on create. The
 * activity also stores itself in BaseApplication.activity.
 */
package me.galtevan.haohushi.nurse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import me.galtevan.haohushi.nurse.application.BaseApplication;
import me.galtevan.haohushi.nurse.pager.IndexFragment;
import me.galtevan.haohushi.nurse.pager.MainMyFragment;
import me.galtevan.haohushi.nurse.pager.OrderHomeFragment;

/**
 * 主界面: 首页, 订单, 我的
 */
public class IndexActivity extends BaseActivity {

	private RadioGroup rg_tab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		BaseApplication.activity = this;
		rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
		rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_index:
					// Every tab switch creates a new fragment instance.
					showFragment(new IndexFragment());
					break;
				case R.id.rb_order:
					showFragment(new OrderHomeFragment());
					break;
				case R.id.rb_my:
					showFragment(new MainMyFragment());
					break;
				}
			}
		});
		showFragment(new IndexFragment());
	}

	private void showFragment(Fragment fragment) {
		// replace drops the fragment currently in fl_content, so a tab's state is not kept when
		// switching away and back.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
	}
}
