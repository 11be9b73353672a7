/*
 * Base state for one HTTP exchange. It holds the request, a status, the response headers, the body
 * stream, the last exception, a timeout and a proxy, and tells an optional listener about each
 * status change. Subclasses implement establish() and release() and move the status through
 * setStatus, starting from Created. getProxy chooses a proxy from the active network's APN name
 * when none has been set.
 */
package com.yc.offers.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.util.Map;

public abstract class HttpConnection {

	protected Context ctx;

	private HttpRequest request;
	private Map<String, String> headers;
	private int status;
	private InputStream instream;
	private HttpConnectionStatusListener listener;
	private Exception exception;
	private float timeout;
	private HttpProxy proxy;
	
	public HttpConnection(Context context, HttpRequest request) {
		ctx = context;
		this.request = request;
		status = HttpConnectionStatusListener.Created;
		// The default timeout is 30 seconds.
		timeout = 30.0f;
	}

	public abstract boolean establish();

	public abstract void release();

	/**
	 * Created, Received and Interrupted count as idle; Waiting and any other stored value, such as
	 * 200, count as busy.
	 */
	public boolean isIdle() {
		switch (status) {
		case HttpConnectionStatusListener.Created:
		case HttpConnectionStatusListener.Received:
		case HttpConnectionStatusListener.Interrupted:
			return true;
		}

		return false;
	}

	public HttpRequest getRequest() {
		return request;
	}

	public void reset() {
		// release() returns at once for an idle connection, so reset() on one only sets the status
		// back to Created.
		release();
		status = HttpConnectionStatusListener.Created;
	}

	public InputStream getInputStream() {
		return instream;
	}

	protected void setInputStream(InputStream stream) {
		instream = stream;
	}

	public Map<String, String> getResponseHeaders() {
		return headers;
	}

	protected void setResponseHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public int getStatus() {
		return status;
	}

	protected void setStatus(int status) {
		// The listener fires only on a real change, so setting the same status twice notifies
		// once.
		if (status != this.status) {
			this.status = status;
			if (listener != null) {
				listener.onHttpConnectionStatusChanged(this, status);
			}
		}
	}

	public Exception getException() {
		return exception;
	}

	protected void setException(Exception e) {
		exception = e;
	}

	public void setStatusChangedListener(HttpConnectionStatusListener l) {
		listener = l;
	}

	public void setTimeout(float sec) {
		timeout = sec;
	}

	public void setProxy(HttpProxy proxy) {
		this.proxy = proxy;
	}

	public float getTimeout() {
		return timeout;
	}

	public HttpProxy getProxy() {
		// A proxy set explicitly takes precedence. Otherwise the active network's extra info is
		// matched against fixed APN names to pick a fixed host on port 80, and "ctwap" is matched
		// ignoring case. No match or any exception gives null.
		if (proxy == null) {
			try {
				ConnectivityManager manager = (ConnectivityManager) ctx
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = manager.getActiveNetworkInfo();
				if (info != null) {
					String curApn = info.getExtraInfo();

					if ("cmwap".equals(curApn) || "uniwap".equals(curApn)
							|| "3gwap".equals(curApn)
							|| "ctwap:cdma".equals(curApn)) {
						return new HttpProxy("10.0.0.172", 80);
					} else if ("ctwap".equalsIgnoreCase(curApn)) {
						return new HttpProxy("10.0.0.200", 80);
					}
				}
			} catch (Exception e) {
			}
		}

		return proxy;
	}
	
	public boolean isNetworkAvaliable(){
		// Starts true, so an exception while querying connectivity reports the network as
		// available; only a null active network gives false.
		boolean conn = true;
		try{
			ConnectivityManager manager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if(info == null) conn = false;
			else conn = true;
		}
		catch (Exception e) {
		}
		return conn;
	}
}
