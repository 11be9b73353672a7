/*
 * Drives the app-task detail screen from end to end against the backend. It opens the hub's first
 * app row and lets the detail screen fill from the server. It then feeds the screen's progress
 * broadcasts and resumes a partly written download. Finally it checks the stored file, the posted
 * notification, the award record on the server and the saved package-to-id mapping. fetch reads
 * the same file straight from the server so the finished download can be compared byte for byte.
 */
package com.yc.lockscreen.task;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.yc.lockscreen.AppTestBase;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.activity.money.TaskDetailActivity;
import com.yc.lockscreen.util.YcSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Task detail from the app-task list, and the background APK download it starts. */
public class TaskDetailTest extends AppTestBase {

    /**
     * Reads the whole response body into memory through an 8192-byte buffer; try-with-resources
     * closes the stream even when a read throws.
     */
    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            // read returns -1 only at end of stream; any shorter read still writes just the n
            // bytes it got.
            for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
            return out.toByteArray();
        }
    }

    @Test
    public void detailFillsAndDownloadResumesNotifiesAndReports() throws Exception {
        onWifi();
        signIn(TaskHubTest.CELL, "pw123456");
        Activity hub = TaskHubTest.openFromTaskTab(R.id.yingyong_task_iv);
        waitFor(() -> TaskHubTest.appTable().size() == 4);
        // The detail screen below is built from the intent the hub started for data row 0.
        Intent open = TaskHubTest.clickRow(hub, 0);
        // the screen stops before the stand-in answers: the cancelled load starts again on return
        ActivityController<TaskDetailActivity> controller;
        // The server's monitor is held from setup through stop, so anything the server runs under
        // that same lock cannot finish before the screen has stopped.
        synchronized (server) {
            controller = Robolectric.buildActivity(TaskDetailActivity.class, open).setup().pause().stop();
        }
        // The title check that follows can pass only if the load runs again after restart and
        // resume.
        TaskDetailActivity detail = controller.restart().resume().get();
        waitFor(() -> "开心消消乐".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("20M", ((TextView) detail.findViewById(R.id.tv_size)).getText().toString());
        assertEquals("1.50元", ((TextView) detail.findViewById(R.id.tv_money)).getText().toString());
        // delay 60 s from the server, read back in ms
        assertEquals(Long.valueOf(60000), YcSharedPreference.getInstance(XMApplication.APPcontext).getAPPTaskTime("101"));

        // progress broadcasts drive the ring
        detail.sendBroadcast(new Intent(TaskDetailActivity.ACTION_UPDATE).putExtra("finished", 40L));
        // Broadcast delivery is queued on the main looper, so the receiver has not run until idle
        // is called.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.progressBar1).getVisibility());
        detail.sendBroadcast(new Intent(TaskDetailActivity.ACTION_WANCHENG));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, detail.findViewById(R.id.progressBar1).getVisibility());

        // a partial .tmp is resumed with a Range request
        byte[] whole = fetch("http://localhost/apk/com.example.xiaoxiaole.apk");
        // The download writes to this path, and it keeps its partial copy at the same path plus
        // ".tmp".
        File apk = new File(android.os.Environment.getExternalStorageDirectory(), "download/ycoffers/开心消消乐.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk.getPath() + ".tmp")) {
            // Leaves a 1000-byte partial .tmp holding the file's own first bytes, for the download
            // to continue from.
            out.write(Arrays.copyOf(whole, 1000));
        }
        detail.findViewById(R.id.btn_down).performClick();
        // The task id in the stored download list marks the download as recorded on the device.
        waitFor(() -> YcSharedPreference.getInstance(XMApplication.APPcontext).getAllDownloadAPP().contains("101"));
        // the tap on download is reported (addAward record type 0)
        waitFor(() -> server.user(TaskHubTest.CELL).awards.contains("101@0"));
        // Equality with the directly fetched bytes shows that the kept prefix and the fetched
        // remainder join with no gap or overlap. It also shows that the result sits under the
        // final name, without .tmp.
        assertArrayEquals(whole, Files.readAllBytes(apk.toPath()));
        NotificationManager nm = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only checks that a notification with this id was posted.
        assertNotNull(shadowOf(nm).getNotification(400101));
        // The package now maps back to task id 101, which the trial watcher uses to find its task.
        assertEquals("101", YcSharedPreference.getInstance(XMApplication.APPcontext).getPackNameID("com.example.xiaoxiaole"));

        // without its extras the screen closes at once, and is destroyed without a receiver to drop
        Robolectric.buildActivity(TaskDetailActivity.class).create().destroy();
    }
}
