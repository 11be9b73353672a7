/*
 * Shows an ad's web page from the ZhuanFaBean passed in the Intent and offers share actions for
 * it. findViews sets the layout and runs getParameters, which checks the bean and turns its
 * comma-separated platform list into the ppfrom flags. It then runs initView, which picks the
 * button layout and either loads the page or shows a placeholder image when offline. advertsBean,
 * ppfrom, id and bean are set there before any button touch or guide tap reads them. A one-time
 * guide overlay around btnShare1 starts the share when tapped near the screen bottom, then clears
 * the stored guide type.
 */
package com.yc.lockscreen.activity.money;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.yc.lockscreen.HighLights.HighLight;
import com.yc.lockscreen.HighLights.HightLightView;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.activity.shaiyishai.ErWeiMaActivity;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.AndroidShareToQQ;
import com.yc.lockscreen.util.AndroidShareToWeChat;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.ShareUtils;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;

import java.lang.reflect.Method;

import my_zhuanfa.bean.ZhuanFaBean;

/**
 * Buttons are wired through onTouch rather than click listeners, so each action fires on the press
 * itself.
 */
public class ShareWebBrower extends BaseActivity implements	View.OnTouchListener {
	private Button btnShare1;
	private LinearLayout btnLayoutContainer;
	private Button btn_wechat;
	private Button btn_erweima;

	private ImageView emptyImage;
	/**
	 * Stays null when the Intent lacks the extra; findViews then skips initView and the guide, so
	 * later methods can read it without a null check.
	 */
	private ZhuanFaBean advertsBean;
	private String id;
	/**
	 * Flag order is weixin, qq, xinlang, matching what ShareUtils.getSahre receives; it stays null
	 * if the bean was missing.
	 */
	private boolean[] ppfrom;
	private WebView mWebView = null;
	/**
	 * Only ever set to true, from platform names in getParameters.
	 */
	private boolean weixin = false, qq = false, xinlang = false;
	private UserBean bean;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy, so the collector never keeps a destroyed
		// instance.
		ActivityCollector.addActivity(this);
	}

	/**
	 * Reads the bean from the Intent; on success it also fills id and the platform flags used by
	 * every share path.
	 */
	private void getParameters() {
		advertsBean = (ZhuanFaBean) getIntent().getSerializableExtra("ZhuanFaBean");
		// The dialog's only button finishes the activity; id and ppfrom are left unset.
		if (advertsBean == null) { 
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
			dlgBuilder.setTitle("\u7cfb\u7edf\u63d0\u793a");
			dlgBuilder.setMessage("\u60a8\u8f93\u5165\u7684\u53c2\u6570\u6709\u8bef\uff0c\u4e0d\u5141\u8bb8\u8bbf\u95ee\u5f53\u524d\u9875\u9762");
			dlgBuilder.setNeutralButton("\u786e \u5b9a",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							ShareWebBrower.this.finish();
						}
					});
			dlgBuilder.create().show();
		} else {
			Log.debug("\u5c55\u793a\u9875\u9762\u94fe\u63a5\uff1a", advertsBean.getOurl());
			id = advertsBean.getBid();
			String from = advertsBean.getPlatforms();
			Log.debug(from);
			// Entries must match a name exactly, so a space after a comma stops that entry from
			// matching; unknown names are ignored.
			String p_from[] = from.split(",");
			for (int i = 0; i < p_from.length; i++) {
				// Two names set weixin, two set qq and one sets xinlang; a platforms string with
				// just the two WeChat names gives ppfrom {true, false, false}.
				if (p_from[i].equals("\u5fae\u4fe1\u670b\u53cb\u5708")) {
					weixin = true;
				}
				if (p_from[i].equals("QQ\u7a7a\u95f4")) {
					qq = true;
				}
				if (p_from[i].equals("\u5fae\u4fe1\u597d\u53cb")) {
					weixin = true;
				}
				if (p_from[i].equals("QQ\u597d\u53cb")) {
					qq = true;
				}
				if (p_from[i].equals("\u65b0\u6d6a\u5fae\u535a")) {
					xinlang = true;
				}
			}
			ppfrom = new boolean[] { weixin, qq, xinlang };
		}
	}

	private void initView() {
		setNavTitleStr(this, advertsBean.getTitle());
		Log.debug("\u5206\u4eab\u5e7f\u544a\u7684IDIDIDID" + advertsBean.getBid());
		btnShare1 = (Button) findViewById(R.id.btnShare1);
		btnLayoutContainer = (LinearLayout) findViewById(R.id.sharebtn_layout);
		btn_wechat = (Button) findViewById(R.id.btnShare2);
		btn_erweima = (Button) findViewById(R.id.btnShare3);
		// The contains test covers the equals one; the container shows only when the two names
		// appear adjacent in exactly this order, so the reversed order falls back to the single
		// button.
		if (advertsBean.getPlatforms().equals("\u5fae\u4fe1\u670b\u53cb\u5708,\u5fae\u4fe1\u597d\u53cb")
				|| advertsBean.getPlatforms().contains("\u5fae\u4fe1\u670b\u53cb\u5708,\u5fae\u4fe1\u597d\u53cb")) {
			btnShare1.setVisibility(View.GONE);
			btnLayoutContainer.setVisibility(View.VISIBLE);
		} else {
			btnLayoutContainer.setVisibility(View.GONE);
			btnShare1.setVisibility(View.VISIBLE);
		}
		// 监听底部分享按钮
		btnShare1.setOnTouchListener(this);
		btn_wechat.setOnTouchListener(this);
		btn_erweima.setOnTouchListener(this);

		mWebView = (WebView) findViewById(R.id.webView);
		emptyImage = (ImageView) findViewById(R.id.empty_view_share_wb);
		// Offline, the WebView is found but never set up or loaded, so only the placeholder image
		// shows; onDestroy and navBack still act on it.
		if (!XmUtil.isNetWorkConnected(XMApplication.APPcontext)) { // 没有网络
			DrawableRequestBuilder b = Glide.with(XMApplication.APPcontext)
					.load(R.drawable.share_wb_bg);
			b.crossFade();
			b.into(emptyImage);
		} else { // 有网络连接
			emptyImage.setImageBitmap(null);
			initWebView(mWebView);
			mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			mWebView.loadUrl(advertsBean.getOurl());
	
		}
		// Read after the views are ready; findViews needs a non-null user before it shows the
		// guide.
		bean = (UserBean) YcSharedPreference.getObjFromSp(
				XMApplication.APPcontext, "userkey");
	}

	/**
	 * JavaScript, DOM storage and database storage are on, while file access stays off.
	 */
	private void initWebView(WebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(false); // 禁止访问文件
		webSettings.setJavaScriptEnabled(true); // 设置支持js
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true); // 启用 DOM storage
		webSettings.setDatabaseEnabled(true); // 启用数据库存储
		webSettings.setDefaultTextEncodingName("utf-8"); // 设置编码
		webSettings.setUseWideViewPort(true); // 设定支持viewport
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
	    
		webView.setWebChromeClient(new WebChromeClient());

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置webview级别的缓存策略
		// 设置数据库存储目录
		String cacheDirPath = getPackageName() ;
		// Database storage goes under the app's own data directory, built from its package name.
		String cacheDirectory="/data/data/"+cacheDirPath+"/databases";   
		webSettings.setDatabasePath(cacheDirectory);
		
		webView.requestFocus(View.FOCUS_DOWN);  
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// 在当前 WebView 中打开链接
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				  super.onPageStarted(view, url, favicon);
				  Log.debug(getClass()+ "   "+ url);
				
			}
			// Keeps every followed link in this WebView, switching its default encoding to gb2312,
			// so only the first page loads with the utf-8 default.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.getSettings().setDefaultTextEncodingName("gb2312");
            view.loadUrl(url);
            return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				view.setVisibility(View.INVISIBLE);
				DrawableRequestBuilder b=Glide.with(XMApplication.APPcontext).load(R.drawable.xm_sernet_error);
				b.crossFade();
				b.into(emptyImage);
				
				Log.debug("serverError","onReceivedError2 \u88ab\u8c03\u7528");
			}
		});
		
	}

	// 按返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Destroyed before super.onDestroy so the view is released while the activity still
		// exists.
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}

	@Override
	protected void findViews() {
		// The layout must be set before getParameters, whose error dialog needs a window; the
		// "title" extra shows only until initView replaces it with the bean's title.
		setContentView(R.layout.share_news_detail);
		
		String title = getIntent().getStringExtra("title");
		setNavTitleStr(this, title);
		getParameters();
		// 参数有误时只显示提示对话框
		if (advertsBean == null) {
			return;
		}
		initView();
			// Guide type 1 with a saved user shows the overlay; after a guide share the type is
			// saved as 0, so it is not shown again.
			if (YcSharedPreference.getInstance(XMApplication.APPcontext)
					.getYinDaoType() == 1 && bean != null) {
				new HighLight(this)
						.addHighLight(
								R.id.btnShare1,
								R.layout.activity_yindaojiemian3,
								new HighLight.OnPosCallback() {

									@Override
									public void getPos(float rightMargin,
											float bottomMargin,
											RectF rectF,
											HighLight.MarginInfo marginInfo) {
										// Shifts the guide layout to a 1-pixel margin from the top
										// left, whatever the highlight position.
										marginInfo.leftMargin = 1;
										marginInfo.topMargin = 1;
									}
								})
						.setClickCallback(new HighLight.OnClickCallback() {
							@Override
							public void onClick() {
								android.util.Log.d("dddd", "ddddddddd");
								DisplayMetrics mDisplayMetrics = new DisplayMetrics();
								ShareWebBrower.this.getWindowManager()
										.getDefaultDisplay()
										.getMetrics(mDisplayMetrics);
								// Width comes from the default metrics and height from the real
								// screen size; getDpi returns 0 on failure.
								w = mDisplayMetrics.widthPixels;
								h = getDpi();
								Log.debug("Main1", "Width1 = " + w);
								Log.debug("Main1", "Height1 = " + h);
								// Only taps in the bottom fifth count: with h = 1920, h / 5 = 384,
								// so y must lie between 1536 and 1920. If h is 0 no tap can match.
								if (HightLightView.x > 0
										&& HightLightView.x < w
										&& HightLightView.y > h - (h / 5)
										&& HightLightView.y < h) {
									ShareUtils
											.getInstance()
											.getSahre(
													ShareWebBrower.this,
													advertsBean.getTitle(),
													advertsBean.getIcon(),
													advertsBean.getMurl(),
													ppfrom,
													id);
									// Saving 0 before removing the overlay keeps the guide
									// condition in findViews false on later visits.
									YcSharedPreference.getInstance(
											XMApplication.APPcontext)
											.saveYingDaoType(0);
									HighLight.remove();
									Log.debug(
											"\u5f15\u5bfc2",
											YcSharedPreference
													.getInstance(
															ShareWebBrower.this)
													.getYinDaoType());

								}
							}
						}).show();

		}
		
}


	/**
	 * Written only by the guide's click callback.
	 */
	private int w = 0, h = 0;

	/**
	 * Calls Display.getRealMetrics by reflection and returns the real screen height in pixels, not
	 * a density; any exception leaves 0.
	 */
	private int getDpi() {
		int dpi = 0;
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		@SuppressWarnings("rawtypes")
		Class c;
		try {
			c = Class.forName("android.view.Display");
			@SuppressWarnings("unchecked")
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, displayMetrics);
			dpi = displayMetrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dpi;
	}

	@Override
	protected void init() {

	}

	/**
	 * Clears history and cache before finishing, so goBack has no page to return to.
	 */
	@Override
	public void navBack(View view) {
		if (mWebView != null) {
			mWebView.clearHistory();    //清除历史记录
			mWebView.clearCache(true);
			mWebView.destroyDrawingCache();
			mWebView.goBack(); // 返回webview的上一页面
		}
		this.finish();
		super.navBack(view);
	}

	/**
	 * Acts only on ACTION_DOWN of the three share buttons; returning false leaves the event
	 * unconsumed, so the buttons still see the rest of the gesture.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	
		switch (v.getId()) {
		case R.id.btnShare1:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Opens the QQ share when platforms contains the name that also sets qq in
				// getParameters; otherwise the share panel of the ad's platforms, as the guide does.
				if (advertsBean.getPlatforms().equals("QQ\u597d\u53cb")
						|| advertsBean.getPlatforms().contains("QQ\u597d\u53cb")) {
					AndroidShareToQQ astq = new AndroidShareToQQ(ShareWebBrower.this,
							advertsBean.getTitle() + "\n\n"
									+ "\ud83d\udc47\u8fd9\u91cc:\n"
									+ advertsBean.getMurl(),
							advertsBean.getIcon());
					astq.show();
				} else {
					ShareUtils.getInstance().getSahre(ShareWebBrower.this, advertsBean.getTitle(),
							advertsBean.getIcon(), advertsBean.getMurl(), ppfrom, id);
				}
			}
			break;

		// Shares the title, target URL and icon to WeChat, whatever the platform flags say.
		case R.id.btnShare2:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				AndroidShareToWeChat asow = new AndroidShareToWeChat(
						ShareWebBrower.this, advertsBean.getTitle(),
						advertsBean.getMurl(), advertsBean.getIcon());
				asow.show();
			}

			break;

		// Passes the target URL and poster to ErWeiMaActivity under the keys "adUrl" and
		// "adBgUrl".
		case R.id.btnShare3:

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Intent intent = new Intent(ShareWebBrower.this, ErWeiMaActivity.class);
				intent.putExtra("adUrl", advertsBean.getMurl());
				intent.putExtra("adBgUrl", advertsBean.getPoster());
				Log.debug("myerweima adUrl===", advertsBean.getMurl());
				Log.debug("myerweima adbgUrl===", advertsBean.getPoster());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		return false;
	}


}
