/*
 * Follows share tasks from the Task tab's list to ShareWebBrower, checking which share buttons
 * each ad's platform value shows and which targets each button's panel offers. It also checks how
 * a finished share is reported. Ads are added to the stub server as string arrays before the list
 * loads. press sends a bare ACTION_DOWN because the buttons are driven by touch events here, not
 * by performClick. The third test goes through the HightLightView guide and expects a report and
 * reward only once a WeChat activity that accepts text is registered.
 */
package com.yc.lockscreen.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.xm.activity.money.ForwardingActivity;
import com.yc.lockscreen.AppTestBase;
import com.yc.lockscreen.R;
import com.yc.lockscreen.HighLights.HightLightView;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.activity.money.ShareWebBrower;
import com.yc.lockscreen.activity.money.ZhuanFaActivity;
import com.yc.lockscreen.activity.shaiyishai.ErWeiMaActivity;
import com.yc.lockscreen.activity.user.RegisterActivity;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.view.CustomListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import my_zhuanfa.bean.ZhuanFaBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share tasks: the Task tab's share list opens an article, whose platforms pick the share buttons; a share is reported. */
public class ShareTaskTest extends AppTestBase {

    static void press(Activity a, int id) {
        // Only a down event is sent, with both times set to now and the point at (1,1), inside the
        // view.
        a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void shareListOpensTheArticleWithItsButtons() throws Exception {
        signIn(TaskHubTest.CELL, "pw123456");
        // The last field is the platform value that decides which buttons the article shows.
        server.ads.add(new String[]{"303", "QQ专享活动", "分享给QQ好友即得奖励", "10", "QQ好友"});
        server.ads.add(new String[]{"304", "微博专享活动", "分享到微博即得奖励", "10", "新浪微博"});
        Activity list = TaskHubTest.openFromTaskTab(R.id.zhuanfa_task_iv);
        assertTrue(list instanceof ZhuanFaActivity);
        waitFor(() -> ((ListView) list.findViewById(R.id.mListView)).getAdapter().getCount() > 4);
        Intent open = TaskHubTest.clickRow(list, 0);
        ZhuanFaBean bean = (ZhuanFaBean) open.getSerializableExtra("ZhuanFaBean");
        // The article URL carries the signed-in phone number as its code parameter.
        assertTrue(bean.getMurl().contains("code=" + TaskHubTest.CELL));

        // the default platforms: the WeChat and poster pair
        Activity page = Robolectric.buildActivity(ShareWebBrower.class, open).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.sharebtn_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btnShare1).getVisibility());
        press(page, R.id.btnShare2);
        AlertDialog panel = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(2, panel.getListView().getAdapter().getCount());
        press(page, R.id.btnShare3);
        Intent poster = shadowOf(page).getNextStartedActivity();
        assertEquals(ErWeiMaActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals(bean.getPoster(), poster.getStringExtra("adBgUrl"));

        // an ad for QQ only: the single button, whose panel shares to QQ
        Activity qq = Robolectric.buildActivity(ShareWebBrower.class, TaskHubTest.clickRow(list, 2)).setup().get();
        assertEquals(View.VISIBLE, qq.findViewById(R.id.btnShare1).getVisibility());
        assertEquals(View.GONE, qq.findViewById(R.id.sharebtn_layout).getVisibility());
        press(qq, R.id.btnShare1);
        AlertDialog qqPanel = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(1, qqPanel.getListView().getAdapter().getCount());
        shadowOf(qqPanel).clickOnItem(0);
        // Choosing the one item starts an activity in the QQ package.
        assertEquals("com.tencent.mobileqq", shadowOf(qq).getNextStartedActivity().getComponent().getPackageName());

        // an ad for microblog only: the single button opens the panel of its platforms
        Activity weibo = Robolectric.buildActivity(ShareWebBrower.class, TaskHubTest.clickRow(list, 3)).setup().get();
        press(weibo, R.id.btnShare1);
        AlertDialog weiboPanel = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(1, weiboPanel.getListView().getAdapter().getCount());
        assertEquals("新浪微博", weiboPanel.getListView().getAdapter().getItem(0));

        // no bean: the message, and its button closes the page
        Activity none = Robolectric.buildActivity(ShareWebBrower.class).setup().get();
        AlertDialog msg = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("您输入的参数有误，不允许访问当前页面", shadowOf(msg).getMessage().toString());
        msg.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The finish happens on the main looper after the button is clicked, so the looper is
        // drained first.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(none.isFinishing());
    }

    @Test
    public void shareListSeesALaterLoginAndEmptiesOnRefresh() throws Exception {
        // an earlier answer asked for a QQ or WeChat login; this one does not
        ForwardingActivity.isInputData = true;
        ActivityController<? extends Activity> c = TaskHubTest.hubFromTaskTab(R.id.zhuanfa_task_iv);
        Activity list = c.get();
        ListView rows = (ListView) list.findViewById(R.id.mListView);
        waitFor(() -> rows.getAdapter().getCount() > 2 && !ForwardingActivity.isInputData);
        // Not yet signed in, a row opens registration.
        assertEquals(RegisterActivity.class.getName(), TaskHubTest.clickRow(list, 0).getComponent().getClassName());
        // registered meanwhile: back on the list, a tap opens the article
        signIn(TaskHubTest.CELL, "pw123456");
        // Pausing and resuming makes the list read the login state again, so the same row now
        // opens the article.
        c.pause().resume();
        assertEquals(ShareWebBrower.class.getName(), TaskHubTest.clickRow(list, 0).getComponent().getClassName());
        // a refresh drops the old rows at once, before its reply
        ((CustomListView.OnRefreshListener) ReflectionHelpers.getField(rows, "mRefreshListener")).onRefresh();
        // A count equal to the header and footer entries means no data rows remain.
        assertEquals(rows.getHeaderViewsCount() + rows.getFooterViewsCount(), rows.getCount());
    }

    @Test
    public void guidedShareIsReportedAndRewarded() throws Exception {
        signIn(TaskHubTest.CELL, "pw123456");
        // a new registration shows the share guide on the first article
        YcSharedPreference.getInstance(XMApplication.APPcontext).saveYingDaoType(1);
        Activity list = TaskHubTest.openFromTaskTab(R.id.zhuanfa_task_iv);
        waitFor(() -> ((ListView) list.findViewById(R.id.mListView)).getAdapter().getCount() > 2);
        Intent open = TaskHubTest.clickRow(list, 0);
        ZhuanFaBean bean = (ZhuanFaBean) open.getSerializableExtra("ZhuanFaBean");
        Activity page = Robolectric.buildActivity(ShareWebBrower.class, open).setup().get();
        ViewGroup decor = (ViewGroup) page.getWindow().getDecorView();
        // The guide is expected as the last child added to the decor view.
        View guide = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(guide instanceof HightLightView);
        // a tap at the bottom of the screen, on the share button the guide points at
        DisplayMetrics real = new DisplayMetrics();
        page.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        // y is heightPixels minus 10, so the down lands 10 pixels above the bottom of the real
        // display, where the button sits.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, real.heightPixels - 10, 0));
        guide.performClick();
        AlertDialog panel = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // without WeChat nothing is sent, so nothing is reported
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(panel).clickOnItem(0);
        assertEquals("请先安装该应用", ShadowToast.getTextOfLatestToast());
        // The filter returns false, so it visits every queued request without cancelling any and
        // asserts that none is a share report.
        XMApplication.mRequestQueue.cancelAll(request -> {
            assertFalse(request.getUrl().startsWith(XMHttpHelper.getapp_feedBackADShare));
            return false;
        });
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(weChat);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(weChat, new android.content.IntentFilter(Intent.ACTION_SEND, "text/plain"));
        shadowOf(panel).clickOnItem(0);
        waitFor(() -> server.user(TaskHubTest.CELL).sharedAds.contains(bean.getBid()));
        // The points credited equal the bean's profit.
        assertEquals((int) bean.getProfit(), server.points(TaskHubTest.CELL));
    }
}
