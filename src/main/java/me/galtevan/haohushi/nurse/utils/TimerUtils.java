/*
 * Formats the current date and time, and measures the gap between two dates or two clock times.
 * Parsing and formatting use the device's default locale and time zone.
 */
package me.galtevan.haohushi.nurse.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimerUtils {

	/** 秒数转为 时:分:秒 */
	public static String dealTime(int seconds) {
		// For example, 3725 seconds gives 01:02:05. Hours are not capped at 24, so 90000 gives
		// 25:00:00.
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/** 今天 yyyy-MM-dd */
	public static String getStringDateShort() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 现在 HH:mm:ss */
	public static String getTimeShort() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	/** 两个日期 (yyyy-MM-dd) 相差的天数 date1 - date2 */
	public static int getTwoDay(String date1, String date2) {
		// The result is negative when date1 is earlier. Input that cannot be parsed gives 0
		// instead of an error.
		return (int) (difference("yyyy-MM-dd", date1, date2) / (24 * 60 * 60 * 1000));
	}

	/** 两个时间 (HH:mm:ss) 相差的分钟数 time1 - time2 */
	public static int getTwoMin(String time1, String time2) {
		// For example, 10:30:00 minus 09:15:30 is 4470 seconds, which truncates to 74 minutes.
		return (int) (difference("HH:mm:ss", time1, time2) / (60 * 1000));
	}

	private static long difference(String pattern, String a, String b) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		try {
			return format.parse(a).getTime() - format.parse(b).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
