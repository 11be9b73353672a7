/*
 * Client for a set of server actions. Each public action method gathers values such as the stored
 * cellphone, IMEI, IMSI or channel into a map, builds the action URL with getUrl, and posts the
 * map as a UTF-8 form through doRequest. It returns the response text, or null. doRequest runs on
 * the calling thread using the client from NetworkImpl, so these methods block their caller.
 * uploadPhoto instead sends a multipart POST asynchronously through xUtils and handles the reply
 * in callbacks. One instance is kept, built over the application context.
 */
package com.yc.offers.network;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.yc.offers.NetworkImpl;
import com.yc.offers.mActivity;
import com.yc.offers.ut.Kode;
import com.yc.offers.ut.Log;
import com.yc.offers.ut.Utils;
import com.yc.offers.ut.YcSharedPreference;
import com.yc.offers.ut.YcString;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
	 * Each action constant is appended directly to this base, and each constant already ends with
	 * its own "?".
	 */
	public static final String SERVER_URL = "http://locksrv.example/appserver/advert/integralWallAction!";

	public static final String GETRED = "getRed.action?";
	public static final String UPDATE = "update.action?";
	public static final String QUERY = "query.action?";
	public static final String GETALLPACKGE = "getAllPackge.action?";
	public static final String ADDAWARD = "addAward.action?";
	public static final String GETSPREAD = "getSpread.action?";
	public static final String SIGN = "sign.action?";
	public static final String GETTIME = "getTime.action?";
	public static final String UPDATEINSTALL = "updateInstall.action?";
	public static final String ADDINTEGRAL = "addIntegral.action?";
	public static final String GETPACKGEFORLOCK = "getPackgeForLock.action?";
	public static final String LOGIN = "login.action?";
	public static final String CANELSTATUS = "canelStatus.action?";
	public static final String UPLOADPHOTO = "uploadPhoto.action?";
	/**
	 * Created lazily by getInstance. The check is not synchronized, so concurrent first calls may
	 * each build an instance.
	 */
	private static GetDataImpl mInstance = null;

	private Context mContext;

	private GetDataImpl(Context context) {
		mContext = context;
	}

	public static GetDataImpl getInstance(Context context) {
		if (mInstance == null) {
			// Holding the application context keeps the singleton from holding on to whatever
			// Activity or Service called first.
			mInstance = new GetDataImpl(context.getApplicationContext());
		}
		return mInstance;
	}

	// 获取红点
	public String getRed() {
		// Posts only the stored cellphone. The result is null when no client was available or both
		// attempts in doRequest failed.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cellphone",
				YcSharedPreference.getInstance(mContext).getCellphone());
		String url = getUrl(GETRED, null);
		String result = doRequest(url, params);
		Log.debug("doRequest result -->" + result);
		if (result == null)
			return null;
		return result;
	}

	// 应用更新
	public String updateOffers() {
		// Sends the device identifiers and the channel, along with the fixed platform value
		// "Android".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cellphone",
				YcSharedPreference.getInstance(mContext).getCellphone());
		params.put("imsi", Utils.getIMSI(mContext));
		params.put("imei", Utils.getIMEI(mContext));
		params.put("canal", Utils.getUmengChannel(mContext));
		params.put("plat", "Android");

		String url = getUrl(UPDATE, null);
		String result = doRequest(url, params);
		Log.debug("doRequest result -->" + result);
		if (result == null)
			return null;
		return result;
	}

	// 查询状态
	public String query() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cellphone",
				YcSharedPreference.getInstance(mContext).getCellphone());

		String url = getUrl(QUERY, null);
		String result = doRequest(url, params);
		Log.debug("doRequest result -->" + result);
		if (result == null)
			return null;
		return result;
	}

	// 获取推广下载列表
	public String getAllPackge() {
		// Identifies the user by both the stored cellphone and the IMEI.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cellphone",
				YcSharedPreference.getInstance(mContext).getCellphone());
		params.put("imei", Utils.getIMEI(mContext));

		String url = getUrl(GETALLPACKGE, null);
		String result = doRequest(url, params);
		Log.debug("doRequest result --> getAllPackge -->" + result);
		if (result == null)
			return null;
		return result;
	}

	// 获取奖励
	public String addAward(String mPackageId, String mRecordType) {
		// packageId and recordType are passed through exactly as the caller gives them.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cellphone",
				YcSharedPreference.getInstance(mContext).getCellphone());
		params.put("imei", Utils.getIMEI(mContext));
		params.put("packageId", mPackageId);
		params.put("recordType", mRecordType);

		String url = getUrl(ADDAWARD, null);
		String result = doRequest(url, params);
		Log.debug("doRequest result addAward-->" + result);
		if (result == null)
			return null;
		return result;
	}

	// 获取推广下载
	public String getSpread() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cellphone",
				YcSharedPreference.getInstance(mContext).getCellphone());

		String url = getUrl(GETSPREAD, null);
		String result = doRequest(url, params);
		Log.debug("doRequest result -->" + result);
		if (result == null)
			return null;
		return result;
	}

	// 签到接口
	public String sign(String mPackageName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cellphone",
				YcSharedPreference.getInstance(mContext).getCellphone());
		params.put("imei", Utils.getIMEI(mContext));
		// The package id is not supplied by the caller; it is looked up from the package name
		// stored in YcSharedPreference.
		String packageId = YcSharedPreference.getInstance(mContext)
				.getPackNameID(mPackageName);
		params.put("packageId", packageId);

		String url = getUrl(SIGN, null);
		String result = doRequest(url, params);
		Log.debug("doRequest result -->" + result);
		if (result == null)
			return null;
		return result;
	}

	// 获取当前时间
	public String getTime() {
		// Sends no parameters, so doRequest posts an empty form body.
		HashMap<String, String> params = new HashMap<String, String>();
		String url = getUrl(GETTIME, null);
		String result = doRequest(url, params);
		Log.debug("doRequest result -->" + result);
		if (result == null)
			return null;
		return result;
	}

	// 安装完成调用
	public String updateInstall(String mPackageName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cellphone",
				YcSharedPreference.getInstance(mContext).getCellphone());
		// The package name is sent under the key "installed".
		params.put("installed", mPackageName);

		String url = getUrl(UPDATEINSTALL, null);
		String result = doRequest(url, params);
		Log.debug("doRequest result -->" + result);
		if (result == null)
			return null;
		return result;
	}

	// 添加信用值
	public String addIntegral() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cellphone",
				YcSharedPreference.getInstance(mContext).getCellphone());
		params.put("imei", Utils.getIMEI(mContext));

		String url = getUrl(ADDINTEGRAL, null);
		String result = doRequest(url, params);
		Log.debug("addIntegral doRequest result -->" + result);
		if (result == null)
			return null;
		return result;
	}

	// 获取锁屏广告
	public String getPackgeForLock() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cellphone",
				YcSharedPreference.getInstance(mContext).getCellphone());

		String url = getUrl(GETPACKGEFORLOCK, null);
		String result = doRequest(url, params);
		Log.debug("getPackgeForLock doRequest result -->" + result);
		if (result == null)
			return null;
		return result;
	}

	// 获取账号的登录
	public String login() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cellphone",
				YcSharedPreference.getInstance(mContext).getCellphone());
		// Posts the password stored in preferences together with the cellphone.
		params.put("password",
				YcSharedPreference.getInstance(mContext).getPassword());

		String url = getUrl(LOGIN, null);
		String result = doRequest(url, params);
		Log.debug("login doRequest result -->" + result);
		if (result == null)
			return null;
		return result;
	}

	public String canelStatus() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends only the channel and no user identity.
		params.put("canal", Utils.getUmengChannel(mContext));

		String url = getUrl(CANELSTATUS, null);
		String result = doRequest(url, params);
		Log.debug("canelStatus result -->" + result);
		if (result == null)
			return null;
		return result;
	}

	//上传头像
	public void uploadPhoto(){
		// Builds a multipart body holding the cellphone and an image file at a fixed
		// external-storage path.
		RequestParams params = new RequestParams();
		params.addBodyParameter("cellphone", YcSharedPreference.getInstance(mContext).getCellphone());
		String filePath = "/sdcard/download/ycoffers/faceImage.jpg";
		params.addBodyParameter("photo", new File(filePath));
		
		HttpUtils http = new HttpUtils();
		// send returns at once, and the outcome arrives later through the callbacks below.
		http.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				getUrl(UPLOADPHOTO,null),
		    params,
		    new RequestCallBack<String>() {

		        @Override
		        public void onStart() {
		            Log.debug("开始上传");
		        }

		        @Override
		        public void onLoading(long total, long current, boolean isUploading) {
		            if (isUploading) {
		            	Log.debug("upload: " + current + "/" + total);
		            } else {
		            	Log.debug("reply: " + current + "/" + total);
		            }
		        }

		        @Override
		        public void onSuccess(ResponseInfo<String> responseInfo) {
		        	Log.debug("reply: " + responseInfo.result);
		        	// A reload happens only when the reply is exactly "0" and mActivity.mInstace
		        	// is set.
		        	if(responseInfo.result.equals("0") && mActivity.mInstace!=null){
		        		mActivity.mInstace.reload();
		    		}
		        }

		        @Override
		        public void onFailure(HttpException error, String msg) {
		        	Log.debug(error.getExceptionCode() + ":" + msg);
		        	// The failure toast uses the singleton's application context.
		        	YcString.showToastText(mContext, "上传头像失败");
		        }
		});
	}
	
	/**
	 * Every value in params must be a String, because each one is cast when the form pairs are
	 * built.
	 */
	private String doRequest(String postUrl, HashMap params) {

		org.apache.http.client.HttpClient httpClient = NetworkImpl.getHttpClient(mContext);
		// Returns null without sending anything when NetworkImpl supplies no client.
		if (httpClient == null)
			return null;

		String result = null;
		HttpPost httpPost = new HttpPost(postUrl);
		Set<String> keySet;
		List<BasicNameValuePair> body = new ArrayList<BasicNameValuePair>();
		if (params != null) {
			keySet = params.keySet();
			Iterator<String> it = keySet.iterator();
			String key, value;
			while (it.hasNext()) {
				key = it.next();
				value = (String) params.get(key);
				body.add(new BasicNameValuePair(key, value));
			}
		}

		// two attempts; the client is only shut down when both fail
		for (int i = 0; i < 2; i++) {
			try {
				// The entity is rebuilt and set again before each attempt.
				UrlEncodedFormEntity uef = new UrlEncodedFormEntity(body,
						"utf-8");
				httpPost.setEntity(uef);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				final int code = httpResponse.getStatusLine()
						.getStatusCode();
				String str_code = code + "";
				// Only a 2xx response returns. A non-2xx code or a caught error moves on to the
				// next attempt, so a 500 followed by a 200 returns the second body.
				if (str_code.startsWith("2")) {
					return EntityUtils.toString(httpResponse.getEntity(),
							"utf-8");
				}
			} catch (OutOfMemoryError e) {
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}
		}
		// Reached only when neither attempt returned. The shared client is shut down after two
		// failures, and the method returns null.
		httpClient.getConnectionManager().shutdown();

		return result;
	}

	/**
	 * Reads the whole stream, joins its lines with no line breaks, and passes the text through
	 * Kode.e. It returns null for a null stream or on any exception, and closes both the reader
	 * and the stream in every case.
	 */
	private String readJsonData(InputStream is) {
		String ret = null;
		if (is != null) {
			StringBuilder total = new StringBuilder();
			BufferedReader r = null;

			try {
				r = new BufferedReader(new InputStreamReader(is));

				String line;
				while ((line = r.readLine()) != null) {
					total.append(line);
				}

				ret = Kode.e(total.toString());
			} catch (Exception e) {
			} finally {
				if (r != null) {
					try {
						r.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return ret;
	}

	private String getUrl(String method, HashMap<String, String> params) {

		StringBuffer stringBuffer = null;
		// Adds key=value pairs joined by "&", without URL-encoding them. With null or empty
		// params, as every caller here passes, the URL is just the base followed by the action.
		String url = SERVER_URL + method;

		if (params != null && !params.isEmpty()) {
			Iterator<String> it = params.keySet().iterator();
			String key = null;
			String value = null;
			while (it.hasNext()) {
				key = it.next();
				value = params.get(key);
				if (stringBuffer == null) {
					stringBuffer = new StringBuffer();
					stringBuffer.append("?");
				} else {
					stringBuffer.append("&");
				}

				stringBuffer.append(key);
				stringBuffer.append("=");
				stringBuffer.append(value);
			}
			url += stringBuffer.toString();
		}
		Log.debug("getUrl-->" + url);
		return url;
	}

}
