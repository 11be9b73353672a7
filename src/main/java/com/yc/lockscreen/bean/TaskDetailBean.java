/*
 * Holds one earnings record with read-only fields. value is an int in fen, which the adapter
 * converts for display.
 */
package com.yc.lockscreen.bean;

/**
 * 收益/任务明细一项（getRecord 等返回数组，Gson 解析）。
 */
public class TaskDetailBean {

	private int type;
	private int value;// 金额（分）
	private String time;

	public int getType() {
		return type;
	}

	public int getValue() {
		return value;
	}

	public String getTime() {
		return time;
	}
}
