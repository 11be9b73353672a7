/*
 * Checks that History_Activity lists the articles the stub server records as shared by the user,
 * and that a row opens HistoryWebBrower on that article's page. It also checks that a pull-down
 * gesture refreshes the list. The refresh half reads the list's private header text field by
 * reflection, so it depends on that field's name.
 */
package com.yc.lockscreen.task;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yc.lockscreen.AppTestBase;
import com.yc.lockscreen.R;
import com.yc.lockscreen.notice.HistoryWebBrower;
import com.yc.lockscreen.notice.History_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Forward history (registered, no route): the user's shared articles, and a row opens its page. */
public class ForwardHistoryTest extends AppTestBase {

    @Test
    public void sharedArticlesAreListedAndOpened() throws Exception {
        signIn(TaskHubTest.CELL, "pw123456");
        server.user(TaskHubTest.CELL).sharedAds.add("302");
        History_Activity history = Robolectric.buildActivity(History_Activity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.mListView_history);
        // The count includes a header row, so more than 1 means at least one article arrived;
        // position 1 is the first article.
        waitFor(() -> list.getAdapter().getCount() > 1);
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(HistoryWebBrower.class.getName(), open.getComponent().getClassName());
        HistoryWebBrower page = Robolectric.buildActivity(HistoryWebBrower.class, open).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webView_history);
        assertEquals("http://api.example/page/ad_302.html", shadowOf(web).getLastLoadedUrl());

        // pulled down to refresh: listed again, and the header closes
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Down, a 590-pixel move down, then up at the same point, all with one timestamp, so the
        // list sees a single pull gesture.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
        TextView head = ReflectionHelpers.getField(list, "mHeadTip");
        // Right after the release, before the reload reply, the header shows the refreshing text;
        // the wait below sees it return to the pull hint.
        assertEquals("正在刷新...", head.getText().toString());
        waitFor(() -> "下拉刷新".equals(head.getText().toString()));
        // After the refresh, the wrapped adapter holds exactly the one shared article, so the rows
        // were replaced rather than appended.
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }
}
