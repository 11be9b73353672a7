/*
 * Tests the withdraw button on the ShouYiFragment tab across sign-in state, Alipay binding, points
 * and the server's clock. Each test sets the user's server state and the backend clock to a chosen
 * weekday and hour, then opens home and taps the button. It reads the outcome from the next
 * started activity, the latest dialog or the latest toast. The button acts on the day the tab's
 * time probe learned, so the probe must finish before the tap.
 */
package com.yc.lockscreen.withdraw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.yc.lockscreen.AppTestBase;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.convert.BindAipay;
import com.yc.lockscreen.activity.convert.CreditActivity;
import com.yc.lockscreen.activity.home.NewHomeActivity;
import com.yc.lockscreen.activity.money.DuiBaOrderActivity;
import com.yc.lockscreen.activity.user.LoginActivity;
import com.yc.lockscreen.activity.user.RegisterActivity;
import com.yc.lockscreen.util.XmUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import stub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ShouYiFragment's 提现 button: who may withdraw, the Alipay state, and the Thursday window. */
public class WithdrawTest extends AppTestBase {

    /**
     * A time in the Calendar's current week on the given day and hour at minute 30, with the
     * current seconds and milliseconds. For example, at(THURSDAY, 12) gives this week's Thursday
     * at 12:30.
     */
    private static long at(int dayOfWeek, int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 30);
        return c.getTimeInMillis();
    }

    /** Opens home, the 收益 tab, waits for the time probe, and taps 提现. */
    private Activity tapWithdraw() throws Exception {
        // Zeroing the static lastClickTime means no earlier tap, from this test or another, counts
        // as recent.
        ReflectionHelpers.setStaticField(XmUtil.class, "lastClickTime", 0L);
        final Activity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        home.findViewById(R.id.id_tab_shouyi).performClick();
        // The button exists only once the tab's view is made after the tab click.
        waitFor(() -> home.findViewById(R.id.zhifubao_bt) != null);
        Thread.sleep(300); // the probe runs on its own thread when the tab's view is made
        home.findViewById(R.id.zhifubao_bt).performClick();
        return home;
    }

    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Null when nothing was started; the intent is removed from the queue when read.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void thursdayInTheWindowOpensTheMallOnce() throws Exception {
        signIn("13800000001", "123456").getCellPhone();
        server.user("13800000001").alipayAccount = "a@b.c";
        // Exactly MIN_WITHDRAW points, so the minimum is met with nothing to spare.
        server.user("13800000001").points = BackendServer.MIN_WITHDRAW;
        BackendServer.setClock(at(Calendar.THURSDAY, 12));
        final Activity home = tapWithdraw();
        home.findViewById(R.id.zhifubao_bt).performClick(); // fast second tap: ignored
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // After the first start appears, the sleep and idle give a duplicate start time to arrive,
        // so the assertNull below would catch it.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(CreditActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("#ED5E3A", i.getStringExtra("navColor"));
        // The mall URL carries the user's phone number as uid.
        assertTrue(i.getStringExtra("url").contains("duiba/mall.html?uid=13800000001"));
        assertNull(shadowOf(home).getNextStartedActivity());
        // Building the mall screen from this intent checks that it sets up without throwing.
        Robolectric.buildActivity(CreditActivity.class, i).setup();
    }

    @Test
    public void outsideTheWindowShowsTheDayDialog() throws Exception {
        signIn("13800000001", "123456");
        server.user("13800000001").alipayAccount = "a@b.c";
        server.user("13800000001").points = BackendServer.MIN_WITHDRAW;
        // Thursday at 19:30, against 12:30 in the test above, gives the day dialog instead of the
        // mall.
        BackendServer.setClock(at(Calendar.THURSDAY, 19));
        final Activity home = tapWithdraw();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d.findViewById(R.id.zhouyidialog_duihuanorder));
        d.findViewById(R.id.zhouyidialog_duihuanorder).performClick();
        // The dialog's order button opens the order list.
        assertEquals(DuiBaOrderActivity.class.getName(), next(home));

        // A Tuesday tap shows a different dialog, with its own order button id.
        BackendServer.setClock(at(Calendar.TUESDAY, 12));
        tapWithdraw();
        // Waits for a dialog other than d, since the earlier one is still the latest until the new
        // one is shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != d);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.zhouerdialog_duihuanorder));
    }

    @Test
    public void tooFewPointsUnboundGuestAndYcAccount() throws Exception {
        signIn("13800000001", "123456");
        server.user("13800000001").alipayAccount = "a@b.c";
        tapWithdraw();
        // Points are not raised here, so the tap only toasts.
        waitFor(() -> "加油 再做点任务就可以提现了".equals(ShadowToast.getTextOfLatestToast()));

        // A null account sends the user to binding.
        server.user("13800000001").alipayAccount = null;
        final Activity unbound = tapWithdraw();
        waitFor(() -> shadowOf(unbound).peekNextStartedActivity() != null);
        assertEquals(BindAipay.class.getName(), next(unbound));

        // This account is sent to registration instead of withdrawing.
        signIn("yc123456", "1");
        assertEquals(RegisterActivity.class.getName(), next(tapWithdraw()));
    }

    @Test
    public void unreachableTimeServerLeavesTheDayUnknown() throws Exception {
        signIn("13800000001", "123456");
        // With the server stopped before the tab's view is made, the time probe fails.
        BackendServer.stop();
        final Activity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        home.findViewById(R.id.id_tab_shouyi).performClick();
        waitFor(() -> home.findViewById(R.id.zhifubao_bt) != null);
        Thread.sleep(300); // the time probe fails
        // The field is pointed at the new server so later server.user calls and the signIn below
        // use it.
        server = BackendServer.start();
        signIn("13800000001", "123456");
        server.user("13800000001").alipayAccount = "a@b.c";
        server.user("13800000001").points = BackendServer.MIN_WITHDRAW;
        ReflectionHelpers.setStaticField(XmUtil.class, "lastClickTime", 0L);
        home.findViewById(R.id.zhifubao_bt).performClick();
        // Waits until the server records duiba among what it served.
        waitFor(() -> server.served.contains("duiba"));
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Every started intent is checked; none may open the mall while the day stays unknown.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNotEquals(CreditActivity.class.getName(), i.getComponent().getClassName());
        }
    }

    @Test
    public void guestGoesToLogin() throws Exception {
        // Without any signIn, the tap goes to login.
        assertEquals(LoginActivity.class.getName(), next(tapWithdraw()));
    }
}
