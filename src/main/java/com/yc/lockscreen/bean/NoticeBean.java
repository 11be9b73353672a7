/*
 * Holds one notice with both getters and setters. Gson fills the fields directly, while fastjson
 * needs the setters. id and noticeId are separate fields and are never copied into each other.
 * isread is an int flag, 0 when the JSON leaves it out.
 */
package com.yc.lockscreen.bean;

/**
 * 公告（selectFloatNotices / getNotice 返回，Gson 解析；com.xm 的 NoticeActivity 用 fastjson，需要 setter）。
 */
public class NoticeBean {

	/**
	 * Kept as a String even if the server sends a number.
	 */
	private String id;
	private String title;
	private String content;
	private String creation;// 发布日期
	private String url;
	private int isread;
	private String noticeId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreation() {
		return creation;
	}

	public void setCreation(String creation) {
		this.creation = creation;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}
}
