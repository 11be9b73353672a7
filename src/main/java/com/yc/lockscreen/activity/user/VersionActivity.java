/*
 * Shows the app's version name on a settings screen with a tinted status bar, and puts a fixed
 * string on the clipboard when either of two rows is tapped. onCreate registers the activity with
 * ActivityCollector, makes the status bar translucent and tinted on API 19 and up, reads the
 * version name, and then calls findViews. findViews binds the back button, the version text and
 * the two clickable rows. onBackPressed removes the activity from ActivityCollector again.
 * versionNum has to be set before findViews runs, because findViews copies it into the TextView.
 */
package com.yc.lockscreen.activity.user;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcString;

public class VersionActivity extends AppCompatActivity implements View.OnClickListener{
	
	//布局
	private Button btn_back;
	private TextView tv_version;
	
	//变量
	private String versionNum;
	private ClipboardManager cm;
	
	//全局
	private Window win;
	private WindowManager.LayoutParams winParams;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViews, since every findViewById call searches this
		// layout.
		setContentView(R.layout.layout_version_setting);
		//加入activity管理
		ActivityCollector.addActivity(this);
		//状态栏
		if (Build.VERSION.SDK_INT >= 19) {
			// The translucent flag lets the view that SystemBarTintManager draws show behind the
			// status bar in the colorAccenta colour.
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.colorAccenta);
		}


		// This is read before findViews so that tv_version gets a real value rather than null.
		versionNum = XmUtil.getVersionName(XMApplication.APPcontext);
		
		findViews();
	}
	


	/**
	 * 控件的初始化
	 */
	private void findViews() {
		
		//返回按钮
		btn_back = (Button) findViewById(R.id.mf_app_version_backbtn);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button goes through onBackPressed, so leaving by the button also removes the
				// activity from ActivityCollector.
				onBackPressed();
			}
		});
		
		//显示版本号
		tv_version = (TextView) findViewById(R.id.mf_app_version_tv);
		tv_version.setText(versionNum);
		
		
		findViewById(R.id.mf_app_gfqqnum).setOnClickListener(this);
		findViewById(R.id.mf_app_gfqqcircle).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Within this class, this is the only place that removes the activity from the collector.
		super.onBackPressed();
		//移除管理
		ActivityCollector.removeActivity(VersionActivity.this);
	}

	/***
     * 设置状态栏透明
     * @param on
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
         win = getWindow();
         winParams = win.getAttributes();
        // The flag is OR-ed in or masked out, so the window's other flags stay as they were;
        // setAttributes then applies the changed flags to the window.
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }



	@Override
	public void onClick(View v) {
		
		// Each row fetches the clipboard service and overwrites cm with it, so cm holds only the
		// most recent lookup.
		switch (v.getId()) {
		
		case R.id.mf_app_gfqqnum:
			cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText("1234567890");
			YcString.showToastText("QQ号已经复制,如有需求，请去QQ客户端添加好友！");
			YcString.showToastText("QQ号已经复制,如有需求，请去QQ客户端添加好友！");
			break;

		case R.id.mf_app_gfqqcircle:
			cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText("123456789");
			YcString.showToastText("QQ号已经复制，如有需求，请去QQ客户端加入群！");
			YcString.showToastText("QQ号已经复制，如有需求，请去QQ客户端加入群！");
			break;
		// Only the two rows register this listener, so any other id falls through and does
		// nothing.
		default:
			break;
		}
	}
}
