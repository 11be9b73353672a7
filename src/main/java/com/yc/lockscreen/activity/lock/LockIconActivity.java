/*
 * Builds a screen whose whole content is one empty RelativeLayout that fills the window, set up
 * through the findViews hook of BaseActivity; init does nothing.
 */
package com.yc.lockscreen.activity.lock;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yc.lockscreen.activity.main.BaseActivity;

public class LockIconActivity extends BaseActivity {

    private RelativeLayout bgLay;

    @Override
    protected void findViews() {
        bgLay = new RelativeLayout(this);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        bgLay.setLayoutParams(layoutParam);
        setContentView(bgLay);
    }

    @Override
    protected void init() {

    }
}
