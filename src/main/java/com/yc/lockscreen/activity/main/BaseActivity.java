/*
 * Base for the app's screens. On API 19 and up, onCreate makes the status bar translucent and
 * tints it, then calls the subclass hooks findViews and init in that order. So a subclass sets its
 * content view in findViews and can rely on its views existing in init. It also offers helpers
 * that fill the shared top bar's title and right button, shows short or long toasts, and turns a
 * back press into finishing the screen.
 */
package com.yc.lockscreen.activity.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.yc.lockscreen.R;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private Window win;
    private WindowManager.LayoutParams winParams;
    private TextView titleView;
    private static Button RightBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.colorAccenta);//通知栏所需颜色
        }

        // findViews runs before init. Any exception from init, including NameNotFoundException, is
        // caught and dropped here, so onCreate still completes.
        findViews();
        try {
            init();
        } catch (Exception e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        // Flips only the translucent-status bit in the window's flags and leaves the other flags
        // as they were, then writes the attributes back so the window applies them.
        win = getWindow();
        winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    /**
     * 设置TopBar 的标题栏
     *
     * @param an
     * @param str title
     */
    public void setNavTitleStr(Activity an, String str) {
        // Looks up the title view in the given activity's layout, so that layout must contain
        // bar_title; otherwise findViewById gives null and setText throws.
        titleView = (TextView) an.findViewById(R.id.bar_title);
        titleView.setText(str);
    }
    /**
     * 设置表头右边的button
     *
     * @param an
     * @param str button
     */
    public void setNavRightBtnStr(Activity an, String str) {
        // Same rule as the title: the given activity's layout must contain bar_right_btn, and the
        // button found is kept in a static field shared by every screen.
        RightBtn = (Button) an.findViewById(R.id.bar_right_btn);
        RightBtn.setText(str);
    }
    protected abstract void findViews();

    public void navBack(View v) {
    }

    public void navRight(View v) {
    }

    protected abstract void init() throws PackageManager.NameNotFoundException;

    public void showToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    public void showToast2(String string) {
        Toast.makeText(this, string, Toast.LENGTH_LONG).show();
    }

    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {

        this.finish();
        super.onBackPressed();
    }

}
