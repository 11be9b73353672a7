// Stand-in of Umeng Social SDK (com.umeng.socialize) UMSocialService, WeChat sign-in only: the SDK
// is not served by any registry. Authorisation always succeeds for a stand-in WeChat account
// (a plain default, or the one a test sets with setStandInAccount); results come on the main
// thread as the real service's do.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

    private static String openid = "stand-in-openid";
    private static String nickname = "微信用户";
    private static int sex = 1;
    private static String unionid = "stand-in-unionid";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Test hook: the WeChat account that signs in. sex: 1 male, 2 female, 0 unknown. */
    public static void setStandInAccount(String openid, String nickname, int sex, String unionid) {
        UMSocialService.openid = openid;
        UMSocialService.nickname = nickname;
        UMSocialService.sex = sex;
        UMSocialService.unionid = unionid;
    }

    /** 授权：onStart，然后 onComplete，Bundle 中 "uid" 为账号的 openid */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        final Bundle value = new Bundle();
        value.putString("uid", openid);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(value, platform);
            }
        });
    }

    /** 用户资料：onStart，然后 onComplete(200, openid/nickname/sex/unionid) */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform,
            final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        final Map<String, Object> info = new HashMap<String, Object>();
        info.put("openid", openid);
        info.put("nickname", nickname);
        info.put("sex", sex);
        info.put("unionid", unionid);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(200, info);
            }
        });
    }
}
