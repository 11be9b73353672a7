/*
 * Adapts one static AsyncHttpClient, shared by every instance, to String-based
 * HttpResponseListener callbacks. Each request method wraps the caller's listener in a
 * MainAsyncHttpResponseHandler. The library then calls onSuccess or onFailure, followed by
 * onFinish, which forwards to the listener. Because the client is static, the headers and timeout
 * set in any constructor apply to all requests, and each new instance adds its headers to the same
 * client again.
 */
package com.xm.http;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XmUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class XmHttpClient {

	/**
	 * One client for the whole process; the addHeader calls in every constructor accumulate on it.
	 */
	private static AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

	/**
	 * Used only for the debug log line; the request itself is sent with url and params passed
	 * separately.
	 */
	private String uri;

	private Context mContext;

	private class MainAsyncHttpResponseHandler extends
			AsyncHttpResponseHandler {

		private HttpResponseListener mHttpResponseListener;
		
		public MainAsyncHttpResponseHandler(HttpResponseListener in ) {
			mHttpResponseListener = in;
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			if (null != responseBody) {
				// Any exception here, including one thrown by the listener's own onSuccess, causes
				// a second onSuccess call with a null body. Listeners may therefore be called
				// twice.
				try {
					mHttpResponseListener.onSuccess(statusCode, new String(responseBody));
				} catch (Exception e) {
					mHttpResponseListener.onSuccess(statusCode, null);
				}
			} else {
				mHttpResponseListener.onSuccess(statusCode, null);
			}
		}

		// A status code of 0 means no response was received; any other
		// failure status is passed on as a normal response.
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable throwable) {
			
			if (0 == statusCode) {
				if (null != errorResponse) {
					mHttpResponseListener.onFailure(statusCode, new String(errorResponse));
				} else {
					mHttpResponseListener.onFailure(statusCode, null);
				}
			} else {
				// For example, a 404 or 500 that carries a body reaches the listener's onSuccess
				// with that status and body, so callers must check statusCode and not rely on
				// onFailure.
				if (null != errorResponse) {
					mHttpResponseListener.onSuccess(statusCode, new String(errorResponse));
				} else {
					mHttpResponseListener.onSuccess(statusCode, null);
				}
			}
		}
		
		public void onProgress(int bytesWritten, int totalSize) {
			super.onProgress(bytesWritten, totalSize);
		}

		@Override
		public void onCancel() {
			super.onCancel();
		}

		@Override
		public void onRetry(int retryNo) {
			super.onRetry(retryNo);
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			// Runs after either success or failure, so the listener's onFinish is the one callback
			// that always follows a request the library actually started.
			super.onFinish();
			// XmWM（旧版的浮层提示）在主版本中不存在，也没有地方显示它
			// XmWM.getInstance(mContext).disNoticView();
			mHttpResponseListener.onFinish();
		}

	
	}

	public XmHttpClient(Context in) {
		mContext = in;
		mAsyncHttpClient.addHeader("Accept", "application/json; version=v2.1");
		mAsyncHttpClient.addHeader("Connection", "keep-alive");
		// 10 * 1000 is 10000 ms, applied to the shared client.
		mAsyncHttpClient.setTimeout(10 * 1000);
	}

	public AsyncHttpClient getXHttpClient(Context context) {
		return mAsyncHttpClient;
	}

	public synchronized void get(String url, RequestParams params,
			HttpResponseListener responseListener) {

		// When offline, a toast is shown and the method returns before any handler exists, so the
		// listener gets no callback, not even onFinish.
		if (!XmUtil.isNetWorkConnected(mContext)) {
			Toast.makeText(mContext, "请检查您的网络", Toast.LENGTH_LONG).show();
			return;
		}

		if (null != params) {
			// Adds "version" to the caller's own RequestParams object before the request is sent.
			params.add("version", XmUtil.getVersionName(mContext));
			uri = url + "?" + params.toString();
			Log.debug("Get/url:" + uri);

		} else {
			uri = url;
			Log.debug("Get/url:" + uri);
		}

		mAsyncHttpClient.get(mContext, url, params,
				new MainAsyncHttpResponseHandler(responseListener));
	}

	public synchronized void post(final String url, RequestParams params,
			HttpResponseListener responseListener) {

		// Unlike get, post has no connectivity check and does not add the version parameter.
		if (null != params) {
			uri = url + "?" + params.toString();
			Log.debug("POST/url:" + uri);
		} else {
			uri = url;
			Log.debug("POST/url:" + uri);
		}

		mAsyncHttpClient.post(mContext, url, params,
				new MainAsyncHttpResponseHandler(responseListener));
	}

	public synchronized void get(final String url, JSONObject jsonObject,
			HttpResponseListener responseListener) {
		try {
			// jsonObject must be non-null, since toString is called on it. Its JSON text becomes
			// the request body.
			StringEntity entity = new StringEntity(jsonObject.toString(),
					"utf-8");
			// Sends a GET that carries the JSON body, with a UTF-8 JSON content type.
			mAsyncHttpClient.get(mContext, url, entity,
					"application/json;charset=UTF-8",
					new MainAsyncHttpResponseHandler(responseListener));
		} catch (UnsupportedEncodingException e) {
			// If the encoding fails, nothing is sent and the listener receives no callback.
			e.printStackTrace();
		}
	}

	public synchronized void post(final String url, JSONObject jsonObject,
			HttpResponseListener responseListener) {
		
		try {
			StringEntity entity = new StringEntity(jsonObject.toString(),
					"utf-8");
			mAsyncHttpClient.post(mContext, url, entity,
					"application/json;charset=UTF-8",
					new MainAsyncHttpResponseHandler(responseListener));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		

	}

}
