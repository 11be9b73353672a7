/*
 * Wraps one static AsyncHttpClient shared by all instances, sending GET or POST requests as form
 * parameters or a JSON body and passing results to a HttpResponseListener through the inner
 * handler. The constructor sets headers and the timeout on that shared client, so each new
 * instance changes them for every request. Only the form GET checks connectivity; when offline, it
 * shows a toast and returns without calling the listener, so onFinish never fires.
 */
package com.yc.lockscreen.http;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XmUtil;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
* @Description: AsyncHttpClient封装类
*/
public class XmHttpClient{
	// a single AsyncHttpClient instance shared by every XmHttpClient
	private static AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	private Context mContext;
	private String uri;

	private AlertDialog myDialog=null;
	private AnimationDrawable animationDrawable;

	public XmHttpClient(Context context) {
		super();
		mContext = context;
		// specify the typical Accept header, used across our endpoints
		mAsyncHttpClient.addHeader("Accept",
				"application/json; version=" + "v2.1");
		// specify the Connection header, used by our endpoints
		mAsyncHttpClient.addHeader("Connection", "keep-alive");
		// Milliseconds, so requests give up after 25 seconds.
		mAsyncHttpClient.setTimeout(25000);
	}

	/**
	 * Ignores its argument and returns the shared static client.
	 */
	public AsyncHttpClient getXHttpClient(Context context) {
		return mAsyncHttpClient;
	}

	synchronized public void get(String url, RequestParams param,HttpResponseListener httpResponseListener) {
		boolean connected = XmUtil.isNetWorkConnected(mContext);
		if (!connected) {
			Toast.makeText(mContext, "请检查您的网络", Toast.LENGTH_LONG).show();
			return;
		}
		if(param!=null){
			// Mutates the caller's RequestParams, adding the app version.
			param.add("version", XmUtil.getVersionName(mContext));
			// uri only feeds the log line; the request is sent with url and param separately.
			uri=url+"?"+param.toString();
			Log.debug("Get/url:"+uri);
		}else{
			uri=url;
			Log.debug("Get/url:"+uri);
		}

		mAsyncHttpClient.get(mContext,url,param,new MainAsyncHttpResponseHandler(httpResponseListener));
	}

	/**
	 * No connectivity check and no version parameter here.
	 */
	synchronized public void post(String url, RequestParams param,HttpResponseListener httpResponseListener){
		if(param!=null){
			uri=url+"?"+param.toString();
			Log.debug("POST/url:"+uri);
		}else{
			uri=url;
			Log.debug("POST/url:"+uri);
		}
		mAsyncHttpClient.post(mContext,url,param,new MainAsyncHttpResponseHandler(httpResponseListener));
	}


	/**
	 * If building or sending throws, including for a null json, the stack trace is printed and the
	 * listener gets no callback at all.
	 */
	synchronized public void get(String url, JSONObject json,HttpResponseListener httpResponseListener) {
		try {
			StringEntity entity = new StringEntity(json.toString(), "UTF-8");
			mAsyncHttpClient.get(mContext,
					url,
					entity,
					"application/json;charset=UTF-8",
					new MainAsyncHttpResponseHandler(httpResponseListener));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	synchronized public void post(String url, JSONObject json,HttpResponseListener httpResponseListener){
		try {
			StringEntity entity = new StringEntity(json.toString(), "utf-8");
			mAsyncHttpClient.post(mContext,
					url,
					entity,
					"application/json;charset=UTF-8",
					new MainAsyncHttpResponseHandler(httpResponseListener));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class MainAsyncHttpResponseHandler extends AsyncHttpResponseHandler{
		private HttpResponseListener mHttpResponseListener;


		public MainAsyncHttpResponseHandler(HttpResponseListener mHttpResponseListener) {
			super();
			this.mHttpResponseListener = mHttpResponseListener;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
			if(responseBody!=null){
				try{
					// Decodes with the platform default charset; if that throws, onSuccess still
					// fires with a null body.
					mHttpResponseListener.onSuccess(statusCode, new String(responseBody));
				}catch(Exception e){
					mHttpResponseListener.onSuccess(statusCode, null);
				}
			}else{
				mHttpResponseListener.onSuccess(statusCode, null);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable e) {
			// Only status 0 is sent to onFailure; the three-argument onFailure is never called by
			// this handler.
			if(statusCode==0){
				if(responseBody!=null){
					mHttpResponseListener.onFailure(statusCode, new String(responseBody));
				}else{
					mHttpResponseListener.onFailure(statusCode, null);
				}
			}else{
				// Error replies such as 404 or 500 go to onSuccess with their body, so listeners
				// must check statusCode.
				if(responseBody!=null){
					mHttpResponseListener.onSuccess(statusCode, new String(responseBody));
				}else{
					mHttpResponseListener.onSuccess(statusCode, null);
				}
			}
		}

		/**
		 * 获取到进度
		 */
		public void onProgress(int bytesWritten, int totalSize) {
			super.onProgress(bytesWritten, totalSize);
		}

		/**
		 * 请求取消
		 */
		public void onCancel() {
			super.onCancel();
		}

		/**
		 * 重新尝试
		 */
		public void onRetry(int retryNo) {
			super.onRetry(retryNo);
		}

		/**
		 * 开始请求
		 */
		public void onStart() {
			super.onStart();
		}

		/**
		 * 请求完成
		 */
		public void onFinish() {
			super.onFinish();
			// Runs after either outcome, giving the listener one completion signal.
			mHttpResponseListener.onFinish();
		};

	}
}
