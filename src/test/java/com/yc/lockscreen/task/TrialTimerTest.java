/*
 * Checks the service that watches which task app is on top during a trial. Setup marks the task
 * app as installed, maps it to package id 101 and task 1001, sets its task time and puts it on top
 * before starting the watcher with a product name. Each test then advances the main looper's clock
 * or changes the top app through InstallTrialTest.onTop. It reads the outcome from the latest
 * toast and from the user's doneTasks on the server.
 */
package com.yc.lockscreen.task;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.yc.lockscreen.AppTestBase;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.TaskMonitorService;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.util.YcSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trial timer: the task app on top for its whole time submits the task; leaving early warns. */
public class TrialTimerTest extends AppTestBase {

    /**
     * Reuses InstallTrialTest's package so the records stored here match the package onTop
     * reports.
     */
    static final String PKG = InstallTrialTest.PKG;

    @Before
    public void taskAppInstalled() {
        onWifi();
        signIn(TaskHubTest.CELL, "pw123456");
        YcSharedPreference sp = YcSharedPreference.getInstance(XMApplication.APPcontext);
        sp.saveInstalledAPP(PKG);
        sp.savePackNameID(PKG, "101");
        sp.saveTaskID(PKG, "1001");
        // Task time 60 for package id 101, the id the package was mapped to just above.
        sp.setAPPTaskTime("101", 60L);
        InstallTrialTest.onTop(PKG);
        // startCommand passes flags 0 and start id 1.
        Robolectric.buildService(TaskMonitorService.class, new Intent().putExtra("productName", "开心消消乐"))
                .create().startCommand(0, 1);
    }

    @Test
    public void fullTrialSubmitsTheTask() throws Exception {
        waitFor(() -> "任务开始了哦~".equals(ShadowToast.getTextOfLatestToast()));
        // Advances the looper clock by 61 seconds, one past the task time of 60, and runs every
        // callback that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> "恭喜你，任务已完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.user(TaskHubTest.CELL).doneTasks.contains(1001));

        // both lists reload on their first showing after the trial, and each lists every task once
        Activity hub = TaskHubTest.openFromTaskTab(R.id.yingyong_task_iv);
        // Rows are counted only after the tagged request has left the queue. A reload that
        // appended rows instead of replacing them would show more than 4 here and more than 3
        // below.
        waitFor(() -> TaskHubTest.noRequest("dd") && !TaskHubTest.appTable().isEmpty());
        assertEquals(4, TaskHubTest.appTable().size());
        hub.findViewById(R.id.btn_right).performClick();
        waitFor(() -> TaskHubTest.noRequest("bb"));
        assertEquals(3, XMApplication.daoMaster3.newSession().getAppQianDaoBeanDao().loadAll().size());
    }

    /** Lets the watcher's next look at the top app run. */
    private static void poll() throws InterruptedException {
        // A real-time sleep, after which idle runs whatever was posted to the main looper in the
        // meantime.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchingBetweenTaskAppsTimesTheOneOnTopAndLeavingStopsIt() throws Exception {
        String news = "com.example.news";
        YcSharedPreference sp = YcSharedPreference.getInstance(XMApplication.APPcontext);
        sp.saveInstalledAPP(news);
        sp.savePackNameID(news, "102");
        sp.saveTaskID(news, "1002");
        sp.setAPPTaskTime("102", 60L);
        // the lock view package's copy of the watcher (not registered) watches the same switches
        Robolectric.buildService(com.yc.lock.lockview.TaskMonitorService.class).create().startCommand(0, 1);
        // and so does the com.xm copy, which stops itself only when the user leaves the task apps;
        // its onCreate asks for a foreground without a notification, which Robolectric refuses
        ServiceController<com.xm.activity.main.TaskMonitorService> xm = Robolectric.buildService(com.xm.activity.main.TaskMonitorService.class);
        Service old = xm.get();
        // create is never called, so mContext is set by reflection to the service itself before
        // startCommand runs.
        ReflectionHelpers.setField(old, "mContext", old);
        xm.startCommand(0, 1);
        waitFor(() -> "任务开始了哦~".equals(ShadowToast.getTextOfLatestToast()));
        poll();
        InstallTrialTest.onTop(news);
        poll();
        // Switching from one task app to another does not stop the com.xm copy.
        assertFalse(shadowOf(old).isStoppedBySelf());
        InstallTrialTest.onTop(PKG);
        poll();
        InstallTrialTest.onTop("com.other.app");
        poll();
        // Moving to a package with no task record makes the com.xm copy stop itself.
        assertTrue(shadowOf(old).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Thread.sleep(3000); // a sign-off would have reached the server by now
        shadowOf(Looper.getMainLooper()).idle();
        // No task is submitted, even though 61 seconds pass, once the top app is no longer a task
        // app.
        assertTrue(server.user(TaskHubTest.CELL).doneTasks.isEmpty());
    }

    @Test
    public void leavingEarlyIsNotEnough() throws Exception {
        // the check runs on a day the task asks for: day 1 after the first completion
        YcSharedPreference sp = YcSharedPreference.getInstance(XMApplication.APPcontext);
        // Install time set to exactly 86400000 ms, one day, before now; with task day 1 below,
        // today is the day the check runs.
        sp.saveAdInstallTime(PKG, "" + (System.currentTimeMillis() - 86400000L));
        sp.setAPPTaskDay("101", 1);
        waitFor(() -> "任务开始了哦~".equals(ShadowToast.getTextOfLatestToast()));
        // Only 20 of the 60 have passed when another app comes on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        InstallTrialTest.onTop("com.other.app");
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("你体验的时长不够"));
        assertTrue(server.user(TaskHubTest.CELL).doneTasks.isEmpty());
    }
}
