/*
 * Base for the Robolectric tests. Before each test it starts the backend server, clears its state,
 * sets its clock to zero, and resets app statics that would otherwise carry over from the previous
 * application; after the class, it stops the server. waitFor lets a test wait on work that
 * finishes on other threads, while onWifi and signIn set up the network and a logged-in user.
 */
package com.yc.lockscreen;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcString;
import com.yc.lockscreen.util.YcSharedPreference;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stub.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the backend stand-in: a fresh server state for each test, and a wait that
 * keeps the main looper going while the app's requests run on their own threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The running server, shared by each test's helpers to set up users and devices and to read
     * what requests recorded.
     */
    protected BackendServer server;

    @Before
    public void startServer() {
        server = BackendServer.start();
        server.reset();
        BackendServer.setClock(0);
        // The app's singletons live for the process; each test gets a new application.
        ReflectionHelpers.setStaticField(YcSharedPreference.class, "instance", null);
        // YcString's msgHandler is pointed at the field of the same name in the current test's
        // application, replacing the one kept from an earlier application.
        ReflectionHelpers.setStaticField(YcString.class, "msgHandler",
                ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "msgHandler"));
        // These click and update timestamps are statics that outlive a test, so they are zeroed to
        // start each test with no recorded click or update time.
        ReflectionHelpers.setStaticField(XmUtil.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(XmUtil.class, "lastClickTime20", 0L);
        ReflectionHelpers.setStaticField(XmUtil.class, "lastUpDataTime", 0L);
    }

    @After
    public void resetClock() {
        BackendServer.setClock(0);
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    /** Keeps the main looper running until the condition holds, or fails after 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time, not looper time, because the awaited work runs on
        // real threads.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling runs whatever those threads posted to the main thread, such as request
            // callbacks that show toasts or start screens.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The short sleep gives background threads time to progress between checks.
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /** A device on Wi-Fi: GetDataImpl makes its HttpClient only when the network has a type name. */
    protected static void onWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // newInstance leaves mTypeName unset, so it is set through reflection to give the network
        // a type name.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
    }

    /** A user registered on the server and stored on the device, as a log-in leaves it. */
    protected UserBean signIn(String cellphone, String password) {
        server.addUser(cellphone, password);
        UserBean bean = new UserBean();
        bean.setCellPhone(cellphone);
        bean.setPassWord(password);
        // The stored IMEI is this device's own, matching what a real log-in would leave.
        bean.setImei(XmUtil.getIMEI(XMApplication.APPcontext));
        YcSharedPreference.saveObj2SP(XMApplication.APPcontext, bean, "userkey");
        return bean;
    }
}
