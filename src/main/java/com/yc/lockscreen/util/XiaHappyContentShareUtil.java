/*
 * Joins two text parts with a newline and offers the same text on all four panel buttons. The last
 * button has a null package, so ShareUtils opens the system chooser for it.
 */
package com.yc.lockscreen.util;

import android.app.Activity;

/**
 * 虾乐（穿越）内容的分享面板：网页 js shareInfo 传来的两段文字（标题和链接）
 * 发给微信好友、朋友圈、QQ 好友，或用系统选择器分享。纯文字分享带不上网络图片 imageUrl。
 */
public class XiaHappyContentShareUtil {

    private Activity activity;
    private String text;

    public XiaHappyContentShareUtil(Activity activity, String part1, String part2, String imageUrl) {
        this.activity = activity;
        // Example: parts "A" and "B" give "A\nB". A null part appears as the word null.
        this.text = part1 + "\n" + part2;
    }

    public void show() {
        // No adId is passed, so these shares are never reported.
        ShareUtils.showPanel(activity, new String[]{"微信好友", "微信朋友圈", "QQ好友", "更多"},
                new String[]{ShareUtils.WECHAT, ShareUtils.WECHAT, ShareUtils.QQ, null},
                new String[]{ShareUtils.WECHAT_FRIEND, ShareUtils.WECHAT_CIRCLE, ShareUtils.QQ_FRIEND, null},
                new String[]{text, text, text, text});
    }
}
