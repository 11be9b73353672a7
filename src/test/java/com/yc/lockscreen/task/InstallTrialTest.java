/*
 * Follows a task app from install to timed trial. LockScreenReceiver handles PACKAGE_ADDED for a
 * package whose task id was saved in YcSharedPreference, and the app is expected to launch,
 * TaskMonitorService to start and the download notification to go away. onTop fakes the foreground
 * task that the service looks at, and installed registers a launcher activity so the app can be
 * launched. The second test starts from TaskDetailActivity for an app that is already installed,
 * then runs the main looper past the saved trial time until the stub server credits points.
 */
package com.yc.lockscreen.task;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.yc.lockscreen.AppTestBase;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.TaskMonitorService;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.activity.money.TaskDetailActivity;
import com.yc.lockscreen.util.XMManager;
import com.yc.lockscreen.util.YcSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A downloaded task app is installed (PACKAGE_ADDED), reported, launched, its notification cancelled, and its trial
 * timing starts; one already installed is timed when the task detail opens it.
 */
public class InstallTrialTest extends AppTestBase {

    /**
     * Package used for the task app in both tests, mapped to task id "101".
     */
    static final String PKG = "com.example.xiaoxiaole";

    /**
     * Replaces the running task list with one task whose top activity belongs to pkg, so code
     * reading the top task sees that app in front.
     */
    static void onTop(String pkg) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(pkg, pkg + ".Main");
        ActivityManager am = (ActivityManager) XMApplication.APPcontext.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(top));
    }

    /** The app is on the device with a launcher screen. */
    static void installed(String pkg) throws Exception {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // The activity and its MAIN/LAUNCHER filter are both needed for a launcher intent for the
        // package to resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void installIsReportedLaunchedAndTimed() throws Exception {
        signIn(TaskHubTest.CELL, "pw123456");
        YcSharedPreference sp = YcSharedPreference.getInstance(XMApplication.APPcontext);
        // Downloaded-app entry, package-to-id mapping and trial time form the state the receiver
        // is expected to find for PKG, so they are saved before the broadcast.
        sp.saveAllDownloadAPP("101");
        sp.savePackNameID(PKG, "101");
        sp.setAPPTaskTime("101", 60L);
        installed(PKG);

        // the download's notification 400000+id is cancelled
        NotificationManager nm = (NotificationManager) XMApplication.APPcontext.getSystemService(Context.NOTIFICATION_SERVICE);
        // 400101 is 400000 plus task id 101.
        nm.notify(400101, new Notification());
        // onReceive is called directly on a new receiver, so no registration is involved; the
        // package name travels in the package: Uri.
        new com.yc.lockscreen.activity.lock.LockScreenReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        waitFor(() -> sp.getInstalledAPP().contains(PKG));
        // The wait is on the service start, which comes after the activity launch, so both are
        // queued by the time they are read.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertEquals(PKG, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The notification may be cancelled after the launch, so this waits instead of asserting
        // at once.
        waitFor(() -> shadowOf(nm).getNotification(400101) == null);
        assertEquals(TaskMonitorService.class.getName(), service.getComponent().getClassName());

        // the app on top starts the countdown
        onTop(PKG);
        // Flags 0 and start id 1, with PKG already on top, so the service's first check sees the
        // task app in front.
        Robolectric.buildService(TaskMonitorService.class, service).create().startCommand(0, 1);
        waitFor(() -> "任务开始了哦~".equals(ShadowToast.getTextOfLatestToast()));

        // the task list's package names are kept, so the installed one is reported to the server
        onWifi();
        XMManager.getInstance().getAllPackge(XMApplication.APPcontext);
        // Passes once the stub server has received any updateInstall call.
        waitFor(() -> server.methods.containsKey("updateInstall"));
    }

    @Test
    public void openingAnInstalledAppTimesAndCreditsItsSignIn() throws Exception {
        onWifi();
        signIn(TaskHubTest.CELL, "pw123456");
        YcSharedPreference sp = YcSharedPreference.getInstance(XMApplication.APPcontext);
        // installed through the program on an earlier day
        sp.saveInstalledAPP(PKG);
        sp.savePackNameID(PKG, "101");
        installed(PKG);
        // the sign-in row of 开心消消乐 (task 2001), as SignInTaskFragment opens it
        Intent row = new Intent().putExtra("packageId", 101).putExtra("productName", "开心消消乐")
                .putExtra("taskId", 2001).putExtra("name", PKG).putExtra("type", 100).putExtra("taskState", 1);
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, row).setup().get();
        // Opening the detail stores the trial time as 60000, which is 60 seconds in milliseconds,
        // under the same id 101 given as packageId.
        waitFor(() -> Long.valueOf(60000).equals(sp.getAPPTaskTime("101")));
        // The app is installed, so the button launches it and starts the monitor service with the
        // product name.
        detail.findViewById(R.id.btn_down).performClick();
        assertEquals(PKG, shadowOf(detail).getNextStartedActivity().getComponent().getPackageName());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TaskMonitorService.class.getName(), service.getComponent().getClassName());
        assertEquals("开心消消乐", service.getStringExtra("productName"));

        onTop(PKG);
        Robolectric.buildService(TaskMonitorService.class, service).create().startCommand(0, 1);
        waitFor(() -> "任务开始了哦~".equals(ShadowToast.getTextOfLatestToast()));
        // 61 seconds of looper time runs just past the 60000 ms trial, so the countdown ends and
        // the credit request goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> server.points(TaskHubTest.CELL) == 20);
    }
}
