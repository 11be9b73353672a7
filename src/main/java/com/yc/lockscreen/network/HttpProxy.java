/*
 * An immutable host and port pair for a proxy.
 */
package com.yc.lockscreen.network;

/**
 * 代理地址（wap 接入点的 host 和端口）
 */
public class HttpProxy {

	private String host;
	private int port;

	public HttpProxy(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
