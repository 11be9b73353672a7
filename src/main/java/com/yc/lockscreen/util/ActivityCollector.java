/*
 * Keeps a process-wide list of live activities. Each activity adds itself on creation and removes
 * itself when it goes.
 */
package com.yc.lockscreen.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动管理
 */
public class ActivityCollector {

	/**
	 * Static and public, so any code can walk it. An activity stays referenced until
	 * removeActivity is called.
	 */
	public static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		// Removes only the first match. Adding the same activity twice needs two removals.
		activities.remove(activity);
	}
}
