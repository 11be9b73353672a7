/*
 * Guide screen listing five topics. Tapping a row opens the in-app WebBrower activity, with a page
 * address under the "Url" extra and a heading under "title". Both back controls finish the
 * activity. On API 19 and above, the status bar is first made translucent and then tinted with the
 * colorAccenta resource through SystemBarTintManager. A single onClick switch, keyed on the view
 * id, handles every view registered in findView.
 */
package com.yc.lockscreen.activity.shaiyishai;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.WebBrower;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.util.ActivityCollector;

public class ShouTuGongLueActivity extends Activity implements View.OnClickListener{

	private WindowManager.LayoutParams winParams;
	private Window win;
	private RelativeLayout layoutOne,layoutTwo,layoutThree,layoutFour,layoutFive;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoutu_gonglue);
		// API 19 is the first level that has FLAG_TRANSLUCENT_STATUS, hence this guard and the
		// @TargetApi on setTranslucentStatus.
		if(Build.VERSION.SDK_INT>=19){
			setTranslucentStatus(true);//设置状态栏透明
			SystemBarTintManager tintManager = new SystemBarTintManager(this);  
			tintManager.setStatusBarTintEnabled(true);  
			tintManager.setStatusBarTintResource(R.color.colorAccenta);//设置状态栏背景颜色
		}
		findView();
	}
	/**
	 * Must run after setContentView, because every lookup here needs the inflated layout. All
	 * seven views register this activity as their click listener.
	 */
	private void findView(){
		
		//返回主页按钮
		findViewById(R.id.btnback_shoutugonglue).setOnClickListener(this);
		findViewById(R.id.ibtn_back_shoutugonglue).setOnClickListener(this);
		//layout按钮
		layoutOne=(RelativeLayout)findViewById(R.id.layout_one);
		layoutTwo=(RelativeLayout)findViewById(R.id.layout_two);
		layoutThree=(RelativeLayout)findViewById(R.id.layout_three);
		layoutFour=(RelativeLayout)findViewById(R.id.layout_four);
		layoutFive=(RelativeLayout)findViewById(R.id.layout_five);
		
		layoutOne.setOnClickListener(this);
		layoutTwo.setOnClickListener(this);
		layoutThree.setOnClickListener(this);
		layoutFour.setOnClickListener(this);
		layoutFive.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		ActivityCollector.removeActivity(this);
	}
	
	@TargetApi(19)
    private void setTranslucentStatus(boolean on) {
		win = getWindow();
		winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets only the translucent-status bit, and AND with its complement clears only
			// that bit, so other window flags stay as they were. setAttributes then applies the
			// changed params.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnback_shoutugonglue:
			System.gc();
			finish();
			break;
		case R.id.ibtn_back_shoutugonglue:
			System.gc();
			finish();
			break;
		case R.id.layout_one:// 新手入门篇
			// The intent is built with the application context but launched through this
			// activity's startActivity, so no new-task flag is needed. Each row passes its own
			// page address and a matching title.
			startActivity(new Intent(XMApplication.APPcontext,
					WebBrower.class)
					.putExtra("Url",
							"http://lockserver.example/appserver/lock/awards/new-user.html")
					.putExtra("title", "新手入门篇"));
			break;
		case R.id.layout_two:// 新手进阶篇
			startActivity(new Intent(XMApplication.APPcontext,
					WebBrower.class)
					.putExtra("Url",
							"http://lockserver.example/appserver/lock/awards/new-user2.html")
					.putExtra("title", "新手进阶篇"));
			break;
		case R.id.layout_three:// 新手腾飞篇
			startActivity(new Intent(XMApplication.APPcontext,
					WebBrower.class)
					.putExtra("Url",
							"http://lockserver.example/appserver/lock/awards/new-user3.html")
					.putExtra("title", "新手腾飞篇"));
			break;
		case R.id.layout_four:// 网赚高手篇
			startActivity(new Intent(XMApplication.APPcontext,
					WebBrower.class)
					.putExtra("Url",
							"http://lockserver.example/appserver/lock/awards/new-user4.html")
					.putExtra("title", "网赚高手篇"));
			break;
		case R.id.layout_five:// 其它推广方法
			startActivity(new Intent(XMApplication.APPcontext,
					WebBrower.class)
					.putExtra("Url",
							"http://lockserver.example/appserver/lock/awards/new-user5.html")
					.putExtra("title", "其它推广方法"));
			break;
		default:
			break;
		}
	}
	
}
