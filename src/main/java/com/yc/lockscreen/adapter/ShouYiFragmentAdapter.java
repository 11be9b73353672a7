/*
 * Same behaviour as FragmentAdapter1, with its own name for the earnings page's inner pager.
 */
package com.yc.lockscreen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 收益页里明细、虾币两个子页的Fragment翻页适配器：第几页就是列表里的第几个Fragment。
 */
public class ShouYiFragmentAdapter extends FragmentAdapter1 {

	public ShouYiFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm, fragmentList);
	}
}
