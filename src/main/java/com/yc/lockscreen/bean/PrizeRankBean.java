/*
 * Holds one line of the winners list, with the wall text only.
 */
package com.yc.lockscreen.bean;

/**
 * 中奖名单一项（loadLotteryWinner 返回的 lastQuickTop 数组，Gson 解析）。
 */
public class PrizeRankBean {

	private String wall;

	public String getWall() {
		return wall;
	}
}
