/*
 * Shows a red-packet screen that plays a reveal animation on the panel with id aa, reports the
 * opening to the server, and closes with a second animation when the user taps the panel. onCreate
 * starts the reveal, sends a POST through the application's shared Volley queue and stores
 * TanHongBao as 1. onTouchEvent then uses count so that only the first tap on the panel starts the
 * exit animation, and that animation's end calls finish().
 */
package com.yc.lockscreen.activity.hongbao;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class HongBaoActivity extends Activity {

    /**
     * Window width and height in pixels, read once in onCreate and used only to set the panel's
     * starting scale.
     */
    private int ax;
    private int ay;
    /** 0 until this screen's exit animation starts, then 1. */
    private int count = 0;
    private LinearLayout view;
    /**
     * User loaded from shared preferences under "userkey"; getParams reads its phone number when
     * the queue sends the request, so it must be non-null by then.
     */
    private UserBean bean;
    private StringRequest request_xinshou;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hongbao);

        DisplayMetrics dm = new DisplayMetrics();
        //取得窗口属性
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //窗口的宽度
        ax = dm.widthPixels;
        //窗口高度
        ay = dm.heightPixels;

        view = (LinearLayout) findViewById(R.id.aa);

        bean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext,"userkey");

        final Animator anim = AnimatorInflater.loadAnimator(this, R.animator.hongbaodonghua1);

        // The panel starts scaled by half the screen size in pixels, using integer division, so a
        // 1080x1920 window gives 540 and 960 before the reveal animator runs.
        view.setScaleX(ax / 2);
        view.setScaleY(ay / 2);
        view.invalidate();
        anim.setTarget(view);

            // The reveal's end listener only logs; it neither finishes the screen nor changes
            // count, so a tap is accepted even while the reveal is still running.
            anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Log.e("dd", "onAnimationEnd");
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    com.yc.lockscreen.util.Log.debug("ddd");
                }
            }

        });
        anim.start();
        // 网络
        lj_xinshou();

        YcSharedPreference.getInstance(XMApplication.APPcontext).saveTanHongBao("TanHongBao",1);// 开过一次红包

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only ACTION_DOWN counts, and only on the packet as it shows on screen.
        Rect packet = new Rect();
        // getGlobalVisibleRect returns false when no part of the panel is visible, and that also
        // rejects the tap.
        if ((event.getAction() == MotionEvent.ACTION_DOWN)
                && view.getGlobalVisibleRect(packet) && packet.contains((int) event.getX(), (int) event.getY())) {


            Log.d("dd", event.getX() + "x");
            Log.d("dd", event.getY() + "y");

            // count turns to 1 when the exit animation starts, so further taps while it plays do
            // not load and start another one.
            if (count == 0) {
                final Animator anim = AnimatorInflater.loadAnimator(HongBaoActivity.this, R.animator.hongbaodonghua3);
                view.invalidate();
                anim.setTarget(view);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Log.e("dd", "onAnimationEnd");
                        // finish() runs only if the panel still has a parent when the exit
                        // animation ends.
                        ViewGroup parent = (ViewGroup) view.getParent();
                        if (parent != null) {
                            finish();
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        count = 1;


                    }
                });
                anim.start();
            }

        }
        return super.onTouchEvent(event);
    }

    /**
     * Calls Display.getRealMetrics through reflection and returns its heightPixels, the full
     * display height; if any exception is thrown, it is printed and 0 is returned.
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


    /**
     * Posts the cellphone and app version name as form parameters to the first-share URL with a
     * trailing "?"; the queue runs it asynchronously, so onCreate goes on before any reply
     * arrives.
     */
    private void lj_xinshou() {
        request_xinshou = new StringRequest(Request.Method.POST, XMHttpHelper.addFirstTransmitIntegal_URL + "?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        com.yc.lockscreen.util.Log.debug("dddd","success===============xinshoufenxiang:" + s);

                        // Empty replies are ignored, a reply of exactly "0" is only logged, and
                        // any other text shows the network toast.
                        if (XmUtil.isNotEmpty(s)) {

                            try {
                                if (s.equals("0")) {

                                    com.yc.lockscreen.util.Log.debug("ddd");

                                } else {
                                    YcString.showToastText("网络不行哦");

                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures are only logged, so the screen behaves the same whether or not the
                // request succeeds.
                com.yc.lockscreen.util.Log.debug("volley2" + volleyError);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("cellphone", bean.getCellPhone());
                map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
                return map;
            }

        };

        XMApplication.mRequestQueue.add(request_xinshou);
    }

}
