package com.yc.lockscreen.task;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.yc.lockscreen.AppTestBase;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.money.JieTuFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/** Screenshot-task review status: nothing in the app hosts JieTuFragment, so a plain FragmentActivity does. */
public class JieTuReviewTest extends AppTestBase {

    @Test
    public void reviewedTasksAreListedAndARefusedOneExplains() throws Exception {
        signIn(TaskHubTest.CELL, "pw123456");
        // 1004 approved, 2003 refused; the other tasks were never uploaded (verifyState -2)
        server.user(TaskHubTest.CELL).verify.put(1004, 1);
        server.user(TaskHubTest.CELL).verify.put(2003, -1);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new JieTuFragment()).commitNow();
        ListView list = (ListView) host.findViewById(R.id.mListView);
        waitFor(() -> list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        // the refused one (taskState 1) sorts before the approved one (taskState -1)
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals("审核失败", ((TextView) rows.getView(0, null, list).findViewById(R.id.tv_task_state)).getText().toString());
        assertEquals("审核成功", ((TextView) rows.getView(1, null, list).findViewById(R.id.tv_task_state)).getText().toString());

        list.performItemClick(null, 1, 0);
        Dialog refused = ShadowDialog.getLatestDialog();
        refused.findViewById(R.id.queding1).performClick();
        assertFalse(refused.isShowing());
        list.performItemClick(null, 2, 0);
        assertSame(refused, ShadowDialog.getLatestDialog());
    }
}
