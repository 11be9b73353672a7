/*
 * Holds one coin record: a time string and an integer coin count.
 */
package com.yc.lockscreen.bean;

/**
 * 虾币明细一项（queryXBRecord 返回的 data 数组，Gson 解析）。
 */
public class XiaBiDetailBean {

	private String time;

	private int value;

	public String getTime() {
		return time;
	}

	public int getValue() {
		return value;
	}
}
