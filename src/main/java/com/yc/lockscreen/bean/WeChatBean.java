/*
 * Holds the account bound to a WeChat login. Only the phone number has a getter, so imei is
 * written but never read back here.
 */
package com.yc.lockscreen.bean;

/**
 * 微信登录绑定的账号（loginByWeiXin 返回的 data）。
 */
public class WeChatBean {

	private String cellphone;
	private String imei;

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
