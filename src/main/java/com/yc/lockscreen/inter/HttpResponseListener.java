/*
 * Callback contract through which XmHttpClient delivers response text, status codes and
 * completion.
 */
package com.yc.lockscreen.inter;

public interface HttpResponseListener {
	 public void onSuccess(int statusCode,String response);
	 public void onFailure(int statusCode,int errorCode,String response);
	 public void onFailure(int statusCode,String response);
	 public void onFinish();
}
