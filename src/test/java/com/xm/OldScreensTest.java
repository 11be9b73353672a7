/*
 * Robolectric tests that drive the older com.xm screens one job at a time, against the server,
 * signIn and waitFor provided by AppTestBase. Each test builds a screen with
 * Robolectric.buildActivity or, for a tab fragment, with host. It then types into fields, clicks
 * views or pulls lists, and checks the outcome. Outcomes are read from intents the screen started
 * (next takes them off Robolectric's queue one at a time), from toasts, logs, the clipboard, and
 * from what the server recorded in users, served and methods. Network replies come back
 * asynchronously, so each check waits with waitFor until a condition holds instead of sleeping for
 * a fixed time.
 */
package com.xm;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.xm.activity.apprentice.ApprenticeActivity;
import com.xm.activity.home.HomeMainActivity;
import com.xm.activity.home.LevelActivity;
import com.xm.activity.lesson.HelpActiviy;
import com.xm.activity.lock.LockViewActivity;
import com.xm.activity.main.WebBrower;
import com.xm.activity.money.AppListFragment;
import com.xm.activity.money.RecommendFragment;
import com.xm.activity.money.ShareListFragment;
import com.xm.activity.raffle.LuckyActivity;
import com.xm.activity.rookie.RookieActivity;
import com.xm.activity.taskdetail.LockMoneyFragment;
import com.xm.activity.taskdetail.MyTaskDetailActivity;
import com.xm.activity.user.ChangePassWordActivity;
import com.xm.activity.user.ForgetPwActivity;
import com.xm.activity.user.InvitationActivity;
import com.xm.activity.user.LoginActivity;
import com.xm.activity.user.MyAccountActivity;
import com.xm.activity.user.RegisterPWActivity;
import com.xm.notice.NoticeActivity;
import com.xm.view.SlidingMenu;
import com.yc.lockscreen.AppTestBase;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.home.NewHomeActivity;
import com.yc.lockscreen.activity.money.ShareWebBrower;
import com.yc.lockscreen.activity.money.TaskDetailActivity;
import com.yc.lockscreen.activity.raffle.MyLuckPan;
import com.yc.lockscreen.activity.user.RegDialog;
import com.yc.lockscreen.activity.user.RegisterActivity;
import com.yc.lockscreen.adapter.LevelAdapter;
import com.yc.lockscreen.bean.QueryBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.view.CustomListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import stub.sms.SmsVerifyService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs only the old (com.xm) screens do, each started from its own screen. */
public class OldScreensTest extends AppTestBase {

    /**
     * Casts the view to TextView, so the id must point to a text view or the call throws.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next one and
     * returns null once the queue is empty.
     */
    private static Intent next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** A touch that no view takes, as on the screen's empty part. */
    private static MotionEvent touch() {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
    }

    /**
     * Returns the class name of the next queued intent; it assumes one was started.
     */
    private static String started(Activity a) {
        return next(a).getComponent().getClassName();
    }

    /** An old tab fragment on a plain screen, as its pager would show it. */
    private static ActivityController<Activity> host(android.app.Fragment f) {
        // setup takes the plain activity through create, start and resume, so the fragment is
        // added to a screen that is already shown.
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        // commitNow runs the transaction at once, so the fragment's views exist when the
        // controller is returned.
        c.get().getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return c;
    }

    /** Pulls the list down from its top and lets go, as a user asks for a refresh. */
    private static void pull(View list) {
        // All three events share one timestamp; the move from y 10 down to y 1500 is far longer
        // than a normal drag, so the list sees a full pull.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1500, 0));
    }

    private static boolean refreshing(View list) {
        // Reads the list's private mState by reflection and treats any nonzero value as
        // refreshing.
        return (Integer) ReflectionHelpers.getField(list, "mState") != 0;
    }

    @Test
    public void oldHomeShowsRegDialogOnFirstRunAndTogglesSideMenu() throws Exception {
        ActivityController<HomeMainActivity> c = Robolectric.buildActivity(HomeMainActivity.class).setup();
        HomeMainActivity home = c.get();
        // On a first run the home screen opens RegDialog by itself during setup.
        assertEquals(RegDialog.class.getName(), next(home).getComponent().getClassName());
        // A pause and resume must not open the dialog again, so the queue stays empty.
        c.pause().resume();
        assertNull(next(home));
        SlidingMenu menu = (SlidingMenu) home.findViewById(R.id.id_menu);
        assertFalse(menu.isOpen());
        // The top-left button toggles the side menu: one click opens it, the next closes it.
        home.findViewById(R.id.btn_top_left).performClick();
        assertTrue(menu.isOpen());
        home.findViewById(R.id.btn_top_left).performClick();
        assertFalse(menu.isOpen());
    }

    @Test
    public void oldHomeTabsOpenAccountCentreAndRecords() throws Exception {
        signIn("13800000001", "pw1234");
        final HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        // The level text starting with "Lv" shows that the signed-in user's data has come back.
        waitFor(() -> text(home, R.id.level).startsWith("Lv"));
        // Empties the queue of intents started during loading, so each later check sees only the
        // intent from its own click.
        while (next(home) != null) { }
        home.findViewById(R.id.tab_five).performClick();
        assertEquals(MyAccountActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.lay_mingxi).performClick();
        assertEquals(MyTaskDetailActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.lay_new).performClick();
        assertEquals(RookieActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void accountCentreOpensLevelPage() {
        Intent in = new Intent().putExtra("level", 2);
        // The explicit component name lets the controller build the screen from this intent, which
        // carries the level extra shown as "lv2".
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, in.setClassName("com.yc.lockscreen", MyAccountActivity.class.getName())).setup().get();
        assertEquals("lv2", text(account, R.id.tv_lv));
        account.findViewById(R.id.lay_three).performClick();
        Intent open = next(account);
        assertEquals(LevelActivity.class.getName(), open.getComponent().getClassName());
        LevelActivity level = Robolectric.buildActivity(LevelActivity.class, open).setup().get();
        ListView list = (ListView) level.findViewById(R.id.list_level);
        assertTrue(list.getAdapter() instanceof LevelAdapter);
        // The level list has one row for each entry in the titles string array.
        assertEquals(level.getResources().getStringArray(R.array.titles).length, list.getAdapter().getCount());
    }

    @Test
    public void helpPageListsQuestionsFromAssetAndOpensAnswers() {
        HelpActiviy help = Robolectric.buildActivity(HelpActiviy.class).setup().get();
        ViewGroup list = (ViewGroup) help.findViewById(0x2);
        TextView title = (TextView) list.getChildAt(0);
        TextView answer = (TextView) list.getChildAt(1);
        assertEquals("怎样用锁屏赚钱？", title.getText().toString());
        // Each answer starts hidden; clicking its question makes it visible.
        assertEquals(View.GONE, answer.getVisibility());
        title.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(6 * 3, list.getChildCount());
    }

    @Test
    public void rookieTasksShowServerListAndMarkDoneOnes() throws Exception {
        // Clicks a task button before anyone signs in, then signs in and builds a fresh screen.
        Robolectric.buildActivity(RookieActivity.class).setup().get().findViewById(R.id.btn_three).performClick();
        signIn("13800000002", "pw1234");
        final RookieActivity rookie = Robolectric.buildActivity(RookieActivity.class).setup().get();
        // The seventh title shows the server's list has arrived; only then are the button texts
        // checked.
        waitFor(() -> text(rookie, R.id.tv_title_seven).equals("邀请一位好友"));
        assertEquals("已完成", text(rookie, R.id.btn_one));
        // A task shown as done also stops taking clicks.
        assertFalse(rookie.findViewById(R.id.btn_one).isClickable());
        assertEquals("￥0.50", text(rookie, R.id.btn_two));
    }

    @Test
    public void invitationSpreadsToInviterCode() throws Exception {
        // Two users: 13800000010 is the inviter and 13800000011 is the new user named in the
        // intent.
        server.addUser("13800000010", "pw");
        server.addUser("13800000011", "pw");
        Intent in = new Intent().setClassName("com.yc.lockscreen", InvitationActivity.class.getName())
                .putExtra("cellphone", "13800000011").putExtra("password", "pw");
        final InvitationActivity inv = Robolectric.buildActivity(InvitationActivity.class, in).setup().get();
        TextView code = (TextView) inv.findViewById(R.id.ed_login_invite);
        // A number no user has must be refused with a toast, and the screen stays open.
        code.setText("13899999999");
        inv.findViewById(R.id.btn_sure_one).performClick();
        waitFor(() -> "邀请码不正确".equals(ShadowToast.getTextOfLatestToast()));
        code.setText("13800000010");
        inv.findViewById(R.id.btn_sure_one).performClick();
        waitFor(() -> {
            Intent i = next(inv);
            return i != null && i.getComponent().getClassName().equals(NewHomeActivity.class.getName());
        });
        // A valid code makes the inviter the new user's parent on the server.
        assertEquals("13800000010", server.user("13800000011").parentId);
        assertNull(inv.getCurrentFocus());
        // After the flow, nothing holds focus and a touch on empty space is not consumed.
        assertFalse(inv.onTouchEvent(touch()));
    }

    @Test
    public void apprenticePageShowsCodeTableAndCopiesLink() throws Exception {
        signIn("13800000020", "pw1234");
        // One user whose parent is the signed-in user, so the table must count one follower.
        server.addUser("13800000021", "pw").parentId = "13800000020";
        final ApprenticeActivity page = Robolectric.buildActivity(ApprenticeActivity.class).setup().get();
        waitFor(() -> text(page, R.id.tableCell6).equals(page.getString(R.string.tableCell6, 1)));
        assertFalse(text(page, R.id.userCode).isEmpty());
        page.findViewById(R.id.btn_copy).performClick();
        assertEquals(page.getString(R.string.copy_succeed), ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the shown share link on the clipboard as its first item.
        assertEquals(text(page, R.id.shareUrl), cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void lockMoneyTabListsBlockedRecords() throws Exception {
        signIn("13800000030", "pw1234");
        server.user("13800000030").verify.put(1004, 0);
        final MyTaskDetailActivity records = Robolectric.buildActivity(MyTaskDetailActivity.class).setup().get();
        // Switches to the lock-money tab, whose total is read only from the visible
        // LockMoneyFragment.
        records.findViewById(R.id.btn_five).performClick();
        waitFor(() -> "3.00".equals(lockMoney(records)));
        // the tab's view made again loads the records again: the same total, not twice it
        for (android.app.Fragment f : records.getFragmentManager().getFragments()) {
            if (f instanceof LockMoneyFragment) {
                // Detach then attach rebuilds the fragment's view, which makes it load the records
                // again.
                records.getFragmentManager().beginTransaction().detach(f).commitNow();
                records.getFragmentManager().beginTransaction().attach(f).commitNow();
            }
        }
        // Waits until the rebuilt view shows text again before checking that the total was not
        // added twice.
        waitFor(() -> !"".equals(lockMoney(records)));
        assertEquals("3.00", lockMoney(records));
    }

    private static String lockMoney(Activity records) {
        for (android.app.Fragment f : records.getFragmentManager().getFragments()) {
            // Only a visible LockMoneyFragment counts; if none is found the result is null.
            if (f instanceof LockMoneyFragment && f.isVisible()) {
                return ((TextView) f.getView().findViewById(R.id.tv_money)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void oldTaskGridSeesALaterLoginAndEndsAnEmptyRefresh() throws Exception {
        // The task list may already have been loaded before this test, so later counts are
        // measured against this starting number.
        final long loads = taskListLoads();
        ActivityController<Activity> c = host(new AppListFragment());
        final CustomListView list = (CustomListView) c.get().findViewById(R.id.mListView);
        // More than two rows means at least one task row besides the list's header and footer.
        waitFor(() -> list.getCount() > 2);
        // Unwraps the header adapter so getView positions count from the first task, not from the
        // header.
        final BaseAdapter grid = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Before sign-in, tapping a task sends the user to RegisterActivity.
        grid.getView(0, null, list).findViewById(R.id.ray_one).performClick();
        assertEquals(RegisterActivity.class.getName(), started(c.get()));
        // registered meanwhile: back on the grid, a tap opens the task
        signIn("13800000040", "pw1234");
        // Pause and resume let the fragment notice the sign-in that happened while it was in the
        // background.
        c.pause().resume();
        grid.getView(0, null, list).findViewById(R.id.ray_one).performClick();
        assertEquals(TaskDetailActivity.class.getName(), started(c.get()));
        // a refresh that finds no task ends, and leaves no row; the loads of view, first show and
        // resume are answered first
        waitFor(() -> taskListLoads() == loads + 3);
        // Then waits another half second of wall time so those replies can land before the tasks
        // are cleared; otherwise a late reply could refill the list.
        final long answered = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > answered);
        server.tasks.clear();
        pull(list);
        // The pull must start a refresh at once; it has to end on its own even though the server
        // returns no tasks.
        assertTrue(refreshing(list));
        waitFor(() -> !refreshing(list));
        // With no tasks left, the list holds only its header and footer views.
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
    }

    private long taskListLoads() {
        // Holds the server's monitor while streaming served, so a writer that also locks the
        // server cannot change the list during the count.
        synchronized (server) {
            return server.served.stream().filter("getTaskList"::equals).count();
        }
    }

    @Test
    public void oldRecommendAndShareTabsSeeALaterLoginAndEmptyOnRefresh() throws Exception {
        // an earlier answer asked the share tab for a QQ or WeChat login; this one does not
        ShareListFragment.isInputData = true;
        List<ActivityController<Activity>> tabs = Arrays.asList(host(new RecommendFragment()), host(new ShareListFragment()));
        // Lines up with tabs: after sign-in the recommend tab opens TaskDetailActivity and the
        // share tab opens ShareWebBrower.
        Class<?>[] opens = {TaskDetailActivity.class, ShareWebBrower.class};
        for (ActivityController<Activity> c : tabs) {
            final ListView list = (ListView) c.get().findViewById(R.id.mListView);
            waitFor(() -> list.getCount() > 2 && !ShareListFragment.isInputData);
            // Tapping before sign-in must open RegisterActivity on both tabs.
            list.performItemClick(null, 1, 0);
            assertEquals(RegisterActivity.class.getName(), started(c.get()));
        }
        // registered meanwhile: back on each tab, a tap opens the entry
        signIn("13800000041", "pw1234");
        for (int i = 0; i < tabs.size(); i++) {
            // Each tab is paused and resumed before the tap so it sees the new sign-in.
            ListView list = (ListView) tabs.get(i).pause().resume().get().findViewById(R.id.mListView);
            list.performItemClick(null, 1, 0);
            assertEquals(opens[i].getName(), started(tabs.get(i).get()));
            // the cleared rows are gone at once, before the reply
            pull(list);
            assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
        }
    }

    @Test
    public void oldNoticeRowShowsAndOpensItsOwnNoticeWhenReused() throws Exception {
        signIn("13800000043", "pw1234");
        // The server already marks notice "1" as read, so the first and third notices differ in
        // read state.
        server.user("13800000043").readNotices.add("1");
        NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.listView_notice);
        // The adapter is set only after the reply arrives, so the wait checks it for null before
        // counting rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // the row made for the read first notice, reused for the unread third as a scroll does
        View row = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(2, row, list);
        ImageView dot = (ImageView) row.findViewById(R.id.iv_notice_pic);
        // The reused row must show the dot drawn for the third notice, not the one left from the
        // first.
        assertEquals(R.drawable.notice_1, shadowOf(dot.getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.lv_notice_title).performClick();
        // Clicking the reused row's title must open the third notice's page, not the first's.
        assertTrue(next(a).getStringExtra("URL").endsWith("id=3"));
        // Opening the notice also reports it as read to the server.
        waitFor(() -> server.user("13800000043").readNotices.contains("3"));
    }

    @Test
    public void luckyWheelStartsAndStops() {
        QueryBean q = new QueryBean();
        q.setChoujiang(3);
        // The QueryBean goes in as an extra under the key "QueryBean", which the lucky screen
        // reads.
        Intent in = new Intent().setClassName("com.yc.lockscreen", LuckyActivity.class.getName()).putExtra("QueryBean", q);
        LuckyActivity lucky = Robolectric.buildActivity(LuckyActivity.class, in).setup().get();
        MyLuckPan pan = (MyLuckPan) lucky.findViewById(R.id.id_luckypan);
        // The first click starts the wheel and the second asks it to stop, so the two flags are
        // checked in that order.
        lucky.findViewById(R.id.id_start_btn).performClick();
        assertTrue(pan.isStart());
        lucky.findViewById(R.id.id_start_btn).performClick();
        assertTrue(pan.isShouldEnd());
    }

    @Test
    public void oldLogInSendsPasswordInFormBody() throws Exception {
        server.addUser("13800000050", "pw1234");
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.ed_sign_username)).setText("13800000050");
        ((TextView) login.findViewById(R.id.ed_sign_pass)).setText("pw1234");
        // Sign-in is done once the screen starts its next activity.
        login.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> next(login) != null);
        // The server records each action's HTTP method, so this shows the password went in a POST
        // body.
        assertEquals("POST", server.methods.get("login"));
    }

    @Test
    public void oldChangePasswordKeepsUserOnRefusalAndPostsPasswords() throws Exception {
        signIn("13800000051", "pw1234");
        ChangePassWordActivity cpw = Robolectric.buildActivity(ChangePassWordActivity.class).setup().get();
        ((TextView) cpw.findViewById(R.id.ed_pw_og)).setText("wrong");
        ((TextView) cpw.findViewById(R.id.ed_pw_bn)).setText("new123");
        ((TextView) cpw.findViewById(R.id.ed_pw_cf)).setText("new123");
        cpw.findViewById(R.id.btn_sure).performClick();
        // Waits for the log line the screen writes for a refused reply before checking that the
        // user is still signed in.
        waitFor(() -> ShadowLog.getLogsForTag("lockscreen").stream().anyMatch(l -> l.msg.endsWith("success===============-2")));
        assertFalse(cpw.isFinishing());
        // The stored user under "userkey" must still be the same one after the refusal.
        assertEquals("13800000051", ((UserBean) YcSharedPreference.getObjFromSp(cpw, "userkey")).getCellPhone());
        ((TextView) cpw.findViewById(R.id.ed_pw_og)).setText("pw1234");
        cpw.findViewById(R.id.btn_sure).performClick();
        // With the right old password the change succeeds, the screen closes and the stored user
        // is removed.
        waitFor(cpw::isFinishing);
        assertEquals("new123", server.user("13800000051").password);
        assertNull(YcSharedPreference.getObjFromSp(cpw, "userkey"));
        cpw.findViewById(R.id.btn_sure).performClick(); // logged out: nothing to change
        assertEquals("POST", server.methods.get("modifyPassword"));
        // Two requests reached the server, the refused one and the accepted one; the third click,
        // after logout, sent nothing.
        assertEquals(2, java.util.Collections.frequency(server.served, "modifyPassword"));
    }

    @Test
    public void oldForgetPasswordGoesOnWithVerifiedNumber() throws Exception {
        server.addUser("13800000052", "pw");
        ForgetPwActivity forget = Robolectric.buildActivity(ForgetPwActivity.class).setup().get();
        TextView phone = (TextView) forget.findViewById(R.id.ed_forget_username);
        phone.setText("13800000052");
        forget.findViewById(R.id.btn_code).performClick();
        // The stub SMS service keeps the last code sent to each number, so the test can type it
        // in.
        waitFor(() -> SmsVerifyService.lastCode("13800000052") != null);
        ((TextView) forget.findViewById(R.id.ed_forget_identify)).setText(SmsVerifyService.lastCode("13800000052"));
        forget.findViewById(R.id.btn_sure).performClick();
        // Changing the number after confirming, but before the main looper runs, checks that the
        // next screen gets the verified number and not the one typed later.
        phone.setText("13800000053");
        shadowOf(Looper.getMainLooper()).idle();
        Intent reset = next(forget);
        assertEquals(RegisterPWActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("13800000052", reset.getStringExtra("cellphone"));
        assertNull(forget.getCurrentFocus());
        assertFalse(forget.onTouchEvent(touch()));
        // The intent from the forget screen is reused, so the set-password screen gets
        // "13800000052" as its cellphone extra.
        RegisterPWActivity setPw = Robolectric.buildActivity(RegisterPWActivity.class, reset).setup().get();
        ((TextView) setPw.findViewById(R.id.ed_pw_one)).setText("new123");
        ((TextView) setPw.findViewById(R.id.ed_pw_two)).setText("new123");
        setPw.findViewById(R.id.btn_sure).performClick();
        // The new password is applied once the screen finishes, and the server records it from a
        // POST.
        waitFor(setPw::isFinishing);
        assertEquals("new123", server.user("13800000052").password);
        assertEquals("POST", server.methods.get("setNewPassword"));
    }

    @Test
    public void oldRegisterSendsCodeAndGoesOnWithTypedCode() throws Exception {
        com.xm.activity.user.RegisterActivity reg = Robolectric.buildActivity(com.xm.activity.user.RegisterActivity.class).setup().get();
        ((TextView) reg.findViewById(R.id.ed_register_username)).setText("13800000055");
        reg.findViewById(R.id.btn_code).performClick();
        waitFor(() -> SmsVerifyService.lastCode("13800000055") != null);
        ((TextView) reg.findViewById(R.id.ed_register_identify)).setText(SmsVerifyService.lastCode("13800000055"));
        reg.findViewById(R.id.btn_sure).performClick();
        // Runs pending main-thread work so the confirm click can start the set-password screen
        // before next is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent setPw = next(reg);
        assertEquals(RegisterPWActivity.class.getName(), setPw.getComponent().getClassName());
        assertEquals("13800000055", setPw.getStringExtra("cellphone"));
    }

    @Test
    public void oldBrowserGivesPhoneOnlyToOwnLuckyPage() {
        UserBean user = signIn("13800000054", "pw1234");
        String own = "http://app.lockscreen.example/dianshang/jifen/lockscreen/lucky1.html";
        Intent in = new Intent().setClassName("com.yc.lockscreen", WebBrower.class.getName()).putExtra("Url", own + "?x");
        WebView wv = (WebView) Robolectric.buildActivity(WebBrower.class, in).setup().get().findViewById(R.id.webView);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // A page with the same path on another host must not get the phone; the last loaded URL
        // stays the one from the intent.
        client.onPageStarted(wv, "http://app.shop.example/dianshang/jifen/lockscreen/lucky1.html", null);
        assertEquals(own + "?x", shadowOf(wv).getLastLoadedUrl());
        // The app's own lucky page, with no query, is reloaded with "?", the phone number, "?" and
        // the IMEI added.
        client.onPageStarted(wv, own, null);
        assertEquals(own + "?13800000054?" + user.getImei(), shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void oldLockScreenDropsCallListenerWhenClosed() {
        // Takes the lock screen through its full life cycle to destroy.
        Robolectric.buildActivity(LockViewActivity.class).setup().pause().stop().destroy();
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // After destroy, the telephony manager must hold no phone-state listening flags.
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(tm).getEventFlags());
    }
}
