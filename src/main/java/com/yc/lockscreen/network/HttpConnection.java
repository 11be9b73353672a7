/*
 * Abstract base for one HTTP exchange; subclasses implement establish and release and report
 * results through the protected setters. The status is an int code that starts at -1. setStatus
 * calls the listener with the stored context only when the code actually changes. isIdle counts
 * -4, -3 and -1 as idle. getProxy returns an explicitly set proxy or, if none is set, derives a
 * carrier WAP proxy from the active network.
 */
package com.yc.lockscreen.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.util.Map;

public abstract class HttpConnection {

	protected Context ctx;
	private InputStream instream;
	private Map<String, String> headers;
	private HttpRequest request;
	private int status;
	private Exception exception;
	private HttpConnectionStatusListener listener;
	private float timeout;
	private HttpProxy proxy;

	public HttpConnection(Context ctx, HttpRequest req) {
		
		this.ctx = ctx;
		this.request = req;
		this.status = -1;
		this.timeout = 30.0F;
	}
	public abstract boolean establish();
	public abstract void release();
	public boolean isIdle() {
		
		boolean idle = false;
		switch (status) {
		
			case -4:
			case -3:
			case -1:{
				idle = true;
			}break;
		}
		return idle;
	}
	public HttpRequest getRequest() {
		
		return request;
	}
	public void reset() {
		
		// The status is assigned directly rather than through setStatus, so resetting never
		// notifies the listener.
		release();
		status = -1;
	}
	public InputStream getInputStream() {
		
		return instream;
	}
	protected void setInputStream(InputStream in) {
		
		instream = in;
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
		
		if (status != this.status) {
			
			this.status = status;
			if (listener != null) {
				
				listener.onHttpConnectionStatusChanged(this, status, ctx);
			}
		}
	}
	public Exception getException() {
		
		return exception;
	}
	protected void setException(Exception e) {
		
		this.exception = e;
	}
	public void setStatusChangedListener(HttpConnectionStatusListener l) {
		
		listener = l;
	}
	public void setTimeout(float timeout) {
		
		this.timeout = timeout;
	}
	public void setProxy(HttpProxy proxy) {
		
		this.proxy = proxy;
	}

	public float getTimeout() {

		return this.timeout;
	}
	public HttpProxy getProxy() {
		
		// The derived proxy is not stored; every call queries the network again. Networks that do
		// not match return null.
		if (proxy == null) {

			try {	
			
				ConnectivityManager conManager = (ConnectivityManager)ctx.getSystemService
						(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = conManager.getActiveNetworkInfo();
				
				if (info != null) {

					String type = info.getExtraInfo();
					if ("cmwap" .equals(type)
							|| "uniwap".equals(type)
							|| "3gwap".equals(type)
							|| "ctwap:cdma".equals(type)) {
					
						return new HttpProxy("10.0.0.172", 80);
					}
					else  if ("ctwap".equalsIgnoreCase(type)) {
						return new HttpProxy("10.0.0.200", 80);
					}
				}
			}
			catch (Exception e) {}
		}
		return proxy;
	}
	
	public boolean isNetworkAvaliable()
	{
		// Starts as true, so an exception while querying reports the network as available; only a
		// null active network gives false.
		boolean ret = true;
		try {
			ConnectivityManager conManager = (ConnectivityManager)ctx.getSystemService
					(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conManager.getActiveNetworkInfo();
			if (info == null )
			{
				ret = false;
			}
		}
		catch (Exception e) {}
		
		return ret;
	}
}
