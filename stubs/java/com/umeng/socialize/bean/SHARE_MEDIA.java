// Stand-in of Umeng Social SDK (com.umeng.socialize) SHARE_MEDIA: the SDK is not served by any
// registry.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only WEIXIN here; the SDK's enum lists many more platforms.
     */
    WEIXIN
}
