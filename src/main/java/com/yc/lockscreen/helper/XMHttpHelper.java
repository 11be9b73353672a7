/*
 * Collects the server endpoint addresses used by the app's HTTP calls as string constants, with no
 * methods or state. Most addresses are HOST plus an action name, and HOST is Constants.SERVER_URL
 * plus a fixed path. Changing SERVER_URL therefore moves all of them at once, while the few fully
 * written addresses above HOST stay put. The single-sign-on address alone switches between two
 * hosts on Constants.isRelease. The HOST-based values are computed when this class is first
 * initialised, so they reflect whatever SERVER_URL holds at that moment and never change
 * afterwards.
 */
package com.yc.lockscreen.helper;

import com.yc.lockscreen.util.Constants;

/**
 * Declared abstract with only constants, so it cannot be instantiated directly and serves as a
 * namespace. Several constants resolve to the same path: register_URL and userLogin_URL both end
 * in userLogin.action. The pairs uploadScreenshot_URL and uploadScreenshot_URl, and
 * getTaskList_URL and getTaskList_URl, differ only in the case of their last letter, so references
 * must use the exact spelling.
 */
public abstract class XMHttpHelper {

    // 转发任务红点
    public static final String zhuanfahongdian_Url              = "http://www.portal.example/api/app_checkNewTranTasksNum.action";

    //兑吧获取签名的URL
    public static final String getDuiba_URL                     = "http://lock.backend.example/mainserver/advert/duibaAction!newSignUrl.action";

    //记录任务的历史状态
    public static final String getHistory                       = "http://www.portal.example/api/app_loadUShared.action";

    //上报广告分享
    public static final String getapp_feedBackADShare            = "http://www.portal.example/api/app_feedBackADShare.action";

    /** 新用户通过QQ微信登陆 */
    public static final String getNeedToLoginBySSO_URL          =  Constants.isRelease ?  "http://www.portal.example/api/app_needToLoginByqqOrWeixin.action" :
        "http://192.168.1.199/webapp/api/app_needToLoginByqqOrWeixin.action";

	/** 获取所有广告 */
    public static final String getAllAdverts_URL 				= "http://www.portal.example/api/app_appQueryAdverts.action";

    /** 服务器地址 */
    public static final String HOST 							= Constants.SERVER_URL + "mainserver/advert/integralWallAction!";

	/** 获取验证码 */
	public static final String verifyCode_URL 					= HOST + "verifyCode.action";

	/** 自动登录 */
	public static final String autoLogin_URL 					= HOST + "autoLogin.action";

	/** 获取更新信息 */
	public static final String update_URL 						= HOST + "update.action";

	/** 检测用户是否已经注册 */
	public static final String isUser_URL 						= HOST + "isUser.action";

	/**发送信息*/
	public static final String sendSMS_URL           			=  HOST + "sendSMS.action";

	/**验证短信*/
	 public static final String validateSMS_URL				    = HOST + "validateSMS.action";

	/** 用户注册 */
	public static final String register_URL 					= HOST + "userLogin.action";

	/** 忘记密码 */
	public static final String setNewPassword_URL    			= HOST + "setNewPassword.action";

	/** 推广 */
	public static final String spread_URL 						= HOST + "spread.action";

	/** 用户登录 */
	public static final String newlogin_URL 					= HOST + "newLogin.action";




	/** 获取用户信息 */
	public static final String query_URL 						= HOST + "query.action";

	/** 用户登录 */
	public static final String userLogin_URL 					= HOST + "userLogin.action";

	/** 手机号码登录 */
	public static final String newUserLogin_URL 				= HOST + "newUserLogin.action";

	/** 分享推荐红包和精彩红包和幸运大放送奖励 */
	public static final String getRedpacket_URL 				= HOST + "getRedpacket.action";

	/** 签到*/
	public static final String getLaber_URL 					= HOST + "getLaber.action";

	/** 获取任务列表 */
	public static final String getNewTask_URL 					= HOST + "getNewTask.action";

	/** 获取任务数 */
	public static final String getTaskNum 					= HOST + "getTaskNum.action";


	/** 获取后台信息 */
	public static final String NOTICE_URL          				=  HOST + "getNotice.action";

	/**
	 * The suffix is spelled _URl, like several constants below, so code referring to it must match
	 * that case; the value is HOST followed by addEquipment.action.
	 */
	public static final String addEquipment_URl          		=  HOST + "addEquipment.action"; //添加注册设备

	/** 保存通知状态 */
	public static final String NOTICE_SAVE_URL          		=  HOST + "saveNoticeState.action";

	/**
	 * Built on HOST like its neighbours, so the full address is Constants.SERVER_URL +
	 * "mainserver/advert/integralWallAction!getLevelUser.action" and follows any change to
	 * SERVER_URL.
	 */
	public static final String getLevelUser_URL                =  HOST + "getLevelUser.action";

	/** 获取收益明细 */
	public static final String getDetail_URL 					= HOST + "getDetail.action";

	/** 上传信息 */
	public static final String uploadInfo_URL 					= HOST + "uploadInfo.action";

	/** 上传照片 */
	public static final String uploadPhoto_URL 					= HOST + "uploadPhoto.action";

	/** 上传截图 */
	public static final String uploadScreenshot_URL 			= HOST + "uploadScreenshot.action";

	/** 更改用户信息（性别/昵称/密码/手机号码）*/
	public static final String updateUserinfo_URL 	            = HOST + "updateUserinfo.action";

	/** 反馈接口 */
	public static final String feedback_URl 					= HOST + "feedback.action";

	/** 修改密码 */
	public static final String modifyPassword_URl 				= HOST + "modifyPassword.action";

	/** 添加积分-分享*/
	public static final String addIntegral_URl 					= HOST + "newAddIntegral.action";

	/** 上传截图 */
	public static final String uploadScreenshot_URl 			= HOST +"uploadScreenshot.action";

	//获取套餐列表
	public static final String getAllPackage_URL = HOST + "getAllPackage.action";

	//获取任务列表
	public static final String getTaskList_URL = HOST + "getTaskList.action";

	//获取任务列表
	public static final String getTaskList_URl = HOST + "getTaskList.action";

	/** 任务详情列表*/
	public static final String getTaskDetail_URl = HOST+"getTaskDetail.action";

	/** 奖励记录*/
	public static final String getLockRecord_URl = HOST+"getLockRecord.action";

	/** 分享转任务记录*/
	public static final String getTaskRecord_URl = HOST+"getTaskRecord.action";

	/** 辅导奖励*/
	public static final String getMentoringRecord_URl = HOST+"getMentoringRecord.action";

	/** 验证记录*/
	public static final String getVerifyRecord_URl = HOST+"getVerifyRecord.action";

	/** 兑换记录*/
	public static final String getRecord_URl = HOST+"getRecord.action";

	/** 获取霞币明细*/
	public static final String getXiaBi_URl = HOST+"queryXBRecord.action";

	/** 获取支付宝绑定信息 */
	public static final String getAlipayState_URl 				= HOST + "getAlipayState.action";

	/** 绑定支付宝账号 */
	public static final String bindAlipay_URl 					= HOST + "bindAlipay.action";

    /** 获取屏保任务列表 */
    public static final String getBlockedRecord_URl             = HOST+"getBlockedRecord.action";

    /** 首次转发积分 */
    public static final String addFirstTransmitIntegal_URL  = HOST+"addFirstTransmitIntegal.action";
}
