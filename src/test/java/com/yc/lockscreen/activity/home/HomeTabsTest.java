/*
 * Checks the five home-screen tabs, both for a guest and for a signed-in user, against the stub
 * BackendServer. Each test builds a NewHomeActivity through HomeTest.home and waits for the wanted
 * tab's fragment to have a view. It then clicks entries or calls the page bridges and asserts
 * which activity, dialog or text follows. The number passed to home picks the fragment found: 2
 * DuoBaoFragment, 3 XiaHappyFragment, 4 ShouYiFragment, 5 MoreFragment; with null the task tab is
 * clicked by hand. Server data often reaches preferences first, so several tests build a second
 * home after waitFor sees the stored value. Started activities are emptied before clicks so that
 * started(...) reports the click's own target.
 */
package com.yc.lockscreen.activity.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.yc.lockscreen.AppTestBase;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.hongbao.HongBao_shoutu_tanchu_Activity;
import com.yc.lockscreen.activity.money.ZhuanFaActivity;
import com.yc.lockscreen.activity.money.ZongRenWuActivity;
import com.yc.lockscreen.activity.more.NoticeActivity;
import com.yc.lockscreen.activity.more.XiaHappyActivity;
import com.yc.lockscreen.activity.shaiyishai.ShowPrizeActivity;
import com.yc.lockscreen.activity.user.LoginActivity;
import com.yc.lockscreen.activity.user.WXUserDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;

import stub.BackendServer;

import static com.yc.lockscreen.activity.home.HomeTest.home;
import static com.yc.lockscreen.activity.home.HomeTest.reopenedClosesOnlyAfterItsReveal;
import static com.yc.lockscreen.activity.home.HomeTest.settle;
import static com.yc.lockscreen.activity.home.HomeTest.sp;
import static com.yc.lockscreen.activity.home.HomeTest.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The five tabs of the home screen and the screens they open. */
public class HomeTabsTest extends AppTestBase {

    /**
     * Used both to sign in and as the code or invite code that pages and labels are expected to
     * carry.
     */
    private static final String CELL = "13800000001";

    private static <T extends Fragment> T tab(NewHomeActivity home, Class<T> cls) throws Exception {
        return find(home.getSupportFragmentManager(), cls);
    }

    /**
     * Waits until a fragment of the class has a created view, then returns the last such match.
     * Fragments without a view, such as one dropped from a pager, are skipped. The one-element
     * array lets the lambda store the match.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) throws Exception {
        final Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : fm.getFragments()) {
                if (cls.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return cls.cast(found[0]);
    }

    /**
     * The empty-bodied loop pops queued starts until none remain.
     */
    private static void drain(NewHomeActivity home) {
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
    }

    /**
     * Counts how often the stub served an action, holding the server's monitor while the list is
     * read.
     */
    private int served(String action) {
        synchronized (server) {
            return Collections.frequency(server.served, action);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void taskTab() throws Exception {
        // As a guest the app-task entry is hidden, while the notice, forward and earn entries
        // still open their screens or dialog.
        NewHomeActivity guest = home(null);
        guest.findViewById(R.id.id_tab_task).performClick();
        View g = tab(guest, TaskFragment.class).getView();
        assertEquals(View.GONE, g.findViewById(R.id.layout_apptask).getVisibility());
        drain(guest);
        g.findViewById(R.id.bar_left_iv).performClick();
        assertEquals(NoticeActivity.class.getName(), started(guest));
        g.findViewById(R.id.zhuanfa_task_iv).performClick();
        assertEquals(ZhuanFaActivity.class.getName(), started(guest));
        g.findViewById(R.id.bar_right_btn_zhuanqian).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.queding_zhuanfa));

        signIn(CELL, "pw");
        // The first home triggers the fetch that stores the app-task permit. Only a home built
        // after waitFor sees 1 shows the entry.
        home(null);
        waitFor(() -> sp().getAppTaskPermit() == 1);
        NewHomeActivity home = home(null);
        home.findViewById(R.id.id_tab_task).performClick();
        View v = tab(home, TaskFragment.class).getView();
        // The announcement text arrives from the server.
        waitFor(() -> text(v, R.id.gonggaotvZ_taskfm).equals("虾米锁屏新版本上线，解锁也能赚零花钱"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_apptask).getVisibility());
        drain(home);
        v.findViewById(R.id.yingyong_task_iv).performClick();
        assertEquals(ZongRenWuActivity.class.getName(), started(home));
        // Closing the announcement hides it and stores GongGaoTYP 1, which keeps it hidden in a
        // newly built home.
        v.findViewById(R.id.guanbianniu_taskfm).performClick();
        assertEquals(View.GONE, v.findViewById(R.id.gonggao_taskfm).getVisibility());
        assertEquals(1, sp().getGongGaoTYP());
        home = home(null);
        home.findViewById(R.id.id_tab_task).performClick();
        assertEquals(View.GONE, tab(home, TaskFragment.class).getView().findViewById(R.id.gonggao_taskfm).getVisibility());

        // the server turns the app-task module off: the entry is hidden
        server.appModuleEnable = 0;
        // The same two-step pattern applies: one home stores permit 0, and the next one hides the
        // entry.
        home(null);
        waitFor(() -> sp().getAppTaskPermit() == 0);
        home = home(null);
        home.findViewById(R.id.id_tab_task).performClick();
        assertEquals(View.GONE, tab(home, TaskFragment.class).getView().findViewById(R.id.layout_apptask).getVisibility());
    }

    @Test
    public void duoBaoTabAndFruitMachine() throws Exception {
        // A guest gets a log-in toast, and the turntable page is never loaded.
        NewHomeActivity guest = home(2);
        DuoBaoFragment g = tab(guest, DuoBaoFragment.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请先登录,谢谢合作！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) g.getView().findViewById(R.id.webview_turntable_duobao)).getLastLoadedUrl());

        signIn(CELL, "pw");
        NewHomeActivity home = home(2);
        DuoBaoFragment f = tab(home, DuoBaoFragment.class);
        WebView web = (WebView) f.getView().findViewById(R.id.webview_turntable_duobao);
        // Signed in, the page URL carries the cell number and the device IMEI, and the
        // duobaowbShowPrize bridge is registered.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("xiamilock/awards/rotate.html?cellphone=" + CELL
                + "&imei=" + signInImei()));
        assertNotNull(shadowOf(web).getJavascriptInterface("duobaowbShowPrize"));
        // a failed load shows the error picture; the reload on return shows the page again
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A host-lookup error makes the web view INVISIBLE. Successful load callbacks followed by
        // onResume make it visible again.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, web.getVisibility());
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        f.onResume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, web.getVisibility());
        drain(home);
        // The bridge methods are called directly with 1. Each starts its own screen, and the jokes
        // one passes FROMLOCKVIEW 3.
        f.showPrize(1);
        assertEquals(ShowPrizeActivity.class.getName(), started(home));
        f.toStrategy(1);
        assertEquals(YaoQingActivity.class.getName(), started(home));
        f.toXiaHappy(1);
        Intent jokes = shadowOf(home).getNextStartedActivity();
        assertEquals(3, jokes.getIntExtra("FROMLOCKVIEW", 0));
        f.toXiaBi(1);
        Intent fruit = shadowOf(home).getNextStartedActivity();
        assertEquals(XiaBiActivity.class.getName(), fruit.getComponent().getClassName());
        // The code is saved before the fruit machine is built, because its URL must carry
        // code=CELL followed by more parameters.
        sp().saveCode("Code", CELL);
        XiaBiActivity machine = Robolectric.buildActivity(XiaBiActivity.class, fruit).setup().get();
        assertTrue(shadowOf((WebView) machine.findViewById(R.id.webview_xiabi)).getLastLoadedUrl()
                .contains("xiamilock/fruit/index.html?code=" + CELL + "&"));
    }

    private static String signInImei() {
        // The same IMEI that the turntable URL is expected to end with.
        return com.yc.lockscreen.util.XmUtil.getIMEI(com.yc.lockscreen.activity.main.XMApplication.APPcontext);
    }

    /** The page's share call, made on a thread of the web view's own, as a device makes it; the panel opens on the UI thread. */
    private static void shareFromPage(WebView web, String arg) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("xiaHappywbShareInfo");
        // Looked up by name so the test does not depend on the bridge's type; setAccessible covers
        // a non-public class.
        Method share = bridge.getClass().getMethod("shareInfo", String.class);
        share.setAccessible(true);
        Throwable[] failed = new Throwable[1];
        // Any throwable from the call is kept and asserted null after join, so a failure on the
        // page's thread fails the test instead of dying with that thread.
        Thread page = new Thread(() -> {
            try {
                share.invoke(bridge, arg);
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        page.start();
        page.join();
        assertNull(failed[0]);
        // Idling runs whatever the call posted to the UI thread, which is where the panel opens.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void jokesTabSharesThroughTheShareSheet() throws Exception {
        // logged out, the 穿越 page shows the log-in picture, and refresh keeps it
        XiaHappyActivity out = Robolectric.buildActivity(XiaHappyActivity.class).setup().get();
        ImageView login = (ImageView) out.findViewById(R.id.empty_iv_xiahappyac);
        login.setImageResource(R.drawable.xm_unlogin); // Glide loads no resource here
        // Refreshing while logged out must keep the log-in picture.
        out.findViewById(R.id.iv_refresh_xiahappyac).performClick();
        assertEquals(R.drawable.xm_unlogin, shadowOf(login.getDrawable()).getCreatedFromResId());

        signIn(CELL, "pw");
        sp().saveCode("Code", CELL);
        NewHomeActivity home = home(3);
        XiaHappyFragment f = tab(home, XiaHappyFragment.class);
        WebView web = (WebView) f.getView().findViewById(R.id.webview_xiahappy);
        assertEquals("http://locksrv.example/yichuadserver/xiamilock/xzl/index3.html?code=" + CELL,
                shadowOf(web).getLastLoadedUrl());
        // The argument is text and link joined by "&&". The sheet offers four targets, and the
        // last one (index 3) opens a chooser whose ACTION_SEND text puts the two parts on separate
        // lines.
        shareFromPage(web, "笑话一则&&http://s.example/1");
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, sheet.getListView().getAdapter().getCount());
        drain(home);
        shadowOf(sheet).clickOnItem(3);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("笑话一则\nhttp://s.example/1", send.getStringExtra(Intent.EXTRA_TEXT));
        // The pass-to icon opens the full XiaHappyActivity.
        f.getView().findViewById(R.id.passto_iv).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(XiaHappyActivity.class.getName(), more.getComponent().getClassName());
        XiaHappyActivity page = Robolectric.buildActivity(XiaHappyActivity.class, more).setup().get();

        // a load error hides the page; refresh shows it again
        WebView pageWeb = (WebView) page.findViewById(R.id.webview_xiahappyac);
        WebViewClient client = shadowOf(pageWeb).getWebViewClient();
        String url = shadowOf(pageWeb).getLastLoadedUrl();
        // -2 is the value of ERROR_HOST_LOOKUP.
        client.onReceivedError(pageWeb, -2, "offline", url);
        assertEquals(View.INVISIBLE, pageWeb.getVisibility());
        page.findViewById(R.id.iv_refresh_xiahappyac).performClick();
        assertEquals(View.VISIBLE, pageWeb.getVisibility());

        // The page is taken through start and finish before sharing. The activity must then show
        // its own sheet, not the tab's.
        client.onPageStarted(pageWeb, url, null);
        client.onPageFinished(pageWeb, url);
        shareFromPage(pageWeb, "穿越一则&&http://s.example/2");
        AlertDialog pageSheet = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(sheet, pageSheet);
        assertEquals(4, pageSheet.getListView().getAdapter().getCount());
    }

    @Test
    public void shouYiTabShowsTheSummaryRecordsAndLuckyBag() throws Exception {
        signIn(CELL, "pw");
        BackendServer.User u = server.user(CELL);
        // The (int, int, String, long) constructor is not public, so it is reached by reflection.
        Constructor<BackendServer.Record> rec = BackendServer.Record.class
                .getDeclaredConstructor(int.class, int.class, String.class, long.class);
        rec.setAccessible(true);
        // Amounts are shown divided by 100: 1234 becomes "12.34", 5678 becomes "56.78", and
        // today's 120-point record becomes "1.20". Blocked 300 shows as "3.0", and one done task
        // shows as "1".
        u.records.add(rec.newInstance(1, 120, "解锁奖励", BackendServer.now()));
        u.points = 1234;
        u.sumIncome = 5678;
        u.blocked = 300;
        u.xiabi = 7;
        u.doneTasks.add(101);
        home(null);
        // The first home fetches the records into preferences. The sleep lets its other requests
        // finish, so counted is a stable baseline.
        waitFor(() -> sp().getShouYiMingXiJsonData().contains("解锁奖励"));
        Thread.sleep(300);
        int counted = served("getTaskNum");
        NewHomeActivity home = home(4);
        ShouYiFragment shouYi = tab(home, ShouYiFragment.class);
        View v = shouYi.getView();
        waitFor(() -> text(v, R.id.wodeyue).equals("12.34"));
        assertEquals("56.78", text(v, R.id.leijishouru));
        assertEquals("3.0", text(v, R.id.daishenshouru));
        assertEquals("1.20", text(v, R.id.jinrishouru));
        assertEquals("7", text(v, R.id.tv_xiabihouru_num));
        waitFor(() -> text(v, R.id.xiazaigeshu).equals("1"));
        MingxiFragment mingxi = find(shouYi.getChildFragmentManager(), MingxiFragment.class);
        ListView list = (ListView) mingxi.getView().findViewById(R.id.mingxi_lv_shouyi);
        // Unwrapped because header or footer views wrap the adapter and would add to its count.
        ListAdapter records = list.getAdapter();
        if (records instanceof HeaderViewListAdapter) {
            records = ((HeaderViewListAdapter) records).getWrappedAdapter();
        }
        assertEquals(1, records.getCount());
        assertNotNull(find(shouYi.getChildFragmentManager(), XiaBiFragment.class));
        Thread.sleep(300);
        // Opening the tab makes exactly one more getTaskNum request.
        assertEquals(counted + 1, served("getTaskNum"));

        // two tabs away the page is dropped, and its pending home requests with it; back: still two pages
        home.findViewById(R.id.id_tab_duanzi).performClick();
        home.findViewById(R.id.id_tab_duobao).performClick();
        waitFor(() -> shouYi.getView() == null);
        for (String r : new String[]{"request_jifen", "request_appNum", "request_hongbaonum"}) {
            // Every request the dropped page still had pending must be cancelled.
            assertTrue(r, ReflectionHelpers.<Request<?>>getField(shouYi, r).isCanceled());
        }
        home.findViewById(R.id.id_tab_duanzi).performClick();
        home.findViewById(R.id.id_tab_shouyi).performClick();
        View back = tab(home, ShouYiFragment.class).getView();
        // Returning rebuilds the page, which still has two inner pages.
        assertEquals(2, ((ViewPager) back.findViewById(R.id.shouyi_page_vp)).getAdapter().getCount());
        // a first reply that is no JSON (e.g. a proxy's error page) leaves the counts as they were
        ReflectionHelpers.setField(shouYi, "appnumbean", null);
        Method deliver = StringRequest.class.getDeclaredMethod("deliverResponse", String.class);
        deliver.setAccessible(true);
        deliver.invoke(ReflectionHelpers.getField(shouYi, "request_appNum"), "<html>busy</html>");
        waitFor(() -> text(back, R.id.xiazaigeshu).equals("1"));

        // Two red packets worth 88 on the server: a new home stores both values and starts the
        // red-packet screen among its starts.
        u.redCount = 2;
        u.redAmount = 88;
        home = home(4);
        waitFor(() -> sp().getHongBaoNum() == 2);
        assertEquals(88, sp().getHongBaoJE());
        String bag = null;
        // Pops every queued start, remembering whether the red-packet screen was one of them.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            bag = HongBao_shoutu_tanchu_Activity.class.getName().equals(i.getComponent().getClassName()) ? "y" : bag;
        }
        assertNotNull(bag);
        HongBao_shoutu_tanchu_Activity packet = Robolectric.buildActivity(HongBao_shoutu_tanchu_Activity.class).setup().get();
        // Tapping the packet brings the stored packet count back to 0.
        packet.findViewById(R.id.dianjihongbao).performClick();
        settle();
        assertEquals(0, sp().getHongBaoNum());
        reopenedClosesOnlyAfterItsReveal(packet);
    }

    @Test
    public void moreTabProfileAndEntries() throws Exception {
        // As a guest the profile label shows the log-in/register text, and tapping it opens
        // LoginActivity.
        NewHomeActivity guest = home(5);
        View g = tab(guest, MoreFragment.class).getView();
        assertEquals("登录/注册", text(g, R.id.dengluzhuce111));
        drain(guest);
        g.findViewById(R.id.denglu_zhuce_rl).performClick();
        assertEquals(LoginActivity.class.getName(), started(guest));

        signIn(CELL, "pw");
        // Once signed in, the server-side name fills the profile label, and the invite label is
        // the fixed prefix plus the cell number.
        server.user(CELL).name = "小虾";
        NewHomeActivity home = home(5);
        View v = tab(home, MoreFragment.class).getView();
        waitFor(() -> text(v, R.id.yaoqingmatv).equals("邀请码：" + CELL));
        assertEquals("小虾", text(v, R.id.dengluzhuce111));
        drain(home);
        // Signed in, the same row opens the user detail screen, while the invitation, settings and
        // contact rows open their screens or the contact dialog.
        v.findViewById(R.id.denglu_zhuce_rl).performClick();
        assertEquals(WXUserDetailActivity.class.getName(), started(home));
        v.findViewById(R.id.lay_invitation).performClick();
        assertEquals(YaoQingActivity.class.getName(), started(home));
        v.findViewById(R.id.lay_setting).performClick();
        assertEquals(MeSettingActivity.class.getName(), started(home));
        v.findViewById(R.id.lay_contact).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ensure_qq));
    }
}
