/*
 * Places children left to right and starts a new row whenever the next child, with its horizontal
 * margins, would pass the available width. onMeasure first measures every child with this view's
 * own specs, then sums the widest row and the row heights to size itself. onLayout repeats the
 * same row walk to position each child, so the two passes give the same rows only while the width
 * used in each agrees. Each child must carry MarginLayoutParams, which both generate methods
 * supply.
 */
package com.yc.lockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.yc.lockscreen.util.Log;

public class FlowLayout extends ViewGroup {

    private static final String TAG = "flowlayout print";

    public FlowLayout(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    /**
     * Children inflated from XML get MarginLayoutParams, so the casts in onMeasure and onLayout
     * succeed.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {

        return new MarginLayoutParams(getContext(), attrs);

    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {

        // Children added in code without params get margin-aware ones too.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    }

    /**
     * width is the x offset within the current row, heigth the tallest child in that row including
     * vertical margins, and mHeigth the top of the current row. Example: view width 300 and
     * children 120 wide with 10 margins on each side take 140 each, so two fill 280 and the third
     * would need 420 > 300, so it starts a new row at left 10.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int width = 0;
        int heigth = 0;
        int mHeigth = 0;

        for (int i = 0; i < getChildCount(); i++) {

            View cView = getChildAt(i);
            int cWidht = cView.getMeasuredWidth();
            int cHeight = cView.getMeasuredHeight();
            MarginLayoutParams margin = (MarginLayoutParams) cView
                    .getLayoutParams();

            // wrap to the next line when the child no longer fits
            if ((width + cWidht + margin.leftMargin + margin.rightMargin) > this
                    .getWidth()) {

                width = 0;
                mHeigth += heigth;
                heigth = 0;
            }

            // The child's box sits inside its margins: left and top are shifted by the leading
            // margins, and right and bottom add the measured size.
            int left = width + margin.leftMargin;
            int top = mHeigth + margin.topMargin;
            int right = width + margin.leftMargin + cWidht;
            int bottom = mHeigth + margin.topMargin + cHeight;

            width += cWidht + margin.leftMargin + margin.rightMargin;
            heigth = Math.max(heigth, cHeight + margin.topMargin
                    + margin.bottomMargin);

            // A child wider than the whole view still overflows here; narrowing its params width
            // only changes the size it gets on the next measure pass.
            if (cWidht + margin.leftMargin + margin.rightMargin > this
                    .getWidth()) {

                margin.width = this.getWidth() - margin.leftMargin
                        - margin.rightMargin;

            }

            cView.layout(left, top, right, bottom);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int wmodel = MeasureSpec.getMode(widthMeasureSpec);
        int wsize = MeasureSpec.getSize(widthMeasureSpec);
        int hmodel = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);

        // Children are measured before their sizes are read below; margins are not taken off the
        // specs here.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int maxWidht = 0;
        int maxHeight = 0;

        int lineMaxWidth = 0;
        int lineMaxHeigth = 0;

        for (int i = 0; i < getChildCount(); i++) {


            View cView = getChildAt(i);
            int cWidht = cView.getMeasuredWidth();
            int cHeight = cView.getMeasuredHeight();
            MarginLayoutParams margin = (MarginLayoutParams) cView
                    .getLayoutParams();

            // Same fit test as in onLayout, but against the spec size rather than the current
            // width.
            if (lineMaxWidth + cWidht + margin.leftMargin + margin.rightMargin <= wsize) {

                lineMaxWidth += cWidht + margin.leftMargin + margin.rightMargin;
                lineMaxHeigth = Math.max(lineMaxHeigth, cHeight
                        + margin.topMargin + margin.bottomMargin);

            } else {

                maxWidht = Math.max(maxWidht, lineMaxWidth);
                maxHeight += lineMaxHeigth;

                lineMaxWidth = cWidht + margin.leftMargin + margin.rightMargin;
                lineMaxHeigth = cHeight + margin.topMargin + margin.bottomMargin;
            }

            // The last row is never closed by a wrap, so it is added here; with no children both
            // totals stay 0.
            if (i == getChildCount() - 1) {

                maxWidht = Math.max(maxWidht, lineMaxWidth);
                maxHeight += lineMaxHeigth;

            }

        }

        // A single child wider than the spec can make a row wider than wsize, so only the width is
        // clamped.
        if (maxWidht > wsize) {
            maxWidht = wsize;
        }

        Log.debug(TAG, "onMeasure " + maxWidht + "   " + maxHeight);
        // An EXACTLY spec keeps the given size; any other mode reports the content size computed
        // above.
        setMeasuredDimension(
                wmodel == MeasureSpec.EXACTLY ? wsize : maxWidht, hmodel == MeasureSpec.EXACTLY ? size : maxHeight);
    }

}
