/*
 * Drives the invite, prize-poster and show-off-earnings screens under Robolectric against the stub
 * backend from AppTestBase, and asserts which activity each action starts and what it carries. The
 * tests that build YaoQingActivity call startHome first, so the signed-in user and the fetched
 * invite values are already in YcSharedPreference. Each started intent is popped from the shadow
 * activity's queue in turn, so every check reads the intent of the action just before it. Share
 * results are read from the chooser's EXTRA_INTENT, and the files they stream must not be empty.
 */
package com.yc.lockscreen.prize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.lockscreen.AppTestBase;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.home.NewHomeActivity;
import com.yc.lockscreen.activity.home.YaoQingActivity;
import com.yc.lockscreen.activity.main.WebBrower;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.activity.shaiyishai.ShaiYiShaiActivity;
import com.yc.lockscreen.activity.shaiyishai.ShouTuGongLueActivity;
import com.yc.lockscreen.activity.shaiyishai.ShowPrizeActivity;
import com.yc.lockscreen.util.YcSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invite friends with its bridges and guides, the prize poster, and showing off earnings. */
public class SharingTest extends AppTestBase {

    /**
     * Pops the next started intent and returns its target class name; it fails with a
     * NullPointerException when nothing was started or the intent has no component.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** The home screen fetches the short invite URL and the invite-winner JSON on start. */
    private void startHome() throws Exception {
        signIn("13800000001", "123456");
        Robolectric.buildActivity(NewHomeActivity.class).setup();
        final YcSharedPreference sp = YcSharedPreference.getInstance(XMApplication.APPcontext);
        // Blocks until both preference values are non-empty, since the screens built right after
        // start from this state; the null checks come first so a still-running fetch cannot throw.
        waitFor(() -> sp.getShortErWeiMaUrl() != null && !sp.getShortErWeiMaUrl().isEmpty()
                && sp.getWinnerInviteJsonData() != null && !sp.getWinnerInviteJsonData().isEmpty());
    }

    @Test
    public void inviteFriendsBridgesAndGuides() throws Exception {
        startHome();
        YaoQingActivity ya = Robolectric.buildActivity(YaoQingActivity.class).setup().get();
        // Every call passes index 0. The guide intent is kept because the guide screen is launched
        // from it further down.
        ya.toStrategy(0);
        Intent guide = shadowOf(ya).getNextStartedActivity();
        assertEquals(ShouTuGongLueActivity.class.getName(), guide.getComponent().getClassName());
        ya.showProfit(0);
        assertEquals(ShaiYiShaiActivity.class.getName(), next(ya));
        ya.showPrize(0);
        Intent prize = shadowOf(ya).getNextStartedActivity();
        // Only the path suffix is checked, so the host part of the poster URL can differ without
        // failing.
        assertTrue(prize.getStringExtra("PRIZEBG").endsWith("img/invite_bg.png"));
        ya.shareUrl(0);
        // Sharing the invite URL opens a list dialog, which is expected to offer 4 targets.
        assertEquals(4, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());

        // Built from the captured intent, so the guide receives the same extras that
        // YaoQingActivity sent.
        Activity g = Robolectric.buildActivity(ShouTuGongLueActivity.class, guide).setup().get();
        Set<String> pages = new HashSet<String>();
        // Each of the five rows must open WebBrower. Its Url extra goes into a set, so a repeated
        // URL would leave fewer than 5 entries.
        for (int id : new int[]{R.id.layout_one, R.id.layout_two, R.id.layout_three, R.id.layout_four, R.id.layout_five}) {
            g.findViewById(id).performClick();
            Intent page = shadowOf(g).getNextStartedActivity();
            assertEquals(WebBrower.class.getName(), page.getComponent().getClassName());
            pages.add(page.getStringExtra("Url"));
        }
        assertEquals(5, pages.size());
    }

    @Test
    public void prizePosterSharesToMomentsOnlyWithWeChat() throws Exception {
        startHome();
        YaoQingActivity ya = Robolectric.buildActivity(YaoQingActivity.class).setup().get();
        ya.showPrize(0);
        // Built from the intent that showPrize just started, so the poster screen gets the PRIZEBG
        // extra checked above.
        final Activity a = Robolectric.buildActivity(ShowPrizeActivity.class, shadowOf(ya).getNextStartedActivity()).setup().get();
        assertNotNull(((ImageView) a.findViewById(R.id.iv_erweima_shouprize)).getDrawable());
        final ImageView bg = (ImageView) a.findViewById(R.id.show_prize_bg);
        // The background loads asynchronously and the share button only gets its listener
        // afterwards, so an earlier click would do nothing.
        waitFor(() -> bg.getDrawable() != null && a.findViewById(R.id.btn_showprize_tofc).hasOnClickListeners());
        a.findViewById(R.id.btn_showprize_tofc).performClick();
        // Toasts are posted to the main looper, which is drained before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package under WeChat's package name is enough for the second click to take
        // the share path instead of the install prompt.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        a.findViewById(R.id.btn_showprize_tofc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请稍等...", ShadowToast.getTextOfLatestToast());
        // The share starts after a delay, so two seconds of looper time run before the chooser
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", share.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // the shared picture was written
        Uri poster = share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertTrue(new File(poster.getPath()).length() > 0);
    }

    @Test
    public void showOffEarningsSharesTheSnapshot() throws Exception {
        signIn("13800000001", "123456");
        // The stored value 1250 is expected to show as 12.50, which is the value divided by 100
        // with two decimals.
        server.user("13800000001").sumIncome = 1250;
        final Activity a = Robolectric.buildActivity(ShaiYiShaiActivity.class).setup().get();
        final TextView money = (TextView) a.findViewById(R.id.shaishaimoney);
        waitFor(() -> "￥12.50元".equals(money.getText().toString()));
        // The QR code image is already set after setup, unlike the amount, which waits for the
        // server.
        assertNotNull(((ImageView) a.findViewById(R.id.erweima2)).getDrawable());
        a.findViewById(R.id.bar_right_btn_shai).performClick();
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Unlike the poster share, the snapshot goes out as a single-stream ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri snapshot = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(snapshot.getPath()).length() > 0);
        a.findViewById(R.id.iv_back_shaiyishai).performClick();
        // The back button finishes the screen.
        assertTrue(a.isFinishing());
    }
}
