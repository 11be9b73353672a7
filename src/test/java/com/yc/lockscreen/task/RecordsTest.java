/*
 * Opens MyTaskDetailActivity directly and checks its record tabs against the stub server's records
 * and review results. Each tab has its own list and only the selected one is shown, so
 * shownWithRows searches under the content view for the visible list that holds rows. The second
 * test calls each list's refresh listener, reached by reflection, and checks that the list is told
 * about the cleared rows at once and that the rows load again.
 */
package com.yc.lockscreen.task;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yc.lockscreen.AppTestBase;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.taskdetail.MyTaskDetailActivity;
import com.yc.lockscreen.view.CustomListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;

import stub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Income records (no route in the code: opened directly), the review tab with its record icons. */
public class RecordsTest extends AppTestBase {

    /** The tab's list on show, once its rows are in. */
    private static ListView shownWithRows(MyTaskDetailActivity records) throws Exception {
        // A one-element array lets the lambda hand back the list it found.
        final ListView[] shown = new ListView[1];
        waitFor(() -> {
            for (ListView l : TaskHubTest.lists(records.findViewById(R.id.content))) {
                // A count above 2 is taken as rows loaded beyond the list's fixed header and
                // footer entries.
                if (l.isShown() && l.getAdapter() != null && l.getAdapter().getCount() > 2) shown[0] = l;
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    @Test
    public void reviewRecordsShowWithTheirIcons() throws Exception {
        signIn(TaskHubTest.CELL, "pw123456");
        server.user(TaskHubTest.CELL).verify.put(1004, 0);
        // A refused review of task 1004 produces the failed-review record checked below.
        server.review(TaskHubTest.CELL, 1004, false);
        MyTaskDetailActivity records = Robolectric.buildActivity(MyTaskDetailActivity.class).setup().get();
        records.findViewById(R.id.btn_four).performClick();
        ListView shown = shownWithRows(records);
        ListAdapter adapter = ((android.widget.HeaderViewListAdapter) shown.getAdapter()).getWrappedAdapter();
        android.view.View row = adapter.getView(0, null, shown);
        assertTrue(((TextView) row.findViewById(R.id.tv_content)).getText().toString().contains("省钱购物 任务审核失败"));
    }

    @Test
    public void aPullTellsEachListItsRowsAreCleared() throws Exception {
        signIn(TaskHubTest.CELL, "pw123456");
        BackendServer.User u = server.user(TaskHubTest.CELL);
        // The record constructor is not accessible, so it is opened by reflection; types 1, 2 and
        // 6 give the tabs records to show.
        Constructor<BackendServer.Record> rec = BackendServer.Record.class
                .getDeclaredConstructor(int.class, int.class, String.class, long.class);
        rec.setAccessible(true);
        for (int type : new int[]{1, 2, 6}) u.records.add(rec.newInstance(type, 100, "记录" + type, BackendServer.now()));
        u.verify.put(1004, 0);
        server.review(TaskHubTest.CELL, 1004, false);
        MyTaskDetailActivity records = Robolectric.buildActivity(MyTaskDetailActivity.class).setup().get();
        for (int tab : new int[]{R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four}) {
            records.findViewById(tab).performClick();
            ListView list = shownWithRows(records);
            ((CustomListView.OnRefreshListener) ReflectionHelpers.getField(list, "mRefreshListener")).onRefresh();
            // ListView updates its own count only when told the adapter changed, so equal counts
            // right after onRefresh show that the clear was announced at once.
            assertEquals(list.getAdapter().getCount(), list.getCount());
            waitFor(() -> list.getAdapter().getCount() > 2);
        }
    }
}
