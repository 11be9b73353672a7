/*
 * Holds static build flags and the server base URL; SERVER_URL is read from the system property
 * only once, when the class is first loaded.
 */
package com.yc.lockscreen.util;

/**
 * 编译开关与服务器地址。
 * SERVER_URL 取自设置 server.url（以 / 结尾），未设置时指向本机。
 */
public class Constants {

	public static final boolean isRelease = true;

	public static final boolean duoBaoIsRelease = true;

	public static final String SERVER_URL = System.getProperty("server.url", "http://localhost/");

	/** 本渠道自带的邀请码：没有 */
	public static final String myCode = "";
}
