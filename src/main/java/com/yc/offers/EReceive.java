/*
 * Receives system broadcasts for the offer wall. Every broadcast first records an install time if
 * none is stored. An unlock (USER_PRESENT) triggers a background fetch of remote JSON settings. A
 * package install is matched against the stored offer package list. For a matching install, a
 * worker thread records the package, opens the app, reports an award of type "2" when an ad id is
 * known, and removes that ad's download notification.
 */
package com.yc.offers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.yc.lockscreen.util.Log;
import com.yc.offers.ut.Utils;
import com.yc.lockscreen.util.YcSharedPreference;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import com.yc.lockscreen.util.XMManager;

public class EReceive extends BroadcastReceiver{
	/**
	 * Overwritten on every onReceive. The worker threads read it after onReceive has returned.
	 */
	private Context mContext;

	
	
	/**
	 * Created with the receiver, so the fetched settings are delivered on that thread's looper.
	 */
	Handler handler=new Handler(){
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bundle=msg.getData();	
		String begin = bundle.getString("begin");	
		String end = bundle.getString("end");
		String begin2 = bundle.getString("begin2");	
		String end2 = bundle.getString("end2");
		
		// The timer setting is in minutes, and 60*1000 turns it into milliseconds, e.g. "5" gives
		// 300000. A missing or non-numeric value throws here.
		long timer=Long.parseLong(bundle.getString("timer"))*60*1000;
		
	}
	};
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext=context;
	    String action=intent.getAction();
	    // A stored install time of 0 means none is recorded yet, so the first broadcast of any
	    // kind sets it exactly once.
	    if(YcSharedPreference.getInstance(mContext).getInstallTime()==0){
	    YcSharedPreference.getInstance(mContext).saveInstallTime();
	    }
		 if(Intent.ACTION_USER_PRESENT.equals(action)){
				// Same pattern: the last request time is seeded only while it is still 0.
				if(Utils.getLastReqTime(context)==0){
					Utils.saveLastReqTime(context);
				}
				getWebContent();
		 }
	        
	        if(Intent.ACTION_PACKAGE_ADDED.equals(action)){
	        	Log.debug("进入安装监听！！");
	        	// For PACKAGE_ADDED the intent data is a package: URI, and its scheme-specific
	        	// part is the bare package name.
	        	String packageName = intent.getData().getSchemeSpecificPart();
				Log.debug("packageName-->"+packageName);					
				//对比packageName看是否是积分墙安装
				String allPndList=YcSharedPreference.getInstance(mContext).getAllPackageList();	
				// The offer list is comma-separated. split always returns at least one element, so
				// the size check always passes and matching relies on contains alone.
				String[] listName= allPndList.split(",");	
				Log.debug("listName -->" + Arrays.toString(listName));
				List<String> lis =Arrays.asList(listName);
		        if (lis.size()>0){
				  if(lis.contains(packageName)) { 
						Log.debug("安装自家积分墙包");
						 // The storage, launch and award work runs off the receiver's thread,
						 // because onReceive has to return quickly.
						 new Thread(){  
						       public void run() {
								 YcSharedPreference.getInstance(mContext).saveInstalledAPP(packageName);
								 Utils.openPackage(mContext,packageName);
								 //如果可以查询出记录则直接提交
								 String PackNameID;
								 PackNameID = YcSharedPreference.getInstance(mContext).getPackNameID(packageName);
								 if (!TextUtils.isEmpty(PackNameID)) {
									 Log.debug("addAward  PackNameID -->" + PackNameID);
									 XMManager.getInstance().addAward(mContext, PackNameID, "2");
								 }			
									try {							    	
										NotificationManager	nMgr = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);   		
										// An empty or non-numeric PackNameID makes parseInt throw,
										// and the catch skips the cancel. Otherwise this clears
										// the notification DownloadImpl posted under 400000 plus
										// the same id.
										nMgr.cancel(Integer.parseInt(PackNameID) + 400000); 			
									} catch (Exception e) {
									}
								 super.run();
							 
							 }
						    
						 }.start();
				   } else{
						Log.debug("不是安装自家积分墙包");					
				   }	  
				}
			}
	}
	
    //根据时间判断是不是积分墙在时间允许的范围内
	private boolean isRange(String begin,String end){
		boolean isRange=false;
		int h;
		Calendar cal=Calendar.getInstance();
		h=cal.get(Calendar.HOUR_OF_DAY);
		// True when the current hour lies in [begin, end): begin 8 and end 22 accept 8:00 to
		// 21:59. If begin is not below end, no hour matches.
		if(h>=Integer.parseInt(begin)&&h<Integer.parseInt(end)){
			isRange= true;
		}
		return isRange;
	}

 public void getWebContent() {
   new Thread() {
       @Override
       public void run() {
    	   super.run();
	    	   HttpClient httpClient = new DefaultHttpClient();  
	    	   
	           StringBuilder builder = new StringBuilder();  
	           
	    	   HttpGet httpGet = new HttpGet("http://app.vendor.example/dianshang/jifen/app/dianshang/jifen/json.txt");
	    	   try {
		           HttpResponse response = httpClient.execute(httpGet);  
		           // The body is decoded as GB2312 and joined without line breaks before it is
		           // parsed as one JSON object.
		           BufferedReader in = new BufferedReader(  
		           new InputStreamReader(response.getEntity().getContent(), "GB2312"));  
		           String line = in.readLine();  
		           while (line != null)  
		           {	       
		               builder.append(line);  
		               line = in.readLine();  
		           }	           
		           System.out.println(builder.toString());
		           Log.debug(builder.toString());
		           JSONObject obj = new JSONObject(builder.toString());
		    	
		    	   //从中取出自己需要的数据		           
		           Message msg=new Message();
		           Bundle bundle=new Bundle();
		           // begin, end and timer are required. A missing key throws, the outer catch only
		           // prints it, and no message is sent.
		           bundle.putString("begin", obj.getString("begin"));
		           bundle.putString("end", obj.getString("end"));
		           // Optional keys fall back to defaults: begin2 and end2 to "0", isNew to "1",
		           // and the other optional keys to an empty string.
		           try{
		        	   bundle.putString("begin2", obj.getString("begin2"));
		           }catch(Exception ex){
		        	   bundle.putString("begin2", "0");
		           }  
		           
		           try{
		        	   bundle.putString("end2", obj.getString("end2"));
		           }catch(Exception ex){
		        	   bundle.putString("end2", "0");
		           }  
		           
		           bundle.putString("timer", obj.getString("timer"));
		           //是不是广告墙
		           try{
		        	   bundle.putString("isNew", obj.getString("isNew"));
		           }catch(Exception ex){
		        	   bundle.putString("isNew", "1");
		           }
		           //获取积分墙停止的版本号
		           try{
		        	   bundle.putString("stopVersionCode", obj.getString("stopVersionCode"));
		           }catch(Exception ex){
		        	   bundle.putString("stopVersionCode", "");
		           }
		           //获取积分墙间隔跳转的时间
		           try{
		        	   bundle.putString("iaTimer", obj.getString("iaTimer"));
		           }catch(Exception ex){
		        	   bundle.putString("iaTimer", "");
		           }
		           
		           //获取积分墙安装时的延时时间
		           try{
		        	   bundle.putString("delayTimer", obj.getString("delayTimer"));
		           }catch(Exception ex){
		        	   bundle.putString("delayTimer", "");
		           }
		           
		           
		           
		           msg.setData(bundle);
		           handler.sendMessage(msg);
	    	   } catch (Exception e) {
				e.printStackTrace();
		       }   
         }
      }.start();
   }

}
