/*
 * Holds the signed-in account, serialized whole into preferences, with mutable fields so login can
 * fill it in. The fixed serialVersionUID keeps a stored object readable after the class is
 * rebuilt. The password is kept as a plain field, and imei and imsi identify the device.
 */
package com.yc.lockscreen.bean;

import java.io.Serializable;

/**
 * 当前登录账号，由 YcSharedPreference.saveObj2SP 以 "userkey" 序列化保存。
 */
public class UserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Upload code sends this as the "cellphone" parameter.
	 */
	private String cellPhone;
	private String passWord;
	private String imei;
	private String imsi;
	private int weChatAuToLogin;// 1 微信登录

	public String getCellPhone() {
		return cellPhone;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public int getWeChatAuToLogin() {
		return weChatAuToLogin;
	}

	public void setWeChatAuToLogin(int weChatAuToLogin) {
		this.weChatAuToLogin = weChatAuToLogin;
	}
}
