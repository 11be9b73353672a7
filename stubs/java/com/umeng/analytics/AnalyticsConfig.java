// Stand-in of Umeng Analytics 5.x (com.umeng.analytics) AnalyticsConfig: the SDK is not served by
// any registry.
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AnalyticsConfig {

    /**
     * 渠道名：清单 meta-data UMENG_CHANNEL 的值，没有时为 null。
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }
}
