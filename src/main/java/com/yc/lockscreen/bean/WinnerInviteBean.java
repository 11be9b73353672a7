/*
 * Holds a rank with lottery and wall strings, each stored as given, and toString lists all three
 * fields.
 */
package com.yc.lockscreen.bean;

public class WinnerInviteBean {

	private int rank;
	private String lottery;
	private String wall;

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getLottery() {
		return lottery;
	}

	public void setLottery(String lottery) {
		this.lottery = lottery;
	}

	public String getWall() {
		return wall;
	}

	public void setWall(String wall) {
		this.wall = wall;
	}

	@Override
	public String toString() {
		// Both string fields are printed in single quotes, and a null one appears as the text
		// null.
		return "WinnerInviteBean{" +
				"rank=" + rank +
				", lottery='" + lottery + '\'' +
				", wall='" + wall + '\'' +
				'}';
	}
}
