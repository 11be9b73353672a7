/*
 * Shows a user-specific web page inside a fragment, or a not-logged-in image when no user is
 * stored. onCreateView reads the stored user into mBean, and findViews then wires the button that
 * opens XiaHappyActivity. With a user present, findViews builds the page URL from the stored code,
 * configures the web view and loads the URL. Links under HOST_PATH stay in the web view, other
 * links go to an external viewer, and a load error swaps the page for an error image in the same
 * ImageView. Script on the page calls shareInfo to open a share panel.
 */
package com.yc.lockscreen.activity.home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.activity.more.XiaHappyActivity;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.util.Constants;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XiaHappyContentShareUtil;
import com.yc.lockscreen.util.YcSharedPreference;

public class XiaHappyFragment extends Fragment {
    private WebView mWebView;
    private View view;
    private ImageView mEmpty_iv, mPassTo_iv;
    private UserBean mBean;
    private String xiaHappyStr;
    private static final String TEST_PATH = "http://192.168.1.189:8022/msvn-xzl/index3(old).html";

    private static final String XIA_HAPPY_PATH = "yichuadserver/xiamilock/xzl/index3.html";

    /**
     * Also used as the prefix test in shouldOverrideUrlLoading, so changing it changes which links
     * stay inside the web view.
     */
    private static final String HOST_PATH = Constants.isRelease ? "http://locksrv.example/" : "http://203.0.113.16:8082/";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_xiahappy, container, false);
        // Must be read before findViews runs, because findViews picks between the placeholder and
        // the page from whether this is null.
        mBean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
        findViews(view);
        return view;
    }

    private void findViews(View view) {
        mEmpty_iv = (ImageView) view.findViewById(R.id.empty_iv_xiahappy);
        mPassTo_iv = (ImageView) view.findViewById(R.id.passto_iv);
        mPassTo_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), XiaHappyActivity.class);
                startActivity(intent);
            }
        });

        mWebView = (WebView) view.findViewById(R.id.webview_xiahappy);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        if (mBean == null) {
            DrawableRequestBuilder<Integer> integerDrawableRequestBuilder = Glide.with(XMApplication.APPcontext)
                    .load(R.drawable.xm_unlogin);
            integerDrawableRequestBuilder.crossFade();
            integerDrawableRequestBuilder.into(mEmpty_iv);
        } else {
            // Built as HOST_PATH + XIA_HAPPY_PATH + "?code=" + the stored code, so a code of 42
            // ends the URL with "?code=42".
            xiaHappyStr = HOST_PATH + XIA_HAPPY_PATH + "?code=" + YcSharedPreference.getInstance(XMApplication.APPcontext).getCode();
            Log.debug("myxiahappy 111====", xiaHappyStr);
            mEmpty_iv.setImageBitmap(null);
            // Runs before loadUrl, so the bridge, user agent and clients are already in place for
            // the first page.
            initWebView(mWebView);
            Log.debug("myxiahappy 222====", xiaHappyStr);
            mWebView.loadUrl(xiaHappyStr);
        }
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

        // A transparent background lets mEmpty_iv, which shares the slot, show through until the
        // page draws.
        webView.setBackgroundColor(0);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // UA
        String systemUserAgent = settings.getUserAgentString();
        StringBuilder sb = new StringBuilder();
        // The system user agent is kept and fixed tokens are appended, so the server can still see
        // the device while knowing the request came from this app.
        sb.append(systemUserAgent).append(" myAppName/")
                .append("v_1.0").append(" ")
                .append("NetType/").append("WIFI");
        settings.setUserAgentString(sb.toString());

        // getActivity() is non-null here, since this only runs from onCreateView while the
        // fragment is attached.
        String packageName = getActivity().getPackageName();
        settings.setDatabasePath("/data/data/" + packageName + "/databases");
        // focus
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // 通过JavaScript对象和native对象进行绑定
        mWebView.addJavascriptInterface(new JsInterface(getActivity()), "xiaHappywbShareInfo");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation switches the default encoding to gb2312, so pages loaded after
                // the first decode differently from the first page's utf-8.
                view.getSettings().setDefaultTextEncodingName("gb2312");
                Log.debug("myxiahappy 333===", url);
                // Returning true for every URL means the web view never navigates on its own.
                // Same-host URLs are loaded explicitly, and everything else leaves the app.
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
                // Hiding the web view uncovers mEmpty_iv, which then receives the network-error
                // image.
                view.setVisibility(View.INVISIBLE);
                DrawableRequestBuilder<Integer> erroeRequest = Glide.with(XMApplication.APPcontext)
                        .load(R.drawable.xm_sernet_error);
                erroeRequest.crossFade();
                erroeRequest.into(mEmpty_iv);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    private void openExternally(String url) {
        // Returns when the fragment is detached and has no activity, since startActivity would
        // throw then.
        if (url == null || getActivity() == null) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.debug("myxiahappy open ===", url);
        }
    }

    // js与android交互
    private class JsInterface {
        private Context mContext;

        public JsInterface(Context context) {
            this.mContext = context;
        }

        @JavascriptInterface
        public void shareInfo(String strArr) {
            Log.debug("myJsCallAndroid arr ===", strArr);
            // Expects "title&&shortUrl": "Hi&&abc" gives title "Hi" and shortUrl "abc". A string
            // without "&&" splits into one element, and str[1] then throws
            // ArrayIndexOutOfBoundsException.
            String[] str = strArr.split("&&");
            final String title = str[0];
            final String shortUrl = str[1];
            Log.debug("myJsCallAndroid ===", shortUrl + "\n" + title);
            // the page calls this on the web view's bridge thread; the share panel is built on the main thread
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // getActivity() is read when the runnable runs on the main thread, not when
                    // the page made the call.
                    XiaHappyContentShareUtil xhcs = new XiaHappyContentShareUtil(getActivity(), title, shortUrl, "http://app.example/dianshang/yayun/images/img_bg5824.jpg");
                    xhcs.show();
                }
            });
        }
    }

}
