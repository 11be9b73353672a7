// Stand-in of Umeng Social SDK (com.umeng.socialize) SocializeListeners: the SDK is not served by
// any registry.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SocializeListeners {

    /** 授权回调 */
    public interface UMAuthListener {
        void onStart(SHARE_MEDIA platform);

        /** value 中 "uid" 为授权用户的 id */
        void onComplete(Bundle value, SHARE_MEDIA platform);

        void onError(SocializeException e, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }

    /** 用户资料回调 */
    public interface UMDataListener {
        void onStart();

        /** status 200 为成功 */
        void onComplete(int status, Map<String, Object> info);
    }
}
