/*
 * Shows a web page in a WebView for a logged-in user, or a log-in picture when no user record is
 * stored. The page address is the host, a fixed path and the user's stored code, and a refresh
 * button reloads it. Page script can call shareInfo through a JavaScript bridge to open a share
 * panel, but only while the current page has the same scheme, host and port as the host address.
 * currentPageUrl is written by the page-load callback and read on the bridge thread, which is why
 * it is volatile.
 */
package com.yc.lockscreen.activity.more;

import android.annotation.TargetApi;
import android.content.Context;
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
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.util.Constants;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.MyDialog;
import com.yc.lockscreen.util.XiaHappyContentShareUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;

/***
 * 穿越小哈皮
 */
public class XiaHappyActivity extends AppCompatActivity implements
		View.OnClickListener {
	private static final boolean isRelease = Constants.duoBaoIsRelease;
	/**
	 * The release flag from Constants picks between the shared server address and a local test
	 * host; isHostPage compares pages against this value.
	 */
	private static final String HOST_PATH = (isRelease ? Constants.SERVER_URL
			: "http://192.168.1.196:8020/");
	private static final String CROSS_PATH = "yichuadserver/xiamilock/xzl/chuanyue.html?&code=";

	private static final String TEST_PATH = "http://192.168.1.189:8022/msvn-xzl/chuanyue.html?cellphone=";
	private Window win;
	private WindowManager.LayoutParams winParams;
	private Button backBtn;
	private WebView mWebView;
	private ImageView mEmpty_iv;

	private static TextView titleView;
	private String refresh_url;
	private volatile String currentPageUrl;
	private UserBean bean;// 用户登录信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiahappy);

		// 获取用户登录信息
		bean = (UserBean) YcSharedPreference.getObjFromSp(
				XMApplication.APPcontext, "userkey");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.colorAccenta);// 通知栏所需颜色
		}

		findMyViews();
	}

	@TargetApi(19)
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
		findViewById(R.id.btn_back_xiahappyac).setOnClickListener(this);

		findViewById(R.id.iv_back_xiahappyac).setOnClickListener(this);
		findViewById(R.id.iv_refresh_xiahappyac).setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.bar_title);
		titleView.setText("穿越");
		mEmpty_iv = (ImageView) findViewById(R.id.empty_iv_xiahappyac);
		mWebView = (WebView) findViewById(R.id.webview_xiahappyac);

		if (bean == null) {
			DrawableRequestBuilder requestBuilder = Glide
					.with(XMApplication.APPcontext).load(R.drawable.xm_unlogin);
			requestBuilder.crossFade();
			requestBuilder.into(mEmpty_iv);
		} else {
			// Appends the stored code after "code=", so a code of "abc" gives a URL ending in
			// "chuanyue.html?&code=abc".
			refresh_url = HOST_PATH
					+ CROSS_PATH
					+ YcSharedPreference.getInstance(XMApplication.APPcontext)
							.getCode();
			Log.debug("refresh_url  111====", refresh_url);
			mEmpty_iv.setImageBitmap(null);
			initWebView(mWebView);
		}

		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		Log.debug("refresh_url path ===", refresh_url);
		mWebView.loadUrl(refresh_url);

	}

	private void initWebView(final WebView mWebView) {
		WebSettings settings = mWebView.getSettings();
		// JavaScript is needed for the page and its share bridge, while file access stays off; DOM
		// storage and the database, kept under this app's data directory, are open to the page.
		settings.setAllowFileAccess(false);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setUseWideViewPort(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.setWebChromeClient(new WebChromeClient());
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		String dir = this.getPackageName();
		settings.setDatabasePath("/data/data/" + dir + "/databases");
		mWebView.requestFocus(View.FOCUS_DOWN);
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Page script reaches shareInfo through the global name "xiaHappywbShareInfo".
		mWebView.addJavascriptInterface(new JsInterface(this),
				"xiaHappywbShareInfo");

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Keeps the address that shareInfo checks up to date with each page that starts
				// loading.
				currentPageUrl = url;
				super.onPageStarted(view, url, favicon);
				MyDialog.MyDialogs(XiaHappyActivity.this);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView the load is handled here, so every link opens
				// in this same WebView rather than in another app. From then on, text without a
				// declared charset is read as gb2312.
				view.getSettings().setDefaultTextEncodingName("gb2312");
				Log.debug("shouTuUrl 222===", url);
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Hides the page and puts the server-error picture into the empty view.
				view.setVisibility(View.INVISIBLE);
				DrawableRequestBuilder requestBuilder = Glide.with(
						XMApplication.APPcontext).load(
						R.drawable.xm_sernet_error);
				requestBuilder.crossFade();
				requestBuilder.into(mEmpty_iv);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				MyDialog.MyDialogStop();

			}
		});
	}

	/**
	 * Matches scheme and host ignoring case and matches the port exactly, ignoring the path; a
	 * null URL never matches. Uri.getPort gives -1 when no port is written, so a page with an
	 * explicit port differs from a host address without one, even when it is the default port.
	 */
	private static boolean isHostPage(String url) {
		if (url == null) {
			return false;
		}
		Uri page = Uri.parse(url);
		Uri host = Uri.parse(HOST_PATH);
		return host.getScheme() != null
				&& host.getScheme().equalsIgnoreCase(page.getScheme())
				&& host.getHost() != null
				&& host.getHost().equalsIgnoreCase(page.getHost())
				&& host.getPort() == page.getPort();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_xiahappyac:
		case R.id.iv_back_xiahappyac:
			System.gc();
			finish();
			break;

		case R.id.iv_refresh_xiahappyac:
			// A load error hid the page behind the error image; the reload shows it again.
			// Without one (or without a user, whose log-in picture stays) nothing is hidden.
			if (mWebView.getVisibility() != View.VISIBLE) {
				mEmpty_iv.setImageBitmap(null);
				mWebView.setVisibility(View.VISIBLE);
			}
			mWebView.loadUrl(refresh_url);
			break;
		}
	}

	private class JsInterface {
		private Context mContext;

		public JsInterface(Context context) {
			mContext = context;
		}

		/**
		 * @Description 分享内容回调接口 官方js shareInfo("内容"+"&&"+"压缩内容") 中间用&&连接两个字符串
		 * @param arg
		 */
		@JavascriptInterface
		public void shareInfo(String arg) {
			if (!isHostPage(currentPageUrl)) {
				return;
			}
			Log.debug("myJsCallAndroid arr ===", arg);
			// The argument must hold "&&": the text before the first one becomes the share title
			// and the text after it, up to any further "&&", the share URL. So "Hello&&page" gives
			// the title "Hello" and the URL "page".
			String[] arr = arg.split("&&");
			String shareTitleStr = arr[0];
			String shareUrlStr = arr[1];
			Log.debug("myJsCallAndroid ===", shareUrlStr + "\n" + shareTitleStr);
			final XiaHappyContentShareUtil xhcs = new XiaHappyContentShareUtil(
					XiaHappyActivity.this, shareTitleStr, shareUrlStr,
					"http://app.lockscreen.example/dianshang/yayun/images/img_bg5824.jpg");
			// The bridge runs on the WebView's own thread; the share panel is shown on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					xhcs.show();
				}
			});
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels queued Volley requests tagged "f1" whenever the screen stops; the null check
		// covers a queue the application has not created.
		if (XMApplication.mRequestQueue != null) {
			XMApplication.mRequestQueue.cancelAll("f1");
			Log.debug("销毁了volley 徒弟");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the toast every time the screen returns to the foreground, not only on first
		// launch.
		YcString.showToastText("帮您穿越到唐朝了!");
	}

	protected void init() {
		bean = (UserBean) YcSharedPreference.getObjFromSp(
				XMApplication.APPcontext, "userkey");
	}

	@Override
	public void onDestroy() {
		finish();
		System.gc();
		super.onDestroy();

	}
}
