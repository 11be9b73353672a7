/*
 * Holds a rank, a suns count and a wall string with plain accessors, and toString prints all three
 * fields.
 */
package com.yc.lockscreen.bean;

public class MonthInviteBean  {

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
		// For example, rank 2, suns 5 and wall a give MonthInviteBean{rank=2, suns=5, wall='a'}.
		return "MonthInviteBean{" +
				"rank=" + rank +
				", suns=" + suns +
				", wall='" + wall + '\'' +
				'}';
	}
}
