// Stand-in of Umeng Analytics 5.x (com.umeng.analytics) MobclickAgent, online-config part only:
// the SDK is not served by any registry. The online parameters come from an in-memory map that
// tests fill with setStandInConfigParams; by default there are none.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private static final Map<String, String> configParams = new HashMap<String, String>();

    /** 拉取在线参数：替身没有服务器，参数就是内存表里的 */
    public static void updateOnlineConfig(Context context) {
        Log.d(TAG, "updateOnlineConfig (stand-in): " + configParams.size() + " params");
    }

    /** 在线参数 key 的值，没有时为 "" */
    public static String getConfigParams(Context context, String key) {
        String value = configParams.get(key);
        return value != null ? value : "";
    }

    /** Test hook: replaces the online parameters (null clears them). */
    public static void setStandInConfigParams(Map<String, String> params) {
        configParams.clear();
        if (params != null) {
            configParams.putAll(params);
        }
    }
}
