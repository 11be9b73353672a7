package com.yc.lockscreen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 收益页里明细、虾币两个子页的Fragment翻页适配器：第几页就是列表里的第几个Fragment。
 */
public class ShouYiFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragmentList;

	public ShouYiFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}
}
