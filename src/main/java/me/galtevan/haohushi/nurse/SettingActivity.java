/*
 * Settings hub. One click handler dispatches by view id to feedback, the about and help pages in
 * InformationActivity, the hotline dialog, or a logout confirmation. Logout clears the stored
 * token, username and refreshtoken, resets BaseApplication.isdeadline and starts LoginActivity in
 * a new task. It then finishes BaseApplication.activity and this screen. The hotline dialog uses
 * the number saved under "hotline" in SPutils both for its label and for the dial intent.
 */
package me.galtevan.haohushi.nurse;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.galtevan.haohushi.nurse.application.BaseApplication;
import me.galtevan.haohushi.nurse.utils.SPutils;
import me.galtevan.haohushi.nurse.utils.UIUtils;
import me.galtevan.haohushi.nurse.view.MyAlertDialog;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private RelativeLayout rl_suggest;
	private RelativeLayout rl_about;
	private RelativeLayout rl_service;
	private RelativeLayout rl_member;
	private Button bt_logout;
	private RelativeLayout rl_help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		initData();
	}

	private void initData() {
		iv_back.setOnClickListener(this);
		bt_logout.setOnClickListener(this);
		rl_suggest.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_service.setOnClickListener(this);
		rl_help.setOnClickListener(this);
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// 用户使用建议
		rl_suggest = (RelativeLayout) findViewById(R.id.rl_suggest);
		// 关于我们
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		// 服务热线
		rl_service = (RelativeLayout) findViewById(R.id.rl_service);
		// 账号与安全
		rl_member = (RelativeLayout) findViewById(R.id.rl_member);
		// 退出登录
		bt_logout = (Button) findViewById(R.id.bt_logout);
		rl_help = (RelativeLayout) findViewById(R.id.rl_help);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_suggest:
			startActivity(new Intent(SettingActivity.this, Setting_SuggestActivity.class));
			break;
		case R.id.rl_about:
			Intent intent_H5 = new Intent(SettingActivity.this,
					me.galtevan.haohushi.nurse.InformationActivity.class);
			// InformationActivity is told which page to show by the extra key: "html" for about,
			// "help" for help.
			intent_H5.putExtra("html", "1");
			startActivity(intent_H5);
			break;
		case R.id.rl_service:
			showCallDialog();
			break;
		case R.id.rl_help:
			Intent intent_H5_help = new Intent(SettingActivity.this,
					me.galtevan.haohushi.nurse.InformationActivity.class);
			intent_H5_help.putExtra("help", "1");
			startActivity(intent_H5_help);
			break;
		case R.id.bt_logout:
			MyAlertDialog logout = new MyAlertDialog(UIUtils.getActivity())
					.builder().setMsg("是否确认退出登录").setCancelable(false)
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 清空登录信息，返回登录界面
							SPutils.remove(UIUtils.getContext(), "token");
							SPutils.remove(UIUtils.getContext(), "username");
							SPutils.remove(UIUtils.getContext(), "refreshtoken");
							BaseApplication.isdeadline = false;

							Intent intent = new Intent(UIUtils.getContext(), LoginActivity.class);

							// Login starts in a new task. Then the activity held in
							// BaseApplication.activity and this screen are both finished.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							BaseApplication.activity.finish();
							finish();
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
			logout.show();
			break;
		}
	}

	/**
	 * 底部弹出dialog
	 */
	private void showCallDialog() {
		// Reuses photo_choose_dialog: bt_camera shows the hotline number, bt_local becomes the
		// "拨打" (dial) button and bt_cancel closes the dialog.
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog,
				null);
		Button bt_local = (Button) view.findViewById(R.id.bt_local);
		Button bt_camera = (Button) view.findViewById(R.id.bt_camera);
		Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
		bt_camera.setText((String)SPutils.get(UIUtils.getContext(),"hotline","null"));
		bt_local.setText("拨打");
		Dialog dialog = new Dialog(SettingActivity.this,
				R.style.transparentFrameWindowStyle);
		bt_local.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials immediately rather than opening the dialer, which on Android
				// needs the CALL_PHONE permission.
				Intent in = new Intent().setAction(Intent.ACTION_CALL);
				in.setData(Uri.parse("tel:" + SPutils.get(UIUtils.getContext(),"hotline","null")));
				startActivity(in);
				dialog.dismiss();
			}
		});
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		// y is set to the display height, with full width and wrap-content height, which places
		// the sheet at the bottom of the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();

		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		// The edited attributes take effect only through this call; window.setAttributes is not
		// used.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
