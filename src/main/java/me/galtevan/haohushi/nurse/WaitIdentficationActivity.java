/*
 * Shows the activity_wait_identfication layout; it keeps no state and handles no input.
 */
package me.galtevan.haohushi.nurse;

import android.app.Activity;
import android.os.Bundle;

public class WaitIdentficationActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_identfication);
	
	}
}
