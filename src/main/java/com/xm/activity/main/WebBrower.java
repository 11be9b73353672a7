/*
 * Activity that shows the page from the "Url" extra in a WebView, with the "title" extra in the
 * title bar. BaseActivity.onCreate calls findViews, which sets the layout, reads the extras and
 * loads the page; init does nothing. The WebViewClient keeps every link inside this view, opens
 * ZongRenWuActivity when one list page starts, and adds the stored user's phone and IMEI to the
 * lucky1.html page on one host. While alive, the activity is registered with ActivityCollector.
 */
package com.xm.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yc.lockscreen.activity.money.ZongRenWuActivity;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.R;

public class WebBrower extends BaseActivity {
	private WebView mWebView = null;

	private String url = null;

	private UserBean bean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
	}

	/**
	 * 获取参数
	 */
	private void getParameters() {
		
		url = getIntent().getStringExtra("Url");
		Log.debug("url -->" + url);
		// Without a URL, the dialog's button finishes the activity. findViews still calls initView
		// right after this, with url null.
		if (url == null) {
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
			dlgBuilder.setTitle("\u7cfb\u7edf\u63d0\u793a");
			dlgBuilder.setMessage("\u60a8\u8f93\u5165\u7684\u53c2\u6570\u6709\u8bef\uff0c\u4e0d\u5141\u8bb8\u8bbf\u95ee\u5f53\u524d\u9875\u9762");
			dlgBuilder.setNeutralButton("\u786e \u5b9a", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					WebBrower.this.finish();
				}
			});
			dlgBuilder.create().show();
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		
		bean = (UserBean) YcSharedPreference.getObjFromSp(WebBrower.this, "userkey");
		mWebView = (WebView) findViewById(R.id.webView);
		initWebView(mWebView);
		// 滚动条的样式
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.loadUrl(url);
	}

	/**
	 * 初始化WEBView
	 * 
	 * @param mWebView
	 */
	private void initWebView(WebView mWebView) {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setAllowFileAccess(false);
		webSettings.setJavaScriptEnabled(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setUseWideViewPort(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.setWebChromeClient(new WebChromeClient());
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		webSettings.setDatabasePath("/data/data/" + this.getPackageName() + "/databases");
		mWebView.requestFocus(View.FOCUS_DOWN);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (url.contains("http://app.shop.example/dianshang/jifen/applock/list.html")) {
					startActivity(new Intent(WebBrower.this, ZongRenWuActivity.class));
				}
				// 手机号和设备号只带给本应用自己的抽奖页所在主机
				if (url.endsWith("lucky1.html") && "app.lockscreen.example".equals(Uri.parse(url).getHost())){
					// Example: loading …/lucky1.html reloads it as …/lucky1.html?<phone>?<imei>.
					// That new URL no longer ends with lucky1.html, so the reload does not repeat.
					view.loadUrl(url + "?" +bean.getCellPhone() + "?" + bean.getImei());
				}
				Log.debug(getClass() + "   " + url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps all navigation inside this
				// WebView. From the first such navigation on, the default encoding is gb2312.
				view.getSettings().setDefaultTextEncodingName("gb2312");
				view.loadUrl(url);
				return true;
			}

		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
			}
		});
	}

	/**
	 * BACK键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView's history first and reaches the activity only when there
		// is none left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.news_detail);
		String title = getIntent().getStringExtra("title");
		setNavTitleStr(this, title);
		getParameters();
		initView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing in onStop closes the screen whenever it is left, so opening it again starts a
		// fresh load.
		finish();
	}

	@Override
	protected void init() {

	}

	@Override
	public void navBack(View view) {
		finish();
	}

}
