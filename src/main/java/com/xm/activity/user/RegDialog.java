/*
 * Offers a choice screen: the left button opens registration, the right opens login and the close
 * button finishes it. It joins ActivityCollector in findViews and leaves in onDestroy.
 */
package com.xm.activity.user;

import android.content.Intent;
import android.view.View;

import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.activity.user.RegisterActivity;
import com.yc.lockscreen.activity.user.LoginActivity;
import com.yc.lockscreen.R;

public class RegDialog extends BaseActivity {

	@Override
	protected void findViews() {
		// Registration happens here rather than in onCreate; onDestroy undoes it.
		ActivityCollector.addActivity(this);
		setContentView(R.layout.activity_reg_dialog);
	}

	@Override
	protected void init() {

	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// Opening register or login leaves this screen open underneath; only btn_close
			// finishes it.
			startActivity(new Intent(RegDialog.this, RegisterActivity.class));
			break;
		case R.id.btn_right:
			startActivity(new Intent(RegDialog.this, LoginActivity.class));
			break;
		case R.id.btn_close:
			finish();
			break;

		default:
			break;
		}
		super.onClick(v);
	}
}
