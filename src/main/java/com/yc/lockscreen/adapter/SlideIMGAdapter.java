/*
 * Pages over a list of prebuilt ImageViews rather than creating views.
 */
package com.yc.lockscreen.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 首次启动的滑动引导图：每页就是传进来的一张ImageView。
 */
public class SlideIMGAdapter extends PagerAdapter {

	private List<ImageView> mViewList;

	public SlideIMGAdapter(List<ImageView> viewList) {
		this.mViewList = viewList;
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the view itself as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each ImageView can have only one parent. This holds because the pager removes a page in
		// destroyItem before it instantiates that position again.
		container.addView(mViewList.get(position));
		return mViewList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes by position, not by the object passed in; the two are the same view.
		container.removeView(mViewList.get(position));
	}
}
