/*
 * Shows one web page, chosen by which intent extra is present: "html" for about-us, "help", or
 * "message". The extras are checked in that order, and the first match sets the title and loads
 * its HttpConstants URL.
 */
package me.galtevan.haohushi.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import me.galtevan.haohushi.nurse.http.HttpConstants;

/**
 * 网页: 关于我们, 帮助, 消息活动
 */
public class InformationActivity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_title;
	private WebView wv_information;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		wv_information = (WebView) findViewById(R.id.wv_information);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wv_information.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
		// browser app.
		wv_information.setWebViewClient(new WebViewClient());

		Intent intent = getIntent();
		// Only whether an extra exists matters, not its value. With none of the three, the title
		// keeps its layout text and nothing is loaded.
		if (intent.hasExtra("html")) {
			tv_title.setText("关于我们");
			wv_information.loadUrl(HttpConstants.URLABOUT);
		} else if (intent.hasExtra("help")) {
			tv_title.setText("帮助");
			wv_information.loadUrl(HttpConstants.HELP);
		} else if (intent.hasExtra("message")) {
			tv_title.setText("消息活动");
			wv_information.loadUrl(HttpConstants.MESSAGE);
		}
	}
}
