/*
 * A ViewPager that ignores touch completely. Pages change only through setCurrentItem, while child
 * views still receive their own touches.
 */
package com.yc.lockscreen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不滑动的ViewPager：手指滑动不翻页，只能通过setCurrentItem切换（首页底部标签）。
 */
public class BuHuaDongViewPage extends ViewPager {

    public BuHuaDongViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 不拦截，触摸事件都交给子View（页面里的列表、按钮照常响应）。
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * 自己不处理触摸，所以拖不动页面。
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also tells the parent that this view did not consume the gesture.
        return false;
    }
}
