/*
 * Answers questions about installed apps and the foreground app. Both foreground checks depend on
 * XmUtil.gettopActivity and return false when it finds no task.
 */
package com.yc.lockscreen.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用与前台任务状态
 */
public class PackageUtils {

	/** 本机已安装的全部应用包名 */
	public static List<String> getAllApps(Context context) {
		List<String> names = new ArrayList<String>();
		// Flag 0 requests only basic info. The name of every installed package is added, and that
		// includes system packages.
		for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
			names.add(info.packageName);
		}
		return names;
	}

	/** 桌面是否在前台 */
	public static boolean isHome(Context context) {
		ComponentName top = XmUtil.gettopActivity(context);
		if (top == null) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// Every activity that handles the home intent counts as a launcher, so on a device with
		// several launchers installed, any of them being on top returns true.
		List<ResolveInfo> homes = context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo info : homes) {
			if (info.activityInfo.packageName.equals(top.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/** packageName 是否在前台 */
	public static boolean isTopActivity(Context context, String packageName) {
		ComponentName top = XmUtil.gettopActivity(context);
		// Only the package is compared, so any activity of packageName on top counts as a match.
		return top != null && top.getPackageName().equals(packageName);
	}
}
