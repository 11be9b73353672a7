/*
 * Shows a guide image loaded with Glide and opens a share dialog when the top area is pressed. On
 * the first share it marks flags in shared preferences, among them setting TanHongBao back to 0,
 * the key that HongBaoActivity sets to 1.
 */
package com.yc.lockscreen.activity.hongbao;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.util.MyShare;
import com.yc.lockscreen.util.YcSharedPreference;

public class YinDaoActivity extends Activity {

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yin_dao);
        imageView = (ImageView) findViewById(R.id.add);
        Glide.with(this).load(R.drawable.xiamiteach).into(imageView);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event)

    {
        // Only a press with x in (0, 1000] and y in (0, 700), in pixels, opens the share.
        if ((event.getAction() == MotionEvent.ACTION_DOWN)
                && (event.getX() > 0 && event.getX() <= 1000 && event.getY() > 0 && event.getY() < 700)
                )  {

            MyShare share = new MyShare(this,"http://share.example/images/img_bg5824.jpg");
            share.show();

            // The flags are written only on the first share, because YiCiFenXiang is set to 1
            // inside this block.
            if (YcSharedPreference.getInstance(XMApplication.APPcontext).getYiCiFenXiang() == 0) {

                YcSharedPreference.getInstance(XMApplication.APPcontext).saveYiCiFenXiang("YiCiFenXiang",1);
                YcSharedPreference.getInstance(XMApplication.APPcontext).saveTanHongBao("TanHongBao",0);// 没点击红包呢
                YcSharedPreference.getInstance(XMApplication.APPcontext).saveYiCiFenXiang("ISfenxiang", 1);

            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }

}
