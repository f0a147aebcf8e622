/*
 * Invite screen. It shows the share text and link stored in SPutils under "desc" and "urlshare",
 * and the share button sends them as plain text through the system chooser.
 */
package me.galtevan.haohushi.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import me.galtevan.haohushi.nurse.utils.SPutils;
import me.galtevan.haohushi.nurse.utils.UIUtils;

/**
 * 邀请好友
 */
public class InviteActivity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_desc;
	private TextView tv_url;
	private Button bt_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_url = (TextView) findViewById(R.id.tv_url);
		bt_share = (Button) findViewById(R.id.bt_share);
		// Both values default to "" when nothing is stored. They are read once here, so the shared
		// text matches what was shown when the screen was created.
		final String desc = (String) SPutils.get(UIUtils.getContext(), "desc", "");
		final String url = (String) SPutils.get(UIUtils.getContext(), "urlshare", "");
		tv_desc.setText(desc);
		tv_url.setText(url);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				// The description and link are joined by one space, so an empty description leaves
				// a leading space before the link.
				intent.putExtra(Intent.EXTRA_TEXT, desc + " " + url);
				startActivity(Intent.createChooser(intent, "分享到"));
			}
		});
	}
}
