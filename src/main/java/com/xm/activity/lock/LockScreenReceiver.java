/*
 * Reacts to system broadcasts for the lock-screen feature. On the first broadcast it stores an
 * install time. At boot it starts LockScreenService, and when the screen turns off it opens the
 * activity registered for the "android.intent.yclock" action. When a package is installed, it
 * looks up the ad ID saved for that package name. If XmUtil.isDownloadApp accepts it, a background
 * thread records the install, reports an award and cancels the related notification.
 */
package com.xm.activity.lock;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XMManager;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.activity.lock.LockScreenService;

public class LockScreenReceiver extends BroadcastReceiver { 
	private Context mContext;
	@Override public void onReceive(Context context, Intent intent) { 
		
		mContext=context;
		
	     Log.debug(intent.getAction());  
	     // An install time of 0 means none has been saved yet, so only the first broadcast ever
	     // received stores it.
	     if(YcSharedPreference.getInstance(mContext).getInstallTime()==0){
	    	 YcSharedPreference.getInstance(mContext).saveInstallTime();
	     }
	     
	     if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){  
	         Log.debug("开机启动");
	         Intent intent1 = new Intent(mContext, LockScreenService.class);
	         mContext.startService(intent1);

	     }  
	     
	         if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))  
	         {  
	            Log.debug("Intent.ACTION_SCREEN_OFF");  
	            
	            Intent mBootIntent=new Intent("android.intent.yclock");  
	    		// NEW_TASK is needed because a receiver's Context is not an Activity and cannot
	    		// start one into an existing task.
	    		mBootIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		context.startActivity(mBootIntent); 
	     	}  
	         else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))  
	         {  
	            Log.debug("Intent.ACTION_SCREEN_ON");  
	         } 
	         else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))  
	         {  
	            	
	         }  else{
	        	if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) { 
	        		Log.debug(LockScreenReceiver.class.getSimpleName(),"进入安装监听！！");
	        		// The data URI of a package broadcast has the form "package:com.example", and
	        		// its scheme-specific part is the bare package name.
	        		final String packageName = intent.getData().getSchemeSpecificPart(); 
	        		Log.debug("nick packageName-->"+packageName);
	        		final String PackNameID=YcSharedPreference.getInstance(mContext).getPackNameID(packageName);
	        		Log.debug("安装自家积分墙包");
	                if(XmUtil.isDownloadApp(mContext,PackNameID)){
	                	// The install record, the award call and the notification cancel run on a
	                	// new thread, not the one running onReceive.
	                	new Thread(){
	                		public void run() {
	                			YcSharedPreference.getInstance(mContext).saveInstalledAPP(packageName);
	        					if(!TextUtils.isEmpty(PackNameID)){ //提交安装完成状态
	        						Log.debug("提交安装完成状态     "+"广告ID"+PackNameID);
	        						// The string "2" is the status passed along with the ad ID
	        						// when reporting that the install finished.
	        						XMManager.getInstance().addAward(mContext, PackNameID, "2");
	        					}
	        					try {
	        		            	NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	        		            	// Download notifications for an ad use its numeric ID plus
	        		            	// 400000, so ID "17" cancels notification 400017. A
	        		            	// non-numeric or empty ID throws and is ignored.
	        		            	nm.cancel(Integer.parseInt(PackNameID)+400000);
	        		            	
	        		            }catch (Exception e) {
	        		            }
	        					
	        					super.run();
	        				}
	        			}.start();
	                	
	                }else{
	                	Log.debug("没有下载完成的状态");
	                }
	        	}
	         }
	         
	        } 
	
}
