/*
 * Builds the poster screen in code with no layout file. A FrameLayout holds the background image
 * stretched to fill the screen, and a centred square holds the QR bitmap made from adUrl. The
 * background is loaded asynchronously by Glide after setContentView.
 */
package com.yc.lockscreen.activity.shaiyishai;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.util.XmUtil;

/**
 * 转发任务的二维码海报：背景是广告海报 adBgUrl，中间是广告分享链接 adUrl 的二维码。
 */
public class ErWeiMaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String adUrl = getIntent().getStringExtra("adUrl");
        String adBgUrl = getIntent().getStringExtra("adBgUrl");

        FrameLayout root = new FrameLayout(this);
        ImageView bgIv = new ImageView(this);
        bgIv.setScaleType(ImageView.ScaleType.FIT_XY);
        root.addView(bgIv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The code is a square half the screen width, whatever the orientation.
        int size = getResources().getDisplayMetrics().widthPixels / 2;
        ImageView erweimaIv = new ImageView(this);
        erweimaIv.setImageBitmap(XmUtil.createImage(XMApplication.APPcontext, adUrl));
        root.addView(erweimaIv, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        setContentView(root);
        // Glide is bound to this activity, so the load is dropped if the activity is destroyed
        // first.
        Glide.with(this).load(adBgUrl).into(bgIv);
    }
}
