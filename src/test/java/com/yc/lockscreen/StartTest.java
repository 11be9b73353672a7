/*
 * Checks what happens when the app starts. The application class opens three static databases
 * before any test body runs. The launcher activity shows the slide guide until the guide has been
 * marked as seen; after that it finishes at once and starts the home screen instead. Each test
 * launches through the package's real launch intent, so the manifest decides which activity that
 * is.
 */
package com.yc.lockscreen;

import android.app.Activity;
import android.content.Intent;

import com.yc.lockscreen.activity.home.NewHomeActivity;
import com.yc.lockscreen.activity.home.SlideIMGActivity;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.util.YcSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Takes the launcher class from the launch intent; asSubclass throws ClassCastException if it
     * is not an Activity. The intent is passed along so the activity sees exactly what a launcher
     * would send.
     */
    private static Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.yc.lockscreen");
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launcher).setup().get();
    }

    @Test
    public void firstStartOpensDatabasesAndShowsGuide() throws Exception {
        // Already open before the test body, since Robolectric creates the application before each
        // test.
        assertTrue(XMApplication.db.isOpen());
        assertTrue(XMApplication.db2.isOpen());
        assertTrue(XMApplication.db3.isOpen());
        assertTrue(XMApplication.db2.getPath().endsWith("AppList-db"));

        Activity activity = launch();
        assertTrue(activity instanceof SlideIMGActivity);
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.vp_slideimg));
    }

    @Test
    public void afterTheGuideTheStartOpensHome() throws Exception {
        // Marking the guide as seen makes the launcher finish immediately and hand over to
        // NewHomeActivity.
        YcSharedPreference.getInstance(XMApplication.APPcontext).saveSlideViewOne(true);
        Activity activity = launch();
        assertTrue(activity.isFinishing());
        assertEquals(NewHomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
