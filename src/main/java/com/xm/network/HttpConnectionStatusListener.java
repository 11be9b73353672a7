/*
 * Called by HttpConnection.setStatus, and only when the status value actually changes.
 */
package com.xm.network;

/**
 * 监听请求状态
 */
public interface HttpConnectionStatusListener {
    void onHttpConnectionStatusChanged(HttpConnection conn, int status);
}
