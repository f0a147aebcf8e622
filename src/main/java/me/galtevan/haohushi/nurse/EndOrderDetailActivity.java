/*
 * Shows the finished-order detail layout; the activity does nothing beyond inflating it.
 */
package me.galtevan.haohushi.nurse;

import android.app.Activity;
import android.os.Bundle;

public class EndOrderDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_end_order_detail);
	}

}
