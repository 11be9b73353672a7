/*
 * Static network helpers. getHttpClient returns null when there is no active network. On a WAP
 * access point it returns an Apache client routed through a carrier proxy, and otherwise a default
 * client. downloadProxy either starts a DownloadTask or attaches the caller to a matching task
 * already held by DownloadManager. openBrowser hands a URL to whatever activity handles a VIEW
 * intent.
 */
package com.yc.lockscreen.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.yc.lockscreen.download.DownloadListener;
import com.yc.lockscreen.download.DownloadManager;
import com.yc.lockscreen.download.DownloadTask;
import com.yc.lockscreen.util.Log;

import org.apache.http.HttpHost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkImpl {

	public static org.apache.http.client.HttpClient getHttpClient(Context ctx){
		
		org.apache.http.client.HttpClient httpclient = null;
		
		// A null type name means there is no active network, so callers must handle a null client.
		if (getNetworkTypeName(ctx) != null){
			
			if (isCmwapConnection(ctx)){
				
				HttpParams httpParams = new BasicHttpParams();
		        // Times are in milliseconds: 10 s to connect and 20 s per socket read; the buffer
		        // is 10 × 20480 = 204800 bytes.
		        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		        HttpConnectionParams.setSoTimeout(httpParams, 20000);
		        HttpConnectionParams.setSocketBufferSize(httpParams, 10 * 20480);
		        HttpClientParams.setRedirecting(httpParams, true);
		        HttpHost proxy;
		        proxy = new HttpHost("10.0.0.172", 80);
		        if("ctwap".equalsIgnoreCase(getNetworkTypeName(ctx))){
		        	proxy = new HttpHost("10.0.0.200", 80);
		        }
		        httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);		        
		        
				httpclient = new DefaultHttpClient(httpParams);
								
			}else {
				
				httpclient = new DefaultHttpClient();
			}
			
		}
		return httpclient;
		
	}
	
	
	//判断是否为cmwap网络：比较接入点名称（如 "cmwap"），不是网络类型名（"MOBILE"、"WIFI"）
	protected static boolean isCmwapConnection(Context ctx) {
		
		NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		String str = info == null ? null : info.getExtraInfo();
		
		// Exact, case-sensitive match against three access-point names. Unlike
		// HttpConnection.getProxy, "ctwap" names do not count here.
		return str != null ?
		(	
				(
						(str.compareTo("cmwap") == 0) || 
						(str.compareTo("3gwap") == 0) ||
						(str.compareTo("uniwap") == 0)
				)
		) : 
			false;
	}
	
	//返回当前网络的类型
	public static String getNetworkTypeName(Context ctx) {
		
		ConnectivityManager conManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conManager.getActiveNetworkInfo();
		return info == null ? null : info.getTypeName();
	}
	
	public static void downloadProxy(Context ctx, DownloadTask task,
			DownloadListener listener) {
		
		Log.debug("NetworkImpl.java downloadProxy() ");
		
		DownloadManager dm = DownloadManager.getInstance();
		
		// The manager is created on first use if no instance exists yet.
		if (dm == null)
			dm = DownloadManager.initialize(ctx);
		
		DownloadTask dt = dm.getDownloadTask(task);
		// A new start happens only when no matching task exists or the existing one has aborted or
		// completed; a task in any other state keeps running.
		if (dt == null || dt.getState() == DownloadTask.STATE_ABORT || 
				dt.getState() == DownloadTask.STATE_COMPLETE) {
			
				if (listener != null)
					task.setDownloadListener(listener);
				task.start();
		}
		else {
			
			dt.setTag(task.getTag());
			// Unlike the start branch, the listener is set even when null, replacing the old one.
			// A non-null listener is told the current state at once so it can catch up.
			dt.setDownloadListener(listener);
			if (listener != null)
				listener.onDownloadStateChanged(dt, dt.getState());
		}
	}
	
	protected static void openBrowser(Context ctx, String url) {
	
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		ctx.startActivity(intent);
	}


}
