/*
 * Holds the WeChat user profile with plain getters and setters. openid and unionid are kept as
 * strings. sex is a string, so no numeric code is assumed. Nothing is validated.
 */
package com.yc.lockscreen.bean;

/**
 * 微信授权返回的用户信息。
 */
public class WeChatInfo {

	private String openid;
	private String nickname;
	private String sex;
	private String unionid;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}
}
