/*
 * Adds nothing to FragmentAdapter1; the page count and each page come straight from the list it is
 * given.
 */
package com.yc.lockscreen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 夺宝页的Fragment翻页适配器：第几页就是列表里的第几个Fragment。
 */
public class FragmentAdapter extends FragmentAdapter1 {

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm, fragmentList);
	}
}
