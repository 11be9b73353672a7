/*
 * Static helpers that inspect the active network and build an Apache HttpClient to match it.
 * getHttpClient returns null when no network is active and a default client on ordinary
 * connections. When the type name is one of the listed WAP names, it returns a client with
 * 30-second timeouts routed through a fixed proxy host on port 80.
 */
package com.yc.offers;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 网络连接实行类
 * 
 * 
 */
public class NetworkImpl {

	public static HttpClient getHttpClient(Context context) {
		HttpClient httpClient = null;
		// With no active network the method returns null, so callers must check the result before
		// using it.
		if (NetworkImpl.getNetworkTypeName(context) != null) {
			if (!NetworkImpl.isCmwapConnection(context)) {
				// 非Wap链接
				httpClient = new DefaultHttpClient();
			} else {
				// Wap链接
				HttpParams httpParams = new BasicHttpParams();
				// 连接超时
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				// Socket响应超时
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				// 设置Socket缓存区大小
				HttpConnectionParams.setSocketBufferSize(httpParams, 204800);
				// 设置自动重定向
				HttpClientParams.setRedirecting(httpParams, true);
				// The default proxy; the ctwap type name swaps in a different host on the same
				// port.
				HttpHost proxy = new HttpHost("10.0.0.172", 80);
				if ("ctwap".equalsIgnoreCase(getNetworkTypeName(context))) {
					proxy = new HttpHost("10.0.0.200", 80);
				}
				httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				httpClient = new DefaultHttpClient(httpParams);
			}
		}
		return httpClient;
	}

	protected static boolean isCmwapConnection(Context ctx) {
		String typeName = getNetworkTypeName(ctx);
		if (typeName != null) {
			// compareTo is case-sensitive, so only the exact lowercase names match; "CMWAP", for
			// example, does not.
			if ((typeName.compareTo("cmwap") == 0)
					|| (typeName.compareTo("3gwap") == 0)
					|| (typeName.compareTo("uniwap") == 0)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 返回当前网络类型名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getNetworkTypeName(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// Null when no network is active, which getHttpClient treats as being offline.
		return (info == null) ? null : info.getTypeName();
	}

	/**
	 * 打开浏览器
	 * 
	 * @param context
	 * @param url
	 */
	protected static void openBrowser(Context context, String url) {
		Uri uri = Uri.parse(url);
		// The URL is parsed as given, so any scheme the system can view is opened, not only web
		// pages.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);// 启动浏览器
	}
}
