/*
 * Dialog-styled screen offering register, login or close; it is tracked in ActivityCollector from
 * findViews until onDestroy.
 */
package com.yc.lockscreen.activity.user;

import android.content.Intent;
import android.view.View;

import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.util.ActivityCollector;

/**
 * 登录或注册对话框
 * 
 */
public class RegDialog extends BaseActivity {

	@Override
	protected void findViews() {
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
		// 去注册
		case R.id.btn_left:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		// 去登录
		case R.id.btn_right:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		// 取消对话框
		case R.id.btn_close:
			finish();
			break;
		default:
			break;
		}
		// The base handler still runs after every case, including after finish on close.
		super.onClick(v);
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
}
