/*
 * Static helpers for network access and downloads. getHttpClient checks for an active network,
 * then builds either a plain client or one routed through a fixed proxy host, chosen by the access
 * point name. downloadProxy sends a task through the shared DownloadManager. It starts the task
 * only when no live task for it exists, and otherwise hands the listener to the running one.
 * openBrowser passes a URL to an activity that can view it.
 */
package com.xm.network;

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
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Network helper methods.
 */
public class NetworkImpl {

    /**
     * Static Function: Create default HttpClient instance.
     * @param context The Android context.
     * @return DefaultHttpClient instance, or <code>null</code> if no network is available.
     */   
    public static HttpClient getHttpClient(Context context) {
        HttpClient httpClient = null;
        // No active network means a null return, so callers must check for null before use.
        if ( NetworkImpl.getNetworkTypeName(context) != null ) {
            
            // Only these access point names get the explicit proxy route. All others use a plain
            // client with library defaults.
            if ( isCmwapConnection(context) ) {
                HttpParams params = new BasicHttpParams();
                
                //设置一些基本参数
                HttpConnectionParams.setConnectionTimeout(params, 30*1000);
                HttpConnectionParams.setSoTimeout(params, 30*1000);
                // Both timeouts are in milliseconds (30*1000 = 30 seconds), and the buffer is
                // 20*10240 = 204800 bytes.
                HttpConnectionParams.setSocketBufferSize(params, 20*10240);
                
                HttpClientParams.setRedirecting(params, true);//设置是否重定向：
                
                //有值为代理设置默认的代理主机
                HttpHost proxy = new HttpHost("10.0.0.172", 80);
                // The APN is queried again here. Only ctwap, matched ignoring case, swaps in the
                // second host; cmwap, 3gwap and uniwap keep the first.
                if ("ctwap".equalsIgnoreCase(getApnName(context))) {
                    proxy = new HttpHost("10.0.0.200", 80);
                }
 
                // Set as the default route, so every request from this client goes through the
                // proxy.
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                
                httpClient = new DefaultHttpClient(params);
            
            } else {
                // A plain client: none of the timeouts, buffer size or proxy above are applied.
                httpClient = new DefaultHttpClient();
            }
            
        }
        return httpClient;
    }
    
    /**
     * 网络是否是cmwap网络
     * 
     * @param ctx
     * @return
     */
    protected static boolean isCmwapConnection(Context ctx) {
        String str = getApnName(ctx);
        // Matching is exact and case-sensitive, so "CMWAP" or a null APN gives false.
        return null != str &&
              (str.compareTo("cmwap") == 0 ||
               str.compareTo("3gwap") == 0 ||
               str.compareTo("uniwap") == 0 ||
               str.compareTo("ctwap") == 0);
    }

    /** The active network's access point name (its extra info), or null. */
    private static String getApnName(Context context) {
        NetworkInfo info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Null when no network is active; otherwise the network's extra info, which can itself be
        // null.
        return (info == null) ? null : info.getExtraInfo();
    }
    
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager conManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conManager.getActiveNetworkInfo();        
        
        // Callers here use this only as a null check for whether any network is active.
        return (info == null) ? null : info.getTypeName();
    }
    
    /**
     * 下载代理：用于管理文件的下载
     * <p>如果已经存在对目"标url"的下载任务,则通知通知该url已经在下载队列中(马上为您服务)
     * <p><font color=red>如果已经下载完毕,则重新下载或者通知已经下载完毕(mark一下,暂时重新下载)</font>
     * <p>如果不存在对目"标url"的下载任务,则开始下载
     * @param ctx
     * @param task
     * @param listener
     */
    public static void downloadProxy(Context ctx, DownloadTask task, DownloadListener listener) {
        Log.debug("NetworkImpl.java downloadProxy() ");
        DownloadManager dm = DownloadManager.getInstance();
        // The manager is created on first use, so callers need not initialize it beforehand.
        if ( dm == null ) {
            dm = DownloadManager.initialize(ctx);
        }
        
        DownloadTask dt = dm.getDownloadTask(task);
        // An aborted or completed task counts as absent and is started again; a task in any other
        // state is left running.
        if ( dt == null || ( dt.getState() == DownloadTask.STATE_ABORT || dt.getState() == DownloadTask.STATE_COMPLETE ) ) {
            // 重新下载或还未下载
            if ( listener != null ) {
                task.setDownloadListener(listener);
            }
            task.start();
        } else {
            /* 需要java代码更新下载监听器 */
            dt.setTag(task.getTag());
            // Unlike the start branch, the listener is passed on even when null, and the new
            // task's tag moves to the existing task.
            dt.setDownloadListener(listener);
            if ( listener != null ) {
                // Reports the running task's current state at once, so the caller does not have to
                // wait for the next change.
                listener.onDownloadStateChanged(dt, dt.getState());
            }
        }
    }
    
    /**
     * 重新打开一个浏览器
     * @param ctx
     * @param url
     */
    protected static void openBrowser(Context ctx, String url) {
        // Android throws ActivityNotFoundException when no installed activity handles this URL.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        ctx.startActivity(intent);
    }
}
