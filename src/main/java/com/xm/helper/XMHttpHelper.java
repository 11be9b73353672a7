/*
 * Holds the endpoint addresses used by the rest of the client as static string constants, computed
 * once when the class is first loaded. Most are built by appending an action name to HOST, so
 * changing Constants.SERVER_URL moves all of them together. The two advert endpoints choose
 * between two fixed hosts using Constants.isRelease, and the last entry is a fixed absolute
 * address. The class is abstract and has no methods, so code only reads its fields.
 */
package com.xm.helper;

import com.yc.lockscreen.util.Constants;

public abstract class XMHttpHelper {
	/**
	 * HOST ends in "!", so each entry below becomes the base plus "integralWallAction!" plus the
	 * action name, for example "...integralWallAction!login.action". Keep that trailing character
	 * when editing the base.
	 */
	public static final String HOST = Constants.SERVER_URL+"yichuadserver/advert/integralWallAction!";

	public static final String isUser_URL = HOST + "isUser.action";
	public static final String sendSMS_URL = HOST + "sendSMS.action";
	public static final String validateSMS_URL = HOST + "validateSMS.action";
	public static final String register_URL = HOST + "userLogin.action";
	public static final String setNewPassword_URL = HOST
			+ "setNewPassword.action";
	public static final String spread_URL = HOST + "spread.action";
	public static final String login_URL = HOST + "login.action";
	public static final String update_URL = HOST + "update.action";
	public static final String query_URL = HOST + "query.action";
	public static final String getLaber_URL = HOST + "getLaber.action";
	public static final String getNewTask_URL = HOST + "getNewTask.action";
	public static final String getAllPackage_URL = HOST
			+ "getAllPackage.action";
	public static final String getTaskList_URL = HOST + "getTaskList.action";
	public static final String NOTICE_URL = HOST + "getNotice.action";
	public static final String NOTICE_SAVE_URL = HOST + "saveNoticeState.action";
	public static final String getLevelUser_URL = HOST + "getLevelUser.action";
	public static final String getDetail_URL = HOST + "getDetail.action";
	public static final String uploadInfo_URL = HOST + "uploadInfo.action";
	public static final String uploadPhoto_URL = HOST + "uploadPhoto.action";
	public static final String updateUserinfo_URL = HOST
			+ "updateUserinfo.action";
	public static final String getRecord_URl = HOST + "getRecord.action";
	public static final String feedback_URl = HOST + "feedback.action";
	public static final String modifyPassword_URl = HOST + "modifyPassword.action";
	public static final String addIntegral_URl = HOST + "addIntegral.action";
	public static final String uploadScreenshot_URl = HOST + "uploadScreenshot.action";
	/**
	 * Chosen once at class initialization from Constants.isRelease. Unlike the HOST-based entries,
	 * these two do not follow SERVER_URL.
	 */
	public static final String getAllAdverts_URL = Constants.isRelease?"http://www.adportal.example/api/app_appQueryAdverts.action"
			:"http://192.168.1.199/yichuvap/api/app_appQueryAdverts.action";
	public static final String getNeedToLoginBySSO_URL = Constants.isRelease?"http://www.adportal.example/api/app_needToLoginByqqOrWeixin.action"
			:"http://192.168.1.199/yichuvap/api/app_needToLoginByqqOrWeixin.action";
	
	/**
	 * Holds the same string as getTaskList_URL; only the casing of the field name differs.
	 */
	public static final String getTaskList_URl = HOST + "getTaskList.action";
	public static final String getTaskDetail_URl = HOST + "getTaskDetail.action";
	
	public static final String getBlockedRecord_URl = HOST + "getBlockedRecord.action";
	public static final String getAlipayState_URl = HOST + "getAlipayState.action"; 
	public static final String bindAlipay_URl = HOST + "bindAlipay.action"; 
	public static final String addEquipment_URl = HOST + "addEquipment.action";
	/**
	 * A fixed address that depends on neither SERVER_URL nor isRelease.
	 */
	public static final String getDuiba_URL = "http://locksrv.adhost.example/yichuadserver/advert/duibaAction!signUrl.action";
	
}
