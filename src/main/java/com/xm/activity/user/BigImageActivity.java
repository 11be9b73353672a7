/*
 * Shows a full-screen layout with no title bar and closes itself when its confirm button is
 * tapped.
 */
package com.xm.activity.user;

import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.R;

public class BigImageActivity extends BaseActivity {
    private Button confirm;
    @Override
    protected void findViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bigimage);

        confirm = (Button) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
    }

    @Override
    protected void init() {

    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first for every click; only the confirm button then
        // finishes this screen.
        super.onClick(v);
        if (v == confirm) {
            finish();
        }
    }
}
