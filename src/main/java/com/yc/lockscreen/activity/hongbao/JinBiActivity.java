/*
 * Plays three coin animations at once, one animator resource per ImageView, and closes the screen
 * on a press inside a fixed pixel region.
 */
package com.yc.lockscreen.activity.hongbao;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.yc.lockscreen.R;

/**
 * 弹起的金币动画
 */
public class JinBiActivity extends Activity {

    private ImageView view;
    private ImageView view1;
    private ImageView view2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jin_bi);

        view = (ImageView) findViewById(R.id.id_ba1);
        view1 = (ImageView) findViewById(R.id.id_ba2);
        view2 = (ImageView) findViewById(R.id.id_ba3);

        jinbidonghua(view,view1,view2);

    }


    /**
     * Each view gets its own animator (bbb, bbb1, bbb2), and all three start in this one call, so
     * they run together.
     */
    private void jinbidonghua(final View view,final View view1,final View view2) {

        final Animator anim = AnimatorInflater.loadAnimator(this, R.animator.bbb);
        view.invalidate();
        anim.setTarget(view);
        anim.start();

        final Animator anim1 = AnimatorInflater.loadAnimator(this, R.animator.bbb1);
        view1.invalidate();
        anim1.setTarget(view1);
        anim1.start();

        final Animator anim2 = AnimatorInflater.loadAnimator(this, R.animator.bbb2);
        view1.invalidate();
        anim2.setTarget(view2);
        anim2.start();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The press must land with x in (0, 900] and y in (650, 1900), in raw pixels that do not
        // scale with the screen size; a press anywhere else leaves the screen open.
        if ((event.getAction() == MotionEvent.ACTION_DOWN)
                && (event.getX() > 0 && event.getX() <= 900 && event.getY() > 650 && event.getY() < 1900)
                )  {
            finish();
        }

        return super.onTouchEvent(event);
    }

}
