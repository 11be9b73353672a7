/*
 * Draws the guide overlay that HighLight adds over the window: a dimmed layer with clear holes at
 * each target's rectF, and, as children, the tip layouts placed by their MarginInfo. HighLight
 * must fill rectF and marginInfo for every item before the constructor runs, because addTipViews
 * reads them at once.
 */
package com.yc.lockscreen.HighLights;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 引导蒙板：半透明黑底，高亮区域挖空，子View是各高亮项的说明布局。
 * x / y 记录最近一次触摸在屏幕上的位置，点击回调里用来判断点在了哪里。
 */
public class HightLightView extends FrameLayout {

	/** 最近一次触摸的屏幕坐标 */
	public static float x;
	public static float y;

	/**
	 * ARGB value: black with alpha 0xCC out of 0xFF, so the screen beneath stays faintly visible.
	 */
	private static final int MASK_COLOR = 0xCC000000;

	private final List<HighLight.ViewPosInfo> mViewRects;
	private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HightLightView(Context context, List<HighLight.ViewPosInfo> viewRects) {
		super(context);
		mViewRects = viewRects;
		mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		addTipViews();
	}

	private void addTipViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (HighLight.ViewPosInfo info : mViewRects) {
			// Inflating with this as parent but without attaching lets the XML root's size be
			// read; only its width and height are kept, and the margins come from MarginInfo.
			View tipView = inflater.inflate(info.layoutId, this, false);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (tipView.getLayoutParams() != null) {
				lp.width = tipView.getLayoutParams().width;
				lp.height = tipView.getLayoutParams().height;
			}
			HighLight.MarginInfo marginInfo = info.marginInfo;
			lp.leftMargin = (int) marginInfo.leftMargin;
			lp.topMargin = (int) marginInfo.topMargin;
			lp.rightMargin = (int) marginInfo.rightMargin;
			lp.bottomMargin = (int) marginInfo.bottomMargin;
			// For example, rightMargin 40 and bottomMargin 0 give RIGHT|TOP, so the tip sits 40px
			// from the right edge and topMargin below the top.
			lp.gravity = (marginInfo.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT)
					| (marginInfo.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP);
			addView(tipView, lp);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The raw screen coordinates are stored before any child sees the event, so a click
		// callback can read where the tap landed.
		x = ev.getRawX();
		y = ev.getRawY();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// 先在单独的图层上画蒙板并挖空高亮区域，再画说明布局
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		canvas.drawColor(MASK_COLOR);
		for (HighLight.ViewPosInfo info : mViewRects) {
			canvas.drawRect(info.rectF, mClearPaint);
		}
		canvas.restoreToCount(layer);
		super.dispatchDraw(canvas);
	}
}
