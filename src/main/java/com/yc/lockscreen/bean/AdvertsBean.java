/*
 * Holds one advert record as plain fields with getters and setters and no logic, so every value is
 * stored and returned exactly as given, without checks or conversion. It implements Serializable,
 * so instances can be written to a stream or passed where a serializable object is required, and
 * every field is a String, an int or a constant.
 */
package com.yc.lockscreen.bean;

import java.io.Serializable;

//平台属性：1、微信朋友圈，2、微信朋友，3、QQ空间，4、QQ好友，5、微信公众号
public class AdvertsBean implements Serializable {
	/**
	 * Fixing the version id at 1 keeps serialized copies readable after fields change, because
	 * Java otherwise computes the id from the shape of the class.
	 */
	private static final long serialVersionUID = 1L;
	private int creq;// 平台
	/**
	 * The display window bounds are kept as raw strings; nothing here parses or compares them.
	 */
	private String displayTimeEnd;
	private String displayTimeBegin;
	private int maxDisplayTimes;
	private int statu;
	private String summary;
	private int profit;
	private String icon;
	private String title;
	private String murl;
	private String ourl;
	/**
	 * Unlike profit, which is an int, the total is held as a String exactly as supplied.
	 */
	private String totalprofit;
	private String id;
	private String platforms;
	private int hasShared;//是否已经分享 1，分享 0，未分享
	private String poster;//专为公众号使用的海报
	
	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}
	
	public int getHasShared() {
		return hasShared;
	}

	public void setHasShared(int hasShared) {
		this.hasShared = hasShared;
	}

	/**
	 * The bid accessors read and write the id field; there is no separate bid field.
	 */
	public String getBid() {
		return id;
	}

	public void setBid(String id) {
		this.id = id;
	}

	public String getPlatforms() {
		return platforms;
	}

	public void setPlatforms(String platforms) {
		this.platforms = platforms;
	}

	public int getCreq() {
		return creq;
	}

	public void setCreq(int creq) {
		this.creq = creq;
	}

	public String getDisplayTimeEnd() {
		return displayTimeEnd;
	}

	public void setDisplayTimeEnd(String displayTimeEnd) {
		this.displayTimeEnd = displayTimeEnd;
	}

	public String getDisplayTimeBegin() {
		return displayTimeBegin;
	}

	public void setDisplayTimeBegin(String displayTimeBegin) {
		this.displayTimeBegin = displayTimeBegin;
	}



	public int getMaxDisplayTimes() {
		return maxDisplayTimes;
	}

	public void setMaxDisplayTimes(int maxDisplayTimes) {
		this.maxDisplayTimes = maxDisplayTimes;
	}

	public int getStatu() {
		return statu;
	}

	public void setStatu(int statu) {
		this.statu = statu;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getProfit() {
		return profit;
	}

	public void setProfit(int profit) {
		this.profit = profit;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMurl() {
		return murl;
	}

	public void setMurl(String murl) {
		this.murl = murl;
	}

	public String getOurl() {
		return ourl;
	}

	public void setOurl(String ourl) {
		this.ourl = ourl;
	}
	
	public String getTotalprofit() {
		return totalprofit;
	}

	public void setTotalprofit(String totalprofit) {
		this.totalprofit = totalprofit;
	}

	
}
