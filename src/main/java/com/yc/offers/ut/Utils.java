/*
 * Keeps the last request time in the private "ycoffers" preferences and launches an installed
 * package through its launcher intent. saveLastReqTime writes the value that getLastReqTime later
 * reads back.
 */
package com.yc.offers.ut;

import android.content.Context;
import android.content.Intent;

/**
 * 积分墙工具（EReceive 用到的几个；其余同名方法在主版本的 XmUtil / PackageUtils 里）
 */
public class Utils {

	private static final String SP_NAME = "ycoffers";

	private static final String LAST_REQ_TIME = "lastReqTime";

	/**
	 * 上次请求（解锁时）的时间，毫秒；从未请求过为 0
	 */
	public static long getLastReqTime(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(LAST_REQ_TIME, 0);
	}

	/**
	 * 把当前时间记为上次请求时间
	 */
	public static void saveLastReqTime(Context context) {
		// commit() writes synchronously on the calling thread and returns once the write finishes.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putLong(LAST_REQ_TIME, System.currentTimeMillis()).commit();
	}

	/**
	 * 打开刚安装的应用（没有启动界面的包不打开）
	 */
	public static void openPackage(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		}
	}
}
