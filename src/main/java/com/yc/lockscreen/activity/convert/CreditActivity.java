/*
 * Shows a web page in a WebView under a title bar built in code, colored from the navColor and
 * titleColor extras. The page's own title fills the bar, the arrow closes the screen, and the back
 * key steps back through the WebView's history before leaving.
 */
package com.yc.lockscreen.activity.convert;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 积分商城（兑吧）网页：顶栏颜色取 navColor，标题颜色取 titleColor，加载 url。
 * 标题为网页标题，返回键先在网页里后退。
 */
public class CreditActivity extends Activity {

    private WebView mWebView;
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras must be strings that Color.parseColor accepts, such as "#RRGGBB"; a missing
        // or malformed value throws here, before any view exists.
        int navColor = Color.parseColor(getIntent().getStringExtra("navColor"));
        int titleColor = Color.parseColor(getIntent().getStringExtra("titleColor"));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        // 48dp in pixels, which is 144px at density 3.0; it sets the bar height and the size of
        // the square back button.
        int barHeight = (int) (48 * getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(navColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView backTv = new TextView(this);
        backTv.setText("<");
        backTv.setTextSize(20);
        backTv.setTextColor(titleColor);
        backTv.setGravity(Gravity.CENTER);
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.addView(backTv, new LinearLayout.LayoutParams(barHeight, barHeight));
        titleTv = new TextView(this);
        titleTv.setTextSize(18);
        titleTv.setTextColor(titleColor);
        titleTv.setSingleLine(true);
        // A width of 0 with weight 1 makes the title take all the space left after the back
        // button.
        bar.addView(titleTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing URLs to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleTv.setText(title);
            }
        });
        // A height of 0 with weight 1 makes the WebView fill everything below the bar.
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is taken only while the WebView has history; on the first page it falls through
        // and the activity closes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources are released together
        // with the activity.
        mWebView.destroy();
        super.onDestroy();
    }
}
