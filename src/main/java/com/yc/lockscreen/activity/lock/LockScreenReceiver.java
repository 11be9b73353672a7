/*
 * Reacts to system broadcasts to keep the lock screen running and to record app installs. Every
 * broadcast first saves an install time if none is stored yet. Unless the hand-lock preference is
 * set, user-present and boot broadcasts start LockScreenService. Screen-off starts an activity
 * registered for a custom action. Package-added looks up a stored ad ID for the new package and,
 * on a worker thread, saves the package, reports the award, opens the app and clears its
 * notification.
 */
package com.yc.lockscreen.activity.lock;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.yc.lockscreen.activity.main.TaskMonitorService;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XMManager;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;

public class LockScreenReceiver extends BroadcastReceiver {

	/**
	 * Holds the context of the latest broadcast; the worker thread started for package-added reads
	 * it after onReceive has returned.
	 */
	private Context mContext;


	@Override
	public void onReceive(final Context context, Intent intent) {

		mContext = context;
        Log.debug("myintent===",intent.getAction());

		// 第一次安装使用锁屏，获取安装锁屏的时间
		if (YcSharedPreference.getInstance(mContext).getInstallTime() == 0) {
			YcSharedPreference.getInstance(mContext).saveInstallTime();
		}
		
		// handLockScreen为true时，接收开屏广播时不启动锁屏服务
		boolean  handLockScreen=	YcSharedPreference.getInstance(XMApplication.APPcontext).getHandLockScreen();
		// handLockScreen is read once and also gates the boot branch below.
		if (!handLockScreen && intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			Log.debug("开启APp启动");
			mContext.startService(new Intent(mContext,LockScreenService.class));
			YcSharedPreference.getInstance(XMApplication.APPcontext).saveSuoPing("suoping", 1);//开屏的标识
		}

		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

			// 当手机熄屏的时候，广播接收者回接收到系统发送的特定广播。
			Log.debug("Intent.ACTION_SCREEN_OFF");

			// The activity is found by action alone, so whichever activity declares this action is
			// started; NEW_TASK is required because a receiver's context is not an activity.
			Intent mintent = new Intent("android.intent.yclock");
			mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mintent);

		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			// 当手机亮屏的时候，广播接受者会收到系统发送的特定广播。

			Log.debug("Intent.ACTION_SCREEN_ON");


		} else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			if (!handLockScreen) mContext.startService(new Intent(mContext,LockScreenService.class));//开机启动


        } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {

            Log.debug("LockScreenReceiver", "进入安装监听！！");

            // A package broadcast carries a package: URI whose scheme-specific part is the package
            // name.
            String packageName = intent.getData().getSchemeSpecificPart();// 获取安装的包名
            Log.debug("nick packageName-->" + packageName);
            // PackNameID is the ad ID stored for this package, or empty when there is none; it is
            // final so the anonymous thread can read it.
            final String PackNameID = YcSharedPreference.getInstance(mContext).getPackNameID(packageName);
            Log.debug("nick packageName-->" + packageName+PackNameID+" ss");

            if(XmUtil.isDownloadApp(mContext, PackNameID)){
                new Thread() {
                    @Override
                    public void run() {

                        //持久化APP的包名状态
                        YcSharedPreference.getInstance(mContext).saveInstalledAPP(packageName);

                        // Reporting the award, launching the app and starting TaskMonitorService
                        // all happen only when an ad ID was found.
                        if(!TextUtils.isEmpty(PackNameID)){
                            Log.debug("提交安装完成状态     广告ID" + PackNameID);

						/*将本次安装的APP的广告ID提交至服务器*/
                            XMManager.getInstance().addAward(mContext,PackNameID,"2");

                            PackageManager manager = mContext.getPackageManager();
                            // Reads the same package name again from the intent, shadowing the
                            // outer variable with an equal value.
                            String packageName = intent.getData().getSchemeSpecificPart();// 获取安装的包名
                            android.util.Log.e("ddddddd安装成功", packageName);
                            Intent i = manager.getLaunchIntentForPackage(packageName);
                            mContext.startActivity(i);


                            // A pack type of 0 starts TaskMonitorService; any other value is only
                            // reset to 0, so the next install that has an ad ID starts the
                            // service.
                            if (YcSharedPreference.getInstance(mContext).getPackType() == 0) {
                                Intent tintent = new Intent(mContext,
                                        TaskMonitorService.class);
                                mContext.startService(tintent);
                            } else {
                                YcSharedPreference.getInstance(mContext).savePackType(
                                        0);
                            }
                        }

                        try{
                            NotificationManager nm = (NotificationManager) mContext
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                            // The notification ID is the ad ID plus 400000, for example ID 12
                            // gives 400012; a non-numeric or empty ID makes parseInt throw, and
                            // the empty catch swallows it.
                            nm.cancel(Integer.parseInt(PackNameID) + 400000);
                        }catch (Exception e){}

                        super.run();
                    }

                }.start();

            }else{
                Log.debug("没有下载完成的状态");
            }
        }
    }
}
