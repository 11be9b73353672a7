package com.xm;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.xm.activity.apprentice.ApprenticeActivity;
import com.xm.activity.home.HomeMainActivity;
import com.xm.activity.home.LevelActivity;
import com.xm.activity.lesson.HelpActiviy;
import com.xm.activity.raffle.LuckyActivity;
import com.xm.activity.rookie.RookieActivity;
import com.xm.activity.taskdetail.LockMoneyFragment;
import com.xm.activity.taskdetail.MyTaskDetailActivity;
import com.xm.activity.user.InvitationActivity;
import com.xm.activity.user.MyAccountActivity;
import com.xm.view.SlidingMenu;
import com.yc.lockscreen.AppTestBase;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.home.NewHomeActivity;
import com.yc.lockscreen.activity.raffle.MyLuckPan;
import com.yc.lockscreen.activity.user.RegDialog;
import com.yc.lockscreen.adapter.LevelAdapter;
import com.yc.lockscreen.bean.QueryBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs only the old (com.xm) screens do, each started from its own screen. */
public class OldScreensTest extends AppTestBase {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void oldHomeShowsRegDialogOnFirstRunAndTogglesSideMenu() throws Exception {
        ActivityController<HomeMainActivity> c = Robolectric.buildActivity(HomeMainActivity.class).setup();
        HomeMainActivity home = c.get();
        assertEquals(RegDialog.class.getName(), next(home).getComponent().getClassName());
        c.pause().resume();
        assertNull(next(home));
        SlidingMenu menu = (SlidingMenu) home.findViewById(R.id.id_menu);
        assertFalse(menu.isOpen());
        home.findViewById(R.id.btn_top_left).performClick();
        assertTrue(menu.isOpen());
        home.findViewById(R.id.btn_top_left).performClick();
        assertFalse(menu.isOpen());
    }

    @Test
    public void oldHomeTabsOpenAccountCentreAndRecords() throws Exception {
        signIn("13800000001", "pw1234");
        final HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        waitFor(() -> text(home, R.id.level).startsWith("Lv"));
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
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, in.setClassName("com.yc.lockscreen", MyAccountActivity.class.getName())).setup().get();
        assertEquals("lv2", text(account, R.id.tv_lv));
        account.findViewById(R.id.lay_three).performClick();
        Intent open = next(account);
        assertEquals(LevelActivity.class.getName(), open.getComponent().getClassName());
        LevelActivity level = Robolectric.buildActivity(LevelActivity.class, open).setup().get();
        ListView list = (ListView) level.findViewById(R.id.list_level);
        assertTrue(list.getAdapter() instanceof LevelAdapter);
        assertEquals(level.getResources().getStringArray(R.array.titles).length, list.getAdapter().getCount());
    }

    @Test
    public void helpPageListsQuestionsFromAssetAndOpensAnswers() {
        HelpActiviy help = Robolectric.buildActivity(HelpActiviy.class).setup().get();
        ViewGroup list = (ViewGroup) help.findViewById(0x2);
        TextView title = (TextView) list.getChildAt(0);
        TextView answer = (TextView) list.getChildAt(1);
        assertEquals("怎样用锁屏赚钱？", title.getText().toString());
        assertEquals(View.GONE, answer.getVisibility());
        title.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(6 * 3, list.getChildCount());
    }

    @Test
    public void rookieTasksShowServerListAndMarkDoneOnes() throws Exception {
        signIn("13800000002", "pw1234");
        final RookieActivity rookie = Robolectric.buildActivity(RookieActivity.class).setup().get();
        waitFor(() -> text(rookie, R.id.tv_title_seven).equals("邀请一位好友"));
        assertEquals("已完成", text(rookie, R.id.btn_one));
        assertFalse(rookie.findViewById(R.id.btn_one).isClickable());
        assertEquals("￥0.50", text(rookie, R.id.btn_two));
    }

    @Test
    public void invitationSpreadsToInviterCode() throws Exception {
        server.addUser("13800000010", "pw");
        server.addUser("13800000011", "pw");
        Intent in = new Intent().setClassName("com.yc.lockscreen", InvitationActivity.class.getName())
                .putExtra("cellphone", "13800000011").putExtra("password", "pw");
        final InvitationActivity inv = Robolectric.buildActivity(InvitationActivity.class, in).setup().get();
        TextView code = (TextView) inv.findViewById(R.id.ed_login_invite);
        code.setText("13899999999");
        inv.findViewById(R.id.btn_sure_one).performClick();
        waitFor(() -> "邀请码不正确".equals(ShadowToast.getTextOfLatestToast()));
        code.setText("13800000010");
        inv.findViewById(R.id.btn_sure_one).performClick();
        waitFor(() -> {
            Intent i = next(inv);
            return i != null && i.getComponent().getClassName().equals(NewHomeActivity.class.getName());
        });
        assertEquals("13800000010", server.user("13800000011").parentId);
    }

    @Test
    public void apprenticePageShowsCodeTableAndCopiesLink() throws Exception {
        signIn("13800000020", "pw1234");
        server.addUser("13800000021", "pw").parentId = "13800000020";
        final ApprenticeActivity page = Robolectric.buildActivity(ApprenticeActivity.class).setup().get();
        waitFor(() -> text(page, R.id.tableCell6).equals(page.getString(R.string.tableCell6, 1)));
        assertFalse(text(page, R.id.userCode).isEmpty());
        page.findViewById(R.id.btn_copy).performClick();
        assertEquals(page.getString(R.string.copy_succeed), ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(page, R.id.shareUrl), cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void lockMoneyTabListsBlockedRecords() throws Exception {
        signIn("13800000030", "pw1234");
        server.user("13800000030").verify.put(1004, 0);
        final MyTaskDetailActivity records = Robolectric.buildActivity(MyTaskDetailActivity.class).setup().get();
        records.findViewById(R.id.btn_five).performClick();
        waitFor(() -> {
            for (android.app.Fragment f : records.getFragmentManager().getFragments()) {
                if (f instanceof LockMoneyFragment && f.isVisible()) {
                    return ((TextView) f.getView().findViewById(R.id.tv_money)).getText().toString().equals("3.00");
                }
            }
            return false;
        });
    }

    @Test
    public void luckyWheelStartsAndStops() {
        QueryBean q = new QueryBean();
        q.setChoujiang(3);
        Intent in = new Intent().setClassName("com.yc.lockscreen", LuckyActivity.class.getName()).putExtra("QueryBean", q);
        LuckyActivity lucky = Robolectric.buildActivity(LuckyActivity.class, in).setup().get();
        MyLuckPan pan = (MyLuckPan) lucky.findViewById(R.id.id_luckypan);
        lucky.findViewById(R.id.id_start_btn).performClick();
        assertTrue(pan.isStart());
        lucky.findViewById(R.id.id_start_btn).performClick();
        assertTrue(pan.isShouldEnd());
    }
}
