/*
 * Holds one task entry parsed from JSON, with read-only getters. Gson fills the private fields
 * directly. Any key missing from the JSON leaves 0 or null, so a missing verifyState reads as 0,
 * not -2, and a missing sreenshotState reads as 0, an ordinary task.
 */
package com.yc.lockscreen.bean;

/**
 * getTaskList 返回数组中的一项任务（Gson 解析）。
 */
public class AppListBean {

	private int appid;// 任务包id
	private String productIcon;// 商品图标
	private String productPackageUrl;// 商品apk地址
	private int taskid;// 任务id
	private int fileSize;// 文件大小
	private String name;// 包名
	private int taskValue;// 任务金额（分）
	/**
	 * A requirement text shown to the user; it has no fixed format here.
	 */
	private String taskNeed;
	private String proSummary;// 商品介绍
	private String proDesc;// 商品类型
	private int type;// 任务类型
	private String productSnapshots;// 截图的地址
	private String productName;// 商品名称
	private int productId;// 商品ID
	private int sreenshotState;// 0 普通任务，1 截图任务
	private int state;// 2 签到任务
	private int taskState;// 1 可以抢，0 已抢完，-1 已赚得
	private int verifyState;// -2 无审核；0/-1/1 截图审核状态

	public int getAppid() {
		return appid;
	}

	public String getProductIcon() {
		return productIcon;
	}

	public String getProductPackageUrl() {
		return productPackageUrl;
	}

	public int getTaskid() {
		return taskid;
	}

	public int getFileSize() {
		return fileSize;
	}

	public String getName() {
		return name;
	}

	public int getTaskValue() {
		return taskValue;
	}

	public String getTaskNeed() {
		return taskNeed;
	}

	public String getProSummary() {
		return proSummary;
	}

	public String getProDesc() {
		return proDesc;
	}

	public int getType() {
		return type;
	}

	public String getProductSnapshots() {
		return productSnapshots;
	}

	public String getProductName() {
		return productName;
	}

	public int getProductId() {
		return productId;
	}

	public int getSreenshotState() {
		return sreenshotState;
	}

	public int getState() {
		return state;
	}

	public int getTaskState() {
		return taskState;
	}

	public int getVerifyState() {
		return verifyState;
	}
}
