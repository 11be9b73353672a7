/*
 * Tests the Task tab's app-task hub against the backend and the app's local databases. The helpers
 * here are shared with the detail and timer tests. They start at the home screen, build whichever
 * activity the tapped image launches, read the rows the hub stored, tap rows and return what each
 * tap started. They also check the request queue for a tag and find the list on show. Each test
 * signs in, or stays a guest, and then checks what the hub writes to its tables and what a row tap
 * starts or toasts.
 */
package com.yc.lockscreen.task;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.yc.lockscreen.AppTestBase;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.home.NewHomeActivity;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.activity.money.JieTuTaskActivity;
import com.yc.lockscreen.activity.money.QianDaoJieTuActivity;
import com.yc.lockscreen.activity.money.TaskDetailActivity;
import com.yc.lockscreen.activity.money.ZongRenWuActivity;
import com.yc.lockscreen.activity.user.RegisterActivity;
import com.yc.lockscreen.util.YcSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import beltarix.bean.AppSqliteBean;
import my_listqiandao.bean.AppQianDaoBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Task tab's app-task hub: the app-task list and the daily sign-in list. */
public class TaskHubTest extends AppTestBase {

    /**
     * Phone number of the signed-in test user; per-user server state such as doneTasks, awards and
     * signIns is looked up by it.
     */
    static final String CELL = "13800000001";

    /** Opens the home screen, presses a hub's image on the Task tab and opens the screen it starts. */
    static Activity openFromTaskTab(int imageId) {
        return hubFromTaskTab(imageId).get();
    }

    static ActivityController<? extends Activity> hubFromTaskTab(int imageId) {
        // Stored before home is built, so any read of it during setup or the taps sees 1.
        YcSharedPreference.getInstance(XMApplication.APPcontext).saveAppTaskPermit(1);
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        home.findViewById(R.id.id_tab_task).performClick();
        // Runs the work the tab switch posted, so the image inside the tab is in place before it
        // is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.findViewById(imageId).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue and returns null if
        // the tap started nothing, in which case the next line throws.
        Intent next = shadowOf(home).getNextStartedActivity();
        try {
            // The class is loaded from the intent's component so the screen is built with that
            // same intent, extras included. A class missing from the classpath is turned into an
            // AssertionError that fails the test.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, next).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static List<AppSqliteBean> appTable() {
        // Every row in daoMaster2's app table, read through a fresh session on each call.
        return XMApplication.daoMaster2.newSession().getAppSqliteBeanDao().loadAll();
    }

    /** True once no request with this tag is queued or running: a request leaves the queue once answered or dropped. */
    static boolean noRequest(String tag) {
        // A one-element array, because the lambda can capture only effectively final locals.
        boolean[] found = {false};
        // The filter always answers false, so cancelAll cancels nothing and serves only to visit
        // every queued request.
        XMApplication.mRequestQueue.cancelAll(request -> {
            found[0] |= tag.equals(request.getTag());
            return false;
        });
        return !found[0];
    }

    static Intent clickRow(Activity hub, int index) {
        ListView list = (ListView) hub.findViewById(R.id.mListView);
        // Data row index sits at list position index + 1, so row 0 is position 1. The view
        // argument is null.
        list.performItemClick(null, index + 1, 0);
        // Null when the tap only showed a toast, as the done and taken cases expect.
        return shadowOf(hub).getNextStartedActivity();
    }

    @Test
    public void appTasksAreFilteredSortedStoredAndOpened() throws Exception {
        signIn(CELL, "pw123456");
        // Marking 1001 done before the hub loads is what sends it to the end of the sorted table.
        server.user(CELL).doneTasks.add(1001);
        Activity hub = openFromTaskTab(R.id.yingyong_task_iv);
        assertTrue(hub instanceof ZongRenWuActivity);
        waitFor(() -> appTable().size() == 4);
        // sign-in tasks (state 2) are left out; the done one sorts last
        List<AppSqliteBean> rows = appTable();
        // Of the four stored rows, 1002 comes first and the done 1001 comes last at index 3.
        assertEquals(Integer.valueOf(1002), rows.get(0).getTaskid());
        assertEquals(Integer.valueOf(1001), rows.get(3).getTaskid());
        waitFor(() -> ((ListView) hub.findViewById(R.id.mListView)).getAdapter().getCount() >= 4);

        Intent open = clickRow(hub, 0);
        assertEquals(TaskDetailActivity.class.getName(), open.getComponent().getClassName());
        // Both extras come from the first sorted row: package 102 and task 1002.
        assertEquals(102, open.getIntExtra("packageId", 0));
        assertEquals(1002, open.getIntExtra("taskId", 0));
        Intent shot = clickRow(hub, 2);
        assertEquals(JieTuTaskActivity.class.getName(), shot.getComponent().getClassName());
        assertEquals(1004, shot.getIntExtra("taskId", 0));
        // Row 3 is the done task 1001: the tap starts nothing and shows a toast instead.
        assertEquals(null, clickRow(hub, 3));
        assertEquals("该任务已完成!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takenTasksEmptyAnswersAndGuests() throws Exception {
        // an answer with no task left keeps the stored rows; a taken task only says so
        XMApplication.daoMaster2.newSession().getAppSqliteBeanDao().insert(new AppSqliteBean(null, "", "", 1003, 1, "com.example.video",
                200, "", "", "", 1, "a;b", "快看视频", 103, 0, 0, 0, -2, 103));
        // a guest is sent to registration
        Activity guest = openFromTaskTab(R.id.yingyong_task_iv);
        // Before signIn, the same row tap leads to registration instead of a task screen.
        assertEquals(RegisterActivity.class.getName(), clickRow(guest, 0).getComponent().getClassName());

        signIn(CELL, "pw123456");
        // With no tasks on the server, the answer has nothing to replace the row inserted above.
        server.tasks.clear();
        Activity hub = openFromTaskTab(R.id.yingyong_task_iv);
        // An empty answer changes nothing that could be waited on, so the test sleeps to let it
        // arrive.
        Thread.sleep(500);
        waitFor(() -> true);
        // Still one row: the row inserted at the start, with none added from the empty answer.
        assertEquals(1, appTable().size());
        assertEquals(null, clickRow(hub, 0));
        assertEquals("任务已经被抢完了!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInTasksOpenTheirScreens() throws Exception {
        signIn(CELL, "pw123456");
        // A sign-in record has the form taskId@yyyyMMdd; this one marks 2001 as signed today.
        server.user(CELL).signIns.add("2001@" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
        Activity hub = openFromTaskTab(R.id.yingyong_task_iv);
        // btn_right switches the hub to the daily sign-in list.
        hub.findViewById(R.id.btn_right).performClick();
        // Three rows are expected in daoMaster3's sign-in table.
        waitFor(() -> XMApplication.daoMaster3.newSession().getAppQianDaoBeanDao().loadAll().size() == 3);
        List<AppQianDaoBean> rows = XMApplication.daoMaster3.newSession().getAppQianDaoBeanDao().loadAll();
        assertEquals(Integer.valueOf(2002), rows.get(0).getTaskid());
        assertEquals(Integer.valueOf(-1), rows.get(2).getTaskState());
        ListView shown = shownList(hub);
        waitFor(() -> shown.getAdapter().getCount() >= 3);
        // Sign-in positions follow the same offset as clickRow: position 1 is data row 0 (2002)
        // and position 2 is data row 1 (2003).
        shown.performItemClick(null, 1, 0);
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2002, open.getIntExtra("taskId", 0));
        // the screenshot sign-in (sreenshotState 1) opens its screenshot screen
        shown.performItemClick(null, 2, 0);
        Intent shot = shadowOf(hub).getNextStartedActivity();
        assertEquals(QianDaoJieTuActivity.class.getName(), shot.getComponent().getClassName());
        assertEquals(2003, shot.getIntExtra("taskId", 0));
    }

    @Test
    public void listsClearedForAReloadOnResumeAreRedrawn() throws Exception {
        signIn(CELL, "pw123456");
        ActivityController<? extends Activity> hub = hubFromTaskTab(R.id.yingyong_task_iv);
        ListView apps = (ListView) hub.get().findViewById(R.id.mListView);
        // Both lists must be filled before the reload flags are set, or the later count check
        // proves nothing.
        waitFor(() -> apps.getAdapter().getCount() >= 6);
        hub.get().findViewById(R.id.btn_right).performClick();
        // shownList is a different list from apps once the sign-in tab is on show.
        waitFor(() -> shownList(hub.get()) != apps && shownList(hub.get()).getAdapter().getCount() >= 5);
        ListView signIns = shownList(hub.get());
        // another screen asks both lists to reload; on return the rows are cleared until the answer
        YcSharedPreference.getInstance(XMApplication.APPcontext).saveIsUpdate("IsUpdate", "1");
        YcSharedPreference.getInstance(XMApplication.APPcontext).saveIsUpdate2("IsUpdate2", "1");
        // With the server's lock held, no answer can finish during the check. ListView.getCount is
        // the count the view last took from its adapter, so equality means the view was told about
        // the cleared rows and does not keep a stale count.
        synchronized (server) {
            hub.pause().resume();
            assertEquals(apps.getAdapter().getCount(), apps.getCount());
            assertEquals(signIns.getAdapter().getCount(), signIns.getCount());
        }
    }

    /** The hub's list on show (both tabs' lists stay in the view tree). */
    static ListView shownList(Activity hub) {
        // When several lists are shown, the last one found wins; null when none is shown.
        ListView shown = null;
        for (ListView l : lists(hub.findViewById(R.id.content))) {
            if (l.isShown()) shown = l;
        }
        return shown;
    }

    static List<ListView> lists(View root) {
        List<ListView> out = new java.util.ArrayList<ListView>();
        // A depth-first walk in child order; a ListView is also a ViewGroup, so its children are
        // searched too.
        if (root instanceof ListView) out.add((ListView) root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(lists(g.getChildAt(i)));
        }
        return out;
    }
}
