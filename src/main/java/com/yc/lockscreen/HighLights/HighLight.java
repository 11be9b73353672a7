/*
 * Shows a guide overlay. addHighLight records target views with their tip layouts and position
 * callbacks, and show waits until the window is laid out. addToAnchor then measures each target
 * relative to the decor view, asks its callback where the tip goes, and adds one HightLightView
 * over the whole window. The overlay on screen is kept in a static field, so only one shows at a
 * time across all HighLight objects, and remove can be called without an instance.
 */
package com.yc.lockscreen.HighLights;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导：在整个窗口上盖一层半透明蒙板，把指定的View挖空高亮，
 * 并在旁边放一张说明布局。用法：
 * new HighLight(activity).addHighLight(viewId, layoutId, posCallback).setClickCallback(cb).show();
 * 关闭用静态的 HighLight.remove()。
 */
public class HighLight {

	/**
	 * 计算说明布局的位置。rightMargin/bottomMargin 是高亮区域到蒙板右边、下边的距离，
	 * rectF 是高亮区域（蒙板坐标），结果写进 marginInfo。
	 */
	public interface OnPosCallback {
		void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
	}

	/** 点击蒙板 */
	public interface OnClickCallback {
		void onClick();
	}

	/**
	 * 说明布局在蒙板里的边距。右、下边距不为0时贴右、贴下，否则贴左、贴上。
	 */
	public static class MarginInfo {
		public float leftMargin;
		public float topMargin;
		public float rightMargin;
		public float bottomMargin;
	}

	/** 一个高亮项：高亮的View、它的说明布局和位置 */
	static class ViewPosInfo {
		int layoutId;
		RectF rectF;
		MarginInfo marginInfo;
		View view;
		OnPosCallback onPosCallback;
	}

	/** 当前显示的蒙板，remove()据此移除 */
	private static HightLightView sHightLightView;

	private Activity mActivity;
	private ViewGroup mAnchor;
	private List<ViewPosInfo> mViewRects = new ArrayList<ViewPosInfo>();
	private OnClickCallback mClickCallback;

	public HighLight(Activity activity) {
		mActivity = activity;
		mAnchor = (ViewGroup) activity.getWindow().getDecorView();
	}

	public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback) {
		ViewPosInfo viewPosInfo = new ViewPosInfo();
		viewPosInfo.layoutId = decorLayoutId;
		// The view is looked up now, so it must already be in the activity's layout when
		// addHighLight is called, not only when show runs.
		viewPosInfo.view = mActivity.findViewById(viewId);
		viewPosInfo.onPosCallback = onPosCallback;
		mViewRects.add(viewPosInfo);
		return this;
	}

	public HighLight setClickCallback(OnClickCallback clickCallback) {
		mClickCallback = clickCallback;
		return this;
	}

	/**
	 * 显示蒙板。界面还没布局完（在onCreate里调用）时等第一次布局完成再显示，
	 * 这样才能量到高亮View的位置。
	 */
	public void show() {
		// A width above 0 means the decor view has been laid out, so target positions can be read
		// at once.
		if (mAnchor.getWidth() > 0) {
			addToAnchor();
			return;
		}
		mAnchor.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener removes itself on its first call, so the overlay is added
						// once however many layout passes follow.
						mAnchor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						addToAnchor();
					}
				});
	}

	private void addToAnchor() {
		// Any overlay already showing, even one from another HighLight, is taken down first.
		remove();
		int[] anchorLoc = new int[2];
		mAnchor.getLocationInWindow(anchorLoc);
		for (ViewPosInfo info : mViewRects) {
			int[] loc = new int[2];
			info.view.getLocationInWindow(loc);
			// Positions are made relative to the decor view, which is also the overlay's parent,
			// so rectF is in overlay coordinates. For example, a decor of 1080x1920 at (0,0) with
			// a 300x100 target at (100,200) gives rectF (100,200,400,300), and getPos receives
			// rightMargin 680 and bottomMargin 1620.
			float left = loc[0] - anchorLoc[0];
			float top = loc[1] - anchorLoc[1];
			info.rectF = new RectF(left, top, left + info.view.getWidth(), top + info.view.getHeight());
			info.marginInfo = new MarginInfo();
			// Every item needs a non-null callback, because it is called unconditionally and must
			// fill marginInfo before HightLightView reads it.
			info.onPosCallback.getPos(mAnchor.getWidth() - info.rectF.right,
					mAnchor.getHeight() - info.rectF.bottom, info.rectF, info.marginInfo);
		}

		HightLightView hightLightView = new HightLightView(mActivity, mViewRects);
		// Setting a click listener makes the overlay clickable, so it takes every tap instead of
		// the screen below; the callback itself is optional.
		hightLightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickCallback != null) {
					mClickCallback.onClick();
				}
			}
		});
		mAnchor.addView(hightLightView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		sHightLightView = hightLightView;
	}

	/**
	 * 移除当前显示的蒙板。
	 */
	public static void remove() {
		if (sHightLightView != null && sHightLightView.getParent() != null) {
			((ViewGroup) sHightLightView.getParent()).removeView(sHightLightView);
		}
		sHightLightView = null;
	}
}
