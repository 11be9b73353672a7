/*
 * Holds one overall-ranking row. It has the same fields as QuickRankBean but stays a separate type
 * for its own list.
 */
package com.yc.lockscreen.bean;

/**
 * 总榜一项（loadTotalGrowth 返回的 totalTop 数组，Gson 解析）。
 */
public class TotalRankBean {

	private int rank;
	private String wall;
	private int growth;// 等级

	public int getRank() {
		return rank;
	}

	public String getWall() {
		return wall;
	}

	public int getGrowth() {
		return growth;
	}
}
