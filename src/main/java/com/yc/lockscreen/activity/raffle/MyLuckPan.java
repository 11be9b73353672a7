/*
 * Draws a six-slice wheel whose rotation is the single field mStartAngle. While the wheel spins at
 * constant speed, the mSpin runnable adds SPEED every FRAME milliseconds. luckyEnd stops that loop
 * and hands the wheel to a ValueAnimator. The animator computes how far the wheel must still turn
 * so the chosen slice's centre lands under the top pointer, and decelerates over that distance.
 * onDraw only reads mStartAngle, so whichever stage is running just updates it and calls
 * invalidate.
 */
package com.yc.lockscreen.activity.raffle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 抽奖转盘。luckyStart开始匀速转动，luckyEnd后减速并停在luckyStart指定的那一格（顶部指针处），
 * 停稳后通过Handler发一条obj为String的消息（界面上以Toast显示）。
 */
public class MyLuckPan extends View {

	/** 各格的文字，顺时针排列 */
	private static final String[] PRIZES = { "1", "2", "3", "4", "5", "6" };
	/**
	 * Slice fill colours alternate through this array by slice index.
	 */
	private static final int[] COLORS = { 0xFFFFC300, 0xFFF17E01 };

	/** 匀速转动时每帧转过的角度 */
	private static final float SPEED = 20f;
	/**
	 * Milliseconds between spin steps, about sixty steps a second.
	 */
	private static final long FRAME = 16;
	/** 减速阶段至少再转的整圈数 */
	private static final int EXTRA_TURNS = 2;
	/** 指针在正上方，canvas角度为270° */
	private static final float POINTER_ANGLE = 270f;

	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRange = new RectF();
	private final Path mPath = new Path();

	/** 第0格的起始角度 */
	private float mStartAngle = 0;
	/**
	 * isStart stays true from luckyStart until the deceleration finishes. isShouldEnd is true only
	 * during the deceleration.
	 */
	private boolean isStart;
	private boolean isShouldEnd;
	/**
	 * Must be 0..5, because it indexes PRIZES when the wheel stops.
	 */
	private int mPrizeIndex;
	private Handler mHandler;
	private ValueAnimator mEndAnimator;

	private final Runnable mSpin = new Runnable() {
		@Override
		public void run() {
			// The modulo keeps the angle in 0..360, so luckyEnd's arithmetic always starts from a
			// small positive value.
			mStartAngle = (mStartAngle + SPEED) % 360;
			invalidate();
			postDelayed(this, FRAME);
		}
	};

	public MyLuckPan(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mPointerPaint.setColor(0xFFED5E3A);
	}

	/**
	 * 转盘是否在转（从开始到减速停稳）。
	 */
	public boolean isStart() {
		return isStart;
	}

	/**
	 * 是否已经叫停、正在减速。
	 */
	public boolean isShouldEnd() {
		return isShouldEnd;
	}

	/**
	 * 开始转动，最后会停在第prizeIndex格。
	 */
	public void luckyStart(int prizeIndex, Handler handler) {
		mPrizeIndex = prizeIndex;
		mHandler = handler;
		isStart = true;
		isShouldEnd = false;
		// Removing first stops a repeated call from queueing a second loop, which would double the
		// speed.
		removeCallbacks(mSpin);
		post(mSpin);
	}

	/**
	 * 叫停：从当前速度减速，停到中奖格正对指针。
	 */
	public void luckyStart(int prizeIndex) {
		// Passes no handler, so no result message is sent unless luckyEnd is given one.
		luckyStart(prizeIndex, null);
	}

	public void luckyEnd() {
		// Passes null, which replaces any handler given to luckyStart, so the stop sends no
		// message.
		luckyEnd(null);
	}

	public void luckyEnd(Handler handler) {
		mHandler = handler;
		isShouldEnd = true;
		removeCallbacks(mSpin);

		float sweep = 360f / PRIZES.length;
		// 中奖格中线对准指针时第0格的起始角度
		float target = POINTER_ANGLE - mPrizeIndex * sweep - sweep / 2;
		// Java's % keeps the sign of a negative operand, so 360 is added and the result is reduced
		// again. Example: for prize 2 the target is 270-120-30 = 120. At a current angle of 200:
		// (120-200)%360 = -80, plus 360 gives 280.
		float delta = ((target - mStartAngle) % 360 + 360) % 360;
		// The extra turns keep the stop from looking abrupt. In the example: 280 + 720 = 1000
		// degrees.
		float distance = delta + 360 * EXTRA_TURNS;
		// The animator yields the distance turned so far, which is added to this fixed start.
		final float from = mStartAngle;

		mEndAnimator = ValueAnimator.ofFloat(0, distance);
		// DecelerateInterpolator起始速度为 2*距离/时长，这里取与匀速阶段相同的速度
		mEndAnimator.setDuration((long) (2 * distance * FRAME / SPEED));
		mEndAnimator.setInterpolator(new DecelerateInterpolator());
		mEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mStartAngle = (from + (Float) animation.getAnimatedValue()) % 360;
				invalidate();
			}
		});
		mEndAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Flags reset before the message goes out, so a handler reacting to it can start a
				// new spin.
				isStart = false;
				isShouldEnd = false;
				Message msg = Message.obtain();
				msg.obj = "抽奖结束，转盘停在" + PRIZES[mPrizeIndex] + "号";
				if (mHandler != null) {
					mHandler.sendMessage(msg);
				}
			}
		});
		mEndAnimator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 转盘是正方形
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = Math.min(getWidth(), getHeight());
		// Only the left padding is taken off the radius. Nothing is drawn when the view is too
		// small.
		float radius = size / 2f - getPaddingLeft();
		if (radius <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mRange.set(cx - radius, cy - radius, cx + radius, cy + radius);
		mTextPaint.setTextSize(radius / 5);

		float sweep = 360f / PRIZES.length;
		float angle = mStartAngle;
		for (int i = 0; i < PRIZES.length; i++) {
			mArcPaint.setColor(COLORS[i % COLORS.length]);
			canvas.drawArc(mRange, angle, sweep, true, mArcPaint);
			// 文字沿本格外圈居中
			mPath.reset();
			mPath.addArc(mRange, angle, sweep);
			// Half the arc length of one slice (π·r·sweep/360), which centres the label along its
			// arc.
			float hOffset = (float) (Math.PI * radius * sweep / 360);
			// A positive vertical offset on this clockwise arc moves the text toward the centre, a
			// quarter radius in from the rim.
			canvas.drawTextOnPath(PRIZES[i], mPath, hOffset, radius / 4, mTextPaint);
			angle += sweep;
		}

		// 中心圆和顶部朝下的指针
		canvas.drawCircle(cx, cy, radius / 6, mPointerPaint);
		mPath.reset();
		// The pointer is a triangle one fifth of the radius wide, with its base on the top rim and
		// its tip a fifth of the radius inward.
		mPath.moveTo(cx - radius / 10, cy - radius);
		mPath.lineTo(cx + radius / 10, cy - radius);
		mPath.lineTo(cx, cy - radius + radius / 5);
		mPath.close();
		canvas.drawPath(mPath, mPointerPaint);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mSpin);
		if (mEndAnimator != null) {
			// Listeners are removed before cancel, because cancel also fires onAnimationEnd. That
			// would otherwise send a result message after the view has gone.
			mEndAnimator.removeAllListeners();
			mEndAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}
}
