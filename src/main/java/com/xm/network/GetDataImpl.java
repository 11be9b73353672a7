/*
 * A singleton that sends synchronous form POSTs to integral-wall actions and returns the raw
 * response body. Each public method collects identifiers into a map: the cellphone (from
 * preferences, or from the UserBean stored under "userkey"), the IMEI, the app version, and task
 * or package ids. It then passes the action URL from getUrl and that map to doRequest. Each call
 * blocks until a 2xx body arrives or both attempts fail, and returns null in the failure case or
 * when a required user is missing.
 */
package com.xm.network;

import android.content.Context;

import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.util.Constants;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GetDataImpl {
	/**
	 * The same base as XMHttpHelper.HOST.
	 */
	public static final String SERVER_URL = Constants.SERVER_URL
			+ "yichuadserver/advert/integralWallAction!";

	private Context mContext;

	/**
	 * Created on the first getInstance call. It holds the application context, so later callers'
	 * contexts are ignored.
	 */
	private static GetDataImpl mInstance = null;

	/**
	 * These action names end in "?" because getUrl is always given null params, so URLs end with
	 * "?" and all parameters go in the POST body. For example, GETTIME gives SERVER_URL +
	 * "getTime.action?".
	 */
	public static final String QUERYUSER = "query.action?";
	public static final String UPDATE = "update.action?";

	/**
	 * Holds the same string as QUERYUSER.
	 */
	public static final String QUERY = "query.action?";
	public static final String SIGN = "taskSolve.action?";
	public static final String LOGIN = "login.action?";
	public static final String ADDINTEGRAL = "addIntegral.action?";

	public static final String GETTIME = "getTime.action?";
	public static final String GETPACKGEFORLOCK = "getPackgeForLock.action?";
	public static final String GETPHOTOFORLOCK = "getPhotoForLock.action?";
	public static final String UPLOADPHOTO = "uploadPhoto.action?";
	public static final String CANELSTATUS = "canelStatus.action?";
	public static final String GETALLPACKGE = "getAllPackge.action?";
	public static final String UPDATEINSTALL = "updateInstall.action?";
	public static final String GETSPREAD = "getSpread.action?";
	public static final String ADDAWARD = "addAward.action?";
	public static final String UPDATEUNLOADAD = "updateUnloadAd.action?";
	public static final String GETRED = "getRed.action?";

	private GetDataImpl(Context context) {
		this.mContext = context;
	}

	public static GetDataImpl getInstance(Context context) {
		if (mInstance == null) {
			// Storing the application context rather than the caller's avoids holding on to an
			// Activity.
			mInstance = new GetDataImpl(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * 获取全部包
	 */
	public String getAllPackge() {
		String response = null;
		HashMap<String, String> params = new HashMap<String, String>();

		YcSharedPreference ycSharedPreference = YcSharedPreference
				.getInstance(mContext);
		// Reads the cellphone from preferences, whereas addAward and sign read it from the stored
		// UserBean.
		String cellPhone = ycSharedPreference.getCellphone();
		params.put("cellphone", cellPhone);

		String imei = XmUtil.getIMEI(mContext);
		params.put("imei", imei);
		params.put("version", XmUtil.getVersionName(mContext));

		response = doRequest(getUrl(GETALLPACKGE, null), params);
		Log.debug("doRequest result --> getAllPackge -->" + response);
		// A null response means doRequest got no 2xx reply in two attempts, or had no client.
		if (null == response) {
			return null;
		}
		return response;
	}

	/**
	 * 获取奖励
	 */
	public String addAward(String packageId, String state) {

		String response = null;
		HashMap<String, String> params = new HashMap<String, String>();

		UserBean user = (UserBean) YcSharedPreference.getObjFromSp(mContext,
				"userkey");
		// Without a stored user, no request is made.
		if (user == null) {
			return null;
		}

		params.put("cellphone", user.getCellPhone());
		String imei = XmUtil.getIMEI(mContext);
		params.put("imei", imei);

		params.put("packageId", packageId);
		// The state argument is sent under the key "recordType".
		params.put("recordType", state);

		params.put("version", XmUtil.getVersionName(mContext));

		response = doRequest(getUrl(ADDAWARD, null), params);
		Log.debug("doRequest result addAward-->" + response);
		if (null == response) {
			return null;
		}
		return response;
	}

	/**
	 * 更新安装状态
	 */
	public String updateInstall(String packageId) {

		String response = null;
		HashMap<String, String> params = new HashMap<String, String>();

		YcSharedPreference ycSharedPreference = YcSharedPreference
				.getInstance(mContext);
		String cellPhone = ycSharedPreference.getCellphone();
		params.put("cellphone", cellPhone);

		String imei = XmUtil.getIMEI(mContext);

		params.put("imei", imei);

		// The package id is sent under the key "installed", not "packageId".
		params.put("installed", packageId);

		params.put("version", XmUtil.getVersionName(mContext));

		response = doRequest(getUrl(UPDATEINSTALL, null), params);
		Log.debug("doRequest updateInstall -->" + response);
		if (null == response) {
			return null;
		}
		return response;
	}

	/**
	 * 签到
	 */
	public String sign(String packageName) {
		String response = null;
		HashMap<String, String> params = new HashMap<String, String>();

		UserBean user = (UserBean) YcSharedPreference.getObjFromSp(mContext,
				"userkey");
		if (user == null) {
			return null;
		}

		params.put("cellphone", user.getCellPhone());
		String imei = XmUtil.getIMEI(mContext);
		params.put("imei", imei);

		// The package id and task id are looked up by package name from values saved earlier in
		// preferences.
		String packageId = YcSharedPreference.getInstance(mContext)
				.getPackNameID(packageName);
		params.put("packageId", packageId);

		String taskId = YcSharedPreference.getInstance(mContext).getTaskID(
				packageName);
		params.put("taskId", taskId);

		params.put("version", XmUtil.getVersionName(mContext));

		Log.debug("cellphone  = " + user.getCellPhone() + " imei = " + imei
				+ " packageId = " + packageId + " getTaskID = " + taskId);

		response = doRequest(getUrl(SIGN, null), params);
		Log.debug("doRequest result -->" + response);
		if (null == response) {
			return null;
		}
		return response;
	}

	/**
	 * 得到服务器时间
	 */
	public String getTime() {

		String response = null;
		HashMap<String, String> params = new HashMap<String, String>();

		// Only the version is sent; no user identifiers.
		params.put("version", XmUtil.getVersionName(mContext));

		response = doRequest(getUrl(GETTIME, null), params);
		Log.debug("doRequest result -->" + response);
		if (null == response) {
			return null;
		}
		return response;
	}

	/**
	 * 锁屏信息
	 */
	public String getPackgeForLock() {

		String response = null;
		HashMap<String, String> params = new HashMap<String, String>();

		UserBean user = (UserBean) YcSharedPreference.getObjFromSp(mContext,
				"userkey");
		if (user == null) {
			return null;
		}
		// Sends only the cellphone and version, with no IMEI.
		params.put("cellphone", user.getCellPhone());
		params.put("version", XmUtil.getVersionName(mContext));

		response = doRequest(getUrl(GETPACKGEFORLOCK, null), params);
		Log.debug("getPackgeForLock doRequest result -->" + response);
		if (null == response) {
			return null;
		}

		return response;
	}

	/**
	 * 获取锁屏图片
	 */
	public String getPhotoForLock() {

		String response = null;
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("version", XmUtil.getVersionName(mContext));

		response = doRequest(getUrl(GETPHOTOFORLOCK, null), params);
		Log.debug("getPhotoForLock doRequest result -->" + response);

		if (null == response) {
			return null;
		}
		return response;
	}

	// Posts the parameters as a form, trying up to two times.
	private String doRequest(String url, HashMap param) {
		String response = null;

		// If NetworkImpl returns no client, the method returns null without sending anything.
		org.apache.http.client.HttpClient httpClient = NetworkImpl.getHttpClient(mContext);
		if (httpClient != null) {
			HttpPost httpPost = new HttpPost(url);

			List<BasicNameValuePair> p_entity = new ArrayList<BasicNameValuePair>();
			if (param != null) {
				Set<String> keys = param.keySet();
				Iterator<String> i = keys.iterator();
				while (i.hasNext()) {
					String k = i.next();
					// Map values are cast to String, so every value must be a String or null.
					p_entity.add(new BasicNameValuePair(k, (String) param
							.get(k)));
				}
			}

			// Makes two attempts. The first 2xx response returns its body immediately. A non-2xx
			// status, a protocol or IO error, or an OutOfMemoryError moves on to the next attempt.
			// For example, a 500 followed by a 200 returns the second body.
			for (int i = 0; i < 2; i++) {
				try {
					// The form entity is rebuilt and set again for each attempt, so the second
					// attempt sends a fresh body.
					UrlEncodedFormEntity p = new UrlEncodedFormEntity(
							p_entity, "utf-8");
					httpPost.setEntity(p);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					int statue = httpResponse.getStatusLine().getStatusCode();
					if (String.valueOf(statue).startsWith("2")) {
						// 获取响应的消息实体
						return EntityUtils.toString(httpResponse.getEntity(),
								"utf-8");
					}
				} catch (OutOfMemoryError e) {
					continue;
				} catch (ClientProtocolException e) {
					continue;
				} catch (IOException e) {
					continue;
				}
			}
			// Reached only when neither attempt returned, so the connection manager is shut down
			// only after failure.
			httpClient.getConnectionManager().shutdown();
		}
		return response;
	}

	/**
	 * Every caller here passes null params, so the result is just SERVER_URL plus type. With
	 * params {a=1, b=2}, the result would be type + "?a=1&b=2" in HashMap order, with the values
	 * not URL-encoded.
	 */
	private String getUrl(String type, HashMap<String, String> params) {
		String realServer = SERVER_URL + type;
		if (null != params) {
			Set<String> keys = params.keySet();
			Iterator<String> i = keys.iterator();
			StringBuffer sb = null;
			while (i.hasNext()) {
				String k = i.next();
				String value = params.get(k);
				if (null == sb) {
					sb = new StringBuffer();
					sb.append("?");
				} else {
					sb.append("&");
				}
				sb.append(k);
				sb.append("=");
				sb.append(value);
			}
			realServer = realServer + sb.toString();
		}
		Log.debug("getUrl-->" + realServer);
		return realServer;
	}

	public String getSpread() {

		String response = null;
		HashMap<String, String> params = new HashMap<String, String>();

		YcSharedPreference inst = YcSharedPreference.getInstance(mContext);
		// Sends only the cellphone, with no version or IMEI.
		params.put("cellphone", inst.getCellphone());

		response = doRequest(getUrl(GETSPREAD, null), params);
		Log.debug("doRequest result -->" + response);
		if (null == response) {
			return null;
		}
		return response;
	}	
	
}
