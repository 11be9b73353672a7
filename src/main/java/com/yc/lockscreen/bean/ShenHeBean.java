/*
 * Holds one screenshot review record with read-only fields. The state drives the shown status, and
 * type is kept as received.
 */
package com.yc.lockscreen.bean;

/**
 * 截图审核记录一项（getVerifyRecord 返回数组，Gson 解析）。
 */
public class ShenHeBean {

	private String time;
	private int state;// -1 审核失败，0 审核中
	private String productName;
	private int type;

	public String getTime() {
		return time;
	}

	public int getState() {
		return state;
	}

	public String getProductName() {
		return productName;
	}

	public int getType() {
		return type;
	}
}
