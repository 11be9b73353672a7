/*
 * Holds one row for the deep-task list, with getters only. The value is an integer in fen, and any
 * field the JSON omits stays 0 or null.
 */
package com.yc.lockscreen.bean;

/**
 * 深度任务一行（DepthAdapter）。
 */
public class DepthBean {

	private String productName;
	private String proDesc;
	private int taskState;// 1 可做
	private int value;// 金额（分）
	private String productIcon;

	public String getProductName() {
		return productName;
	}

	public String getProDesc() {
		return proDesc;
	}

	public int getTaskState() {
		return taskState;
	}

	public int getValue() {
		return value;
	}

	public String getProductIcon() {
		return productIcon;
	}
}
