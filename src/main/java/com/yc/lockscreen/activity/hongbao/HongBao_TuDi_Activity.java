/*
 * Shows a packet screen whose amount comes from the stored TuDiHongBao value and works in three
 * steps: a reveal animation in onCreate, an opening step when the user clicks the dianjihongbao
 * text, and a closing step on a tap on the panel. onClick swaps the texts to show the total, and
 * when its middle animation ends it sets count to 1 and stores TuDiHongBao as 0. Only after that
 * does onTouchEvent accept a tap; the tap sets count to 2 and finishes the activity when the
 * closing animation ends.
 */
package com.yc.lockscreen.activity.hongbao;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.util.YcSharedPreference;

import java.lang.reflect.Method;

public class HongBao_TuDi_Activity extends Activity implements View.OnClickListener {
    private int ax;
    private int ay;
    /**
     * 0 until this screen's reveal animation ends, 1 while waiting for the closing tap, and 2 once
     * closing starts.
     */
    private int count = 0;
    private TextView hongbaotv;
    private LinearLayout view;
    private TextView suo;
    /**
     * Stored amount, read once in onCreate; onClick divides it by 100.0 for display.
     */
    private int tudijine;
    private TextView tianxie;
    private TextView geshutv;
    private TextView yicunru_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hongbao_shoutu);

//        用来取出存的领磅的金额
        tudijine = YcSharedPreference.getInstance(XMApplication.APPcontext).getTuDiHongBao();

        DisplayMetrics dm = new DisplayMetrics();
        //取得窗口属性
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //窗口的宽度
        ax = dm.widthPixels;
        //窗口高度
        ay = dm.heightPixels;

        hongbaotv = (TextView) findViewById(R.id.dianjihongbao);
        hongbaotv.setOnClickListener(this);
        yicunru_tv = (TextView) findViewById(R.id.yicunrushouyi);
        // suo and geshutv are both found by R.id.geshutv, so they are the same TextView, and it
        // starts with the text "1个".
        suo = (TextView) findViewById(R.id.geshutv);
        suo.setText("1个");
        tianxie = (TextView) findViewById(R.id.tianxie);
        view = (LinearLayout) findViewById(R.id.aa);
        geshutv = (TextView) findViewById(R.id.geshutv);

        final Animator anim = AnimatorInflater.loadAnimator(this, R.animator.hongbaodonghua1);
        // The starting scale is half the screen width and height in pixels, using integer
        // division.
        view.setScaleX(ax / 2);
        view.setScaleY(ay / 2);
        view.invalidate();
        anim.setTarget(view);

        // This end listener does not change count, so panel taps stay ignored until the click
        // step's animation completes.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Log.e("dd", "onAnimationEnd");
                ViewGroup parent = (ViewGroup) view.getParent();
            }
        });
      anim.start();

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Closing needs count == 1, which means the reveal animation has finished, and a tap on the
        // packet as it shows on screen.
        Rect packet = new Rect();
        if (count == 1 && ((event.getAction() == MotionEvent.ACTION_DOWN))
                && view.getGlobalVisibleRect(packet) && packet.contains((int) event.getX(), (int) event.getY())) {

            Log.d("dd", event.getX() + "x");
            Log.d("dd", event.getY() + "y");

            final Animator anim = AnimatorInflater.loadAnimator(this, R.animator.hongbaodonghua2);
            view.invalidate();
            anim.setTarget(view);
            // Setting count to 2 at start makes further taps fail the count == 1 test during the
            // closing animation; finish() runs at the end only if the panel still has a parent.
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    Log.e("dd", "onAnimationEnd");
                    ViewGroup parent = (ViewGroup) view.getParent();
                    if (parent != null) {
                        finish();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    count = 2;

                }
            });
            anim.start();

        }
        return super.onTouchEvent(event);
    }

    /**
     * Calls Display.getRealMetrics through reflection and returns its heightPixels; if any
     * exception is thrown, it is printed and 0 is returned.
     */
    private int getDpi() {
        int dpi = 0;
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        Class<?> c;
        try {
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            dpi = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    @Override
    public void onClick(View v) {
        suo.setBackgroundResource(R.drawable.hongbao_xia);
        suo.setText("");
        // Hiding the clickable text means onClick can run only once on this screen.
        hongbaotv.setVisibility(View.GONE);
        yicunru_tv.setVisibility(View.VISIBLE);
        tianxie.setTextSize(23);
        // Dividing by 100.0 gives a decimal string, so a stored 250 shows as "总金额:2.5" and 300
        // shows as "总金额:3.0".
        tianxie.setText("总金额:" + tudijine / 100.0);
        tianxie.setTextColor(Color.parseColor("#ffffcf5e"));

        final Animator anim = AnimatorInflater.loadAnimator(HongBao_TuDi_Activity.this, R.animator.hongbaodonghuazhongjian);
        view.invalidate();
        anim.setTarget(view);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Log.e("dd", "onAnimationEnd");
                ViewGroup parent = (ViewGroup) view.getParent();
                // The unlock and the reset of the stored amount happen only if the panel still has
                // a parent when the middle animation ends.
                if (parent != null) {
                    count = 1;
                    YcSharedPreference.getInstance(XMApplication.APPcontext).saveHongBaoNum("TuDiHongBao", 0);//领过福袋子了
                }
            }
        });
        anim.start();

    }


}
