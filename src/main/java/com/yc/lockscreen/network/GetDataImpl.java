/*
 * Sends blocking form POSTs to the integral-wall server and returns the raw response body as a
 * String, or null when no request could be made or both attempts failed. Each public method
 * gathers its parameters from the saved user, YcSharedPreference, the device IMEI and the app
 * version. It then builds the address with getUrl and hands both to doRequest, which runs on the
 * calling thread. A single instance built around the application context is kept for the process
 * and obtained through getInstance. Nothing is parsed here; interpreting the returned text is left
 * to the caller.
 */
package com.yc.lockscreen.network;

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
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 向服务器请求数据
 */
public class GetDataImpl {

    /**
     * Action names end in '?' because getUrl is always called with null params, so the posted
     * address ends with a bare '?' and the parameters travel only in the request body.
     */
    public static final String ADDAWARD = "addAward.action?";

    public static final String UPDATEINSTALL = "updateInstall.action?";

    public static final String SIGN = "taskSolve.action?";

    public static final String GETSPREAD  = "getSpread.action?";

    public static final String GETRED  = "getRed.action?";

    public static final String QUERY = "query.action?";

    public static final String LOGIN = "login.action?"; //登录

    public static final String UPDATE = "update.action?";

    public static final String GETPACKGEFORLOCK = "getPackgeForLock.action?";

    public static final String GETPHOTOFORLOCK = "getPhotoForLock.action?";

    public static final String UPLOADPHOTO= "uploadPhoto.action?";

    public static final String GETTIME = "getTime.action?";

    public static final String ADDINTEGRAL = "addIntegral.action?";

    public static final String UPDATEUNLOADAD = "updateUnloadAd.action?";

    public static final String GETALLPACKGE = "getAllPackge.action?"; //获取所有的广告

    public static final String CANELSTATUS = "canelStatus.action?";

    /**
     * Same value as QUERY; both name query.action.
     */
    public static final String QUERYUSER = "query.action?";

    /**
     * Same base expression as XMHttpHelper.HOST, so both follow Constants.SERVER_URL.
     */
    public static final String SERVER_URL = Constants.SERVER_URL+"mainserver/advert/integralWallAction!";

    // 实例
    private static GetDataImpl mInstance;

    // 上下文
    private Context mContext;

    /**
     * 获取本类对象
     *
     * @return   GetDataImpl          本类实例
     */
    public static GetDataImpl getInstance(final Context ctx) {
        // Created lazily on the first call, and the context of later calls is ignored. Only the
        // application context is stored, so the singleton holds no Activity.
        if (mInstance == null) {
            mInstance = new GetDataImpl(ctx.getApplicationContext());
        }

        return mInstance;
    }

    /**
     * Private so the only instance comes from getInstance.
     */
    private GetDataImpl(final Context ctx) {
        mContext = ctx;
    }



    /**
     * 获取所有的广告
     *
     * @return String    返回的内容
     */
    public String getAllPackge() {
        String result;
        HashMap<String, String> parmas = new HashMap<String, String>();
        // Takes the cellphone straight from YcSharedPreference. addAward, sign and
        // getPackgeForLock instead read it from the saved UserBean and skip the request when none
        // is stored.
        parmas.put("cellphone",YcSharedPreference.getInstance(mContext).getCellphone());
        parmas.put("imei",XmUtil.getIMEI(mContext));
        parmas.put("version",XmUtil.getVersionName(mContext));
        String url = getUrl(GETALLPACKGE, null);
        String doRequest = doRequest(url, parmas);
        Log.debug("doRequest result --> getAllPackge -->" + doRequest);
        // Both branches yield doRequest's value, so null here means no client was available or
        // both attempts failed.
        if (doRequest == null) {
            result =  null;
        }else{
            result = doRequest;
        }
        return result;
    }

    /**
     * 添加奖励 处理广告任务
     *
     * @return String    返回的内容
     */
    public String addAward(String adId,String recordType) {
        String result;
        HashMap<String, String> parmas = new HashMap<String, String>();
        // The user object saved under "userkey"; when absent, the method returns null without
        // contacting the server.
        UserBean user = (UserBean) YcSharedPreference.getObjFromSp(mContext, "userkey");
        if (user == null) {
            result = null;
        }else{
            parmas.put("cellphone",user.getCellPhone());
            parmas.put("imei",XmUtil.getIMEI(mContext));
            // adId is sent as packageId directly, unlike sign, which first maps it to stored
            // package and task ids.
            parmas.put("packageId",adId);
            parmas.put("recordType",recordType);
            parmas.put("version",XmUtil.getVersionName(mContext));
            String url = getUrl(ADDAWARD, null);
            String doRequest = doRequest(url, parmas);
            Log.debug("doRequest result addAward-->" + doRequest);
            if (doRequest == null) {
                result =  null;
            }else{
                result = doRequest;
            }
        }

        return result;
    }


    /**
     * 安装的任务，安装后开始计时
     *
     * @return String    返回的内容
     */
    public String updateInstall(String adId) {
        String result;
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("cellphone",YcSharedPreference.getInstance(mContext).getCellphone());
        parmas.put("imei",XmUtil.getIMEI(mContext));
        // The ad id goes out under the key installed.
        parmas.put("installed",adId);
        parmas.put("version",XmUtil.getVersionName(mContext));
        String url = getUrl(UPDATEINSTALL, null);
        String doRequest = doRequest(url, parmas);
        Log.debug("doRequest updateInstall -->" + doRequest);
        if (doRequest == null) {
            result =  null;
        }else{
            result = doRequest;
        }

        return result;
    }

    public String sign(String adId) {
        String result;
        HashMap<String, String> parmas = new HashMap<String, String>();
        UserBean user = (UserBean) YcSharedPreference.getObjFromSp(mContext, "userkey");
        if (user == null) {
            result = null;
        }else{
            parmas.put("cellphone",user.getCellPhone());
            parmas.put("imei",XmUtil.getIMEI(mContext));
            // Looks up the package id and task id stored for this ad; the server receives those
            // rather than adId itself.
            String packgeId = YcSharedPreference.getInstance(mContext).getPackNameID(adId);
            parmas.put("packageId",packgeId);
            String taskID = YcSharedPreference.getInstance(mContext).getTaskID(adId);
            parmas.put("taskId",taskID);
            parmas.put("version",XmUtil.getVersionName(mContext));
            Log.debug("cellphone  = "+user.getCellPhone()+" imei = "+XmUtil.getIMEI(mContext)+" packageId = "+packgeId+" getTaskID = "+taskID);
            String url = getUrl(SIGN, null);
            String doRequest = doRequest(url, parmas);
            Log.debug("doRequest result -->" + doRequest);
            if (doRequest == null) {
                result =  null;
            }else{
                result = doRequest;
            }
        }
        return result;
    }

    public String getTime(){
        String result;
        HashMap<String, String> parmas = new HashMap<String, String>();
        // Only the version is sent; no user or device data.
        parmas.put("version",XmUtil.getVersionName(mContext));
        String url = getUrl(GETTIME, null);
        String doRequest = doRequest(url, parmas);
        Log.debug("doRequest result -->" + doRequest);
        if (doRequest == null) {
            result =  null;
        }else{
            result =  doRequest;
        }
        return result;
    }

    /**
     * 获取锁屏广告中的广告
     *
     * @return String    返回的内容
     */
    public String getPackgeForLock(){
        String result;
        HashMap<String, String> parmas = new HashMap<String, String>();
        UserBean user = (UserBean) YcSharedPreference.getObjFromSp(mContext, "userkey");
        if (user == null) {
            result = null;
        }else{
            parmas.put("cellphone",user.getCellPhone());
            parmas.put("version",XmUtil.getVersionName(mContext));
            String url = getUrl(GETPACKGEFORLOCK, null);
            String doRequest = doRequest(url, parmas);
            Log.debug("getPackgeForLock doRequest result -->" + doRequest);
            if (doRequest == null) {
                result =  null;
            }else{
                result = doRequest;
            }
        }
        return result;
    }


    /**
     * 获取锁屏头像等信息
     *
     * @return String    返回的内容
     */
    public String getPhotoForLock(){
        String result;
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("version",XmUtil.getVersionName(mContext));
        String url = getUrl(GETPHOTOFORLOCK, null);
        String doRequest = doRequest(url, parmas);
        Log.debug("getPhotoForLock doRequest result -->" + doRequest);
        if (doRequest == null) {
            result =  null;
        }else{
            result = doRequest;
        }
        return result;
    }

    /**
     *数据请求。发送post请求
     *
     * @param  adsPath
     *         请求服务器地址
     *
     * @param  parmas
     *         请求到服务器的数据
     *
     * @return String
     *         表示请求后得到的结果
     */
    private String doRequest(String adsPath, HashMap parmas){
        String retnString=null;// 建立http请求执行类
        // The client comes from NetworkImpl; when it supplies none, the method returns null
        // without trying.
        org.apache.http.client.HttpClient httpCilent = NetworkImpl.getHttpClient(mContext);
        if(httpCilent==null){
            Log.debug("创建HttpClient client = NetworkImpl.getHttpClient(mContext);的值为", null);
            return retnString;
        } else{
            // 设置http请求

            HttpPost httppost = new HttpPost(adsPath);
            ArrayList<BasicNameValuePair> mParmas=new ArrayList<BasicNameValuePair>();// 请求参数
            Log.debug("URL +   PARMAS ", adsPath + "         " + parmas);
            // Copies the map into name/value pairs. HashMap iteration has no fixed order, so
            // parameter order in the body can vary between calls. Every value must be a String, or
            // the cast throws ClassCastException.
            if (parmas != null) {
                Set<String> all = parmas.keySet();
                Iterator<String> iter = all.iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    mParmas.add(new BasicNameValuePair(key, (String) parmas.get(key)));
                }
            }
            HttpResponse response;
            int statue;// 接收返回值
            // Counts failed attempts; the loop runs while it is below 2, so at most two attempts
            // are made, e.g. a 500 then an IOException raise it to 1 then 2 and end the loop.
            int reconnection=0;// 连接出错之后，重连的次数
            do{
                // Each attempt rebuilds the UTF-8 form entity and executes the same HttpPost; only
                // a 2xx code returns, with the body decoded as UTF-8.
                try{
                    // 提交POST数据 并设置数据编码方式是UTF－8
                    UrlEncodedFormEntity p_entity=new UrlEncodedFormEntity(mParmas, "utf-8");
                    // 设置请求参数 并设置数据编码为UTF－8
                    httppost.setEntity(p_entity);
                    // 执行请求操作, 并拿到结果
                    response=httpCilent.execute(httppost);
                    Log.debug(" response =  将POST数据放入HTTP请求;", response);
                    statue=response.getStatusLine().getStatusCode();
                    // 对返回结果的处理
                    if(String.valueOf(statue).startsWith("2")){
                        // 返回的消息实体的内容
                        retnString=EntityUtils.toString(response.getEntity(),"utf-8");
                        Log.debug(" treturn retsString;  //从响应中获取消息实体。", retnString);
                        return retnString;
                    }else{
                        // 返回码不正常时再次请求
                        reconnection+=1;// 方法执行到此处，表示连接有问题要进行重新连接
                    }
                }catch(OutOfMemoryError e){
                    // OutOfMemoryError, protocol errors and IO errors each count as a failed
                    // attempt; any other runtime exception escapes to the caller.
                    reconnection+=1;
                }catch(ClientProtocolException e){
                    reconnection+=1;// 方法执行到此处，表示连接有问题要进行重新连接
                }catch (IOException e){
                    reconnection+=1;// 方法执行到此处，表示连接有问题要进行重新连接
                }
            }while(reconnection<2);// 连接出错重新连接的次数为两次
            // 请求失败后，关闭所有的连接
            httpCilent.getConnectionManager().shutdown();
            // The client is shut down only on this failure path; a successful return leaves it
            // running.
            return null;
        }
    }

    /**
     * 根据查询类型拼接请求地址
     *
     * @param type   查询类型
     *
     * @param params 查询参数
     *
     * @return
     */
    private String getUrl(String type, HashMap<String, String> params){
        // Appends the action name to SERVER_URL; e.g. type ADDAWARD gives SERVER_URL +
        // "addAward.action?".
        String url = SERVER_URL ;
        url = url + type;
        // With params, pairs are joined as key=value, with '?' before the first and '&' between
        // the rest, and values are not URL-encoded. Every caller here passes null, so this branch
        // is never taken.
        if(params != null){
            Iterator<String> it = params.keySet().iterator();
            StringBuffer sb = null;
            while(it.hasNext()){
                String key = it.next();
                String value = params.get(key);
                if(sb==null){
                    sb = new StringBuffer();
                    sb.append("?");
                }else{
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
            url += sb.toString();
        }
        Log.debug("getUrl-->" + url);
        return url;
    }

    /**
     * 获取用户的邀请码
     *
     * @return String    返回的内容
     */
    public String getSpread() {
        String result;
        HashMap<String, String> parmas = new HashMap<String, String>();
            // Sends only the cellphone from preferences, with no version or IMEI, unlike the other
            // requests.
            parmas.put("cellphone",YcSharedPreference.getInstance(mContext).getCellphone());
            String url = getUrl(GETSPREAD, null);
            String doRequest = doRequest(url, parmas);
            Log.debug("doRequest result -->" + doRequest);
            if (doRequest == null) {
                result =  null;
            }else{
                result = doRequest;
            }


        return result;
    }


}
