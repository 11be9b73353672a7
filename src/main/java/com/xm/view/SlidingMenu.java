/*
 * Turns a horizontal scroll view into a side menu. The menu is sized narrower than the screen and
 * the content to the full screen width, and scroll offset 0 counts as open while the menu width
 * counts as closed. onMeasure sets the widths once, onLayout starts the menu closed, and
 * onTouchEvent snaps to one end when the finger lifts; toggle lets code open or close it.
 */
package com.xm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 侧滑菜单（HomeMainActivity 的 id_menu）：唯一的子 LinearLayout 里先放菜单，再放内容。
 * 关闭时内容占满屏幕，打开时菜单从左边滑出，右边留出一条内容。
 */
public class SlidingMenu extends HorizontalScrollView {

	private int mScreenWidth;
	private int mMenuWidth;
	private int mMenuRightPadding;// 菜单打开时右边露出的内容宽度
	private boolean once;
	private boolean isOpen;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// 80dp is converted to pixels: at density 3.0 that is 240px, so on a 1080px screen the
		// menu is 840px wide.
		mMenuRightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
				context.getResources().getDisplayMetrics());
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The widths are set only on the first measure and before super.onMeasure, so the children
		// are measured at the new sizes. The layout must have one LinearLayout child that holds
		// two ViewGroups, menu first.
		if (!once) {
			LinearLayout wrapper = (LinearLayout) getChildAt(0);
			ViewGroup menu = (ViewGroup) wrapper.getChildAt(0);
			ViewGroup content = (ViewGroup) wrapper.getChildAt(1);
			mMenuWidth = mScreenWidth - mMenuRightPadding;
			menu.getLayoutParams().width = mMenuWidth;
			content.getLayoutParams().width = mScreenWidth;
			once = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// 初始为关闭状态
			scrollTo(isOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// 松手时滑过一半就打开，否则关闭
			if (getScrollX() >= mMenuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void openMenu() {
		smoothScrollTo(0, 0);
		isOpen = true;
	}

	private void closeMenu() {
		smoothScrollTo(mMenuWidth, 0);
		isOpen = false;
	}

	/**
	 * 切换菜单：打开时关闭，关闭时打开
	 */
	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	public boolean isOpen() {
		return isOpen;
	}
}
