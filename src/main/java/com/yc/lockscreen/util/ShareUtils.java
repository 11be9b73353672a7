/*
 * Shares plain text to other apps through ACTION_SEND intents aimed at fixed package and activity
 * names. getSahre builds the button lists from the platform flags and from the static defaults set
 * by the three setters, then passes them to showPanel, which shows a list dialog. Tapping a row
 * calls send. When an adId was given and the intent started, feedBackADShare posts a report for
 * the logged-in user. MyShare and XiaHappyContentShareUtil call showPanel directly with their own
 * four-button arrays.
 */
package com.yc.lockscreen.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享工具（单例）：XMManager.getSpread 存入默认的分享内容、跳转链接和图片，
 * getSahre 弹出分享面板，按钮用系统 ACTION_SEND 把文字发给对应的应用；带广告 id 时分享发出后才上报这次分享。
 */
public class ShareUtils {

    /**
     * These package and activity names are what send targets. When the class entry is null, only
     * the package is fixed and the system picks the activity inside it.
     */
    static final String WECHAT = "com.tencent.mm";
    static final String WECHAT_FRIEND = "com.tencent.mm.ui.tools.ShareImgUI";
    static final String WECHAT_CIRCLE = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    static final String QQ = "com.tencent.mobileqq";
    static final String QQ_FRIEND = "com.tencent.mobileqq.activity.JumpActivity";
    static final String WEIBO = "com.sina.weibo";

    /**
     * Created lazily by the first getInstance call and then reused.
     */
    private static ShareUtils instance;

    // 静态保存，旧的 com.yc.offers 代码按静态方法调用这三个设置方法
    private static String shareContent;
    /**
     * These are static defaults shared by every caller. getSahre uses them only when its own title
     * or targetUrl argument is null.
     */
    private static String targetUrl;
    private static String shareMedia;

    public static ShareUtils getInstance() {
        if (instance == null) {
            instance = new ShareUtils();
        }
        return instance;
    }

    /** 设置分享内容 */
    public static void setShareContent(String content) {
        shareContent = content;
    }

    /** 设置点击分享内容的跳转链接 */
    public static void setTargetUrl(String url) {
        targetUrl = url;
    }

    /** 设置分享图片 */
    public static void setShareMedia(String media) {
        shareMedia = media;
    }

    /**
     * 打开分享面板。platforms 依次为 微信、QQ、新浪微博 是否可分享；
     * title、targetUrl 为 null 时用 getSpread 设置的默认内容。纯文字分享带不上网络图片 iconUrl。
     */
    public void getSahre(Activity activity, String title, String iconUrl, String targetUrl,
                         boolean[] platforms, String adId) {
        // Worked example: with title null, shareContent "Hi" and targetUrl "u", text is "Hi\nu".
        // If an argument and its default are both null, string concatenation writes the word null.
        String text = (title == null ? shareContent : title) + "\n"
                + (targetUrl == null ? ShareUtils.targetUrl : targetUrl);
        List<String> names = new ArrayList<String>();
        List<String> packages = new ArrayList<String>();
        List<String> classes = new ArrayList<String>();
        // platforms must have at least three entries. Index 0 adds two buttons, so {true, false,
        // true} gives three rows: friend, timeline, and the fourth target with no class.
        if (platforms[0]) {
            names.add("微信好友");
            packages.add(WECHAT);
            classes.add(WECHAT_FRIEND);
            names.add("微信朋友圈");
            packages.add(WECHAT);
            classes.add(WECHAT_CIRCLE);
        }
        if (platforms[1]) {
            names.add("QQ好友");
            packages.add(QQ);
            classes.add(QQ_FRIEND);
        }
        if (platforms[2]) {
            names.add("新浪微博");
            packages.add(WEIBO);
            // A null class makes send restrict the intent by package only.
            classes.add(null);
        }
        // Every button shares one identical text; only the target differs.
        String[] texts = new String[names.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = text;
        }
        // The three lists grow together, so index i describes the same button in every array that
        // showPanel receives.
        showPanel(activity, names.toArray(new String[0]), packages.toArray(new String[0]),
                classes.toArray(new String[0]), texts, adId);
    }

    /** 旧版调用：不限平台，不带广告 id */
    public void getSahre(Activity activity, String title, String iconUrl, String targetUrl) {
        // Enables all three platforms and passes no adId, so these shares are never reported.
        getSahre(activity, title, iconUrl, targetUrl, new boolean[]{true, true, true}, null);
    }

    /**
     * 分享面板：第 i 个按钮把 texts[i] 发给 packages[i]（classes[i] 为空时只限定包名），
     * 包名为 null 时打开系统选择器。
     */
    static void showPanel(Activity activity, String[] names, String[] packages, String[] classes,
                          String[] texts) {
        // A null adId means a tap never triggers feedBackADShare.
        showPanel(activity, names, packages, classes, texts, null);
    }

    /** 同上，adId 不为空时分享发出后上报这次广告分享 */
    static void showPanel(final Activity activity, String[] names, final String[] packages,
                          final String[] classes, final String[] texts, final String adId) {
        // The row that was tapped ("which") indexes packages, classes and texts, so all four
        // arrays must be at least as long as names.
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The report goes out only when send returns true. That means the intent
                        // was started, not that the user finished sending. If the app is missing,
                        // nothing is reported.
                        if (send(activity, packages[which], classes[which], texts[which]) && adId != null) {
                            feedBackADShare(adId);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** 上报广告分享：登录用户分享了广告 adId，服务器为它记一次转发奖励 */
    static void feedBackADShare(final String adId) {
        // Reads the saved user stored under "userkey". When none is stored, nothing is sent.
        final UserBean bean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
        if (bean == null) {
            return;
        }
        // This is a POST; Volley sends the map from getParams as the form body. The error listener
        // is null, so a failed request is dropped without any callback.
        StringRequest request = new StringRequest(Request.Method.POST, XMHttpHelper.getapp_feedBackADShare + "?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.debug("feedBackADShare " + adId, response);
                    }
                }, null) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("cellphone", bean.getCellPhone());
                map.put("adId", adId);
                return map;
            }
        };
        // The request goes on the application-wide queue and is sent asynchronously.
        XMApplication.mRequestQueue.add(request);
    }

    /** 发出分享，未装该应用时返回 false */
    static boolean send(Activity activity, String pkg, String cls, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null package opens the system chooser and always returns true, even if the user then
        // closes the chooser.
        if (pkg == null) {
            activity.startActivity(Intent.createChooser(intent, "分享到"));
            return true;
        }
        if (cls == null) {
            intent.setPackage(pkg);
        } else {
            intent.setComponent(new ComponentName(pkg, cls));
        }
        // 朋友圈读取 Kdescription 作为文字
        intent.putExtra("Kdescription", text);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "请先安装该应用", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
