/*
 * Gives app-wide access to the application context and the foreground activity, and routes
 * activity starts and toasts through them. Toasts are posted to the main handler, so callers on
 * any thread can show one.
 */
package me.galtevan.haohushi.nurse.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import me.galtevan.haohushi.nurse.BaseActivity;
import me.galtevan.haohushi.nurse.application.BaseApplication;

public class UIUtils {

	public static Context getContext() {
		return BaseApplication.getApplication();
	}

	/** 当前在前台的界面 */
	public static Activity getActivity() {
		return BaseActivity.getForegroundActivity();
	}

	public static View inflate(int resId) {
		return LayoutInflater.from(getContext()).inflate(resId, null);
	}

	public static void startActivity(Intent intent) {
		Activity activity = getActivity();
		// Starting from the foreground activity keeps the new screen in its task. Without a usable
		// activity, the application context needs FLAG_ACTIVITY_NEW_TASK, because a non-activity
		// context cannot start an activity without it.
		if (activity != null && !activity.isFinishing()) {
			activity.startActivity(intent);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
	}

	/** 在任意线程弹出吐司 */
	public static void showToastSafe(String text) {
		showToast(text, Gravity.BOTTOM);
	}

	/** 屏幕中间的吐司 */
	public static void showMyToast(String text) {
		showToast(text, Gravity.CENTER);
	}

	private static void showToast(final String text, final int gravity) {
		BaseApplication.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
				// Only the centered variant sets gravity; the bottom variant keeps the toast's
				// default placement.
				if (gravity == Gravity.CENTER) {
					toast.setGravity(Gravity.CENTER, 0, 0);
				}
				toast.show();
			}
		});
	}
}
