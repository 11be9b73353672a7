/*
 * Sets a full-size, empty RelativeLayout, built in code, as its whole content view. init does
 * nothing, so nothing else is added to the screen.
 */
package com.xm.activity.lock;

import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yc.lockscreen.activity.main.BaseActivity;

public class LockIconActivity extends BaseActivity{
	private RelativeLayout bgLay;
	
	@Override
	protected void findViews() {
		bgLay = new RelativeLayout(this);
		bgLay.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		
		setContentView(bgLay);
	
	}

	@Override
	protected void init() {
		
	}

}
