/*
 * Callback that HttpConnection.setStatus invokes when a connection's status code changes.
 */
package com.yc.lockscreen.network;

import android.content.Context;

public interface HttpConnectionStatusListener {

	public void onHttpConnectionStatusChanged(HttpConnection conn, int status, Context context);
}
