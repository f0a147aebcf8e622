/*
 * Reads the app's own package information to report its version name and code. It falls back to an
 * empty name or to zero when the package manager cannot find the package.
 */
package me.galtevan.haohushi.nurse.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

	private static PackageInfo getPackageInfo() {
		try {
			return UIUtils.getContext().getPackageManager()
					.getPackageInfo(UIUtils.getContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}
}
