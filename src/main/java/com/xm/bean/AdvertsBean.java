/*
 * Serializable value holder for one advert entry: its earnings, icon, title, summary, two URL
 * strings, a status code and a total earnings figure. Every field is a private slot behind a plain
 * getter and setter, with no checks or conversion, so values stay exactly as set.
 */
package com.xm.bean;

import java.io.Serializable;

/**
 * Both earnings values are kept as strings, not numbers, so any arithmetic on them needs parsing
 * by the caller.
 */
public class AdvertsBean implements Serializable
{
	/**序列化ID*/
	private static final long serialVersionUID = 1L;	
	/**收入*/
	private String profit;
	/**图标*/
	private String icon;
	/**标题*/
	private String title;
	/**摘要*/
	private String summary;
	/**加密码串*/
	private String murl; 
	/**原文链接*/
	private String ourl;
	/**广告状态*/
	private int statu;

	/**总收入*/
	private String totalprofit;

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
	public String getProfit() {
		return profit;
	}
	public void setProfit(String profit) {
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
