/*
 * Routes a user by the verification status passed in the launching Intent. An unverified user is
 * sent straight to the verification screen. A pending or rejected user sees a status page whose
 * button opens a bottom call dialog. A verified user goes to the home screen, on the first visit
 * only after pressing the button. initView must run before initData, because initData writes to
 * the views that initView looks up. The hotline number is read from shared preferences both for
 * the dialog label and for the call itself.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import me.galtevan.haohushi.nurse.http.ApiClientHelper;
import me.galtevan.haohushi.nurse.http.HttpConstants;
import me.galtevan.haohushi.nurse.utils.SPutils;
import me.galtevan.haohushi.nurse.utils.UIUtils;

public class CheckStatusActivity extends BaseActivity implements View.OnClickListener {

	private TextView			tv_title;
	private ImageView			iv_pic;
	private TextView			tv_description;
	private LinearLayout		flag;
	private Button				bt_confirm;
	private TextView			tv_return;
	private TextView			tv_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_status);

		initView();

		initData();
	}

	private void initData() {
		// 根据Intent穿过来的认证状态去更新UI界面
		int auth = getIntent().getIntExtra("idntification", 100);

		switch (auth) {
		case HttpConstants.NOT_IDENTIFICATION:// 未认证，先去认证页面
			startActivity(new Intent(UIUtils.getContext(), IdentificationActivity.class));
			// finish removes this screen so Back from the verification page does not come back to
			// it.
			finish();
			break;
		case HttpConstants.IS_IDENTIFICTING:// 审核中状态
			tv_description.setText("正在审核");
			iv_pic.setBackgroundResource(R.drawable.check_now);
			// Hiding tv_return leaves no way to re-enter details while the review is pending; only
			// the hotline button remains.
			tv_return.setVisibility(View.GONE);
			bt_confirm.setText("联系客服");
			bt_confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showCallDialog();
				}
			});
			break;
		case HttpConstants.FAIL_IDENTIFICATION:// 审核失败状态
			tv_description.setText("您的审核未通过，请从新填写或联系客服。");
			iv_pic.setBackgroundResource(R.drawable.check_not_success);
			bt_confirm.setText("联系客服");
			bt_confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showCallDialog();
				}
			});
			// Showing tv_return lets a rejected user reopen IdentificationActivity through
			// onClick.
			tv_return.setVisibility(View.VISIBLE);
			break;
		case HttpConstants.SUCCESS_IDENTIFICATION:// 审核成功状态
			// The flag defaults to true, so a user with no stored value is treated as visiting for
			// the first time.
			Boolean firstentry = (Boolean) SPutils.get(UIUtils.getContext(), "firstentry", true);
			if (firstentry) {
				tv_return.setVisibility(View.GONE);
				// The button keeps its layout text here; the flag is cleared only when it is
				// pressed, so until then every visit stops on this page.
				bt_confirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 状态变为非首次进入
						SPutils.put(UIUtils.getContext(), "firstentry", false);
						// 去首页面，要在此处刷新token
						ApiClientHelper.getToken();
						startActivity(new Intent(UIUtils.getContext(), IndexActivity.class));
						finish();
					}
				});
			} else {
				// Later visits skip the page: the home screen is started and a token refresh
				// requested without any user action.
				startActivity(new Intent(UIUtils.getContext(), IndexActivity.class));
				ApiClientHelper.getToken();
				finish();
			}

			break;

		default:
			break;
		}
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_description = (TextView) findViewById(R.id.tv_description);
		flag = (LinearLayout) findViewById(R.id.flag);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		tv_return = (TextView) findViewById(R.id.tv_return);
		tv_login = (TextView) findViewById(R.id.tv_login);

		// Only these two views use the activity's onClick; bt_confirm gets its own listener per
		// status in initData.
		tv_login.setOnClickListener(this);
		tv_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_return:
			startActivity(new Intent(UIUtils.getContext(), IdentificationActivity.class));
			finish();
			break;
		case R.id.tv_login:
			startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
			finish();
			break;
		}
	}

	private void showCallDialog() {
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		Button bt_local = (Button) view.findViewById(R.id.bt_local);
		Button bt_camera = (Button) view.findViewById(R.id.bt_camera);
		Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);

		// The second dialog button only displays the number; if no "hotline" is stored it shows
		// the literal text "null", and the call below uses the same fallback.
		bt_camera.setText((String) SPutils.get(UIUtils.getContext(), "hotline", "null"));
		bt_local.setText("拨打");
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		bt_local.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 调自带拨号程序
				Intent in = new Intent().setAction(Intent.ACTION_CALL);
				in.setData(Uri.parse("tel:"
						+ SPutils.get(UIUtils.getContext(), "hotline", "null")));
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
		// Sets the window's y offset to the full display height and its width to match the parent;
		// onWindowAttributesChanged below applies these values before show.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();

		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.onWindowAttributesChanged(wl);
		// Tapping outside closes the dialog the same way bt_cancel does.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
