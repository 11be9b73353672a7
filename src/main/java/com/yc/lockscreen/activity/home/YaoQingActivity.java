/*
 * Shows an invite-reward web page under a tinted translucent status bar and lets the page open
 * native screens. onCreate reads the stored user and sets up the status bar on KitKat and later.
 * findMyViews then wires the back and strategy buttons and shows either a not-logged-in image or
 * the page. The page URL is built from the user's phone number and IMEI. The activity registers
 * itself with the web view under four bridge names, so page script can call toStrategy, shareUrl,
 * showPrize and showProfit. On every resume, getShowBG reads stored invite JSON into showBG_path,
 * which showPrize passes to ShowPrizeActivity.
 */
package com.yc.lockscreen.activity.home;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.activity.shaiyishai.ShaiYiShaiActivity;
import com.yc.lockscreen.activity.shaiyishai.ShouTuGongLueActivity;
import com.yc.lockscreen.activity.shaiyishai.ShowPrizeActivity;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.util.Constants;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.MyDialog;
import com.yc.lockscreen.util.MyShare;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;

public class YaoQingActivity extends AppCompatActivity {
    private boolean fromDB;
    private Button backBtn;
    private ImageView mEmpty_iv;
    private UserBean bean;
    private String shouTuUrl, showBG_path;
    private WebView mWebView;
    /**
     * Static, so every instance of this activity shares the field and it holds the view set by the
     * last findMyViews call.
     */
    private static TextView titleView;

    private static final String SHOUTU_PATH = "yichuadserver/xiamilock/awards/invite.html?cellphone=";
    private static final String TEST_PATH = "http://192.168.1.192:8020/www/award-svn/invite.html?cellphone=";
    private static final boolean isRelease = Constants.duoBaoIsRelease;
    /**
     * Chosen by Constants.duoBaoIsRelease. It is both the URL prefix and the test in
     * shouldOverrideUrlLoading for which links stay in the web view.
     */
    private static final String HOST_PATH = isRelease ? Constants.SERVER_URL : "http://192.168.1.196:8020/";
    private Window win;
    private WindowManager.LayoutParams winParams;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_yao_qing);
        bean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
        // FLAG_TRANSLUCENT_STATUS exists from KitKat (API 19), so older devices keep the default
        // status bar and get no tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.colorAccenta);
        }
        findMyViews();
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        win = getWindow();
        winParams = win.getAttributes();
        // on ORs the bit into the flags and off ANDs with its complement, so every other window
        // flag keeps its value.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    private void findMyViews() {
        backBtn = (Button) findViewById(R.id.btn_back_yaoqing);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.gc();
                finish();
            }
        });
        findViewById(R.id.iv_back_yaoqing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.gc();
                finish();
            }
        });
        findViewById(R.id.iv_shoutu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(YaoQingActivity.this, ShouTuGongLueActivity.class);
                startActivity(intent);

            }
        });
        titleView = (TextView) findViewById(R.id.bar_title);
        titleView.setText("邀请奖励");
        mEmpty_iv  = (ImageView) findViewById(R.id.empty_iv_shoutu);

        mWebView = (WebView) findViewById(R.id.webview_shoutu);
        // initWebView, and with it the bridge and the clients, is set up only when a user is
        // stored.
        if (bean == null) {
            DrawableRequestBuilder<Integer> integerDrawableRequestBuilder = Glide.with(XMApplication.APPcontext)
                    .load(R.drawable.xm_unlogin);
            integerDrawableRequestBuilder.crossFade();
            integerDrawableRequestBuilder.into(mEmpty_iv);
        } else {
            // SHOUTU_PATH already ends in "?cellphone=", so phone 138 and IMEI 99 give HOST_PATH +
            // "...invite.html?cellphone=138&imei=99".
            shouTuUrl = HOST_PATH + SHOUTU_PATH + bean.getCellPhone() + "&imei=" + bean.getImei();
            Log.debug("shouTuUrl  111====", shouTuUrl);
            mEmpty_iv.setImageBitmap(null);
            initWebView(mWebView);
        }

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        Log.debug("shoutuUrl path ===", shouTuUrl);
        // Runs in both branches. With no stored user, shouTuUrl was never assigned and is still
        // null here.
        mWebView.loadUrl(shouTuUrl);


    }

    private void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(false);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // 自适应屏幕大小,以适应不同的手机分辨率
        settings.setUseWideViewPort(true); // 看大图
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setWebChromeClient(new WebChromeClient());

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        String packageName = this.getPackageName();
        settings.setDatabasePath("/data/data/" + packageName + "/databases");
        // focus
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 通过JavaScript对象和native对象进行绑定
        webView.addJavascriptInterface(this, "inviteFriendwbToStrategy");
        webView.addJavascriptInterface(this, "inviteFriendwbShareUrl");
        webView.addJavascriptInterface(this, "inviteFriendwbShowPrize");
        webView.addJavascriptInterface(this, "inviteFriendwbShowProfit");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown at each page start and stopped in onPageFinished, so every in-app
                // navigation pairs one show with one stop.
                MyDialog.MyDialogs(YaoQingActivity.this);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.getSettings().setDefaultTextEncodingName("gb2312");
                Log.debug("shouTuUrl 222===", url);
                // Same-host links load in place and everything else goes to openExternally.
                // Returning true keeps the web view from navigating by itself.
                if (url != null && url.startsWith(HOST_PATH)) {
                    view.loadUrl(url);
                } else {
                    openExternally(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Hides the page so mEmpty_iv, which shares the slot, can show the network-error
                // image.
                view.setVisibility(View.INVISIBLE);
                DrawableRequestBuilder<Integer> enmptyRequest = Glide.with(XMApplication.APPcontext)
                        .load(R.drawable.xm_sernet_error);
                enmptyRequest.crossFade();
                enmptyRequest.into(mEmpty_iv);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                MyDialog.MyDialogStop();
            }
        });
    }
    private void openExternally(String url) {
        // A null URL is dropped. When no app can open the URL, ActivityNotFoundException is caught
        // and only logged.
        if (url == null) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.debug("shouTuUrl open ===", url);
        }
    }

    @JavascriptInterface
    public void toStrategy(int code) {
        Intent intent = new Intent(YaoQingActivity.this, ShouTuGongLueActivity.class);
        startActivity(intent);
    }

    @JavascriptInterface
    public void shareUrl(int code) {
        MyShare as = new MyShare(YaoQingActivity.this, "http://app.example/dianshang/yayun/images/img_bg5824.jpg");
        as.show();
    }
    @JavascriptInterface
    public void showPrize(int code) {
        Intent intent = new Intent(YaoQingActivity.this, ShowPrizeActivity.class);
        // showBG_path comes from getShowBG in onResume. It stays null if the stored JSON was
        // missing, lacked code 200 or failed to parse.
        intent.putExtra("PRIZEBG", showBG_path);
        startActivity(intent);
    }
    @JavascriptInterface
    public void showProfit(int code) {
        Intent intent = new Intent(YaoQingActivity.this, ShaiYiShaiActivity.class);
        startActivity(intent);
    }
    @Override
    public void onStop() {
        super.onStop();
        if (XMApplication.mRequestQueue != null) {
            // Cancels every request tagged "f1" on the application-wide queue, so leaving the
            // screen drops pending work with that tag.
            XMApplication.mRequestQueue.cancelAll("f1");
            Log.debug("销毁了volley 徒弟");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so showBG_path is refreshed from preferences each time the screen
        // returns to the front.
        getShowBG();
    }

    protected void init() {
        bean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
    }

    private void getShowBG() {
        if (bean != null) {
            String inviteJson = YcSharedPreference.getInstance(XMApplication.APPcontext).getWinnerInviteJsonData();
            // Missing or empty stored JSON gives a toast asking the user to restart the app, and
            // showBG_path keeps its previous value.
            if (inviteJson == null || inviteJson.equals("")) {
                YcString.showToastText("请退出App,再次启动进入,谢谢！");
            } else {
                getJsonData(inviteJson);
            }

        } else {
            YcString.showToastText("请先登录,谢谢合作！");
        }
    }
    private void getJsonData(String inviteJson) {
        try {
            JsonObject jsonObject = XMGsonUtil.parse(inviteJson).getAsJsonObject();
            // Only code 200 is read. {"code":200,"data":{"bgImg":"a.png"}} sets showBG_path to
            // "a.png". Any parse or type error is swallowed by the empty catch, leaving the old
            // value.
            if (jsonObject.get("code").getAsInt() == 200) {
                //解析data里面的showBG
                JsonObject jsonObj = jsonObject.getAsJsonObject("data");
                if (jsonObj != null || !jsonObj.equals("")) { //取出背景图地址
                    showBG_path = jsonObj.get("bgImg").getAsString();
                    Log.debug("showbg ===", showBG_path);
                }
            }
        } catch (Exception e) {

        }
    }
    @Override
    public void onDestroy() {
        finish();
        System.gc();
        super.onDestroy();
    }
}
