package com.yc.lockscreen.task;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yc.lockscreen.AppTestBase;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.taskdetail.MyTaskDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/** Income records (no route in the code: opened directly), the review tab with its record icons. */
public class RecordsTest extends AppTestBase {

    @Test
    public void reviewRecordsShowWithTheirIcons() throws Exception {
        signIn(TaskHubTest.CELL, "pw123456");
        server.user(TaskHubTest.CELL).verify.put(1004, 0);
        server.review(TaskHubTest.CELL, 1004, false);
        MyTaskDetailActivity records = Robolectric.buildActivity(MyTaskDetailActivity.class).setup().get();
        records.findViewById(R.id.btn_four).performClick();
        final ListView[] shown = new ListView[1];
        waitFor(() -> {
            for (ListView l : TaskHubTest.lists(records.findViewById(R.id.content))) {
                if (l.isShown() && l.getAdapter() != null && l.getAdapter().getCount() > 2) shown[0] = l;
            }
            return shown[0] != null;
        });
        ListAdapter adapter = ((android.widget.HeaderViewListAdapter) shown[0].getAdapter()).getWrappedAdapter();
        android.view.View row = adapter.getView(0, null, shown[0]);
        assertTrue(((TextView) row.findViewById(R.id.tv_content)).getText().toString().contains("省钱购物 任务审核失败"));
    }
}
