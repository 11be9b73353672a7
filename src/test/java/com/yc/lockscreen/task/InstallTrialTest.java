package com.yc.lockscreen.task;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.yc.lockscreen.AppTestBase;
import com.yc.lockscreen.activity.main.TaskMonitorService;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.util.YcSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A downloaded task app is installed (PACKAGE_ADDED), reported, launched, its notification cancelled, and its trial timing starts. */
public class InstallTrialTest extends AppTestBase {

    static final String PKG = "com.example.xiaoxiaole";

    static void onTop(String pkg) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(pkg, pkg + ".Main");
        ActivityManager am = (ActivityManager) XMApplication.APPcontext.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(top));
    }

    @Test
    public void installIsReportedLaunchedAndTimed() throws Exception {
        signIn(TaskHubTest.CELL, "pw123456");
        YcSharedPreference sp = YcSharedPreference.getInstance(XMApplication.APPcontext);
        sp.saveAllDownloadAPP("101");
        sp.savePackNameID(PKG, "101");
        sp.setAPPTaskTime("101", 60L);
        ComponentName main = new ComponentName(PKG, PKG + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);

        // the download's notification 400000+id is cancelled
        NotificationManager nm = (NotificationManager) XMApplication.APPcontext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(400101, new Notification());
        new com.yc.lockscreen.activity.lock.LockScreenReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        waitFor(() -> sp.getInstalledAPP().contains(PKG));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertEquals(PKG, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        waitFor(() -> shadowOf(nm).getNotification(400101) == null);
        assertEquals(TaskMonitorService.class.getName(), service.getComponent().getClassName());

        // the app on top starts the countdown
        onTop(PKG);
        Robolectric.buildService(TaskMonitorService.class, service).create().startCommand(0, 1);
        waitFor(() -> "任务开始了哦~".equals(ShadowToast.getTextOfLatestToast()));
    }
}
