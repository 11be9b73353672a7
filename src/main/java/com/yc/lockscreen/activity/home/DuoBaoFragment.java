/*
 * Shows a web-based prize turntable in a WebView for the user saved in shared preferences, and
 * lets that page call back into the app. onCreateView reads the stored user, then findViews builds
 * the turntable address from the user's phone number and IMEI, or shows a not-logged-in image when
 * there is no user. Each onResume first refreshes the prize background path from cached JSON, then
 * reloads the page. Navigations to the same scheme, host and port as the server stay in the view,
 * and other links go to an external browser. A load error hides the view behind an error image,
 * and the next page start shows it again.
 */
package com.yc.lockscreen.activity.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.activity.shaiyishai.ShowPrizeActivity;
import com.yc.lockscreen.adapter.FragmentAdapter;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.util.Constants;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;

import java.util.ArrayList;
import java.util.List;

public class DuoBaoFragment extends Fragment{

	private Fragment TotalRankFragment,NameRankFragment,QuickRankFragment;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private FragmentAdapter mFragmentAdapter;

	private TextView mQuickRank_tv1, mTotalRank_tv2, mNameRank_tv3;
	private ViewPager mViewPager;
	private ImageView mEmpty_iv;
	private ImageView mTableLine_iv,mRule_iv,mIv_rule,mTurntable_iv;
	private WebView mWebView;
	private UserBean mBean;
	/**
	 * Set only in findViews, when a user exists. It is loaded again on every onResume.
	 */
	private String turnTableStr;
	/**
	 * Comes from the "bgImg" field of the cached prize JSON. showPrize passes it to
	 * ShowPrizeActivity as "PRIZEBG".
	 */
	private String showBG_path;

	private static final boolean isRelease= Constants.duoBaoIsRelease;
	/**
	 * The release flag picks the server root. isHostPage also uses it to decide which links stay
	 * inside the WebView.
	 */
	private static final String HOST_PATH = isRelease ? Constants.SERVER_URL : "http://192.168.1.196:8020/";
	private static final String TRUN_TABLE_PATH = "yichuadserver/xiamilock/awards/rotate.html";
	private static final String TEST_PATH = "http://192.168.1.189:8022/www/award-svn/rotate.html?cellphone=13800000000";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_duobao_wb, container, false);
		// A null user means not logged in. findViews then shows the placeholder and getShowBG
		// shows the login toast, so this read has to come before findViews.
		mBean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
		findViews(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs before loadUrl so that showBG_path is current before the page can call showPrize.
		getShowBG();
		mWebView.loadUrl(turnTableStr);
	}

	private void getShowBG() {
		if(mBean != null){
			String prizeJson = YcSharedPreference.getInstance(XMApplication.APPcontext).getPrizeRankJsonData();
			// A missing or empty cached JSON shows a toast asking the user to restart the app, and
			// showBG_path keeps its old value.
			if(prizeJson != null && !prizeJson.equals("")){
				getJsonData(prizeJson);
			}else{
				YcString.showToastText("请退出App,再次启动进入,谢谢！");
			}
		}else{
			YcString.showToastText("请先登录,谢谢合作！");
		}
	}

	private void getJsonData(String prizeJson) {
		try {
			// Expects an object with a "data" member that holds "bgImg". Any parse or type failure
			// is swallowed and showBG_path stays unchanged.
			JsonObject jsonObj = XMGsonUtil.parse(prizeJson).getAsJsonObject().getAsJsonObject("data");
			if(jsonObj != null || !jsonObj.equals("")){
				showBG_path = jsonObj.get("bgImg").getAsString();
			}
		} catch (Exception e) {
		}
	}

	private void findViews(View view) {
		mEmpty_iv = (ImageView) view.findViewById(R.id.empty_iv_duobao);
		mWebView = (WebView) view.findViewById(R.id.webview_turntable_duobao);
		if(mBean == null){
			Glide.with(XMApplication.APPcontext).load(R.drawable.xm_unlogin).crossFade().into(mEmpty_iv);
		}else{
			// The query string carries the phone number and IMEI so the page can identify the
			// user.
			turnTableStr = HOST_PATH+TRUN_TABLE_PATH+"?cellphone="+mBean.getCellPhone()+"&imei="+mBean.getImei();
			Log.debug("myturntable 111====", turnTableStr);
			mEmpty_iv.setImageBitmap(null);
			initWebView(mWebView);
		}
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	}	

	private void initWebView(WebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");//设置字符编码
		webSettings.setUseWideViewPort(true);  //将图片调整到适合webview的大小
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setWebChromeClient(new WebChromeClient());
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 缓存模式

		String dir = getActivity().getPackageName();
		webSettings.setDatabasePath("/data/data/"+dir+"/databases");
		webView.requestFocus(View.FOCUS_DOWN);

		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// The same object is registered under four names. A script can therefore call any of the
		// four @JavascriptInterface methods through any of these names.
		webView.addJavascriptInterface(this, "duobaowbShowPrize");
		webView.addJavascriptInterface(this, "duobaowbToStrategy");
		webView.addJavascriptInterface(this, "duobaowbToXiaHappy");
		webView.addJavascriptInterface(this, "duobaowbToXiaBi");
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A new load (onResume's reload) takes back what an earlier failed load put up.
				view.setVisibility(View.VISIBLE);
				Glide.clear(mEmpty_iv);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.getSettings().setDefaultTextEncodingName("gb2312");
				Log.debug("myturntable 222===", url);
				// Only pages on the server's scheme, host and port load here. Everything else
				// opens as a browsable ACTION_VIEW intent, and if no app can handle it the link is
				// silently dropped. Returning true in both cases keeps the WebView from loading
				// the URL itself.
				if (isHostPage(url)) {
					view.loadUrl(url);
				} else {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						view.getContext().startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
				}
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Hidden rather than removed, so that onPageStarted on the next load can show it
				// again.
				view.setVisibility(View.INVISIBLE);
				Glide.with(XMApplication.APPcontext).load(R.drawable.xm_sernet_error).crossFade().into(mEmpty_iv);
			}			
		});
	}

	private static boolean isHostPage(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri host = Uri.parse(HOST_PATH);
		return target.getScheme() != null && target.getScheme().equalsIgnoreCase(host.getScheme())
				&& target.getHost() != null && target.getHost().equalsIgnoreCase(host.getHost())
				&& target.getPort() == host.getPort();
	}

	//大转盘抽中礼品
	@JavascriptInterface
	public void showPrize(int code){
		// The code argument is not used; all four bridge methods ignore it.
		Intent intent = new Intent(getActivity(),ShowPrizeActivity.class);
		intent.putExtra("PRIZEBG", showBG_path);
		startActivity(intent);
	}
	//大转盘-攻略
	@JavascriptInterface
	public void toStrategy(int code){
		Intent intent = new Intent(getActivity(),YaoQingActivity.class);
		startActivity(intent);
	}
	//夏乐
	@JavascriptInterface
	public void toXiaHappy(int code){
		Intent intent = new Intent(getActivity(),NewHomeActivity.class);
		intent.putExtra("FROMLOCKVIEW", 3);
		startActivity(intent);
	}
	//夏币
	@JavascriptInterface
	public void toXiaBi(int code){
		Intent intent = new Intent(getActivity(),XiaBiActivity.class);
		startActivity(intent);
	}
}
