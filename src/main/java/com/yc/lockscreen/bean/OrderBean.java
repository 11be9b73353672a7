/*
 * Holds one exchange order. Every field, the amount included, stays a String as received, so no
 * number parsing happens here.
 */
package com.yc.lockscreen.bean;

/**
 * 兑换记录一项（queryCredits 返回的 data 数组，Gson 解析）。
 */
public class OrderBean {

	private String orderType;
	private String orderCredits;// 金额（元）
	private String date;
	private String orderStatus;

	public String getOrderType() {
		return orderType;
	}

	public String getOrderCredits() {
		return orderCredits;
	}

	public String getDate() {
		return date;
	}

	public String getOrderStatus() {
		return orderStatus;
	}
}
