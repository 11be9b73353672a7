/*
 * Exercises the lock-screen flow under Robolectric. System broadcasts go through the app's
 * receivers to start LockScreenService, whose screen-off handling launches LockViewActivity.
 * Dragging that screen's thumb then unlocks it, opens the home screen or snaps the thumb back.
 * Each test reads the app's "yc.com" preferences, which the app code itself writes, and most tests
 * create the service first because only a created service reacts to screen off. Sign-in, the stub
 * backend `server`, waitFor and onWifi are inherited from AppTestBase, and points and pictures are
 * checked against that backend. The helpers empty Robolectric's started-service and
 * started-activity queues, so each assertion sees only what the last action caused.
 */
package com.yc.lockscreen;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.yc.lockscreen.activity.home.MeSettingActivity;
import com.yc.lockscreen.activity.home.NewHomeActivity;
import com.yc.lockscreen.activity.lock.LockIconActivity;
import com.yc.lockscreen.activity.lock.LockScreenReceiver;
import com.yc.lockscreen.activity.lock.LockScreenService;
import com.yc.lockscreen.activity.lock.LockViewActivity;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.view.VerticalViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LockScreenTest extends AppTestBase {

    /**
     * Refreshed before every test, because Robolectric gives each test a new application and
     * therefore a new preferences instance.
     */
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void freshPrefs() {
        app = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE. This is the file the lock code reads, so tests can seed values
        // such as dbNumber or HandLockScreen and read back what the code stored.
        prefs = app.getSharedPreferences("yc.com", 0);
    }

    /**
     * Idling the main looper runs every receiver the broadcast reaches before this returns;
     * without it the following assertions would see no started service or activity.
     */
    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next queued start, so two calls in a row report two different starts; null means
     * nothing more was started.
     */
    private String nextService() {
        Intent i = shadowOf(app).getNextStartedService();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * The empty-bodied loops pop both queues until they are empty, so later checks cannot be
     * satisfied by starts left over from earlier steps.
     */
    private static void clearStarted(Application app) {
        while (shadowOf(app).getNextStartedService() != null) ;
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    /** The screen-off broadcast, as the running lock service receives it, opens the lock screen. */
    private LockViewActivity screenOff() {
        // Cleared first so that the activity read back below is the one the screen-off broadcast
        // started.
        clearStarted(app);
        send(Intent.ACTION_SCREEN_OFF);
        Intent lock = shadowOf(app).getNextStartedActivity();
        // The intent is resolved through the package manager instead of being read from its
        // component, so the check holds whether the service names the lock screen by class or by
        // action.
        assertEquals(LockViewActivity.class.getName(),
                app.getPackageManager().resolveActivity(lock, 0).activityInfo.name);
        // Building with the captured intent hands over any extras the service put in it; setup()
        // runs create, start, resume and visible.
        return Robolectric.buildActivity(LockViewActivity.class, lock).setup().get();
    }

    private void startLockService() {
        // Only onCreate runs. The first test shows that this alone takes the keyguard and makes
        // the service answer screen off.
        Robolectric.buildService(LockScreenService.class).create();
    }

    /**
     * The file lands in the folder the lock screen lists its pictures from. Its base name serves
     * as the ad id: the left-drag test turns "77.jpg" into reqAdID "77".
     */
    private static void picture(String name, String content) throws Exception {
        FileOutputStream out = new FileOutputStream(XmUtil.getFilePath("download/ycoffers/pic/", name));
        out.write(content.getBytes("UTF-8"));
        out.close();
    }

    /** Drags the lock bar's thumb by (dx, dy) and lets go. */
    private static void drag(Activity lock, float dx, float dy) {
        View bar = lock.findViewById(R.id.unlock);
        View thumb = bar.findViewById(R.id.img_thumb);
        // Touches start at the thumb's centre, so the bar's touch handling treats the press as
        // grabbing the thumb.
        float x = thumb.getX() + thumb.getWidth() / 2f, y = thumb.getY() + thumb.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four evenly spaced moves reach the target. For example, dx 120 gives x offsets of 30,
        // 60, 90 and 120, so movement is seen step by step rather than as a jump.
        for (int i = 1; i <= 4; i++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
        }
        // The release lands at the same offset as the last move. Idling afterwards lets posted
        // work, such as finishing the lock or starting home, run before the assertions.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unlockStartsTheServiceWhichDisablesTheKeyguardAndShowsTheLockScreenOnScreenOff() throws Exception {
        // Unlocking the device starts the service and also stores suoping 1 and a positive
        // installTime.
        send(Intent.ACTION_USER_PRESENT);
        assertEquals(LockScreenService.class.getName(), nextService());
        assertEquals(1, prefs.getInt("suoping", 0));
        assertTrue(prefs.getLong("installTime", 0) > 0);

        // A second service instance is created directly, and its private keyguardLock field must
        // be disabled once it exists.
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
        KeyguardManager.KeyguardLock keyguard = ReflectionHelpers.getField(service.get(), "keyguardLock");
        assertFalse(shadowOf(keyguard).isEnabled());
        LockViewActivity lock = screenOff();
        assertFalse(lock.isFinishing());
        assertTrue(LockViewActivity.isStarted);
        // The clock shows two-digit hours and two-digit minutes.
        assertTrue(((android.widget.TextView) lock.findViewById(R.id.tv_time)).getText().toString().matches("\\d\\d:\\d\\d"));

        // stopped, the service gives the keyguard back and no longer listens for the screen going off
        service.destroy();
        // Destroying the service re-enables the same keyguard lock. The later screen off then
        // starts no activity, which shows the receiver was unregistered.
        assertTrue(shadowOf(keyguard).isEnabled());
        clearStarted(app);
        send(Intent.ACTION_SCREEN_OFF);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void handLockAndBoot() {
        // Boot completion alone is enough to start the service.
        send(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(LockScreenService.class.getName(), nextService());

        // With HandLockScreen set, neither unlock nor boot starts the service and suoping never
        // becomes 1. A missing key also reads as 0 here.
        prefs.edit().putBoolean("HandLockScreen", true).commit();
        send(Intent.ACTION_USER_PRESENT);
        send(Intent.ACTION_BOOT_COMPLETED);
        assertNull(nextService());
        assertEquals(0, prefs.getInt("suoping", 0));
    }

    @Test
    public void settingsSwitchTurnsTheLockScreenOffAndOnAgain() {
        MeSettingActivity settings = Robolectric.buildActivity(MeSettingActivity.class).setup().get();
        View lockSwitch = settings.findViewById(R.id.suopingkaiguan);
        // Emptied after setup so that the start asserted below comes from the click.
        clearStarted(app);
        // From a fresh state the first tap switches the lock screen on: suoping becomes 1 and the
        // service starts.
        lockSwitch.performClick();
        assertEquals(1, prefs.getInt("suoping", 0));
        assertEquals(LockScreenService.class.getName(), nextService());

        lockSwitch.performClick();
        // The default of 1 makes this pass only if 0 was actually written, not when the key is
        // merely absent.
        assertEquals(0, prefs.getInt("suoping", 1));
        // Switching off stops the service, and after that unlocking starts nothing.
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        send(Intent.ACTION_USER_PRESENT);
        assertNull(nextService());

        // switched on again, unlocking starts the service again
        lockSwitch.performClick();
        assertEquals(LockScreenService.class.getName(), nextService());
        send(Intent.ACTION_USER_PRESENT);
        assertEquals(LockScreenService.class.getName(), nextService());
    }

    @Test
    public void slideRightUnlocksAndPaysOncePerTenMinutes() throws Exception {
        // Rewards go to the signed-in account on the stub server; the guest test shows that nobody
        // signed in gets none.
        signIn("13800000001", "pw1234");
        startLockService();
        int before = server.points("13800000001");
        LockViewActivity lock = screenOff();
        drag(lock, 120, 0);
        // A 120-pixel drag to the right reaches the unlock target, so the screen finishes and
        // clears isStarted.
        assertTrue(lock.isFinishing());
        assertFalse(LockViewActivity.isStarted);
        // The reward call is asynchronous; lastAddIntegralTimer becoming non-zero marks that it is
        // done.
        waitFor(() -> prefs.getLong("lastAddIntegralTimer", 0) > 0);
        int reward = server.points("13800000001") - before;
        assertTrue(reward > 0);

        // within the window: unlocks, no reward
        drag(screenOff(), 120, 0);
        // past the window: rewarded again
        prefs.edit().putLong("lastAddIntegralTimer", System.currentTimeMillis() - 11 * 60 * 1000L).commit();
        LockViewActivity third = screenOff();
        drag(third, 120, 0);
        assertTrue(third.isFinishing());
        // Once two rewards are seen, the short sleep gives any late extra credit time to land. The
        // exact equality then proves the in-window drag paid nothing.
        waitFor(() -> server.points("13800000001") - before >= 2 * reward);
        Thread.sleep(300);
        assertEquals(2 * reward, server.points("13800000001") - before);
    }

    @Test
    public void guestUnlocksWithoutReward() throws Exception {
        startLockService();
        LockViewActivity lock = screenOff();
        drag(lock, 120, 0);
        assertTrue(lock.isFinishing());
        // Sleeping and idling let any background reward call finish; the timer still reading 0
        // shows that none was made.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, prefs.getLong("lastAddIntegralTimer", 0));
    }

    @Test
    public void slideLeftOpensDownloadsAndUpOpensNewsClosingTheRunningHome() throws Exception {
        signIn("13800000002", "pw1234");
        startLockService();
        // With a picture and dbNumber 2 seeded, a left drag opens home with that picture's ad id
        // and FROMLOCKVIEW 2.
        picture("77.jpg", "x");
        prefs.edit().putInt("dbNumber", 2).commit();
        LockViewActivity lock = screenOff();
        drag(lock, -120, 0);
        assertTrue(lock.isFinishing());
        // The start is made from the lock activity itself, so its shadow, not the application's,
        // holds the intent.
        Intent home = shadowOf(lock).getNextStartedActivity();
        assertEquals(NewHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("77", home.getStringExtra("reqAdID"));
        assertEquals(2, home.getIntExtra("FROMLOCKVIEW", 0));

        // a guest, no lottery chances: no ad id, no tab
        YcSharedPreference.getInstance(app).saveDBNumber(0);
        // After logout and with no chances, the ad id falls back to "-1" and no tab extra is sent.
        XmUtil.logout(app);
        lock = screenOff();
        drag(lock, -120, 0);
        home = shadowOf(lock).getNextStartedActivity();
        assertEquals("-1", home.getStringExtra("reqAdID"));
        assertFalse(home.hasExtra("FROMLOCKVIEW"));

        // news; a drag that reaches no target puts the thumb back
        NewHomeActivity running = Robolectric.buildActivity(NewHomeActivity.class).create().get();
        lock = screenOff();
        View thumb = lock.findViewById(R.id.img_thumb);
        float x = thumb.getX();
        // A 30-pixel drag stays short of every target, so the lock stays open and the thumb
        // returns to its start within half a pixel.
        drag(lock, 30, 0);
        assertFalse(lock.isFinishing());
        assertEquals(x, thumb.getX(), 0.5f);
        // after a sideways drag that reaches no target, an upward one moves the thumb up
        drag(lock, 42, 0);
        View bar = lock.findViewById(R.id.unlock);
        float y = thumb.getY();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + 10, y + 10, 0));
        // Pressing 10 pixels into the thumb and moving 50 up (from y + 10 to y - 40) moves the
        // thumb exactly 50 up. The thumb follows the finger's movement rather than jumping to the
        // finger.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + 10, y - 40, 0));
        assertEquals(y - 50, thumb.getY(), 0.5f);
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + 10, y - 40, 0));
        // Released after only 50 pixels up, the lock stays open. The full 120-pixel drag up
        // finishes both the lock and the running home, then opens home with FROMLOCKVIEW 3.
        assertFalse(lock.isFinishing());
        drag(lock, 0, -120);
        assertTrue(lock.isFinishing());
        assertTrue(running.isFinishing());
        home = shadowOf(lock).getNextStartedActivity();
        assertEquals(NewHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(3, home.getIntExtra("FROMLOCKVIEW", 0));
    }

    @Test
    public void sideIconModesFromLotteryAndAdCounts() {
        startLockService();
        // Pairs of {dbNumber, adnumber}: both set, lottery only, ads only, and neither.
        int[][] counts = {{2, 3}, {2, 0}, {0, 3}, {0, 0}};
        for (int[] c : counts) {
            prefs.edit().putInt("dbNumber", c[0]).putInt("adnumber", c[1]).commit();
            LockViewActivity lock = screenOff();
            ImageView icon = (ImageView) lock.findViewById(R.id.iv_change);
            // The expected first icon is the lottery icon whenever dbNumber > 0, else the new-task
            // icon when adnumber > 0, else no drawable (0). For {0, 3} that gives
            // left_lock_task_icon_newtask.
            int first = c[0] > 0 ? R.drawable.left_lock_task_icon_choujiang
                    : c[1] > 0 ? R.drawable.left_lock_task_icon_newtask : 0;
            // getCreatedFromResId maps the drawable being shown back to the resource it was made
            // from.
            assertEquals(first, icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId());
            icon.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (c[0] > 0 && c[1] > 0) {
                // both: the first tap swaps the icon, the next hides it
                assertEquals(View.VISIBLE, icon.getVisibility());
                assertEquals(R.drawable.left_lock_task_icon_newtask, shadowOf(icon.getDrawable()).getCreatedFromResId());
                icon.performClick();
            }
            // After the taps the icon is gone whenever either count was positive. With {0, 0} it
            // has nothing to show, and the tap leaves it visible.
            assertEquals(c[0] + c[1] > 0 ? View.GONE : View.VISIBLE, icon.getVisibility());
        }
    }

    @Test
    public void ringingOnXiaomiWakesAndClosesTheLockScreen() {
        startLockService();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(TelephonyManager.class);
        // a lock screen already closed no longer answers calls
        String maker = Build.MANUFACTURER;
        // The manufacturer is set so that a live lock screen would react to calls. One is built
        // and destroyed, and the ringing call that follows must take no wake lock.
        ShadowBuild.setManufacturer("Xiaomi");
        Robolectric.buildActivity(LockViewActivity.class).setup().destroy();
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertNull(ShadowPowerManager.getLatestWakeLock());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        // Restored so the next lock screen runs with the default manufacturer, under which ringing
        // leaves it open.
        ShadowBuild.setManufacturer(maker);

        LockViewActivity lock = screenOff();
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertFalse(lock.isFinishing());

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        // With the manufacturer set again, ringing finishes the open lock screen and takes a wake
        // lock.
        ShadowBuild.setManufacturer("Xiaomi");
        lock = screenOff();
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertTrue(lock.isFinishing());
        assertNotNull(ShadowPowerManager.getLatestWakeLock());
    }

    @Test
    public void homeStartUpSyncsTheLockScreenPictures() throws Exception {
        // Connectivity is set before home is built, because the picture sync starts from home's
        // start-up.
        onWifi();
        // 502 already exists with marker content, and 999 is not among the pictures synced.
        // Afterwards the folder holds exactly 501 to 503: 502 untouched, 501 downloaded with
        // content and 999 deleted.
        picture("502.jpg", "kept");
        picture("999.jpg", "gone");
        Robolectric.buildActivity(NewHomeActivity.class).setup();
        // The parent of a dummy file path is the picture folder itself.
        final File dir = XmUtil.getFilePath("download/ycoffers/pic/", "x").getParentFile();
        waitFor(() -> new HashSet<>(Arrays.asList(dir.list()))
                .equals(new HashSet<>(Arrays.asList("501.jpg", "502.jpg", "503.jpg"))));
        assertEquals("kept", new String(Files.readAllBytes(new File(dir, "502.jpg").toPath()), "UTF-8"));
        assertTrue(new File(dir, "501.jpg").length() > 0);

        startLockService();
        screenOff();
        // The static LockViewActivity.RES list ends up naming the same three files.
        assertEquals(new HashSet<>(Arrays.asList("501.jpg", "502.jpg", "503.jpg")), new HashSet<>(LockViewActivity.RES));
    }

    @Test
    public void picturesGoneFromStorageAfterListingShowTheSparePicture() throws Exception {
        // Two pictures exist when the lock screen is created, so the list it builds holds two
        // names.
        picture("1.jpg", "x");
        picture("2.jpg", "x");
        startLockService();
        ActivityController<LockViewActivity> lock = Robolectric.buildActivity(LockViewActivity.class).create();
        File pics = XmUtil.getFilePath("download/ycoffers/pic/", "x").getParentFile();
        // The files, the folder and the folder's parent are then removed after the list was made.
        for (String name : pics.list()) {
            new File(pics, name).delete();
        }
        pics.delete();
        pics.getParentFile().delete();
        // no picture folder can be made again (storage gone)
        Files.write(pics.getParentFile().toPath(), new byte[0]);
        // Only now do start, resume and visible run, against names whose files are gone. Each of
        // the two pages must still get a background drawable.
        lock.start().resume().visible();
        VerticalViewPager pages = (VerticalViewPager) lock.get().findViewById(R.id.viewpager);
        assertEquals(2, pages.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertNotNull(pages.getChildAt(i).findViewById(R.id.image).getBackground());
        }
    }

    @Test
    public void lockIconActivityIsRegistered() {
        // Resolving proves the activity is declared in the manifest, and building it proves it
        // starts and has a content view.
        Intent i = new Intent(app, LockIconActivity.class);
        assertNotNull(app.getPackageManager().resolveActivity(i, 0));
        assertNotNull(Robolectric.buildActivity(LockIconActivity.class, i).setup().get().findViewById(android.R.id.content));
    }
}
