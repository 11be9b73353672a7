// Stand-in of Umeng Social SDK (com.umeng.socialize) UMWXHandler: the SDK is not served by any
// registry. The stand-in sign-in service needs no WeChat app id, so registering does nothing.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setRefreshTokenAvailable(boolean available) {
    }

    public void addToSocialSDK() {
    }
}
