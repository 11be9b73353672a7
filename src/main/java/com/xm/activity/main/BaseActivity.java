/*
 * Base activity whose onCreate calls the subclass's findViews and then its init, with helpers that
 * set the title-bar text and right-button label and show short or long toasts. navBack, navRight
 * and onClick do nothing here and are meant to be overridden.
 */
package com.xm.activity.main;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.yc.lockscreen.R;

public abstract class BaseActivity extends Activity implements OnClickListener {

	protected abstract void findViews();
	protected abstract void init() throws NameNotFoundException;
	private static TextView titleView;
	private static Button RightBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViews runs before init, so init can use the views a subclass set up there. Any
		// exception from init, including NameNotFoundException, is caught and dropped, so a
		// failing init does not stop onCreate.
		findViews();
		try {
			init();
		} catch (Exception e) {
		}
	}
	// 设置标题栏标题
	public void setNavTitleStr(Activity mAct, String title) {
		titleView = (TextView) mAct.findViewById(R.id.bar_title);
		titleView.setText(title);
	}

	// 设置标题栏右边按钮名称
	public void setNavRightBtnStr(Activity mAct, String string) {
		RightBtn = (Button) mAct.findViewById(R.id.bar_right_btn);
		RightBtn.setText(string);
	}

	@Override
	public void onClick(View v) {
	}

	public void navBack(View view) {
	}

	public void navRight(View view) {

	}

	public void showToast(String msg) {
		Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast2(String msg) {
		Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_LONG).show();
	}

}
