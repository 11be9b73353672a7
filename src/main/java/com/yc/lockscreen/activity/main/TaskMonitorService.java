/*
 * Foreground service that watches which app is on top while the user does an app-trial task, and
 * times how long a listed app stays there. onStartCommand posts the ongoing notification and
 * starts a 500 ms timer. Each tick checks the foreground on the timer thread, then posts its
 * decisions to the main thread, where the shared fields isTiming, packageName, TaskTimer and
 * TimeNum are read and changed. When a listed app comes to the front, a countdown of its stored
 * task time starts, and the countdown's finish signs the task for packageName. Going home or
 * leaving the app calls submitTimeLength, which cancels the countdown, and the service then stops
 * itself.
 */
package com.yc.lockscreen.activity.main;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.yc.lockscreen.R;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.PackageUtils;
import com.yc.lockscreen.util.XMManager;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;

import java.util.Timer;
import java.util.TimerTask;

public class TaskMonitorService extends Service {

    /**
     * True from the moment a countdown starts until submitTimeLength clears it; it decides whether
     * going home or leaving an app ends the service.
     */
    private boolean isTiming = false;
    private String packageName = "";
    private CountDownTimer countTimer;
    /**
     * Counts polls in a row where a listed app was on top but its stored task time was zero or
     * less; see the fallback in the not-timing branch.
     */
    private int TimeNum = 0;
    private Context mContext;
    private String productName;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;


    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Going foreground with a persistent notification keeps the service running while the user
        // is inside another app.
        notifyBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.suo)
                .setContentTitle("虾米锁屏")
                .setContentText("正在进行任务，请不要切换屏幕");
        startForeground(1, notifyBuilder.build());
        try {
            // If reading the extra throws, for example on a restart with a null intent, the
            // fallback name is used; a missing extra just gives null.
            productName = intent.getStringExtra("productName");
        } catch (Exception e) {
            productName = "该任务";
        }
        // Only the first start creates the timer, so repeated start commands do not stack extra
        // polling loops.
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new RefreshTask(), 0, 500);
        }

        return super.onStartCommand(intent, 1, startId);
    }

    @Override
    public void onDestroy() {
        // Stops polling and ends the XmUtil timing before the service goes away.
        timer.cancel();
        timer = null;
        XmUtil.finishTheTime();
        stopSelf();
        stopForeground(true);
        super.onDestroy();
    }

    private Timer timer;
    private NotificationCompat.Builder notifyBuilder;
    /**
     * Created when the service object is built on the main thread, so runnables posted from the
     * timer thread run on the main thread one at a time; this keeps the shared fields consistent.
     */
    private Handler mHandler = new Handler();

    /**
     * 定时器
     */
    private class RefreshTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's background thread every 500 ms. Only the foreground checks
            // happen here; all state changes are posted to mHandler.
            boolean isHome = PackageUtils.isHome(mContext);
            if (isHome) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!XmUtil.gettopActivity(getApplicationContext()).getClassName().equals("com.xm.activity.main.MainActivity")) {
                            if (MainActivity.mInstace != null) {
                                MainActivity.mInstace.finish();
                                MainActivity.mInstace = null;
                            }

                        }

                        // Returning to the home screen while timing ends the task: the elapsed
                        // time is checked and the service stops itself.
                        if (isTiming) {
                            //返回桌面了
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

                            // The watched apps are stored as one string of package names separated
                            // by semicolons, so "a;b" gives two entries. An empty string splits
                            // into a single empty entry, which the check below treats as nothing
                            // to watch.
                            String packList = YcSharedPreference.getInstance(getApplicationContext()).getInstalledAPP();
                            String[] packlist = packList.split(";");
                            if (packlist.length < 1 || packlist[0].equals("")) {
                                return;//没有要监测的app
                            }
                            for (int i = 0; i < packlist.length; i++) {
                                if (PackageUtils.isTopActivity(getApplicationContext(), packlist[i])) {
                                    //属于包名
                                    if (isTiming) {
                                        if (packageName.contains(packlist[i])) {
                                            //已经在计时该APP，就不做任何事
                                        } else {
                                            // A different listed app has come to the front while
                                            // another was being timed. The old run is submitted
                                            // and a new countdown starts for the new package,
                                            // using 30000 ms if the lookup throws.
                                            submitTimeLength();
                                            YcString.showToastText("任务开始了哦~");
                                            YcString.showToastText("任务开始了哦~");
                                            packageName = packlist[i];
                                            String packNameID = YcSharedPreference.getInstance(getApplicationContext()).getPackNameID(packageName);
                                            try {
                                                TaskTimer = YcSharedPreference.getInstance(getApplicationContext()).getAPPTaskTime(packNameID);
                                            } catch (Exception e) {
                                                TaskTimer = 30000L;
                                            }
                                            if (TaskTimer > 0) {
                                                XmUtil.StartTheTime();
                                                startMyCount(TaskTimer);
                                                isTiming = true;
                                            }
                                        }

                                    } else {
                                        //没有计时
                                        YcString.showToastText("任务开始了哦~");
                                        YcString.showToastText("任务开始了哦~");
                                        packageName = packlist[i];
                                        String packNameID = YcSharedPreference.getInstance(getApplicationContext()).getPackNameID(packageName);
                                        try {
                                            // After six polls in a row with no positive stored
                                            // time, the 30000 ms default is used instead. For
                                            // example, a stored time of 0 raises TimeNum to 1, 2 …
                                            // 6 on successive polls; on the seventh poll the
                                            // countdown starts with 30 s and TimeNum returns to 0.
                                            if (TimeNum < 6) {
                                                TaskTimer = YcSharedPreference.getInstance(getApplicationContext()).getAPPTaskTime(packNameID);
                                            } else {
                                                TaskTimer = 30000L;
                                            }
                                        } catch (Exception e) {
                                            TaskTimer = 30000L;
                                        }
                                        if (TaskTimer > 0) {
                                            XmUtil.StartTheTime();
                                            startMyCount(TaskTimer);
                                            isTiming = true;
                                            TimeNum = 0;
                                        } else {
                                            TimeNum++;
                                        }
                                    }
                                } else {
                                    //不属于包名：看完整个列表，计时的APP不在前台才算离开（切到另一个任务APP时上面接着计时）
                                    if (i == packlist.length - 1 && !TextUtils.isEmpty(packageName) && isTiming) {
                                        // Example: with list "a;b;c", "b" being timed and an
                                        // unlisted app on top, the last entry reaches this check
                                        // and "b" is not on top, so the run is submitted and the
                                        // service stops. If "c" were on top, the loop would have
                                        // switched to it instead.
                                        if (!PackageUtils.isTopActivity(getApplicationContext(), packageName)) {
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
    }

    private void startMyCount(long Timer) {
        Log.debug("开起计时器");
        Log.debug("packageName -->" + packageName);
        Log.debug("需要计时的时长为：" + Timer);

        startCount(Timer);
    }

    private void submitTimeLength() {
        // Cancelling the countdown before it finishes means onFinish never runs, so the task is
        // signed only if the app stayed on top for the whole stored time.
        if (countTimer != null) {
            countTimer.cancel();
        }
        isTiming = false;
        String packNameID = YcSharedPreference.getInstance(getApplicationContext()).getPackNameID(packageName);
        try {
            TaskTimer = YcSharedPreference.getInstance(getApplicationContext()).getAPPTaskTime(packNameID);
        } catch (Exception e) {
            TaskTimer = 30000L;
        }
        // A negative stored time is replaced by 30000 ms, the same default used when starting.
        if (TaskTimer < 0) {
            TaskTimer = 30000L;
        }

        Log.debug("submitTimeLength 需要计时的时长为：" + TaskTimer);
        // The value from XmUtil.getQuot, given this package's stored install time and the current
        // time in milliseconds as a string, is clamped to zero. The short-time warning shows only
        // when that value equals the getAPPTaskDay value for the package's ID and
        // XmUtil.endTheTime() is below the task time.
        int Quot = (int) XmUtil.getQuot(YcSharedPreference.getInstance(mContext).getAdInstallTime(packageName), System.currentTimeMillis() + "");
        if (Quot < 0) {
            Quot = 0;
        }

        if (Quot == YcSharedPreference.getInstance(mContext).getAPPTaskDay(packNameID)) {
            if (XmUtil.endTheTime() < TaskTimer) {
                YcString.showToastText("你体验的时长不够，请继续体验，待系统通知体验完成为止，否则任务会失败");
                YcString.showToastText("你体验的时长不够，请继续体验，待系统通知体验完成为止，否则任务会失败");
            }
        }
        // Ends the XmUtil timing for this run, as onDestroy also does.
        XmUtil.finishTheTime();


    }

    private long TaskTimer;

    public TaskMonitorService() {
    }

    private void startCount(long TimeConut) {
        // Ticks every second for the task's length. Integer division turns the remaining
        // milliseconds into whole seconds, so 75999 ms and 75000 ms both count as 75 and trigger
        // the reminder.
        countTimer = new CountDownTimer(TimeConut, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if ((millisUntilFinished / 1000) == 75) {
                    YcString.showToastText("正在进行任务，请不要切换屏幕");
                    YcString.showToastText("正在进行任务，请不要切换屏幕");

                }
                if ((millisUntilFinished / 1000) == 30) {
                    YcString.showToastText("加油哦！任务快完成啦~么么哒");
                    YcString.showToastText("加油哦！任务快完成啦~么么哒");

                }
                Log.debug("CountDown   " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Signs with packageName as it stands at finish time. That is the app that started
                // this countdown, because switching apps cancels the countdown first.
                XMManager.getInstance().sign(TaskMonitorService.this.getApplicationContext(), packageName);
                Log.debug("CountDownTimer 提交签到");
            }
        };
        countTimer.start();
    }

}
