/*
 * Shows a first-launch guide: four full-screen images in a ViewPager, with dot indicators that
 * follow the selected page. A tap on the last image saves the seen flag and opens NewHomeActivity.
 * Once that flag is set, onCreate goes straight to NewHomeActivity without inflating the guide
 * layout.
 */
package com.yc.lockscreen.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.adapter.SlideIMGAdapter;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.YcSharedPreference;

import java.util.ArrayList;
import java.util.List;

public class SlideIMGActivity extends Activity implements ViewPager.OnPageChangeListener{

    private ViewPager mViewPager;
    private SlideIMGAdapter mAdapter;
    private int mImgs_Arr[];
    private List<ImageView> mViewList;
    private ImageView[] mDots_Arr;
    private UserBean mBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the window has
        // no status bar when the content is first laid out.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // 看过引导页后直接进首页
        if (YcSharedPreference.getInstance(XMApplication.APPcontext).getSlideViewOne()) {
            startActivity(new Intent(this, NewHomeActivity.class));
            finish();
            // The return is needed because finish does not stop onCreate; without it the layout
            // and images would still be built for a closing activity.
            return;
        }
        setContentView(R.layout.activity_slideimg);
        mBean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
        initDatas();
    }

    private void initDatas() {
        mImgs_Arr = new int[]{R.drawable.guide0, R.drawable.guide1, R.drawable.guide2, R.drawable.guide3};
        mViewList = new ArrayList<>();
        mViewPager = (ViewPager) findViewById(R.id.vp_slideimg);
        for (int i = 0; i < mImgs_Arr.length; i++) {
            ImageView iv = new ImageView(this);
            Glide.with(this).load(mImgs_Arr[i]).into(iv);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);//设置显示图片的方式
            mViewList.add(iv);
        }
        //当显示到最后一张图片的时候，给最后一张图片添加一个点击事件
        mViewList.get(mImgs_Arr.length - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SlideIMGActivity.this, NewHomeActivity.class);
                startActivity(intent);
                YcSharedPreference.getInstance(XMApplication.APPcontext).saveSlideViewOne(true);//当使用过滑动fragment才存为true
                System.gc();
                finish();
            }
        });

        mAdapter = new SlideIMGAdapter(mViewList);
        mViewPager.setAdapter(mAdapter);
        initDots();
        //当ViewPager滑动时，会产生回调
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * The dots are the children of layout_dots, stored by child index into an array sized by the
     * image count, so the layout needs one dot per image. A disabled dot marks the current page,
     * starting with page 0.
     */
    private void initDots() {
        mDots_Arr = new ImageView[mImgs_Arr.length];
        LinearLayout ll_dots_group = (LinearLayout) findViewById(R.id.layout_dots);
        for (int i = 0; i < ll_dots_group.getChildCount(); i++) {
            ImageView iv_dot = (ImageView) ll_dots_group.getChildAt(i);
            iv_dot.setEnabled(true);
            iv_dot.setTag(i);
            mDots_Arr[i] = iv_dot;
        }
        mDots_Arr[0].setEnabled(false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Re-enables every dot and then disables the selected one. For example, selecting page 2
        // leaves dots 0, 1 and 3 enabled and dot 2 disabled.
        for (int i = 0; i < mImgs_Arr.length; i++) {
            mDots_Arr[i].setEnabled(true);
        }
        mDots_Arr[position].setEnabled(false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        ActivityCollector.removeActivity(this);
    }
}
