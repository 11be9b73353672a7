/*
 * Offers a one-button share panel that sends the given text to QQ friends through ShareUtils.
 */
package com.yc.lockscreen.util;

import android.app.Activity;

/**
 * 分享到 QQ：面板上的按钮把文字（标题 + 链接）发给 QQ 好友。
 * 纯文字分享带不上网络图片 imageUrl。
 */
public class AndroidShareToQQ {

    private Activity activity;
    private String text;

    public AndroidShareToQQ(Activity activity, String text, String imageUrl) {
        this.activity = activity;
        this.text = text;
    }

    public void show() {
        // The four arrays run in parallel: label, app, target and text, one entry per button.
        ShareUtils.showPanel(activity, new String[]{"QQ好友"}, new String[]{ShareUtils.QQ},
                new String[]{ShareUtils.QQ_FRIEND}, new String[]{text});
    }
}
