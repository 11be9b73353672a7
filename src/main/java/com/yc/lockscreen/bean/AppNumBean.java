/*
 * Two int counters with plain accessors; both are 0 until set.
 */
package com.yc.lockscreen.bean;

public class AppNumBean {

	private int appNum;

	private int clickNum;

	public int getAppNum() {
		return appNum;
	}

	public void setAppNum(int appNum) {
		this.appNum = appNum;
	}

	public int getClickNum() {
		return clickNum;
	}

	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}

}
