/*
 * Shows one shared article in a WebView and offers a share button for it. findViews, the
 * BaseActivity hook used here, sets the layout and title, reads the AdvertsBean extra and only
 * then calls initView, which returns early when the bean is missing, so the page shows just an
 * error dialog. Links followed inside the page load in the same WebView. onCreate and onDestroy
 * add and remove this activity in ActivityCollector.
 */
package com.xm.activity.money;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.bean.AdvertsBean;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.ShareUtils;
import com.yc.lockscreen.R;

/** 
 * 分享文章浏览页
 */

public class ShareWebBrower extends BaseActivity {

	private WebView mWebView = null;
	private AdvertsBean advertsBean;
    /**
     * Bound only when advertsBean is present, so onClick can read the bean whenever this button is
     * the source.
     */
    private Button btnShare;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(ShareWebBrower.this);
	}

	/**
	 * 获取从其它页面传递过来的参数
	 */
	private void getParameters() {
		// With no extra under "AdvertsBean" this is null, and the dialog's button then finishes
		// the activity.
		advertsBean = (AdvertsBean) getIntent().getSerializableExtra("AdvertsBean");
		if (advertsBean == null) {
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
			dlgBuilder.setTitle("系统提示");
			dlgBuilder.setMessage("您输入的参数有误，不允许访问当前页面");
			dlgBuilder.setNeutralButton("确 定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			});
			AlertDialog alert = dlgBuilder.create();
			alert.show();
		}
	}

	@Override
	protected void findViews() {
		this.setContentView(R.layout.share_news_detail);
		// The title from the "title" extra shows first and is replaced by the bean's title in
		// initView when the bean is present.
		this.setNavTitleStr(ShareWebBrower.this, getIntent().getStringExtra("title"));
		// Must run before initView, which returns at once when advertsBean is null.
		getParameters();
		initView();
	}

	@Override
	protected void init() {
		
	}

	/**
	 * 初始化页面数据
	 */
	private void initView() {
		// 参数有误时只显示提示框
		if (advertsBean == null) {
			return;
		}
		this.setNavTitleStr(ShareWebBrower.this, advertsBean.getTitle());
		btnShare = (Button) findViewById(R.id.btnShare);
		btnShare.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.webView);
		initWebView(mWebView);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// 远程地址
		mWebView.loadUrl(advertsBean.getOurl());
	}

	private void initWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setAllowFileAccess(false);
		settings.setJavaScriptEnabled(false);
		settings.setJavaScriptEnabled(true);// 设置支持JavaScript
		settings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置进行js
																// 是否产生多个窗口
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		// 默认编码
		settings.setDefaultTextEncodingName("utf-8");
		settings.setUseWideViewPort(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 允许网页执行alert提示窗口
		webView.setWebChromeClient(new WebChromeClient());
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDatabasePath("/data/data/" + getPackageName() + "/databases");
		webView.requestFocus(WebView.FOCUS_DOWN);
		webView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.debug(getClass() + "   " + url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.getSettings().setDefaultTextEncodingName("gb2312");
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		if (arg0 == btnShare) {
			//开始分享
			ShareUtils.getInstance().getSahre(ShareWebBrower.this, advertsBean.getTitle(), advertsBean.getIcon(), advertsBean.getMurl());
		}
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


	@Override
    public void navBack(View view) {
        super.navBack(view);
        // Finishes after the base navBack runs.
        finish();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		ActivityCollector.removeActivity(ShareWebBrower.this);
	}
}
