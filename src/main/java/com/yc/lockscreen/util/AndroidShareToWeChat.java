/*
 * Offers a share panel with two WeChat targets. The title and link are joined into one text that
 * both buttons send.
 */
package com.yc.lockscreen.util;

import android.app.Activity;

/**
 * 分享到微信：面板上的按钮把标题和链接发给微信好友或朋友圈。
 * 纯文字分享带不上网络图片 imageUrl。
 */
public class AndroidShareToWeChat {

    private Activity activity;
    private String title;
    private String url;

    public AndroidShareToWeChat(Activity activity, String title, String url, String imageUrl) {
        this.activity = activity;
        this.title = title;
        this.url = url;
    }

    public void show() {
        // The link goes on its own line below the title.
        String text = title + "\n" + url;
        // Each array holds one entry per button in the same order, so the friends button comes
        // first and moments second.
        ShareUtils.showPanel(activity, new String[]{"微信好友", "微信朋友圈"},
                new String[]{ShareUtils.WECHAT, ShareUtils.WECHAT},
                new String[]{ShareUtils.WECHAT_FRIEND, ShareUtils.WECHAT_CIRCLE},
                new String[]{text, text});
    }
}
