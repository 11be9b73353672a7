package com.yc.lockscreen.delegate;

import android.view.View;

/**
 * 判断View是否可以下拉。
 */
public interface ViewDelegate {
	
	/**
	 * 判断该View是否可以下拉
	 * @param view 可能被下拉的View
	 * @param touchX 触摸点距离View左父边的距离
	 * @param touchY 触摸点距离View上父边的距离
	 * @return 是否准备下拉
	 */
	boolean isReadyForPull(View view, float touchX, float touchY);
}
