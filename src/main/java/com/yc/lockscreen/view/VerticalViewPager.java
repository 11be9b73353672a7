/*
 * Turns the horizontal ViewPager into a vertical one without changing its paging logic. Each touch
 * event has its x and y swapped, scaled to the view's size, before the superclass sees it, so a
 * vertical drag reads as a horizontal one. The transformer then moves every page back by its
 * horizontal offset and down by the same fraction of its height. The intercept path swaps twice so
 * child views keep their real coordinates.
 */
package com.yc.lockscreen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 上下滑动的ViewPager（锁屏广告图片）。
 * 触摸的横纵坐标对调后交给ViewPager处理，页面再用PageTransformer由横向移动换成纵向移动。
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        // 横向的边缘效果在竖着翻页时没有意义
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * 把y换算成x、x换算成y（按宽高比例）。
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // For a 1080x1920 view, a touch at (270, 1440) becomes (810, 480), and swapping again
        // gives back (270, 1440).
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // 还原坐标，子View收到的仍是原来的事件
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    private static class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            if (position < -1 || position > 1) {
                // 屏幕外的页面
                view.setAlpha(0);
            } else {
                view.setAlpha(1);
                // 抵消ViewPager默认的横向移动
                view.setTranslationX(view.getWidth() * -position);
                // 改成纵向移动
                view.setTranslationY(position * view.getHeight());
            }
        }
    }
}
