/*
 * A one-line TextView that sets itself up as an endlessly repeating marquee in its constructor.
 * Because it always reports that it has focus, the text starts scrolling without any touch.
 */
package com.yc.lockscreen.activity.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯公告：单行、无限滚动，并且总是当作已获得焦点，不用点它也会一直滚动。
 */
public class MarqueeTextView extends TextView {

    /**
     * This is the only constructor, so the view is meant to be inflated from XML. A limit of -1
     * makes the marquee repeat without end.
     */
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /**
     * 跑马灯只在有焦点时滚动，这里始终返回true。
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
