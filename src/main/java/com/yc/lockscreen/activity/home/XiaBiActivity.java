/*
 * Hosts a WebView page titled "幸运水果机". onCreate reads the stored user, code and version name,
 * tints the status bar on KitKat and above, and then runs findMyViews. findMyViews builds the page
 * URL from HOST_PATH, XIABI_PATH, the code, the version and app=xl, configures the WebView and
 * loads the page. The page can call back through two JavaScript interface names, both bound to
 * this activity, whose methods open NewHomeActivity with a FROMLOCKVIEW extra of 4 or 2. A loading
 * dialog runs from page start to page finish, and a load error hides the WebView behind an error
 * image.
 */
package com.yc.lockscreen.activity.home;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.bumptech.glide.Glide;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.util.Constants;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.MyDialog;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;

/**
 * 幸运水果机.
 */
public class XiaBiActivity extends AppCompatActivity {

    private Button backBtn;
    /**
     * Static, so the reference is shared by every instance and lives beyond a single activity.
     */
    private static TextView titleView;
    private String xiaBiUrl;

    private UserBean bean;
    private ImageView mEmpty_iv;
    private WebView mWebView;
    private String mCode, mVersion;

    /**
     * HOST_PATH is fixed at class load: Constants.SERVER_URL when duoBaoIsRelease is true,
     * otherwise the other fixed host.
     */
    private static final boolean isRelease = Constants.duoBaoIsRelease;
    private static final String HOST_PATH = isRelease ? Constants.SERVER_URL : "http://192.168.1.196:8020/";
    // 加载外网h5
    private static final String XIABI_PATH = "yichuadserver/xiamilock/fruit/index.html?code=";
    private static final String TEST_PATH = "http://192.168.1.189:8022/www/fruit1/index.html?code="; // 测试接口

    private Window win;
    private WindowManager.LayoutParams winParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_xia_bi);

        bean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
        mCode = YcSharedPreference.getInstance(XMApplication.APPcontext).getCode();
        mVersion = XmUtil.getVersionName(XMApplication.APPcontext);

        // FLAG_TRANSLUCENT_STATUS exists from KitKat on; SystemBarTintManager then paints
        // colorAccenta behind the translucent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //透明化状态栏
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
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void findMyViews() {
        backBtn = (Button) findViewById(R.id.btn_back_xiabi);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both back controls behave the same: request a GC and finish.
                System.gc();
                XiaBiActivity.this.finish();
            }
        });
        findViewById(R.id.iv_back_xiabi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.gc();
                XiaBiActivity.this.finish();
            }
        });
        titleView = (TextView) findViewById(R.id.bar_title_xiabi);
        titleView.setText("幸运水果机");
        mEmpty_iv = (ImageView) findViewById(R.id.empty_iv_xiabi);
        mWebView = (WebView) findViewById(R.id.webview_xiabi);

        // With no stored user, xm_unlogin is shown in mEmpty_iv, initWebView is not run and
        // xiaBiUrl keeps no value.
        if (bean == null) { //未登录
            Glide.with(XMApplication.APPcontext)
                    .load(R.drawable.xm_unlogin)
                    .crossFade()
                    .into(mEmpty_iv);
        } else { // 登陆了
            // With code "abc" and version "1.0" this gives HOST_PATH + XIABI_PATH +
            // "abc&version=1.0&app=xl", since XIABI_PATH already ends in "?code=".
            xiaBiUrl = HOST_PATH + XIABI_PATH + mCode + "&version=" + mVersion + "&app=xl";
            Log.debug("xaiBiUrl  111====", xiaBiUrl);
            // Clears any placeholder image so the page shows in its place.
            mEmpty_iv.setImageBitmap(null);
            initWebView(mWebView);
        }
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        Log.debug("xaiBiUrl path ===", xiaBiUrl);
        mWebView.loadUrl(xiaBiUrl);
        Log.debug("xaiBiUrl path ===", TEST_PATH + mCode + "&version=" + mVersion + "&app=xl");
    }

    private void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        // The page gets JavaScript, DOM storage and database storage, while local file access
        // stays off.
        settings.setAllowFileAccess(false);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setWebChromeClient(new WebChromeClient());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Keeps the WebView database under this app's own data directory.
        settings.setDatabasePath("/data/data/" + this.getPackageName() + "/databases");
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Both names expose the same object, so the page can call toShouYiFragment or
        // toDuoBaoFragment under either name.
        webView.addJavascriptInterface(this, "xiaBiActivityToShouYiFragment"); // 跳转到收益Fragment
        webView.addJavascriptInterface(this, "xiaBiActivityToDuoBaoFragment"); // 跳转到夺宝Fragment
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs for every navigation, including loads started from
                // shouldOverrideUrlLoading; onPageFinished stops the dialog.
                MyDialog.MyDialogs(XiaBiActivity.this);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every in-page navigation switches the default encoding to gb2312 and loads
                // inside this WebView; returning true marks the URL as handled here.
                view.getSettings().setDefaultTextEncodingName("gb2312");
                Log.debug("xiaBiUrl 222===", url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The WebView stays invisible after an error; nothing in this activity makes it
                // visible again.
                view.setVisibility(View.INVISIBLE); //当网页加载出现错误的时候，把这个View设为不可视
                //如果有网络问题就显示一个错误图片
                Glide.with(XMApplication.APPcontext)
                        .load(R.drawable.xm_sernet_error)
                        .crossFade()
                        .into(mEmpty_iv);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                MyDialog.MyDialogStop();
            }
        });
    }

    @JavascriptInterface
    public void toShouYiFragment(int code) {
        Intent intent = new Intent(this, NewHomeActivity.class);
        intent.putExtra("FROMLOCKVIEW", 4);
        startActivity(intent);
    }

    @JavascriptInterface
    public void toDuoBaoFragment(int code) {
        Intent intent = new Intent(this, NewHomeActivity.class);
        intent.putExtra("FROMLOCKVIEW", 2);
        startActivity(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels every request tagged "f1" on the shared application queue.
        if (XMApplication.mRequestQueue != null) {
            XMApplication.mRequestQueue.cancelAll("f1");
            Log.debug("销毁了volley 虾币");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void init() {
        bean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
    }

    @Override
    public void onDestroy() {
        finish();
        System.gc();
        super.onDestroy();
    }
}
