/*
 * Covers screenshot tasks through JieTuTaskActivity, QianDaoJieTuActivity and JieTuFragment
 * against the stub backend. pick stands in for the gallery by answering the upload screen's
 * GET_CONTENT request with a file Uri, and screenshot writes that file into the cache directory.
 * The upload tests wait for the screen to finish, then check the server's verify map and the
 * reloaded lists; the sign-in test also moves the stub clock forward a day. signInState reads a
 * task's state from the local sign-in table, which is how the tests see that the list was
 * reloaded.
 */
package com.yc.lockscreen.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.yc.lockscreen.AppTestBase;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.activity.money.JieTuFragment;
import com.yc.lockscreen.activity.money.JieTuTaskActivity;
import com.yc.lockscreen.activity.money.QianDaoJieTuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import my_listqiandao.bean.AppQianDaoBean;
import stub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screenshot tasks: uploading the screenshot from the task's screen, and the review status (nothing in the app hosts
 * JieTuFragment, so a plain FragmentActivity does).
 */
public class JieTuReviewTest extends AppTestBase {

    /** Picks the file in the gallery the upload button opens. */
    static void pick(JieTuTaskActivity screen, File picture) {
        screen.findViewById(R.id.btn_upload).performClick();
        // The gallery is opened for a result, so the request comes from the for-result queue.
        // receiveResult hands RESULT_OK and the file Uri back to the screen, which triggers the
        // upload.
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    static File screenshot() throws Exception {
        // Rewritten by each test so the picked Uri always points at an existing, non-empty file.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        return picture;
    }

    @Test
    public void uploadedScreenshotGoesUnderReviewAndReloadsTheList() throws Exception {
        signIn(TaskHubTest.CELL, "pw123456");
        File picture = screenshot();
        Activity hub = TaskHubTest.openFromTaskTab(R.id.yingyong_task_iv);
        waitFor(() -> ((ListView) hub.findViewById(R.id.mListView)).getAdapter().getCount() >= 4);
        Intent open = null;
        // Clicks rows from the top until the started intent carries taskId 1004, so the test does
        // not depend on row order.
        for (int row = 0; open == null || open.getIntExtra("taskId", 0) != 1004; row++) {
            open = TaskHubTest.clickRow(hub, row);
        }
        JieTuTaskActivity screen = (JieTuTaskActivity) Robolectric.buildActivity(JieTuTaskActivity.class, open).setup().get();
        pick(screen, picture);
        waitFor(screen::isFinishing);
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());
        // A verify value of 0 for task 1004 marks it as under review, and the user's blocked total
        // is expected to be 300.
        assertEquals(Integer.valueOf(0), server.user(TaskHubTest.CELL).verify.get(1004));
        assertEquals(300, server.user(TaskHubTest.CELL).blocked);
        // UPDATELIST reloads the app tasks, which leave out the one under review
        waitFor(() -> TaskHubTest.appTable().size() == 3);

        // the same task again is refused and the screen stays
        JieTuTaskActivity again = (JieTuTaskActivity) Robolectric.buildActivity(JieTuTaskActivity.class, open).setup().get();
        pick(again, picture);
        // Uploading for the same task again makes the server answer -2, which the toast shows, and
        // the screen does not close.
        waitFor(() -> "提交失败 -2".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void signInScreenshotUploadReloadsTheSignInList() throws Exception {
        signIn(TaskHubTest.CELL, "pw123456");
        File picture = screenshot();
        ActivityController<? extends Activity> hub = TaskHubTest.hubFromTaskTab(R.id.yingyong_task_iv);
        hub.get().findViewById(R.id.btn_right).performClick();
        // btn_right switches to the sign-in tasks; state 1 in the local table means the 2003 row
        // is claimable.
        waitFor(() -> signInState(2003) == 1);
        ListView list = TaskHubTest.shownList(hub.get());
        waitFor(() -> list.getAdapter().getCount() >= 3);
        // the screenshot sign-in sorts last among the three claimable ones
        list.performItemClick(null, 3, 0);
        Intent open = shadowOf(hub.get()).getNextStartedActivity();
        assertEquals(2003, open.getIntExtra("taskId", 0));
        QianDaoJieTuActivity screen = Robolectric.buildActivity(QianDaoJieTuActivity.class, open).setup().get();
        pick(screen, picture);
        waitFor(screen::isFinishing);

        // shown again, the list reloads: the task is under review and opens no upload screen
        shadowOf(hub.get()).clearNextStartedActivities();
        // Pausing and resuming the hub reloads the list, which brings 2003 to state 0.
        hub.pause().resume();
        waitFor(() -> signInState(2003) == 0 && list.getAdapter().getCount() >= 3);
        list.performItemClick(null, 3, 0);
        assertNull(shadowOf(hub.get()).getNextStartedActivity());

        // passed today, the daily sign-in is claimable again the next day, and its new upload is accepted
        server.review(TaskHubTest.CELL, 2003, true);
        // Moves the stub clock one day (86400000 ms) ahead, so the daily sign-in resets.
        BackendServer.setClock(System.currentTimeMillis() + 86400000L);
        Activity nextDay = TaskHubTest.openFromTaskTab(R.id.yingyong_task_iv);
        nextDay.findViewById(R.id.btn_right).performClick();
        waitFor(() -> signInState(2003) == 1);
        ListView nextList = TaskHubTest.shownList(nextDay);
        waitFor(() -> nextList.getAdapter().getCount() >= 3);
        nextList.performItemClick(null, 3, 0);
        QianDaoJieTuActivity again = Robolectric.buildActivity(QianDaoJieTuActivity.class,
                shadowOf(nextDay).getNextStartedActivity()).setup().get();
        pick(again, picture);
        waitFor(again::isFinishing);
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Scans every row of the local sign-in table for the id. -9 means no row was found, a value
     * none of the waits accept.
     */
    private static int signInState(int taskId) {
        for (AppQianDaoBean row : XMApplication.daoMaster3.newSession().getAppQianDaoBeanDao().loadAll()) {
            if (row.getTaskid() == taskId) return row.getTaskState();
        }
        return -9;
    }

    @Test
    public void reviewedTasksAreListedAndARefusedOneExplains() throws Exception {
        signIn(TaskHubTest.CELL, "pw123456");
        // 1004 approved, 2003 refused; the other tasks were never uploaded (verifyState -2)
        server.user(TaskHubTest.CELL).verify.put(1004, 1);
        server.user(TaskHubTest.CELL).verify.put(2003, -1);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its list view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new JieTuFragment()).commitNow();
        ListView list = (ListView) host.findViewById(R.id.mListView);
        // Exactly 2 data rows, 1004 and 2003; the never-uploaded tasks are left out.
        waitFor(() -> list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        // the refused one (taskState 1) sorts before the approved one (taskState -1)
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals("审核失败", ((TextView) rows.getView(0, null, list).findViewById(R.id.tv_task_state)).getText().toString());
        assertEquals("审核成功", ((TextView) rows.getView(1, null, list).findViewById(R.id.tv_task_state)).getText().toString());

        // Position 1 is the refused row, whose tap opens a dialog that its button closes. Tapping
        // the approved row at position 2 opens no new dialog, so the latest dialog stays the same.
        list.performItemClick(null, 1, 0);
        Dialog refused = ShadowDialog.getLatestDialog();
        refused.findViewById(R.id.queding1).performClick();
        assertFalse(refused.isShowing());
        list.performItemClick(null, 2, 0);
        assertSame(refused, ShadowDialog.getLatestDialog());
    }
}
