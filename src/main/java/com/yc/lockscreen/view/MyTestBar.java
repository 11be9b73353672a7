/*
 * Slide-to-unlock control in which a thumb image starts at the bottom centre and is dragged either
 * sideways toward the unlock or download images or upward toward a third image. Each touch event
 * first goes through getOperatType, which fixes the drag axis once the finger has moved more than
 * OPERAT_DIS pixels. onTouchEvent then moves the thumb along that axis with setMargin, and on
 * release calls the OnUnlockListener for the target it lies over, or calls reset. operat_type is
 * cleared after every release, and state only when no target was hit.
 */
package com.yc.lockscreen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yc.lockscreen.R;

/**
 * 自定义滑动解锁控件
 */
public class MyTestBar extends RelativeLayout {

	/**
	 * One callback per target image: img_unlock, img_download and img_third.
	 */
	public interface OnUnlockListener {
		void onUnlock();
		public void onDownLoad();
		void onShowNews();
	}


	private OnUnlockListener listener = null;

	private ImageView img_thumb = null;

	private ImageView img_download = null;
	private ImageView img_unlock = null;
	private ImageView img_third = null;

	/**
	 * Thumb position worked out during a drag and tested by the inImg_ methods. initialSlider*
	 * hold the thumb's coordinates and initialSliding* the finger's at ACTION_DOWN.
	 */
	private int sliderPositionX = 0;
	private int sliderPositionY = 0;
	int initialSliderPositionX = 0;
	int initialSliderPositionY = 0;

	float initialSlidingX = 0,initialSlidingY = 0;

	private static final int INIT = 0;
	private static final int SLIDING = 1;
	private static final int LOCK_TOUCHED = 2;
    private static final String DIRECT_UP_DOWN = "UPDOWN";
    private static final String DIRECT_LEFT_RIGHT = "LEFT_RIGHT";
	/**
	 * Holds INIT, SLIDING or LOCK_TOUCHED; a new drag can only start from INIT.
	 */
	private int state = INIT;
    private static final double OPERAT_DIS = 40;

	private static final int NONE = 0;
	private static final int LEFT_RIGHT_SLIDING = 1;
	private static final int UP_DOWN_SLIDING = 2;

	private PointF pointF = new PointF();
    private String direct;

	/**
	 * Stays NONE until getOperatType picks an axis, and is set back to NONE on every release.
	 */
	private int operat_type = NONE;

	public MyTestBar(Context context) {
		super(context);
		init(context, null);
	}

	public MyTestBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public MyTestBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	// 监听解锁
	public void setOnUnlockListener(OnUnlockListener listener) {
		this.listener = listener;
	}

	// 恢复原位
	@SuppressLint("NewApi")
	public void reset() {
		// Centres the thumb on the bottom edge using this view's measured size, so it needs the
		// view to be measured first.
		img_thumb.setX((getMeasuredWidth() /2) - (img_thumb.getWidth() / 2));
		img_thumb.setY(getMeasuredHeight() - img_thumb.getHeight());
		img_thumb.setImageResource(R.drawable.lock_middle_main);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater infalInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated into this view itself, so the findViewById calls below look up
		// its children.
		infalInflater.inflate(R.layout.myunlock_main, this, true);
		img_thumb = (ImageView) findViewById(R.id.img_thumb);

		img_download = (ImageView) findViewById(R.id.img_download);
		img_unlock = (ImageView) findViewById(R.id.img_unlock);
		img_third = (ImageView) findViewById(R.id.img_xiahappy);
		state = INIT;
	}

	@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
        // Runs before the branches below, so the axis is set on the first move past the threshold.
        getOperatType(event);
		// A drag starts only when the press falls horizontally within the thumb; its y is not
		// checked.
		if (state == INIT && event.getAction() == MotionEvent.ACTION_DOWN) {
			if ((event.getX() > img_thumb.getX())
					&& event.getX() < (img_thumb.getX() + img_thumb
							.getWidth())) {
				Log.i("U8SDK", "img_width = " + img_thumb.getWidth());
				Log.i("U8SDK", "img_height = " + img_thumb.getHeight());
				state = SLIDING;
				initialSlidingX = event.getX();
				initialSlidingY = event.getY();
				initialSliderPositionX = (int) img_thumb.getX();
				initialSliderPositionY = (int) img_thumb.getY();
				img_thumb.setImageResource(R.drawable.lock_middle_actiondown);
			}
		} else if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_OUTSIDE) {
			if (event.getAction() == MotionEvent.ACTION_MOVE && state == SLIDING) {
                // Thumb start plus finger offset, e.g. thumb at x 200, pressed at 230, finger now
                // at 130: 200 + (130 − 230) = 100.
                sliderPositionX = (int) (initialSliderPositionX + (event.getX() - initialSlidingX));
                sliderPositionY = (int) (initialSliderPositionY + (event.getY() - initialSlidingY));

                if (operat_type == LEFT_RIGHT_SLIDING) {
                    Log.i("U8SDK", "左右滑动");
                    // Over a target, the thumb snaps to that target's coordinate instead of
                    // following the finger.
                    if(inImg_Unlock()){
                        sliderPositionX = (int) img_unlock.getX();
                        setState(LOCK_TOUCHED);
                    }else if(inImg_Download()){
                        sliderPositionX = (int) img_download.getX();
                        setState(LOCK_TOUCHED);
                    }else{
                        setState(SLIDING);
                    }
                    setMargin(sliderPositionX);
                }else if(operat_type == UP_DOWN_SLIDING){
                    if(inImg_XiaHappy()){
                        sliderPositionY = (int) img_third.getY();
                        setState(LOCK_TOUCHED);
                    }else{
                        setState(SLIDING);
                    }
                    Log.i("U8SDK", "上下滑动");

                    setMargin(sliderPositionY);
                }
			}
		} else {
            Log.i("U8SDK", "direct() = " + direct());
            // the axis is chosen anew for the next gesture
            operat_type = NONE;
			// Targets are checked in order unlock, download, third, and the first hit wins; if
			// none is hit, the positions and state go back to the start.
			if( state != INIT && inImg_Unlock()){
				 Log.d("UnlockBar", "onUnlock");
				 if (listener != null) {
					 listener.onUnlock();
				 }
			 }else if(state != INIT && inImg_Download()){
				 Log.d("UnlockBar", "onDownLoad");
				 if (listener != null) {
					 listener.onDownLoad();
				 }
			 }else if(state != INIT && inImg_XiaHappy()){
				 if(listener != null){
					 listener.onShowNews();
				 }
			 }else{
				 sliderPositionX = 0;
				 sliderPositionY = 0;
				 reset();
				 state = INIT;
			 }
		}
		return true;
	}

    /**
     * The result is only logged; while either distance is non-negative the previous value is
     * returned, which is null before the first assignment.
     */
    private String direct(){
        Log.i("U8SDK", "x_dis()"+" = " + x_dis());
        Log.i("U8SDK", "y_dis()"+" = " + y_dis());
        // only recompute the direction while both distances are still negative
        if (!(x_dis() >= 0 || y_dis() >= 0)) {
            if (x_dis() >= y_dis())
                direct = DIRECT_LEFT_RIGHT;
            else direct = DIRECT_UP_DOWN;
        }
        return direct;
    }

	private double x_dis(){
		// Thumb x minus the finger's start x, as an absolute value, less the thumb width; it is
		// negative while that gap is smaller than the thumb.
		return Math.abs(sliderPositionX - initialSlidingX) - img_thumb.getWidth();
	}

	private double y_dis(){
		return Math.abs(sliderPositionY - initialSlidingY) - img_thumb.getHeight();
	}
	private void setState(int newState) {
		if (state != newState) {
			state = SLIDING;
			switch (state) {
			case INIT:
				img_thumb.setImageResource(R.drawable.lock_middle_main);
				break;
			case SLIDING:
				img_thumb.setImageResource(R.drawable.lock_middle_actiondown);
				break;
			case LOCK_TOUCHED:
				img_thumb.setImageResource(R.drawable.lock_middle_actionup);
				break;
			}

		}
	}

	@SuppressLint("NewApi")
	private boolean inImg_Download() {
		// A hit when the thumb's left edge lies left of the download image's right edge.
		if (sliderPositionX < img_download.getX() + img_download.getWidth())
			return true;
		return false;
	}

	@SuppressLint("NewApi")
	private boolean inImg_Unlock() {
		// A hit when the thumb's right edge passes the unlock image's left edge.
		if ((sliderPositionX + img_thumb.getWidth()) > img_unlock.getX())
			return true;
		else
			return false;
	}

	@SuppressLint("NewApi")
	private boolean inImg_XiaHappy() {
		// A hit when the thumb's top lies above the third image's bottom edge.
		if (sliderPositionY < img_third.getY() + img_third.getHeight())
			return true;
		else
			return false;
	}

	@SuppressLint("NewApi")
	private void setMargin(int margin) {
		// A horizontal drag pins y to the bottom edge and a vertical drag pins x to the centre, so
		// the thumb only moves along one axis; with NONE it does not move.
		if (img_thumb != null) {
			if (operat_type == LEFT_RIGHT_SLIDING) {

				img_thumb.setX(margin);
				img_thumb.setY(getMeasuredHeight() - img_thumb.getHeight());
			} else if(operat_type == UP_DOWN_SLIDING) {
				img_thumb.setY(margin);
				img_thumb.setX((getMeasuredWidth() /2) - (img_thumb.getWidth() / 2));
			}
		}
	}

	private int dpToPx(int dp) {
		float density = getResources().getDisplayMetrics().density;
		return Math.round((float) dp * density);
	}

	// decides once whether the gesture is horizontal or vertical
	private void getOperatType(MotionEvent ev) {

		// Once an axis is chosen, it stays for the rest of the gesture.
		if (operat_type != NONE) return;

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The down point is the reference for how far the finger has moved.
				pointF.x = ev.getX();
				pointF.y = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:

				float tx = ev.getX();
				float ty = ev.getY();

				double dis = get2PointDistance(pointF.x, tx, pointF.y, ty);
				// Example: down at (100,300) and moved to (130,330) gives a distance of about 42.4
				// > 40, and since |30| is not greater than |30|, a tie picks vertical.
				if (dis > OPERAT_DIS) {
					float dis_x = tx - pointF.x;
					float dis_y = ty - pointF.y;
					if (Math.abs(dis_x) > Math.abs(dis_y)) {
						operat_type = LEFT_RIGHT_SLIDING;
					}else {
						operat_type = UP_DOWN_SLIDING;
					}
					pointF.x = tx;
					pointF.y = ty;
				}

				break;
		}

	}

	private double get2PointDistance(double x1, double x2, double y1, double y2) {
		// Straight-line distance; the parameters come as both x values, then both y values.
		return  Math.sqrt(Math.pow(x1-x2, 2) + Math.pow(y1-y2, 2));
	}
}
