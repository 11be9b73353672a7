/*
 * Screen that shows a web page in a WebView and lets the page call back into the app.
 * BaseActivity.onCreate calls findViews, which sets the layout and title, reads the Url extra and
 * loads it, so the activity is registered with ActivityCollector only after the load has begun.
 * Page scripts can open three app screens through the activity itself and ask for a share dialog
 * through JsInterface. A loading dialog shows from page start to page finish, and the screen
 * closes whenever it stops being visible.
 */
package com.yc.lockscreen.activity.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.home.NewHomeActivity;
import com.yc.lockscreen.activity.home.YaoQingActivity;
import com.yc.lockscreen.activity.money.ZongRenWuActivity;
import com.yc.lockscreen.activity.shaiyishai.ShaiYiShaiActivity;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.MyDialog;
import com.yc.lockscreen.util.XiaHappyContentShareUtil;
import com.yc.lockscreen.util.YcSharedPreference;

public class WebBrower extends BaseActivity {
    private WebView mWebView = null;
    private String url = null;
    private ImageView mEmptyView;
    private UserBean bean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
    }


    private void getParameters() {
        url = getIntent().getStringExtra("Url");
        Log.debug("url -->" + url);
        // A missing Url extra shows a dialog whose button closes the screen. The dialog does not
        // block, so findViews still goes on to initView.
        if (url == null) {
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
            dlgBuilder.setTitle("系统提示");
            dlgBuilder.setMessage("您输入的参数有误，不允许访问当前页面");
            dlgBuilder.setNeutralButton("确 定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    WebBrower.this.finish();
                }
            });
            dlgBuilder.create().show();
        }
    }

    private void initView() {
        bean = (UserBean) YcSharedPreference.getObjFromSp(this, "userkey");
        mWebView = (WebView) findViewById(R.id.webView);
        mEmptyView = (ImageView) findViewById(R.id.empty_view_wb);
        initWebView(mWebView);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.loadUrl(url);

    }

    private void initWebView(WebView wv) {                                                      //初始化WebView的函数
        WebSettings webSettings = wv.getSettings();
        webSettings.setAllowFileAccess(false);                                                          //是否可以访问(file开头的协议)系统文件
        webSettings.setJavaScriptEnabled(false);
        webSettings.setJavaScriptEnabled(true);                                                         //是否支持js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);                                     //是否允许js打开新窗口
        webSettings.setDomStorageEnabled(true);                                                         //是否开启dom存储
        webSettings.setDatabaseEnabled(true);                                                          //是否启用数据库
        webSettings.setDefaultTextEncodingName("utf-8");                                                       //设置编码
        webSettings.setUseWideViewPort(true);                                                        //增加对屏幕的判定
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);                                 //对提高webview的渲染速度有帮助
        wv.setWebChromeClient(new WebChromeClient());
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);                                              //缓存模式

        String databaseDirectory = getPackageName();
        // The database path is built from the package name, so a package p gives
        // /data/data/p/databases.
        String path = "/data/data/" + databaseDirectory + "/databases";                             //根据包名指定数据库文件路径
        webSettings.setDatabasePath(path);                                                              //设置数据库文件路径

        wv.requestFocus(View.FOCUS_DOWN);                                                                  //请求获取焦点
        wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The same activity is exposed under three names, so a page can call methodOne, methodTwo
        // and methodThree through any of them. Only methods marked @JavascriptInterface are
        // reachable from script.
        wv.addJavascriptInterface(this, "NoticeWBObjectMethodOne");
        wv.addJavascriptInterface(this, "NoticeWBObjectMethodTwo");
        wv.addJavascriptInterface(this, "NoticeWBObjectMethodThree");
        wv.addJavascriptInterface(new JsInterface(this), "webBrowerShareInfo");

        wv.setWebViewClient(new WebViewClient() {                                                            //重写WebViewClient的几个方法
            @Override
            public void onPageStarted(WebView view, String url1, Bitmap favicon) {
                super.onPageStarted(view, url1, favicon);
                // Every page start opens the loading dialog that onPageFinished closes.
                MyDialog.MyDialogs(WebBrower.this);

                if (url1.contains("http://app.lockapp.example/dianshang/jifen/lockapp/list.html")) {
                    startActivity(new Intent(WebBrower.this, ZongRenWuActivity.class));
                }
                if (url1.endsWith("index.html")) {
                    // Appends the stored code to pages ending in index.html, so ".../index.html"
                    // becomes ".../index.html?&code=" plus the code. The new address no longer
                    // ends in index.html, so this reload does not repeat.
                    view.loadUrl(url1 + "?&code=" + YcSharedPreference.getInstance(XMApplication.APPcontext).getCode());
                }
                Log.debug("myxiahappy url===", url1);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {                         // 当点击webpage 上的某个链接时， 会调用这个方法
                // Every link loads inside this WebView, and true is returned so no other app
                // handles it. The text encoding is switched to gb2312 before each such navigation.
                view.getSettings().setDefaultTextEncodingName("gb2312");
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error the page is hidden and an error image fades into the empty view
                // in its place.
                view.setVisibility(View.INVISIBLE);
                DrawableRequestBuilder<Integer> requestBuilder = Glide.with(XMApplication.APPcontext)
                        .load(R.drawable.xm_sernet_error);
                /**
                 * 开启渐变式载入效果
                 */
                requestBuilder.crossFade();
                requestBuilder.into(mEmptyView);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                MyDialog.MyDialogStop();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Back walks the WebView history first and leaves the screen only when there is no earlier
        // page.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {                                 //返回键退回
            mWebView.goBack();                                                                          //后退
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    @Override
    protected void findViews() {
        setContentView(R.layout.news_detail);
        setNavTitleStr(this, getIntent().getStringExtra("title"));
        getParameters();
        initView();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means that leaving this screen, for example by opening a screen
        // started from script, closes it instead of keeping it in the back stack.
        finish();
    }

    @Override
    protected void init() {

    }

    @Override
    public void navBack(View v) {
        finish();
    }

    @JavascriptInterface
    public void methodOne(int code) {
        Intent intent1 = new Intent(this, NewHomeActivity.class);
        // Opens the home screen with FROMLOCKVIEW set to 3; the code argument from the page is
        // ignored.
        intent1.putExtra("FROMLOCKVIEW", 3);
        startActivity(intent1);
    }

    @JavascriptInterface
    public void methodTwo(int code) {
        Intent intent2 = new Intent(this, YaoQingActivity.class);
        startActivity(intent2);
    }

    @JavascriptInterface
    public void methodThree(int code) {
        Intent intent3 = new Intent(this, ShaiYiShaiActivity.class);
        startActivity(intent3);
    }

    /**
     * js调用安卓分享功能
     */
    private class JsInterface {
        private Context mContext;

        public JsInterface(Context context) {
            this.mContext = context;
        }

        //参数必须和javascript写的中的一致
        @JavascriptInterface
        public void shareInfo(String str) {
            Log.debug("myJsCallAndroid arr ===", str);
            // The page passes one string of the form url&&title, so "page&&Title" gives url "page"
            // and title "Title". A string without && leaves one element, and reading arr[1] then
            // throws ArrayIndexOutOfBoundsException.
            String[] arr = str.split("&&");
            String url = arr[0];
            String title = arr[1];
            Log.debug("myJsCallAndroid ===", title + "\n" + url);
            // Opens the share dialog with the page's address and title and a fixed image address.
            XiaHappyContentShareUtil xhcs = new XiaHappyContentShareUtil(WebBrower.this, url, title, "http://app.lockapp.example/dianshang/yayun/images/img_bg5824.jpg");
            xhcs.show();
        }

    }

}
