/*
 * Background service that polls every 500 ms for which app from the stored installed-app list is
 * in the foreground, and times how long it stays there. When a listed app comes to the front,
 * startCount runs a CountDownTimer for that app's task time and calls XMManager.sign when it
 * finishes. Switching apps, leaving the app or returning home calls submitTimeLength, which
 * cancels the countdown and may show a failure toast; the service then stops. The Timer thread
 * only checks the screen, and each state change is posted to mHandler so it runs on the service's
 * main thread.
 */
package com.xm.activity.main;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.PackageUtils;
import com.yc.lockscreen.util.XMManager;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;

import java.util.Timer;
import java.util.TimerTask;
import com.yc.lockscreen.activity.main.MainActivity;

/**
 * 任务检测服务
 */
public class TaskMonitorService extends Service {
	private Context mContext;
	private String packageName = "";
	// 是否开启计时
	private boolean isTiming = false;
	private CountDownTimer countTimer;
	private String productName;
	/**
	 * Counts polls in a row where the stored task time was not positive; once it reaches 6, 30000
	 * ms is used instead.
	 */
	private int TimeNum = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		startForeground(0, null);
		mContext = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private Timer timer;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		productName = intent != null ? intent.getStringExtra("productName") : "该任务";
		// Only the first start command creates the Timer, so repeated starts do not add more
		// polls; each start does overwrite productName.
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new RefreshTask(), 0, 500);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private Handler mHandler = new Handler();

	private class RefreshTask extends TimerTask {
		@Override
		public void run() {
			if (PackageUtils.isHome(mContext)) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (!XmUtil.gettopActivity(getApplicationContext()).getClassName()
								.equals("com.xm.activity.main.MainActivity")) {
							if (MainActivity.mInstace != null) {
								MainActivity.mInstace.finish();
								MainActivity.mInstace = null;
							}
						}
						if (isTiming) {
							submitTimeLength();
							stopSelf();
						}
					}
				});
			} else {
				if (!PackageUtils.isHome(mContext)) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// The stored list is split on ';'. An empty stored value gives one
							// empty entry, which the check below skips.
							String[] packlist = YcSharedPreference.getInstance(getApplicationContext())
									.getInstalledAPP().split(";");
							if (packlist.length >= 1 && !packlist[0].equals("")) {
								for (int i = 0; i < packlist.length; i++) {
									// 如果在前台
									if (PackageUtils.isTopActivity(getApplicationContext(), packlist[i])) {
										// 如果是开启了计时的状态
										if (isTiming) {
											// 判断是否是自己一直运行的包名
											if (!(packageName.equals(packlist[i]))) {
												// 提交时长
												submitTimeLength();

												// 更新最新的运行app
												packageName = packlist[i];

												String adID = YcSharedPreference.getInstance(getApplicationContext())
														.getPackNameID(packageName);

												Long timer;
												try {
													timer = YcSharedPreference.getInstance(getApplicationContext())
															.getAPPTaskTime(adID);
												} catch (Exception e) {
													timer = 30000l;
												}
												// A time of 0 or less leaves isTiming false, because
												// submitTimeLength has already cleared it, so the
												// next poll takes the not-timing branch.
												if (timer > 0) {
													XmUtil.StartTheTime();
													startMyCount(timer);
													isTiming = true;
												}
											}
										} else {
											// 更新最新运行的包名
											packageName = packlist[i];

											String adID = YcSharedPreference.getInstance(getApplicationContext())
													.getPackNameID(packageName);

											Long timer;
											try {
												// 当6次还是读取不到广告的任务时间，则默认30秒了
												if (TimeNum < 6) {
													timer = YcSharedPreference
															.getInstance(getApplicationContext()).getAPPTaskTime(adID);
												} else {
													timer = 30000l;
												}
											} catch (Exception e) {
												timer = 30000l;

											}

											// Example: if getAPPTaskTime returns 0 on six polls,
											// TimeNum reaches 6, and the seventh poll uses 30000
											// ms, starts the count and resets TimeNum.
											if (timer > 0) {
												XmUtil.StartTheTime();
												// 开启时长
												startMyCount(timer);
												isTiming = true;
												TimeNum = 0;
											} else {
												TimeNum++;
											}
										}
									} else if (i == packlist.length - 1 && !TextUtils.isEmpty(packageName) && isTiming && !PackageUtils
											.isTopActivity(getApplicationContext(), packageName)) { // 看完整个列表，计时的app不在前台才提交时长
										submitTimeLength();
										stopSelf();
									}
								}
							}
						}
					});
				}

			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		timer = null;
	}

	private void startMyCount(long timer) {
		Log.debug("\u5f00\u8d77\u8ba1\u65f6\u5668");
		Log.debug("packageName -->" + packageName);
		Log.debug("\u9700\u8981\u8ba1\u65f6\u7684\u65f6\u957f\u4e3a\uff1a" + timer);
		startCount(timer);
	}

	/**
	 * Cancelling first means sign never runs for a count that was cut short. The task time is then
	 * read again, and 30000 ms is used if the read throws or the value is negative.
	 */
	private void submitTimeLength() {
		if (countTimer != null) {
			countTimer.cancel();
		}

		isTiming = false;

		String adID = YcSharedPreference.getInstance(getApplicationContext()).getPackNameID(packageName);

		Long timer;
		try {
			timer = YcSharedPreference.getInstance(getApplicationContext()).getAPPTaskTime(adID);
		} catch (Exception e) {
			timer = 30000l;
		}

		if (timer < 0) {
			timer = 30000l;
		}

		Log.debug("submitTimeLength \u9700\u8981\u8ba1\u65f6\u7684\u65f6\u957f\u4e3a\uff1a" + timer);

		// dayNum is XmUtil.getQuot of the app's stored install time and now, with negatives
		// clamped to 0. The toast shows only when dayNum equals the stored task day and
		// XmUtil.endTheTime() is below the task time.
		int dayNum = (int) XmUtil.getQuot(YcSharedPreference.getInstance(mContext).getAdInstallTime(packageName),
				System.currentTimeMillis() + "");

		if (dayNum < 0) {
			dayNum = 0;
		}

		if (dayNum == YcSharedPreference.getInstance(mContext).getAPPTaskDay(adID) && XmUtil.endTheTime() < timer) {
			YcString.showToastText("\u597d\u53ef\u60dc " + productName
					+ " \u4efb\u52a1\u5931\u8d25\u4e86,\u8bf7\u91cd\u65b0\u518d\u505a\u4e00\u6b21\u54e6.");
		}
		XmUtil.finishTheTime();
	}

	private void startCount(long millisInFuture) {
		// The ticks only log. onFinish is reached only if submitTimeLength has not cancelled the
		// count first, and it signs using whatever packageName holds at that moment.
		countTimer = new CountDownTimer(millisInFuture, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				Log.debug("CountDown   " + millisUntilFinished);
			}

			@Override
			public void onFinish() {
				XMManager.getInstance().sign(getApplicationContext(), packageName);
				Log.debug("CountDownTimer \u63d0\u4ea4\u7b7e\u5230");
			}
		};
		countTimer.start();
	}
}
