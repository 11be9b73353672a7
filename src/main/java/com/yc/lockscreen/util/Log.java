/*
 * Debug logging helpers that write every message to the platform log under one fixed tag, and only
 * while isDebug is true.
 */
package com.yc.lockscreen.util;

/**
 * 调试日志
 */
public class Log {

	private static final String TAG = "lockscreen";

	private static boolean isDebug = true;

	public static void debug(String msg) {
		if (isDebug) {
			android.util.Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void debug(String tag, Object value) {
		if (isDebug) {
			// String.valueOf turns a null value into the text "null" instead of throwing.
			android.util.Log.d(TAG, tag + " " + String.valueOf(value));
		}
	}

	public static void debug(Class<?> cls, String msg) {
		if (isDebug) {
			// cls must not be null, because getSimpleName is called on it directly.
			android.util.Log.d(TAG, cls.getSimpleName() + " " + msg);
		}
	}
}
