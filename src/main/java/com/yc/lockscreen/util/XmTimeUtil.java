/*
 * Formats a Date for the lock screen as 24-hour time, month and day, and full weekday name, all in
 * the Chinese locale.
 */
package com.yc.lockscreen.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 锁屏时间格式
 */
public class XmTimeUtil {

	public static String getChangeTimeFormat(Date date) {
		// A new SimpleDateFormat is made on each call, so no formatter instance is shared between
		// threads.
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
	}

	public static String getChangeDateFormat(Date date) {
		return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(date);
	}

	public static String getChangeWeekFormat(Date date) {
		// For a Monday this gives "星期一".
		return new SimpleDateFormat("EEEE", Locale.CHINA).format(date);
	}
}
