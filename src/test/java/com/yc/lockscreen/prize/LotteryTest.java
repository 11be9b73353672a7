/*
 * Covers DuiBaOrderActivity, the MyLuckActivity wheel, and the two ranking fragments, each hosted
 * by host() in a bare FragmentActivity. In the winners tests, NewHomeActivity or a touch on the
 * list fetches the prize rank. That rank is kept as JSON in the shared preferences and read back
 * through prizeJson(). The fragment refreshes on a touch only when XmUtil.lastUpDataTime allows
 * it. So before each touch meant to send a request, the tests zero that static field by reflection
 * and sleep briefly, letting the fragment's day probe thread answer first.
 */
package com.yc.lockscreen.prize;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.yc.lockscreen.AppTestBase;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.home.NewHomeActivity;
import com.yc.lockscreen.activity.main.WebBrower;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.activity.money.DuiBaOrderActivity;
import com.yc.lockscreen.activity.money.NameRankFragment;
import com.yc.lockscreen.activity.money.TotalRankFragment;
import com.yc.lockscreen.activity.raffle.MyLuckActivity;
import com.yc.lockscreen.activity.raffle.MyLuckPan;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.view.CustomListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Redemption records, the native wheel, and the winners and growth rankings. */
public class LotteryTest extends AppTestBase {

    @Test
    public void redemptionRecordsListTheRows() throws Exception {
        signIn("13800000001", "123456");
        // One order row in the server's reply shape; its orderCredits of 10 is expected to show as
        // 10元.
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("orderType", "支付宝提现");
        row.put("orderCredits", "10");
        row.put("date", "2016-05-05");
        row.put("orderStatus", "成功");
        server.user("13800000001").orders.add(row);
        final Activity a = Robolectric.buildActivity(DuiBaOrderActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.duiba_order_lv);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View v = list.getAdapter().getView(0, null, list);
        assertEquals("10元", ((TextView) v.findViewById(R.id.order_lv_item_money_tv)).getText().toString());
        // There are two back controls, so each is tried on its own activity, because the first
        // click already finishes this one.
        a.findViewById(R.id.imagebtn_duihuanba).performClick();
        assertTrue(a.isFinishing());
        Activity b = Robolectric.buildActivity(DuiBaOrderActivity.class).setup().get();
        b.findViewById(R.id.ibtnback_duihuanba).performClick();
        assertTrue(b.isFinishing());

    }

    @Test
    public void wheelShowsDrawsSpinsAndStops() throws Exception {
        signIn("13800000001", "123456");
        final Activity a = Robolectric.buildActivity(MyLuckActivity.class).setup().get();
        // The remaining draw count on the bar button comes from the server, so the test waits for
        // it to read 1 before spinning.
        waitFor(() -> "剩余抽奖数：1".equals(((Button) a.findViewById(R.id.bar_right_btn)).getText().toString()));
        MyLuckPan pan = (MyLuckPan) a.findViewById(R.id.id_luckypan);
        // The first click starts the wheel and the second asks it to stop; the stop plays out over
        // the following frames.
        a.findViewById(R.id.id_start_btn).performClick();
        assertTrue(pan.isStart());
        a.findViewById(R.id.id_start_btn).performClick();
        assertTrue(pan.isShouldEnd());
        // Ten seconds of looper time let the wheel slow down and come to rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(pan.isStart());
        assertEquals("抽奖结束，转盘停在3号", ShadowToast.getTextOfLatestToast());
    }

    private static FragmentActivity host(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be looked up straight after.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // The event lands at (1, 1), just inside the view's top-left corner.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    private static String prizeJson() {
        return YcSharedPreference.getInstance(XMApplication.APPcontext).getPrizeRankJsonData();
    }

    @Test
    public void winnersFromTheCacheThenRefreshOnTheLotteryDay() throws Exception {
        signIn("13800000001", "123456");
        server.addUser("13800000002", "1");
        server.openLottery("13800000001");
        Robolectric.buildActivity(NewHomeActivity.class).setup();
        // Numbers are stored and shown masked, keeping the first three and last four digits.
        waitFor(() -> prizeJson() != null && prizeJson().contains("138****0001"));

        final FragmentActivity a = host(new NameRankFragment());
        assertEquals("138****0001", ((TextView) a.findViewById(R.id.tv0)).getText().toString());
        // The signed-in user is the winner here, so the claim button is visible; with another
        // winner below, it is gone.
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_take_prize).getVisibility());
        a.findViewById(R.id.btn_take_prize).performClick();
        assertEquals(WebBrower.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        Thread.sleep(500); // the day probe runs on its own thread
        server.openLottery("13800000002");
        // Zeroing lastUpDataTime lifts the 3-second limit between touches, so this touch sends a
        // request.
        ReflectionHelpers.setStaticField(XmUtil.class, "lastUpDataTime", 0L);
        View list = a.findViewById(R.id.prize_rank_flowlayout);
        // New data is fetched on ACTION_DOWN but drawn only after ACTION_UP, so the names are
        // checked after the up event.
        touch(list, MotionEvent.ACTION_DOWN);
        waitFor(() -> prizeJson().contains("138****0002"));
        touch(list, MotionEvent.ACTION_UP);
        assertEquals("138****0002", ((TextView) a.findViewById(R.id.tv0)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.btn_take_prize).getVisibility());

        server.openLottery("13800000001"); // a second touch within 3 s sends nothing
        touch(list, MotionEvent.ACTION_DOWN);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prizeJson().contains("138****0002"));

        // Moving the server clock a day forward means it is no longer the lottery day, so even
        // with the limit lifted the touch leaves the cache unchanged.
        BackendServer.setClock(System.currentTimeMillis() + 86400000L); // another day: no refresh
        final FragmentActivity b = host(new NameRankFragment());
        Thread.sleep(500);
        ReflectionHelpers.setStaticField(XmUtil.class, "lastUpDataTime", 0L);
        touch(b.findViewById(R.id.prize_rank_flowlayout), MotionEvent.ACTION_DOWN);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prizeJson().contains("138****0002"));
    }

    @Test
    public void winnersLoadOnATouchWithoutACacheAndANewPeriodClearsThem() throws Exception {
        signIn("13800000001", "123456");
        server.openLottery("13800000001");
        final FragmentActivity a = host(new NameRankFragment());
        // No cache exists yet, so the first touch, after the probe has answered, is what loads the
        // winners.
        Thread.sleep(500); // the day probe runs on its own thread
        View list = a.findViewById(R.id.prize_rank_flowlayout);
        touch(list, MotionEvent.ACTION_DOWN);
        waitFor(() -> prizeJson() != null && prizeJson().contains("138****0001"));
        touch(list, MotionEvent.ACTION_UP);
        assertEquals("138****0001", ((TextView) a.findViewById(R.id.tv0)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_take_prize).getVisibility());

        server.openLottery(); // the next period, no winners yet: the old names and the claim button go
        // Zeroed again so this touch is not caught by the 3-second limit after the first one.
        ReflectionHelpers.setStaticField(XmUtil.class, "lastUpDataTime", 0L);
        touch(list, MotionEvent.ACTION_DOWN);
        waitFor(() -> !prizeJson().contains("138****0001"));
        touch(list, MotionEvent.ACTION_UP);
        // With no winners, the first name view is cleared to an empty string.
        assertEquals("", ((TextView) a.findViewById(R.id.tv0)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.btn_take_prize).getVisibility());
    }

    @Test
    public void growthRankingLoadsOnRefresh() throws Exception {
        signIn("13800000001", "123456");
        TotalRankFragment f = new TotalRankFragment();
        final FragmentActivity a = host(f);
        CustomListView list = (CustomListView) a.findViewById(R.id.lv_total_rank);
        ((CustomListView.OnRefreshListener) ReflectionHelpers.getField(list, "mRefreshListener")).onRefresh();
        final TextView rank = (TextView) a.findViewById(R.id.tv_total_rank);
        // The user's rank, 1, shows once the single ranking row arrives.
        waitFor(() -> "1".equals(rank.getText().toString()));
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertNotNull(YcSharedPreference.getInstance(XMApplication.APPcontext).getTotalRankData());

        // a reply with rows but no rank still shows the rows it added
        ReflectionHelpers.callInstanceMethod(StringRequest.class, ReflectionHelpers.getField(f, "total_rank_request"), "deliverResponse",
                ReflectionHelpers.ClassParameter.from(String.class, "{\"data\":{\"totalTop\":[{\"rank\":2,\"wall\":\"138****0002\",\"growth\":1}]}}"));
        // The list's count matching its adapter's count shows the list view was told about the
        // rows the reply added.
        assertEquals(list.getAdapter().getCount(), list.getCount());

        // a pull while the server is unreachable still ends: the header goes back
        BackendServer.stop();
        long t = SystemClock.uptimeMillis();
        // Down at y 1, then a move and an up at y 1000, drag the header far enough to start a
        // refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1, 1000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1000, 0));
        final TextView head = ReflectionHelpers.getField(list, "mHeadTip");
        assertEquals("正在刷新...", head.getText().toString());
        // The refresh clears the rows first, and the list's count still follows the adapter.
        assertEquals(list.getAdapter().getCount(), list.getCount()); // the rows it cleared are gone
        // Even though the request fails, the header returns to its pull text.
        waitFor(() -> "下拉刷新".equals(head.getText().toString()));
    }
}
