/*
 * Builds the invite share panel. Each of the four buttons sends the app name, a pointer line and a
 * short link read from YcSharedPreference, and each target uses its own stored link. The last
 * button has no package, so ShareUtils.showPanel opens the system chooser for it. No adId is
 * passed, so these shares are never reported.
 */
package com.yc.lockscreen.util;

import android.app.Activity;

import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.XMApplication;

/**
 * 邀请好友的分享面板：每个平台分享首页为它取好的邀请短链接
 * （QQ、微信好友、朋友圈各一个，"更多"用其它短链接走系统选择器）。
 * 纯文字分享带不上网络图片 imageUrl。
 */
public class MyShare {

    private Activity activity;

    public MyShare(Activity activity, String imageUrl) {
        this.activity = activity;
    }

    public void show() {
        YcSharedPreference sp = YcSharedPreference.getInstance(XMApplication.APPcontext);
        // The head is the same for all four buttons; only the link after it changes.
        String head = activity.getString(R.string.app_name) + "\n👇查看详情👇\n";
        ShareUtils.showPanel(activity, new String[]{"微信好友", "微信朋友圈", "QQ好友", "更多"},
                new String[]{ShareUtils.WECHAT, ShareUtils.WECHAT, ShareUtils.QQ, null},
                new String[]{ShareUtils.WECHAT_FRIEND, ShareUtils.WECHAT_CIRCLE, ShareUtils.QQ_FRIEND, null},
                new String[]{head + sp.getShortUrlShareToWeCharFriend(),
                        head + sp.getShortUrlShareToWeCharCircle(),
                        head + sp.getShortUrlShareToQQ(),
                        head + sp.getOtherShortUrl()});
    }
}
