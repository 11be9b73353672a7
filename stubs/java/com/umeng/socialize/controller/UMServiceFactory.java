// Stand-in of Umeng Social SDK (com.umeng.socialize) UMServiceFactory: the SDK is not served by any
// registry.
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
