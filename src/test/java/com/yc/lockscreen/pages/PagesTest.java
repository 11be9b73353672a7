/*
 * Exercises WebBrower, the newer notice list with its paging list view, and the older notice list.
 * WebBrower's JavaScript bridges are fetched by name from the shadow web view and called directly,
 * and its WebViewClient is driven through onPageStarted. next() then reads back which screen each
 * step started. The notice tests first let the home screen cache the notices in the shared
 * preferences. They then page through the list by calling the list view's private load-more
 * listener, reached by reflection, while rows() counts data rows without header and footer.
 */
package com.yc.lockscreen.pages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yc.lockscreen.AppTestBase;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.home.NewHomeActivity;
import com.yc.lockscreen.activity.home.YaoQingActivity;
import com.yc.lockscreen.activity.main.WebBrower;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.activity.money.ZongRenWuActivity;
import com.yc.lockscreen.activity.shaiyishai.ShaiYiShaiActivity;
import com.yc.lockscreen.notice.Notice_WebView_Activity;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.view.CustomListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web page and the two notice lists. */
public class PagesTest extends AppTestBase {

    /**
     * Throws a NullPointerException, and so fails the test, when nothing was started.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void webPageBridgesAndUrlRules() throws Exception {
        signIn("13800000001", "123456");
        // The Url and title extras feed the first page load and the title bar.
        Intent in = new Intent().putExtra("Url", "http://localhost/page/a.html").putExtra("title", "活动详情");
        WebBrower a = Robolectric.buildActivity(WebBrower.class, in).setup().get();
        assertEquals("活动详情", ((TextView) a.findViewById(R.id.bar_title)).getText().toString());
        WebView wv = (WebView) a.findViewById(R.id.webView);
        assertEquals("http://localhost/page/a.html", shadowOf(wv).getLastLoadedUrl());

        ((WebBrower) shadowOf(wv).getJavascriptInterface("NoticeWBObjectMethodOne")).methodOne(0);
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(NewHomeActivity.class.getName(), home.getComponent().getClassName());
        // methodOne opens the home screen with FROMLOCKVIEW 3, which HomeTest maps to page 2.
        assertEquals(3, home.getIntExtra("FROMLOCKVIEW", 0));
        ((WebBrower) shadowOf(wv).getJavascriptInterface("NoticeWBObjectMethodTwo")).methodTwo(0);
        assertEquals(YaoQingActivity.class.getName(), next(a));
        ((WebBrower) shadowOf(wv).getJavascriptInterface("NoticeWBObjectMethodThree")).methodThree(0);
        assertEquals(ShaiYiShaiActivity.class.getName(), next(a));
        // shareInfo is reached by reflection on the registered object; its argument joins a link
        // and a title with "&&", and a share dialog is expected to open.
        ReflectionHelpers.callInstanceMethod(shadowOf(wv).getJavascriptInterface("webBrowerShareInfo"), "shareInfo",
                ReflectionHelpers.ClassParameter.from(String.class, "http://localhost/s/1&&好文"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // A page start at this list address is expected to open ZongRenWuActivity.
        shadowOf(wv).getWebViewClient().onPageStarted(wv, "http://app.lockapp.example/dianshang/jifen/lockapp/list.html", null);
        assertEquals(ZongRenWuActivity.class.getName(), next(a));
        shadowOf(wv).getWebViewClient().onPageStarted(wv, "http://localhost/page/index.html", null);
        // Other addresses are reloaded with "?&code=" and the saved code appended to them.
        assertEquals("http://localhost/page/index.html?&code="
                + YcSharedPreference.getInstance(XMApplication.APPcontext).getCode(), shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void webPageWithoutUrlShowsTheErrorThenFinishes() {
        // Built with no Url extra, which leads to the error dialog.
        Activity a = Robolectric.buildActivity(WebBrower.class).setup().get();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您输入的参数有误，不允许访问当前页面", shadowOf(d).getMessage().toString());
        // idle() runs what the click posted before the finishing check.
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void noticesFromTheCacheThenPageByPageToTheEnd() throws Exception {
        signIn("13800000001", "123456");
        // Nine notices, ids 4 to 12, join the server's list; the final count of 12 shows three
        // were there already, the same three the older list loads.
        for (int i = 4; i <= 12; i++) {
            server.notices.add(new String[]{"" + i, "公告" + i, "内容" + i, "2016-06-01"});
        }
        // The home screen fetches and caches the notices that NoticeActivity shows first.
        Robolectric.buildActivity(NewHomeActivity.class).setup();
        waitFor(() -> YcSharedPreference.getInstance(XMApplication.APPcontext).getGongGaoInfoData() != null
                && !YcSharedPreference.getInstance(XMApplication.APPcontext).getGongGaoInfoData().isEmpty());
        Activity a = Robolectric.buildActivity(com.yc.lockscreen.activity.more.NoticeActivity.class).setup().get();
        final CustomListView list = (CustomListView) a.findViewById(R.id.lv_noticeshow);
        assertEquals(10, rows(list));
        // a row first shown unread at the top is plain again when reused further down
        Adapter notices = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View row = notices.getView(0, null, list);
        // Row 0 is built fresh and then passed as the convertView for row 5, so the adapter must
        // reset the background to white on reuse.
        assertEquals(Color.WHITE, ((ColorDrawable) notices.getView(5, row, list).getBackground()).getColor());
        // The private load-more listener is taken by reflection and called directly.
        CustomListView.OnLoadMoreListener more = ReflectionHelpers.getField(list, "mLoadMoreListener");
        more.onLoadMore();
        waitFor(() -> rows(list) > 10);
        // each notice once: the second page is added to the first, not the list to itself
        assertEquals(12, rows(list));
        ShadowToast.reset();
        more.onLoadMore();
        // A third page has nothing left, and a toast says all notices are shown.
        waitFor(() -> "已经显示所有公告！".equals(ShadowToast.getTextOfLatestToast()));

        // Position 1, just after the list's header, opens the notice whose page address ends in
        // id=1.
        list.performItemClick(null, 1, 0);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebBrower.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("Url").endsWith("id=1"));
        a.findViewById(R.id.btnback_noticeshow).performClick();
        assertTrue(a.isFinishing());

        // a second visit pages from the start again
        Activity again = Robolectric.buildActivity(com.yc.lockscreen.activity.more.NoticeActivity.class).setup().get();
        final CustomListView list2 = (CustomListView) again.findViewById(R.id.lv_noticeshow);
        ((CustomListView.OnLoadMoreListener) ReflectionHelpers.getField(list2, "mLoadMoreListener")).onLoadMore();
        waitFor(() -> rows(list2) == 12);
        again.findViewById(R.id.ibtnback_noticeshow).performClick();
        assertTrue(again.isFinishing());
    }

    /**
     * For example, 14 adapter items with one header and one footer count as 12 rows.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void oldNoticeListMarksReadAndOpensThePage() throws Exception {
        signIn("13800000001", "123456");
        Activity a = Robolectric.buildActivity(com.yc.lockscreen.notice.NoticeActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.listView_notice);
        // The older list loads its three notices in the background, so the adapter is polled until
        // it holds them.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // A click on row 1's title opens Notice_WebView_Activity and marks notice 2 as read on the
        // server.
        list.getAdapter().getView(1, null, list).findViewById(R.id.lv_notice_title).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(Notice_WebView_Activity.class.getName(), page.getComponent().getClassName());
        waitFor(() -> server.user("13800000001").readNotices.contains("2"));
        // The started intent is reused to build Notice_WebView_Activity, whose web view then loads
        // the notice's address.
        WebBrower w = Robolectric.buildActivity(Notice_WebView_Activity.class, page).setup().get();
        assertTrue(shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("id=2"));

        a.findViewById(R.id.qq1).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
        // without QQ on the device the tap does nothing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        a.findViewById(R.id.qq2).performClick();
        assertFalse(a.isFinishing());
    }
}
