/*
 * Holds one quick-ranking row: its place, wall text and growth level, all read-only.
 */
package com.yc.lockscreen.bean;

/**
 * 快速榜一项（DuoBaoAdapter）。
 */
public class QuickRankBean {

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
