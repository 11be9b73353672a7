/*
 * Drives the app's account screens end to end under Robolectric against the backend server that
 * AppTestBase starts. Each test opens an activity, types into its fields and clicks its buttons,
 * then checks the toasts, the intents it started, the user stored in shared preferences and the
 * state the server recorded. follow turns the last started intent into a live activity so a flow
 * can cross screens. waitToast and waitStarted poll through waitFor because replies arrive on
 * background threads. Between clicks, tests change the server's users, devices, stopped versions
 * and cheating devices to reach each refusal branch, then clear that change before the next step.
 */
package com.yc.lockscreen;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.socialize.controller.UMSocialService;
import com.yc.lockscreen.activity.convert.ReBindAipay;
import com.yc.lockscreen.activity.home.MeSettingActivity;
import com.yc.lockscreen.activity.home.NewHomeActivity;
import com.yc.lockscreen.activity.lock.LockScreenService;
import com.yc.lockscreen.activity.main.WebBrower;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.activity.more.FeedbackActivity;
import com.yc.lockscreen.activity.user.BigImageActivity;
import com.yc.lockscreen.activity.user.BindNewDrives;
import com.yc.lockscreen.activity.user.ChangePassWordActivity;
import com.yc.lockscreen.activity.user.ForgetPwActivity;
import com.yc.lockscreen.activity.user.LoginActivity;
import com.yc.lockscreen.activity.user.RegDialog;
import com.yc.lockscreen.activity.user.RegisterActivity;
import com.yc.lockscreen.activity.user.VersionActivity;
import com.yc.lockscreen.activity.user.WXUserDetailActivity;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import stub.BackendServer;
import stub.sms.SmsVerifyService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account screens (issue 5): log-in, WeChat log-in, registration, password, device binding, settings, profile. */
public class AccountTest extends AppTestBase {

    /**
     * The main account's phone number has eleven digits, unlike the shorter "1380000" that
     * loginChecksAndDeviceCheckReplies uses to reach the wrong-number message.
     */
    private static final String PHONE = "13800000001";

    /**
     * setup() creates, starts and resumes the activity, so any click handlers it wires up during
     * those steps are live before the test touches a view.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen that the given activity started last, as the system would. */
    private static Activity follow(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so calling it again
        // returns the next start, or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        try {
            // The screen is opened with the very intent that was started, so its extras reach the
            // new activity; asSubclass fails fast if the component is not an Activity.
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * setText replaces the field's text directly, with no key events; the cast fails if the id is
     * not a TextView.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // performClick returns false when the view has no click listener, so a button with no
        // handler fails here instead of passing silently.
        assertTrue(a.findViewById(id).performClick());
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The comparison is text.equals(toast()), so a null latest toast just counts as not yet
     * matched.
     */
    private static void waitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(toast());
            }
        });
    }

    private static Intent waitStarted(final Activity a) throws Exception {
        // A one-slot array lets the anonymous Callable hand back the intent it found, since it can
        // only capture final locals.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Polling consumes the intent, so callers get it only from the return value and
                // not from the shadow afterwards.
                started[0] = shadowOf(a).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    private static UserBean stored() {
        // Reads the user the app saved under "userkey"; the tests treat null as logged out and
        // assert it after every refusal.
        return (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
    }

    private static String imei() {
        return XmUtil.getIMEI(XMApplication.APPcontext);
    }

    private static String started(Activity a) {
        // Also consumes the intent; the result is null when nothing was started, which
        // registerRefusals uses to prove no screen opened.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The label with this text in a panel of the profile screen. */
    private static View label(Activity a, int panel, String text) {
        // Searches two levels, panel to rows to labels; every child of a row must be a TextView or
        // the cast throws, and only an exact text match counts.
        ViewGroup p = (ViewGroup) a.findViewById(panel);
        for (int i = 0; i < p.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) p.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (text.equals(((TextView) row.getChildAt(j)).getText().toString())) return row.getChildAt(j);
            }
        }
        throw new AssertionError("no label " + text);
    }

    /** The gallery's content provider: answers the DATA column with a picture file. */
    public static class Gallery extends ContentProvider {
        static String path;

        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        public String getType(Uri uri) { return "image/png"; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void defaultWeChatAccount() {
        // Restores the default social account after each test, so the empty and named accounts
        // that weChatLogin sets do not leak into later tests.
        UMSocialService.setStandInAccount("stand-in-openid", "微信用户", 1, "stand-in-unionid");
    }

    /** Job 1: the 更多 tab's header opens log-in; newLogin then update 0 stores the user and opens home. */
    @Test
    public void moreTabOpensLoginAndLoginGoesHome() throws Exception {
        // The server already holds this device's IMEI for the user, so the device check passes and
        // log-in goes home; bindNewDevice omits this step and is sent to binding instead.
        server.addUser(PHONE, "pw1234").devices.put(imei(), BackendServer.now());
        NewHomeActivity home = open(NewHomeActivity.class, new Intent());
        click(home, R.id.id_tab_more);
        // Runs the work posted by the tab switch, so the header row exists and is wired before it
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(home, R.id.denglu_zhuce_rl);
        Activity login = follow(home);
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.ed_sign_username, PHONE);
        type(login, R.id.ed_sign_pass, "pw1234");
        click(login, R.id.btn_sure);
        // The newLogin reply comes on a background thread, so the start of home is awaited and not
        // read right away.
        assertEquals(NewHomeActivity.class.getName(), waitStarted(login).getComponent().getClassName());
        assertEquals("POST", server.methods.get("newLogin"));
        assertEquals(PHONE, stored().getCellPhone());
        assertEquals("pw1234", stored().getPassWord());
        assertEquals(1, YcSharedPreference.getInstance(XMApplication.APPcontext).getIphone());
        assertTrue(login.isFinishing());
    }

    /** check()'s three messages, the wrong password, and the device check's refusals (-2 is in bindNewDevice). */
    @Test
    public void loginChecksAndDeviceCheckReplies() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        TextView btn = (TextView) login.findViewById(R.id.btn_sure);
        // The first three checks run before any request, so toast() is read at once with no wait.
        click(login, R.id.btn_sure);
        assertEquals("请填写您的手机号码", toast());
        type(login, R.id.ed_sign_username, PHONE);
        click(login, R.id.btn_sure);
        assertEquals("请填写您的密码", toast());
        // A short number with both fields filled reaches the third message, after both empty-field
        // messages.
        type(login, R.id.ed_sign_username, "1380000");
        type(login, R.id.ed_sign_pass, "pw1234");
        click(login, R.id.btn_sure);
        assertEquals("请填写正确的手机号码", toast());

        BackendServer.User user = server.addUser(PHONE, "pw1234");
        type(login, R.id.ed_sign_username, PHONE);
        type(login, R.id.ed_sign_pass, "wrong");
        click(login, R.id.btn_sure);
        waitToast("用户帐号或密码错误");
        // After a refused log-in, the button label must be back at its resting text.
        assertEquals("登录", btn.getText().toString());
        type(login, R.id.ed_sign_pass, "pw1234");

        // Another account already holds this IMEI, which brings the bound-elsewhere refusal; it is
        // cleared right after so later steps are not refused for it.
        server.addUser("13900000002", "x").devices.put(imei(), BackendServer.now());
        click(login, R.id.btn_sure);
        waitToast("该设备已被其他帐号绑定!");
        server.user("13900000002").devices.clear();

        // Three other devices stamped at the current server time (the clock is 0) fill the
        // account's monthly limit.
        for (String d : new String[]{"a", "b", "c"}) user.devices.put(d, BackendServer.now());
        click(login, R.id.btn_sure);
        waitToast("一个帐号一个月内只能绑定3台设备!");
        assertEquals("登录", btn.getText().toString());
        user.devices.clear();

        // Marking the running version name as stopped on the server brings the version refusal.
        server.stoppedVersions.add(XmUtil.getVersionName(XMApplication.APPcontext));
        click(login, R.id.btn_sure);
        waitToast("该版本以停用,请更新最新版本!");
        server.stoppedVersions.clear();
        server.cheatingDevices.add(imei());
        click(login, R.id.btn_sure);
        waitToast("参数异常!");
        // After the cheating refusal, the button shows a restriction text instead of returning to
        // its label, and no user is stored.
        assertEquals("该账号有作弊行为,已被限制登陆.", btn.getText().toString());
        assertNull(stored());
    }

    /** Job 2: WeChat log-in through the Umeng stand-in and loginByWeiXin; an empty uid is refused. */
    @Test
    public void weChatLogin() throws Exception {
        PackageInfo mm = new PackageInfo();
        mm.packageName = "com.tencent.mm";
        // A package is registered with the shadow package manager before the screen opens; the
        // test then expects the WeChat row to be visible.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mm);
        // Empty account values make authorization fail, so no request reaches the server.
        UMSocialService.setStandInAccount("", "", 0, "");
        LoginActivity login = open(LoginActivity.class, new Intent());
        assertEquals(View.VISIBLE, login.findViewById(R.id.wechatlogin_layout).getVisibility());
        click(login, R.id.iv_wechat_regist);
        waitToast("授权失败...");

        UMSocialService.setStandInAccount("openid-1", "小明", 1, "union-1");
        click(login, R.id.iv_wechat_regist);
        assertEquals(NewHomeActivity.class.getName(), waitStarted(login).getComponent().getClassName());
        // A WeChat user is stored under a generated phone that starts with "wx", and the server
        // keeps the account's nickname under it.
        assertTrue(stored().getCellPhone().startsWith("wx"));
        assertEquals(1, stored().getWeChatAuToLogin());
        assertEquals("小明", server.user(stored().getCellPhone()).name);
    }

    /** Job 3: log-in's link opens registration; SMS code, inviter code, then the profile screen. */
    @Test
    public void registerWithSmsCodeAndInviter() throws Exception {
        // This existing account is the inviter whose phone is typed into the invitation field.
        server.addUser("13900000002", "x");
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.tv_gotoregister);
        Activity reg = follow(login);
        assertTrue(reg instanceof RegisterActivity);
        // a touch while no field holds the focus
        assertNull(reg.getCurrentFocus());
        // The touch is at (10, 10) with no focused field; the test only requires that handling it
        // does not throw.
        reg.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        type(reg, R.id.ed_register_username, PHONE);
        click(reg, R.id.btn_code);
        waitToast("验证码已经发送");
        // Sending a code starts a countdown on the button, whose text begins with the resend
        // prefix.
        assertTrue(((TextView) reg.findViewById(R.id.btn_code)).getText().toString().startsWith("重新发送("));
        // lastCode returns the code SmsVerifyService recorded for this phone, so the test types
        // the real code.
        type(reg, R.id.ed_register_identify, SmsVerifyService.lastCode(PHONE));
        type(reg, R.id.ed_register_pw, "pw1234");
        type(reg, R.id.ed_register_pw_sec, "pw1234");
        type(reg, R.id.ed_yaoqing, "13900000002");
        click(reg, R.id.btn_sure);
        assertEquals(WXUserDetailActivity.class.getName(), waitStarted(reg).getComponent().getClassName());
        assertEquals("POST", server.methods.get("newUserLogin"));
        assertEquals(PHONE, stored().getCellPhone());
        // The inviter's phone is stored as the new user's parentId.
        assertEquals("13900000002", server.user(PHONE).parentId);
        YcSharedPreference prefs = YcSharedPreference.getInstance(XMApplication.APPcontext);
        assertEquals(BackendServer.RED_NEW_USER, prefs.getTuDiHongBao());
        assertEquals(1, prefs.getIphone());
    }

    /** A registered phone, the password mismatch, a wrong SMS code and newUserLogin's refusals (-5, empty parameters, the app never sends). */
    @Test
    public void registerRefusals() throws Exception {
        server.addUser("13900000002", "x");
        // The registered number is refused when a code is requested, and no code is recorded for
        // it.
        RegisterActivity reg = open(RegisterActivity.class, new Intent());
        type(reg, R.id.ed_register_username, "13900000002");
        click(reg, R.id.btn_code);
        waitToast("该手机号已经被注册过了");
        assertNull(SmsVerifyService.lastCode("13900000002"));

        type(reg, R.id.ed_register_username, PHONE);
        // Without this pause, the second tap would fall inside the one-second window and the
        // request would never be made.
        Thread.sleep(1000); // the code button ignores a second tap within a second
        click(reg, R.id.btn_code);
        waitToast("验证码已经发送");
        type(reg, R.id.ed_register_pw, "pw1234");
        type(reg, R.id.ed_register_pw_sec, "pw12345");
        click(reg, R.id.btn_sure);
        // The password mismatch is found locally, so its toast is read at once.
        assertEquals("两个密码不一致", toast());
        type(reg, R.id.ed_register_pw_sec, "pw1234");
        type(reg, R.id.ed_register_identify, "wrong");
        click(reg, R.id.btn_sure);
        waitToast("验证码错误");

        type(reg, R.id.ed_register_identify, SmsVerifyService.lastCode(PHONE));
        // An unregistered inviter phone is refused by the server.
        type(reg, R.id.ed_yaoqing, "13900000009");
        click(reg, R.id.btn_sure);
        waitToast("邀请码错误,请重新注册");
        // With the inviter emptied, the remaining refusals come from the server's device and phone
        // checks.
        type(reg, R.id.ed_yaoqing, "");
        server.cheatingDevices.add(imei());
        click(reg, R.id.btn_sure);
        waitToast("后台数据异常");
        server.cheatingDevices.clear();
        server.user("13900000002").devices.put(imei(), BackendServer.now());
        click(reg, R.id.btn_sure);
        waitToast("设备自动注册失败,请卸载并重新安装!");
        server.user("13900000002").devices.clear();
        // The phone is registered on the server after its code was sent, so the final submit hits
        // the already-registered refusal.
        server.addUser(PHONE, "other");
        click(reg, R.id.btn_sure);
        waitToast("账号被注册");
        assertNull(stored());
        assertNull(started(reg));
    }

    /** Job 4: log-in's link opens the reset; an unknown phone is refused, a known one gets a new password. */
    @Test
    public void forgottenPassword() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.tv_forget);
        Activity forget = follow(login);
        assertTrue(forget instanceof ForgetPwActivity);
        type(forget, R.id.ed_forget_username, PHONE);
        click(forget, R.id.btn_code);
        waitToast("该用户没有注册!");
        // After the unregistered-phone refusal, the code button is enabled again so the user can
        // retry.
        assertTrue(forget.findViewById(R.id.btn_code).isEnabled());
        assertNull(forget.getCurrentFocus());
        forget.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));

        server.addUser(PHONE, "old");
        // A fresh activity starts with no countdown or earlier state from the refused attempt.
        forget = open(ForgetPwActivity.class, new Intent());
        type(forget, R.id.ed_forget_username, PHONE);
        click(forget, R.id.btn_code);
        waitToast("验证码已经发送");
        // after the countdown a code can be asked for again
        TextView codeBtn = (TextView) forget.findViewById(R.id.btn_code);
        // Advancing the main looper by 61 seconds runs the countdown out; the button then shows
        // its resting label and is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", codeBtn.getText().toString());
        assertTrue(codeBtn.isEnabled());
        type(forget, R.id.ed_forget_identify, SmsVerifyService.lastCode(PHONE));
        type(forget, R.id.ed_mima1, "new1");
        type(forget, R.id.ed_mima2, "new2");
        click(forget, R.id.btn_sure);
        assertEquals("两个密码不一致", toast());
        type(forget, R.id.ed_mima2, "new1");
        click(forget, R.id.btn_sure);
        assertEquals(LoginActivity.class.getName(), waitStarted(forget).getComponent().getClassName());
        // The success toast is read after the start of log-in was awaited, so it is already
        // present.
        assertEquals("修改成功", toast());
        assertEquals("POST", server.methods.get("setNewPassword"));
        assertEquals("new1", server.user(PHONE).password);
    }

    /** Job 5: log-in's -2 opens device binding; the server's three-devices limit refuses, then a bind succeeds. */
    @Test
    public void bindNewDevice() throws Exception {
        BackendServer.User user = server.addUser(PHONE, "pw1234");
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.ed_sign_username, PHONE);
        type(login, R.id.ed_sign_pass, "pw1234");
        click(login, R.id.btn_sure);
        // A correct password with no device bound to this IMEI makes log-in start binding, passing
        // the phone and password as extras.
        Intent toBind = waitStarted(login);
        assertEquals(BindNewDrives.class.getName(), toBind.getComponent().getClassName());
        assertEquals(PHONE, toBind.getStringExtra("cellphone"));
        assertEquals("pw1234", toBind.getStringExtra("password"));
        assertTrue(login.isFinishing());
        Activity bind = open(BindNewDrives.class, toBind);
        type(bind, R.id.binddevices_et_phone, PHONE);
        click(bind, R.id.binddevices_btn_sure);
        // Submitting without a code is refused locally, before any request.
        assertEquals("请输入验证码!", toast());
        click(bind, R.id.binddevices_btn_code);
        waitToast("验证码已经发送");
        type(bind, R.id.binddevices_et_code, SmsVerifyService.lastCode(PHONE));
        // Three other devices fill the account's limit, so the server refuses the bind and nothing
        // is stored.
        for (String d : new String[]{"a", "b", "c"}) user.devices.put(d, BackendServer.now());
        click(bind, R.id.binddevices_btn_sure);
        waitToast("绑定失败");
        assertNull(stored());

        // With one device removed, two remain and the bind succeeds, adding this IMEI and storing
        // the user with the password from the intent.
        user.devices.remove("c");
        click(bind, R.id.binddevices_btn_sure);
        assertEquals(NewHomeActivity.class.getName(), waitStarted(bind).getComponent().getClassName());
        assertEquals("绑定成功", toast());
        assertTrue(user.devices.containsKey(imei()));
        assertEquals("pw1234", stored().getPassWord());
    }

    /** Job 6: settings open the password change; empty fields, mismatch, wrong old password, then success logs out. */
    @Test
    public void changePassword() throws Exception {
        // signIn creates the account on the server and stores it on the device, so the settings
        // screen treats the user as logged in.
        signIn(PHONE, "old");
        MeSettingActivity setting = open(MeSettingActivity.class, new Intent());
        click(setting, R.id.layout_changepassword);
        Activity cpw = follow(setting);
        assertTrue(cpw instanceof ChangePassWordActivity);
        click(cpw, R.id.btn_sure);
        assertEquals("请输入相关密码", toast());
        type(cpw, R.id.ed_pw_og, "bad");
        type(cpw, R.id.ed_pw_bn, "new1");
        type(cpw, R.id.ed_pw_cf, "new2");
        click(cpw, R.id.btn_sure);
        assertEquals("两次新密码不一致", toast());
        type(cpw, R.id.ed_pw_cf, "new1");
        click(cpw, R.id.btn_sure);
        waitToast("原来密码输入不正确");
        // A wrong old password keeps the stored user.
        assertNotNull(stored());
        type(cpw, R.id.ed_pw_og, "old");
        click(cpw, R.id.btn_sure);
        waitToast("已清空原密码，请重新登录");
        assertEquals("new1", server.user(PHONE).password);
        // A successful change clears the stored user and finishes the screen, so the user must log
        // in again.
        assertNull(stored());
        assertTrue(cpw.isFinishing());
    }

    /** Job 7: settings' log-out guard and log-out, its entries, the update check and the lock switch. */
    @Test
    public void settings() throws Exception {
        // With no stored user, the log-out row refuses.
        MeSettingActivity guest = open(MeSettingActivity.class, new Intent());
        click(guest, R.id.layout_cancelaccount);
        waitToast("你还没有登录，请先登录");
        UserBean yc = new UserBean();
        // A stored user whose phone starts with "yc" must get the same refusal as a guest.
        yc.setCellPhone("yc12345678");
        YcSharedPreference.saveObj2SP(XMApplication.APPcontext, yc, "userkey");
        // Resetting toasts makes sure the next wait matches a new toast and not the one already
        // shown.
        ShadowToast.reset();
        click(open(MeSettingActivity.class, new Intent()), R.id.layout_cancelaccount);
        waitToast("你还没有登录，请先登录");

        signIn(PHONE, "pw");
        MeSettingActivity s = open(MeSettingActivity.class, new Intent());
        int[] rows = {R.id.lay_rebind_aipay, R.id.layout_changepassword, R.id.layout_suggest, R.id.layout_aboutxia};
        Class<?>[] screens = {ReBindAipay.class, ChangePassWordActivity.class, FeedbackActivity.class, VersionActivity.class};
        // Each row in rows must start the screen at the same index in screens.
        for (int i = 0; i < rows.length; i++) {
            click(s, rows[i]);
            assertEquals(screens[i].getName(), started(s));
        }
        click(s, R.id.layout_strategy);
        Intent web = shadowOf(s).getNextStartedActivity();
        assertEquals(WebBrower.class.getName(), web.getComponent().getClassName());
        // The strategy row opens the in-app browser, with a Url extra that ends in the help page.
        assertTrue(web.getStringExtra("Url").endsWith("help0.html"));
        click(s, R.id.lay_upgrade);
        waitToast("已经是最新版本！");
        // This system property changes the outcome of the update check, which then shows the
        // new-version dialog; it is cleared at once so later checks are not affected.
        System.setProperty("update.versionCode", "78");
        click(s, R.id.lay_upgrade);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.clearProperty("update.versionCode");
        assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        VersionActivity version = open(VersionActivity.class, new Intent());
        // Each contact row copies its own text to the clipboard; the second click overwrites the
        // first.
        click(version, R.id.mf_app_gfqqnum);
        ClipboardManager cm = (ClipboardManager) version.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1234567890", cm.getText().toString());
        click(version, R.id.mf_app_gfqqcircle);
        assertEquals("123456789", cm.getText().toString());
        click(version, R.id.mf_app_version_backbtn);
        assertTrue(version.isFinishing());

        YcSharedPreference prefs = YcSharedPreference.getInstance(XMApplication.APPcontext);
        // The first toggle sets the lock flag to 1 and starts LockScreenService; the second sets
        // it to 0, marks the lock as turned off by hand and stops the service.
        click(s, R.id.suopingkaiguan);
        assertEquals(1, prefs.getSuoPing());
        assertEquals(LockScreenService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        click(s, R.id.suopingkaiguan);
        assertEquals(0, prefs.getSuoPing());
        assertTrue(prefs.getHandLockScreen());
        assertEquals(LockScreenService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        click(s, R.id.layout_cancelaccount);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("你确定要注销吗?", dialog.getTitle().toString());
        // Confirming the dialog's positive button logs out; idling runs the result, which clears
        // the stored user and finishes settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(stored());
        assertTrue(s.isFinishing());
    }

    /** Job 8: the profile: labels from getLaber, a picture, then each missing choice in the code's order, then the upload. */
    @Test
    public void completeProfile() throws Exception {
        signIn(PHONE, "pw");
        final WXUserDetailActivity detail = open(WXUserDetailActivity.class, new Intent());
        // The screen fills its labels from a background request, so the test waits until interest
        // labels exist before clicking.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewGroup) detail.findViewById(R.id.lin_interests_detail)).getChildCount() > 0;
            }
        });
        click(detail, R.id.imgExample);
        Activity example = follow(detail);
        assertTrue(example instanceof BigImageActivity);
        click(example, R.id.confirm);
        assertTrue(example.isFinishing());
        click(detail, R.id.complete);
        // Completing with no picture is refused before any choice is checked.
        waitToast("请上传图片!");

        // The file only needs to exist at a real path that the picked Uri can resolve to.
        File png = File.createTempFile("shot", ".png");
        FileOutputStream out = new FileOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        out.close();
        Gallery.path = png.getPath();
        // The authority "gallery.test" matches the Uri returned below, so the app's query for the
        // picked content reaches Gallery.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        click(detail, R.id.btn_wxdetai_upload);
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // receiveResult delivers the pick to the activity's result handler as though the gallery
        // had returned it.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/1")));

        type(detail, R.id.etFriends, "120");
        click(detail, R.id.complete);
        waitToast("请选择您的职业!");
        click(detail, R.id.lin_job);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lin_job_detail).getVisibility());
        label(detail, R.id.lin_job_detail, "学生").performClick();
        // Two job labels are clicked and the server later records only the second one.
        label(detail, R.id.lin_job_detail, "上班族").performClick();
        click(detail, R.id.complete);
        waitToast("选择您的年龄!");
        label(detail, R.id.lin_age_detail, "18-25岁").performClick();
        click(detail, R.id.complete);
        waitToast("选择您的派别!");
        label(detail, R.id.lin_groups_detail, "宝妈").performClick();
        click(detail, R.id.complete);
        waitToast("选择您的兴趣!");
        // Six interests are clicked; the sixth is refused with the limit toast, so the server
        // stores the first five in click order.
        for (String i : new String[]{"游戏", "购物", "新闻", "视频", "旅游", "美食"}) {
            label(detail, R.id.lin_interests_detail, i).performClick();
        }
        assertEquals("超过限制,最多只能选择5项", toast());
        click(detail, R.id.complete);
        waitToast("提交成功");
        BackendServer.User u = server.user(PHONE);
        assertEquals("上班族", u.job);
        assertEquals("18-25岁", u.age);
        assertEquals("[宝妈]", u.groups);
        assertEquals("[游戏, 购物, 新闻, 视频, 旅游]", u.interests);
        assertEquals("120", u.friendsNum);
        assertTrue(u.photo);
        // A successful upload saves every field, including that a photo was sent, and finishes the
        // screen.
        assertTrue(detail.isFinishing());
    }

    /** Job 9: the prompt's two buttons and close; feedback from settings refuses empty text and a guest. */
    @Test
    public void regDialogAndFeedback() throws Exception {
        RegDialog dialog = open(RegDialog.class, new Intent());
        // Each button of the prompt starts its own screen; close finishes the prompt.
        click(dialog, R.id.btn_left);
        assertEquals(RegisterActivity.class.getName(), started(dialog));
        click(dialog, R.id.btn_right);
        assertEquals(LoginActivity.class.getName(), started(dialog));
        click(dialog, R.id.btn_close);
        assertTrue(dialog.isFinishing());

        MeSettingActivity setting = open(MeSettingActivity.class, new Intent());
        click(setting, R.id.layout_suggest);
        // Feedback opened from settings with no stored user is refused even though text was typed.
        Activity guest = follow(setting);
        type(guest, R.id.content, "好用");
        click(guest, R.id.submit);
        assertEquals(guest.getString(R.string.no_register), toast());

        signIn(PHONE, "pw");
        Activity fb = open(FeedbackActivity.class, new Intent());
        click(fb, R.id.submit);
        assertEquals(fb.getString(R.string.hint_no_context), toast());
        // The space and ampersand check that the text reaches the server unchanged, as the second
        // element of the first feedback entry.
        type(fb, R.id.content, "解锁 奖励&多");
        click(fb, R.id.submit);
        waitToast(fb.getString(R.string.submit_succeed));
        assertEquals("解锁 奖励&多", server.feedback.get(0)[1]);
        assertTrue(fb.isFinishing());
    }
}
