/*
 * Holds a rank, a suns count and a wall string, matching MonthInviteBean field for field.
 */
package com.yc.lockscreen.bean;

public class TotalInviteBean {

	private int rank;
	private int suns;
	private String wall;

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getSuns() {
		return suns;
	}

	public void setSuns(int suns) {
		this.suns = suns;
	}

	public String getWall() {
		return wall;
	}

	public void setWall(String wall) {
		this.wall = wall;
	}

	@Override
	public String toString() {
		// A null wall prints as null inside the quotes, because string concatenation turns null
		// into that text.
		return "MonthInviteBean{" +
				"rank=" + rank +
				", suns=" + suns +
				", wall='" + wall + '\'' +
				'}';
	}
}
