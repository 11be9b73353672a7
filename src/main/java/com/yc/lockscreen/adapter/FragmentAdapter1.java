/*
 * Pages a fixed list of fragments. The page position is the list index, and the count is the list
 * size.
 */
package com.yc.lockscreen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页各标签（任务、夺宝、虾乐、收益、更多）的Fragment翻页适配器：第几页就是列表里的第几个Fragment。
 */
public class FragmentAdapter1 extends FragmentPagerAdapter {

	/**
	 * Held by reference, so the caller must not change it without notifying the adapter.
	 */
	private List<Fragment> mFragmentList;

	public FragmentAdapter1(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when the fragment for the position is not already
		// in the FragmentManager.
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}
}
