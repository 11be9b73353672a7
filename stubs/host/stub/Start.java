/*
 * Host stand-in: runs the app in Robolectric, its host here. It starts the backend stand-in,
 * creates the application, presents the device's network as connected Wi-Fi, opens the launcher
 * screen from the manifest (following the screen it hands on to), prints the texts the screen shows
 * and, where native graphics run, saves target/screen.png. On the first-run guide it then taps the
 * guide's last page, as a user does, and shows the home screen it opens with the backend actions
 * that screen called and the lock pictures it synced.
 * Run: mvn -q test -Dtest=Start
 */
package stub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yc.lockscreen.util.XmUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        BackendServer server = BackendServer.start();
        // the device is on Wi-Fi: the app's HTTP clients are made only for a network with a type name
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = open(intent);
        while (activity.isFinishing()) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            activity = open(next);
        }
        activity = show(activity);
        ViewPager guide = find(activity.getWindow().getDecorView(), ViewPager.class);
        if (guide != null && guide.getAdapter() != null) {
            guide.setCurrentItem(guide.getAdapter().getCount() - 1);
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < guide.getChildCount(); i++) {
                if (guide.getChildAt(i).hasOnClickListeners()) {
                    guide.getChildAt(i).performClick();
                }
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                show(open(next));
            }
        }
        System.out.println("backend answered: " + server.served);
        System.out.println("lock pictures: " + java.util.Arrays.toString(XmUtil.getPicFile()));
    }

    private static Activity show(Activity activity) throws Exception {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        save(root);
        return activity;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(View root) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            FileOutputStream out = new FileOutputStream("target/screen.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("saved target/screen.png");
        } catch (Throwable e) {
            System.out.println("no screenshot: " + e);
        }
    }
}
