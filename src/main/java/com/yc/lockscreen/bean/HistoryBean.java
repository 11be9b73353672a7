/*
 * Holds one shared-ad history entry. It is Serializable with a fixed serialVersionUID, so it can
 * be passed in an Intent or Bundle. The hit count times the unit price in fen gives what that
 * share earned.
 */
package com.yc.lockscreen.bean;

import java.io.Serializable;

/**
 * 分享历史一项（app_loadUShared 返回的 data 数组，Gson 解析）。
 */
public class HistoryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String icon;
	private String summary;
	private int mtrPrice;// 单价（分）
	private int hit;// 点击次数
	private String otrUrl;// 展示页面

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getSummary() {
		return summary;
	}

	public int getMtrPrice() {
		return mtrPrice;
	}

	public int getHit() {
		return hit;
	}

	public String getOtrUrl() {
		return otrUrl;
	}
}
