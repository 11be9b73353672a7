// Stand-in of Umeng Update (com.umeng.update) UmengUpdateAgent: the SDK is not served by any
// registry. The newest published versionCode comes from the JVM property update.versionCode; with
// none there is no update. A check answers the registered UmengUpdateListener on the main thread:
// status 0 with an UpdateResponse when that version is above the app's own versionCode, else 1.
// With no listener registered, an update shows the dialog by itself; showUpdateDialog shows the same
// plain dialog, whose two buttons call the registered UmengDialogButtonListener. No package is
// downloaded.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    /** 有更新 */
    private static final int STATUS_UPDATE = 0;
    /** 没有更新 */
    private static final int STATUS_NO_UPDATE = 1;
    /** 对话框按钮：立即更新 */
    private static final int BUTTON_UPDATE = 5;
    /** 对话框按钮：以后再说 */
    private static final int BUTTON_NOT_NOW = 7;

    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;

    /** Test hook: whether the last check was a forced one (forceUpdate). */
    public static boolean lastCheckForced;

    /** 替身不区分网络类型 */
    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void update(Context context) {
        lastCheckForced = false;
        check(context);
    }

    public static void forceUpdate(Context context) {
        lastCheckForced = true;
        check(context);
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("最新版本号：" + response.versionCode)
                .setPositiveButton("立即更新", button(BUTTON_UPDATE))
                .setNegativeButton("以后再说", button(BUTTON_NOT_NOW))
                .show();
    }

    private static DialogInterface.OnClickListener button(final int status) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (dialogListener != null) {
                    dialogListener.onClick(status);
                }
            }
        };
    }

    private static void check(final Context context) {
        final UpdateResponse response = new UpdateResponse();
        response.versionCode = Integer.parseInt(System.getProperty("update.versionCode", "0"));
        int own;
        try {
            own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return;
        }
        final boolean hasUpdate = response.versionCode > own;
        final UmengUpdateListener listener = updateListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(hasUpdate ? STATUS_UPDATE : STATUS_NO_UPDATE, response);
                } else if (hasUpdate) {
                    showUpdateDialog(context, response);
                }
            }
        });
    }
}
