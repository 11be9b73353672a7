/*
 * The status constants are negative, so they stay distinct from HTTP codes such as the 200 that
 * ApacheHttpConnection stores in the same status field.
 */
package com.yc.offers.network;

public interface HttpConnectionStatusListener {
	public static final int Created = -1;
	public static final int Waiting = -2;
	public static final int Received = -3;
	public static final int Interrupted = -4;
	
	void onHttpConnectionStatusChanged(HttpConnection conn, int status);
}
