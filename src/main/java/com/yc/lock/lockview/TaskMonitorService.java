/*
 * While started, it polls every half second for whether the device is on the home screen or a
 * recorded offer package is in the foreground. It then times how long the user stays in that
 * package. The Timer thread posts each check to mHandler, so the timing state (isTiming,
 * packageName, TimeNum, countTimer) is touched only on the thread that created the service. When
 * the required stay elapses, the CountDownTimer signs the package in through XMManager. Leaving
 * for home or for an unlisted app ends timing through submitTimeLength and stops the service.
 */
package com.yc.lock.lockview;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;

import com.yc.lockscreen.activity.lock.LockViewActivity;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.PackageUtils;
import com.yc.lockscreen.util.XMManager;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 任务监听服务
 */
public class TaskMonitorService extends Service{
	
	private Context mContext;					//环境变量
	
	private Timer timer;							//定时器，用于轮询任务进程，并监听退到后台的任务
	
	private CountDownTimer countTimer;			//计数器，用于统计在任务进程中任务的停留时间，根据任务要求为达标时间，自定义情况下为30秒
	
	/**
	 * True between startMyCount and submitTimeLength. It decides whether a newly seen foreground
	 * package starts timing or switches the timed package.
	 */
	private boolean isTiming=false; 
	
	private String packageName="";
	
	/**
	 * Counts polls in a row where the stored task time for the foreground package was not
	 * positive. From the sixth such poll on, the 30-second default is used instead: once TimeNum
	 * reaches 6, a zero stored time no longer blocks timing, and starting resets the count.
	 */
	private int TimeNum=0;
	
	private Handler mHandler=new Handler();
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext =this;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 每500毫秒轮询一次前台任务
		if(timer == null){
			timer = new Timer();
			timer.scheduleAtFixedRate(new RefreshTask(),0,500);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		timer = null;
	}
	
	private class RefreshTask extends TimerTask {
		@Override
		public void run() {
			if(PackageUtils.isHome(mContext)){
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// On the home screen, a leftover LockViewActivity is finished unless it is
						// itself the top activity. The static reference is cleared so it is not
						// finished twice.
						if(!XmUtil.gettopActivity(getApplicationContext()).getClassName().equals("com.yc.lockscreen.activity.lock.LockViewActivity")){
							if(LockViewActivity.mInstace!=null){
								LockViewActivity.mInstace.finish();
								LockViewActivity.mInstace=null;
							}
						}
						
						// Returning home counts as leaving the task: the stay so far is evaluated
						// and the service stops, which also cancels the poller in onDestroy.
						if(isTiming){
							submitTimeLength();
							stopSelf();
						}
					}
				});
							
			}else if(!PackageUtils.isHome(mContext)){
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The installed-offer list is a semicolon-separated string. An empty
						// stored string splits into a single empty element, which the check below
						// treats as having no offers.
						String[] packlist=YcSharedPreference.getInstance(getApplicationContext()).getInstalledAPP().split(";");
						if(packlist.length>=1 && !packlist[0].equals("")){
							for(int i=0;i<packlist.length;i++){
							if(PackageUtils.isTopActivity(getApplicationContext(), packlist[i])){
							//任务进程
							if(isTiming){	//如果在计时中
								// Switching straight to another listed package evaluates the old
								// stay and restarts timing for the new one, without stopping the
								// service.
								if(!packageName.equals(packlist[i])){										//如用户在两个任务之间切换,不是一组则
									submitTimeLength();	
								
								  	packageName=packlist[i];
								  	Long mTimer;
								  	String index=YcSharedPreference.getInstance(getApplicationContext()).getPackNameID(packageName);  	
								  	try {		  		
										 mTimer = YcSharedPreference.getInstance(getApplicationContext()).getAPPTaskTime(index);
									} catch (Exception e) {
										//取不到任务时长时默认30秒
										mTimer=30000L;
									}
								    if(mTimer>0){
										XmUtil.StartTheTime();	    		  		
						                startMyCount(mTimer);
						                isTiming=true;
								    }
									}							
								} else{ //如果不在计时中
							  	packageName=packlist[i];
							  	Long mTimer;
							  	String index=YcSharedPreference.getInstance(getApplicationContext()).getPackNameID(packageName);
							  	try {		  		
							  		if(TimeNum<6){
										 mTimer = YcSharedPreference.getInstance(getApplicationContext()).getAPPTaskTime(index);
							  		}else{
										 mTimer=30000L;
							  		}
									
								} catch (Exception e) {
									//取不到任务时长时默认30秒
									mTimer=30000L;
								}
							    if(mTimer>0){
									XmUtil.StartTheTime();
						  		//开始计时
					  		    startMyCount(mTimer);
					  		    isTiming=true;
					  		    TimeNum=0;
							    }else{
							    	TimeNum++;
							    }
								 
					  			  }
								 
					            }else if(i==packlist.length-1 && !PackageUtils.isTopActivity(getApplicationContext(), packageName)){
					  		   //看完整个列表，计时的任务不在前台（切到另一个任务时上面接着计时）
					  		   if(isTiming){
					  			  submitTimeLength();
					  			  stopSelf();
					  		   }
					            }					          	
							}	
						}
					}
				});
				
			}
			}
		
	}

	//开始统计在任务进程中任务的停留时间
	private void startMyCount(long mTimer) {		
		Log.debug("开起计时器");
		Log.debug("packageName -->"+packageName);
		Log.debug("需要计时的时长为："+mTimer);	
		// packageName must already hold the new package here, because onFinish signs in whatever
		// packageName holds when the countdown ends.
		startCount(mTimer);
	}
	
	//提交任务达到的时间
	private void submitTimeLength() {
		// Cancelling first means onFinish can no longer sign the package in once its stay is being
		// evaluated.
		if (countTimer != null) {
			countTimer.cancel();
		}
		
		isTiming=false;
	
	String index=YcSharedPreference.getInstance(getApplicationContext()).getPackNameID(packageName);
	
	Long endTime;
	try {
		endTime = YcSharedPreference.getInstance(getApplicationContext()).getAPPTaskTime(index);
	} catch (Exception e) {
		endTime=30000L;
	}
	
	// A negative stored time falls back to 30 seconds, so the shortfall check below compares
	// against a requirement of at least zero.
	Long mTimer=endTime;
	if(mTimer<0){
		mTimer=30000L;
	}
	
	Log.debug("submitTimeLength 需要计时的时长为："+mTimer);
		
	    String startTime=YcSharedPreference.getInstance(mContext).getAdInstallTime(packageName);            								//安装时的时间
	    long nowTime=System.currentTimeMillis();									
	    // date is the day offset, as computed by XmUtil.getQuot, between the package's recorded
	    // install time and now. The shortfall toast appears only when this equals the task's
	    // required day and XmUtil.endTheTime is below the requirement, e.g. 25000 against 30000.
	    long date=XmUtil.getQuot(startTime, nowTime+"");
	    long tastDat=YcSharedPreference.getInstance(mContext).getAPPTaskDay(index);
	    if(date==tastDat){//判断是不是任务要求的第几天
	    	 if(XmUtil.endTheTime()<mTimer){
	    	YcString.showToastText("好可惜还差一点点就能完成任务了哦！");
	    	}
		}
	    XmUtil.finishTheTime();
	} 
	
	//计时器启动倒计时
	private void startCount(long mTimer) {
		// Ticks every second only for logging. The sign-in happens only in onFinish, after the
		// full mTimer milliseconds pass without a cancel.
		countTimer = new CountDownTimer(mTimer, 1000) { 

			@Override
			public void onTick(long millisUntilFinished) {
				Log.debug("CountDown   "+ millisUntilFinished);		
			}
			@Override
			public void onFinish() {
				XMManager.getInstance().sign(getApplicationContext(), packageName); 
				Log.debug("CountDownTimer 提交签到");		
			}
		};
		countTimer.start();
	}
}
