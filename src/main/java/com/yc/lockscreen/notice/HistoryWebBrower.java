/*
 * Shows a forwarding-history item's page in a WebView with JavaScript enabled, titling the screen
 * with the item's title. The item arrives as the serializable extra "HistoryBean". The activity
 * adds itself to ActivityCollector on create and removes itself on destroy.
 */
package com.yc.lockscreen.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.bean.HistoryBean;
import com.yc.lockscreen.util.ActivityCollector;

public class HistoryWebBrower extends BaseActivity {
	private WebView webview;
	private String url;
	private HistoryBean historyBean;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void findViews() {
		setContentView(R.layout.history_web);
		Intent intent = getIntent();
		// The extra must be present; without it, historyBean is null and the next line throws.
		historyBean = (HistoryBean) intent.getSerializableExtra("HistoryBean");
		url = historyBean.getOtrUrl();
		webview = (WebView) findViewById(R.id.webView_history);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(url);
		webview.setWebViewClient(new HelloWebViewClient());
		setNavTitleStr(this, historyBean.getTitle());
	}
	
	
	
	@Override
	protected void init() {
		
		
	}
	@Override
	public void navBack(View v) {
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(HistoryWebBrower.this);
	}

	private static class  HelloWebViewClient extends WebViewClient
	{
		 @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        // Every link is loaded in this same WebView, and returning true stops the system
		        // from handling it elsewhere.
		        view.loadUrl(url);
		        return true;
		    }
	}
	
	

}
