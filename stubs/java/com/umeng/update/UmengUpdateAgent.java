// Stand-in of Umeng Update (com.umeng.update) UmengUpdateAgent: the SDK is not served by any
// registry. This update service never has a newer version to offer: every check answers the
// registered UmengUpdateListener with status 1 ("no update") on the main thread, so no update
// dialog is ever shown.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {

    private static final String TAG = "UmengUpdateAgent";

    /** 没有更新 */
    private static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener updateListener;

    /** Test hook: whether the last check was a forced one (forceUpdate). */
    public static boolean lastCheckForced;

    /** 替身不提供新版本，网络类型不影响结果 */
    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /** 更新对话框的按钮回调；替身从不弹对话框，所以不会被调用 */
    public static void setDialogListener(UmengDialogButtonListener listener) {
    }

    public static void update(Context context) {
        lastCheckForced = false;
        check();
    }

    public static void forceUpdate(Context context) {
        lastCheckForced = true;
        check();
    }

    /** 只在有更新（status 0）时调用；替身没有可提供的版本 */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        Log.d(TAG, "showUpdateDialog (stand-in): no update to show");
    }

    private static void check() {
        final UmengUpdateListener listener = updateListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(STATUS_NO_UPDATE, new UpdateResponse());
            }
        });
    }
}
