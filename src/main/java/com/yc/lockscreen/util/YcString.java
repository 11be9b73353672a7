/*
 * Holds the app's fixed user-facing message texts and sends toast requests to the one Handler
 * registered through initHandler; until a handler is set, showToastText does nothing.
 */
package com.yc.lockscreen.util;

import android.os.Handler;
import android.os.Message;

public class YcString {

    public final static String networkError = "网络异常";

    public final static String onLoading = "正在上传";

    public final static String onLoadSuccess = "上传成功";

    public final static String onLoadFailure = "上传头像失败";

    public final static String onDownloadFail = "下载失败";

    public final static String beBind = "该设备已经被其他帐号绑定!";

    public final static String ipNotUser = "该IP下用户数达到上线!";

    public final static String notBind = "该帐号一个月内只能绑定3台设备，请换其他帐号登录!";

    public static final String remind_reinstall = "该应用不是从虾米安装，如果需要做任务请从虾米重新下载安装！";

    public static final String uploadStart = "开始上传";

    public static final String taskFailure = "好可惜还差一点点就能完成任务了哦！";

    public static Handler msgHandle;

    private static Handler msgHandler = null;

    public static final int MSG_TOAST = 0;

    /**
     * Builds a Message with MSG_TOAST in arg1 and the text in obj; the registered handler's own
     * code decides how to show it.
     */
    public static void showToastText(String text) {

        if (msgHandler != null) {

            Message msg = msgHandler.obtainMessage();
            msg.arg1 = MSG_TOAST;
            msg.obj = text;
            msgHandler.sendMessage(msg);
        }

    }

    /**
     * Only the first handler is kept; later calls leave it in place.
     */
    public static void initHandler(Handler handler) {

        if (msgHandler == null) {
            msgHandler = handler;
        }
    }

}
