/*
 * Drives the home screen under Robolectric. Each test builds NewHomeActivity through home(), which
 * first lets the launcher activity choose its next screen, so the intent matches a real start. The
 * test then checks what the home screen started, stored in the shared preferences or showed. All
 * helpers share the main looper and the YcSharedPreference reached through sp(), so preferences
 * set before home() shape what that screen does. exitOf() swaps in a security manager that turns
 * System.exit into an exception and records the code. settle() and tapPacket() idle the looper so
 * red packet animations finish before and after a touch.
 */
package com.yc.lockscreen.activity.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.yc.lockscreen.AppTestBase;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.hongbao.HongBaoActivity;
import com.yc.lockscreen.activity.hongbao.HongBao_TuDi_Activity;
import com.yc.lockscreen.activity.hongbao.YinDaoActivity;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.activity.user.LoginActivity;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.view.NewHomeViewPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.Collections;

import stub.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: its tabs, start-up work, update check, lottery notice and red packets. */
public class HomeTest extends AppTestBase {

    /**
     * Every helper and test goes through this one accessor, so values written before a screen is
     * built are read back the same way by the assertions.
     */
    static YcSharedPreference sp() {
        return YcSharedPreference.getInstance(XMApplication.APPcontext);
    }

    /** The home screen as the launcher opens it after the guide; tab is the FROMLOCKVIEW extra or null. */
    static NewHomeActivity home(Integer tab) {
        // Marks the first guide slide as seen; with that set, the launcher is expected to start
        // NewHomeActivity next, which the assertion below checks.
        sp().saveSlideViewOne(true);
        Activity launcher = Robolectric.buildActivity(SlideIMGActivity.class).setup().get();
        // The launcher's own started intent is reused, so the home screen receives whatever extras
        // the launcher put on it.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(NewHomeActivity.class.getName(), intent.getComponent().getClassName());
        // With a null tab no FROMLOCKVIEW extra is added, and the home screen falls back to its
        // default page, which is 2 in tabsFollowTheExtraAndTheTabBar.
        if (tab != null) {
            intent.putExtra("FROMLOCKVIEW", tab);
        }
        // setup() runs create, start and resume, so start-up work begun in those callbacks is
        // already under way when this returns.
        return Robolectric.buildActivity(NewHomeActivity.class, intent).setup().get();
    }

    /** Runs the action and returns the status it exits the process with; fails if it does not exit. */
    static int exitOf(Runnable action) {
        SecurityManager old = System.getSecurityManager();
        // A one-element array lets the anonymous manager write the exit code back; the value stays
        // -1 if checkExit never ran.
        final int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission keeps the swap from blocking unrelated calls,
            // including the restore of the old manager in finally.
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int code) {
                status[0] = code;
                // Throwing keeps System.exit from ending the test JVM and unwinds to the catch
                // below.
                throw new SecurityException("exit");
            }
        });
        try {
            action.run();
            // Reached only when the action returned normally; fail throws an AssertionError, which
            // the SecurityException catch does not swallow.
            fail("no exit");
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally, so a failing action does not leave exits blocked for later
            // tests.
            System.setSecurityManager(old);
        }
        return status[0];
    }

    static int page(Activity home) {
        // The tabs use pager items 0 to 4, as the cases in tabsFollowTheExtraAndTheTabBar show.
        return ((NewHomeViewPage) home.findViewById(R.id.id_page_vp)).getCurrentItem();
    }

    static String started(Activity a) {
        // Robolectric's getNextStartedActivity removes the intent from its queue, so each call
        // reports the next start after the previous one and null when none is queued.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Lets a red packet's animations run. */
    static void settle() {
        // idleFor advances the main looper's clock by one second and runs the delayed messages and
        // animation frames that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the middle of the red packet (R.id.aa) as it shows on screen, then lets its animations run. */
    private static void tapPacket(Activity a) {
        // Settling first lets the packet finish moving, so its on-screen location is final before
        // it is measured.
        settle();
        View p = a.findViewById(R.id.aa);
        int[] at = new int[2];
        // The window location plus half the size gives the centre point; for example, a 200x100
        // view at (40, 300) is touched at (140, 350).
        p.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + p.getWidth() / 2f, at[1] + p.getHeight() / 2f, 0));
        settle();
    }

    /** Leaves a revealed packet with back; opened again, a tap on the packet closes it only after its own reveal. */
    static void reopenedClosesOnlyAfterItsReveal(Activity packet) {
        packet.onBackPressed();
        // The reopened packet is a fresh build of the same class, so whatever makes it behave
        // differently from the first one must be kept outside the activity.
        Activity again = Robolectric.buildActivity(packet.getClass()).setup().get();
        tapPacket(again);
        assertFalse(again.isFinishing());
        again.findViewById(R.id.dianjihongbao).performClick();
        tapPacket(again);
        assertTrue(again.isFinishing());
    }

    @Test
    public void tabsFollowTheExtraAndTheTabBar() {
        // With no extra the home screen opens on page 2.
        assertEquals(2, page(home(null)));
        // Each pair is a FROMLOCKVIEW value and its expected page: 2 to 5 land one page lower (2
        // opens page 1, 5 opens page 4), while 7, outside that run, falls back to page 2 as if
        // there were no extra.
        int[][] cases = {{2, 1}, {3, 2}, {4, 3}, {5, 4}, {7, 2}};
        for (int[] c : cases) {
            assertEquals("FROMLOCKVIEW " + c[0], c[1], page(home(c[0])));
        }
        NewHomeActivity home = home(null);
        home.findViewById(R.id.id_tab_task).performClick();
        assertEquals(0, page(home));
        // The flag is set first so the test can see that opening this tab clears it.
        sp().saveShouYiIsFirstShow(true);
        home.findViewById(R.id.id_tab_shouyi).performClick();
        assertEquals(3, page(home));
        assertFalse(sp().getShouYiIsFirstShow());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        NewHomeActivity home = home(null);
        // The first back press only shows the exit hint; idle() runs whatever the press posted to
        // the main looper before the toast is read.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.hint_isExit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Waiting past two seconds makes the next press count as a first press again, so it shows
        // the hint instead of exiting.
        Thread.sleep(2100);
        ShadowToast.reset();
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.hint_isExit), ShadowToast.getTextOfLatestToast());
        // GongGaoTYP is set to 1 so the test can see the exiting press reset it to 0.
        sp().saveGongGaoTYP("GongGaoTYP", 1);
        // This press comes within two seconds of the previous one, so it ends the process with
        // status 0.
        assertEquals(0, exitOf(home::onBackPressed));
        assertTrue(home.isFinishing());
        assertEquals(0, sp().getGongGaoTYP());
    }

    @Test
    public void guestRedirectsAndApprenticePacket() {
        NewHomeActivity home = home(null);
        assertNull(started(home));
        // With JiuSheBeiDengLu at 1 and nobody signed in, the home screen sends the user to
        // LoginActivity.
        sp().saveJiuSheBeiDengLu("JiuSheBeiDengLu", 1);
        home = home(null);
        assertEquals(LoginActivity.class.getName(), started(home));
        signIn("13800000001", "pw");
        // A stored TuDiHongBao of 250 makes the signed-in home screen open HongBao_TuDi_Activity;
        // the reveal shows the amount divided by 100, so 250 becomes 2.5.
        sp().saveTuDiHongBao("TuDiHongBao", 250);
        home = home(null);
        assertEquals(HongBao_TuDi_Activity.class.getName(), started(home));
        HongBao_TuDi_Activity packet = Robolectric.buildActivity(HongBao_TuDi_Activity.class).setup().get();
        packet.findViewById(R.id.dianjihongbao).performClick();
        assertEquals("总金额:2.5", ((TextView) packet.findViewById(R.id.tianxie)).getText().toString());
        settle();
        // Once the reveal has settled, the stored amount is back to 0.
        assertEquals(0, sp().getTuDiHongBao());
        reopenedClosesOnlyAfterItsReveal(packet);
    }

    @Test
    public void prefetchStoresWhatTheOtherScreensRead() throws Exception {
        signIn("13800000001", "pw");
        // An open lottery gives the prize rank request data to return and store.
        server.openLottery("13800000002");
        home(null);
        // Each value is written by its own background request and may arrive in any order, so
        // waitFor polls until all have landed; the share strings are compared with "0", the value
        // they hold before their request writes them.
        waitFor(() -> !sp().getShortUrlShareToQQ().equals("0") && !sp().getShortUrlShareToWeCharCircle().equals("0")
                && !sp().getShortUrlShareToWeCharFriend().equals("0") && !sp().getOtherShortUrl().equals("0")
                && !sp().getShortErWeiMaUrl().equals("0") && sp().getAppTaskPermit() == 1 && sp().getADNumber() == 2
                && sp().getDBNumber() > 0 && sp().getAppTaskNumber() == server.tasks.size()
                && sp().getPrizeRankJsonData().contains("lastQuickTop")
                && sp().getWinnerInviteJsonData().contains("invite_bg")
                && sp().getGongGaoInfoData().contains("新版本上线")
                && sp().getShouYiMingXiJsonData().startsWith("["));
        // The saved code is the signed-in number, and the stored QR address ends with it as its
        // code parameter.
        assertEquals("13800000001", sp().getCode());
        assertTrue(sp().getErWeiMa().endsWith("code=13800000001"));
        assertTrue(sp().getShortUrlShareToQQ().contains("/s/"));
    }

    @Test
    public void updateCheckIsForcedWhenTheConfigNamesThisVersion() {
        // With no config parameters the update check is not forced.
        MobclickAgent.setStandInConfigParams(null);
        home(null);
        assertFalse(UmengUpdateAgent.lastCheckForced);
        // upgrade_mode is a comma-separated list of version codes; a list naming this build's
        // version forces the check, and "76," does not.
        MobclickAgent.setStandInConfigParams(Collections.singletonMap("upgrade_mode", "75,77"));
        home(null);
        assertTrue(UmengUpdateAgent.lastCheckForced);
        MobclickAgent.setStandInConfigParams(Collections.singletonMap("upgrade_mode", "76,"));
        home(null);
        assertFalse(UmengUpdateAgent.lastCheckForced);
        // Reset so later tests start without config parameters.
        MobclickAgent.setStandInConfigParams(null);
    }

    @Test
    public void offeredUpdateShowsItsDialogAndTheForcedOneExits() {
        // The test sets update.versionCode to 78 and expects the check to offer an update, whose
        // dialog title it reads below.
        System.setProperty("update.versionCode", "78");
        try {
            MobclickAgent.setStandInConfigParams(null);
            home(null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            // forced: either button ends the app
            MobclickAgent.setStandInConfigParams(Collections.singletonMap("upgrade_mode", "77"));
            home(null);
            shadowOf(Looper.getMainLooper()).idle();
            android.app.AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
            forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // After the toast, idleFor moves the looper by exactly the 60 seconds it announces,
            // and exitOf expects the delayed exit to use status 0.
            assertTrue(ShadowToast.showedToast("未安装更新,60秒后将退出！"));
            assertEquals(0, exitOf(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))));
        } finally {
            // Cleared in finally so other tests see neither the property nor the config.
            System.clearProperty("update.versionCode");
            MobclickAgent.setStandInConfigParams(null);
        }
    }

    @Test
    public void lotteryNoticeShowsOncePerDay() throws Exception {
        signIn("13800000001", "pw");
        home(null);
        // Without an open lottery no dialog may appear; the sleep gives the background request
        // time to answer before the looper is idled.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        server.openLottery("13800000002");
        home(null);
        // The notice is shown from a background reply, so waitFor polls for it rather than idling
        // once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure_duobao));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure_duobao).performClick();
        assertTrue(sp().getPopupWin());
        // Reset so the following null check sees only dialogs opened by the next home screen.
        ShadowDialog.reset();
        home(null);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // Moving the saved popup time back 25 hours (25 * 3600 * 1000 = 90,000,000 ms), past a
        // full day, makes the notice due again.
        sp().savePopupTime(System.currentTimeMillis() - 25L * 3600 * 1000);
        home(null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
    }

    @Test
    public void firstShareGuideThenItsRedPacket() throws Exception {
        signIn("13800000001", "pw");
        // ISfenxiang at 0 makes the home screen start the share guide YinDaoActivity.
        sp().saveISfenxiang("ISfenxiang", 0);
        NewHomeActivity home = home(null);
        assertEquals(YinDaoActivity.class.getName(), started(home));
        YinDaoActivity guide = Robolectric.buildActivity(YinDaoActivity.class).setup().get();
        long t = SystemClock.uptimeMillis();
        // A single touch on the guide shows its dialog, sets ISfenxiang to 1 and leaves TanHongBao
        // at 0.
        guide.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, sp().getISfenxiang());
        assertEquals(0, sp().getTanHongBao());
        // With ISfenxiang now 1, the home screen starts HongBaoActivity instead, and building that
        // activity sets TanHongBao to 1.
        home = home(null);
        assertEquals(HongBaoActivity.class.getName(), started(home));
        HongBaoActivity packet = Robolectric.buildActivity(HongBaoActivity.class).setup().get();
        assertEquals(1, sp().getTanHongBao());
        // The packet screen's request is expected to leave the user with exactly FIRST_SHARE_BONUS
        // points on the server; waitFor polls until it does.
        waitFor(() -> server.points("13800000001") == BackendServer.FIRST_SHARE_BONUS);
        // a tap on the packet closes it, and again when it opens another time
        tapPacket(packet);
        assertTrue(packet.isFinishing());
        // Unlike the packet in reopenedClosesOnlyAfterItsReveal, a reopened HongBaoActivity closes
        // on its first tap.
        HongBaoActivity again = Robolectric.buildActivity(HongBaoActivity.class).setup().get();
        tapPacket(again);
        assertTrue(again.isFinishing());
    }
}
