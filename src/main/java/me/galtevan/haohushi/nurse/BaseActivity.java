/*
 * Base activity that stores the most recently resumed activity in a static field, and clears it on
 * destroy only if it still points to that same activity.
 */
package me.galtevan.haohushi.nurse;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

	private static Activity mForegroundActivity;

	@Override
	protected void onResume() {
		super.onResume();
		mForegroundActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mForegroundActivity == this) {
			mForegroundActivity = null;
		}
	}

	public static Activity getForegroundActivity() {
		return mForegroundActivity;
	}
}
