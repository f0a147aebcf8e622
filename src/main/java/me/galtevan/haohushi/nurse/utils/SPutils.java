/*
 * Reads and writes single values in the private preferences file named config. Each change is
 * committed synchronously.
 */
package me.galtevan.haohushi.nurse.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPutils {

	private static final String NAME = "config";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Only booleans keep their type. Any other value, numbers included, is stored as its string
	 * form, so put of 5 reads back as the string 5, and a null value is stored as the string null.
	 */
	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = getSp(context).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.commit();
	}

	/**
	 * The default's type picks the getter: a boolean default reads a boolean and anything else
	 * reads a string. A null default becomes the string null, which tests use to check that a
	 * token is gone.
	 */
	public static Object get(Context context, String key, Object defValue) {
		if (defValue instanceof Boolean) {
			return getSp(context).getBoolean(key, (Boolean) defValue);
		}
		return getSp(context).getString(key, String.valueOf(defValue));
	}

	public static void remove(Context context, String key) {
		getSp(context).edit().remove(key).commit();
	}
}
