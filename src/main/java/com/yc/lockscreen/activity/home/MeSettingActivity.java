/*
 * Account settings screen with a lock-screen switch, a set of rows that open other screens, a
 * logout confirmation and an update check. onCreate tints the status bar on KitKat and later, then
 * reads the stored user to derive a two-character phone prefix and a WeChat login flag. Those two
 * values decide whether logout is offered. The switch state lives in shared preferences and is
 * mirrored by starting or stopping LockScreenService. onStop cancels Volley requests tagged
 * "wode".
 */
package com.yc.lockscreen.activity.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.convert.ReBindAipay;
import com.yc.lockscreen.activity.lock.LockScreenService;
import com.yc.lockscreen.activity.main.WebBrower;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.activity.more.FeedbackActivity;
import com.yc.lockscreen.activity.user.ChangePassWordActivity;
import com.yc.lockscreen.activity.user.VersionActivity;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;

public class MeSettingActivity extends Activity implements View.OnClickListener{

	private WindowManager.LayoutParams winParams;
	private Window win;
	private LinearLayout layout_changePwd,layout_cancelAccount,layout_aboutXia,
	layout_suggest,layout_strategy,layout_rebindAipay,layout_Upgrade;	
	private ImageView suopingkaiguan;
	private int suoping_zt;
	private UserBean bean;
	/**
	 * Stays 0 when no user is stored. A value of 1 lets the logout dialog appear regardless of the
	 * phone prefix.
	 */
	private int weChatSign;
	/**
	 * Replaced in onCreate by the first two characters of the stored phone number. A prefix of
	 * "yc" counts as not logged in, and so does having no user.
	 */
	private String cellPrefix = "a";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.colorAccenta);// 通知栏所需颜色
		}
		bean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
		if(bean != null){
			// The stored phone number must have at least two characters, otherwise substring
			// throws.
			cellPrefix = bean.getCellPhone().substring(0, 2);
			weChatSign = bean.getWeChatAuToLogin();
			Log.debug("mySetting 赋值6","aa="+cellPrefix+"weChatSign="+weChatSign);
		}
		findViews();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		ActivityCollector.removeActivity(this);
	}

	private void findViews() {
		findViewById(R.id.btnback_setting).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						MeSettingActivity.this.finish();
						System.gc();
					}
				});
		findViewById(R.id.ibtn_back_mesetting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MeSettingActivity.this.finish();
				System.gc();
			}
		});

		//锁屏开关
		suopingkaiguan = (ImageView) findViewById(R.id.suopingkaiguan);
		Log.debug("mysuoping ===", YcSharedPreference.getInstance(XMApplication.APPcontext).getSuoPing());
		// A stored value of 1 means the switch is on, so the service is started again here to keep
		// it running while the switch shows "on".
		if (YcSharedPreference.getInstance(XMApplication.APPcontext).getSuoPing() == 1) {
			Intent sintent = new Intent();
			sintent.setClass(getApplicationContext(),
					LockScreenService.class);
			getApplicationContext().startService(sintent);// 这句话将执行服务的onCreate()方法
			suopingkaiguan.setImageResource(R.drawable.suokai);
		} else {
			suopingkaiguan.setImageResource(R.drawable.suoguan);
		}
		suopingkaiguan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is read fresh from preferences on every click. It is read into a local
				// value once, so the first branch's save does not also trigger the second branch.
				// Any value other than 0 or 1 does nothing.
				suoping_zt = YcSharedPreference.getInstance(XMApplication.APPcontext).getSuoPing();
				if (suoping_zt == 0) {
					YcSharedPreference.getInstance(XMApplication.APPcontext).saveSuoPing("suoping", 1);
					// The hand-lock flag is always saved as the opposite of the switch: false when
					// lock is on, true when it is off.
					YcSharedPreference.getInstance(XMApplication.APPcontext).saveHandLockScreen(false);
					suopingkaiguan.setImageResource(R.drawable.suokai);
					Intent sintent = new Intent();
					sintent.setClass(getApplicationContext(),
							LockScreenService.class);
					getApplicationContext().startService(sintent);// 这句话将执行服务的onCreate()方法
					YcString.showToastText("锁屏功能已打开");
				}
				if (suoping_zt == 1) {
					suopingkaiguan.setImageResource(R.drawable.suoguan);
					YcSharedPreference.getInstance(XMApplication.APPcontext).saveSuoPing("suoping", 0);
					YcSharedPreference.getInstance(XMApplication.APPcontext).saveHandLockScreen(true);
					Intent sintent = new Intent();
					sintent.setClass(getApplicationContext(),
							LockScreenService.class);
					getApplicationContext().stopService(sintent);
					YcString.showToastText("锁屏功能已关闭");
				}
			}
		});

		layout_rebindAipay = (LinearLayout) findViewById(R.id.lay_rebind_aipay);
		layout_rebindAipay.setOnClickListener(this);

		layout_changePwd = (LinearLayout) findViewById(R.id.layout_changepassword);
		layout_changePwd.setOnClickListener(this);

		layout_cancelAccount = (LinearLayout) findViewById(R.id.layout_cancelaccount);	
		layout_cancelAccount.setOnClickListener(this);

		layout_aboutXia = (LinearLayout) findViewById(R.id.layout_aboutxia);
		layout_aboutXia.setOnClickListener(this);

		layout_suggest = (LinearLayout) findViewById(R.id.layout_suggest);
		layout_suggest.setOnClickListener(this);

		layout_strategy = (LinearLayout) findViewById(R.id.layout_strategy);
		layout_strategy.setOnClickListener(this);

		layout_Upgrade = (LinearLayout)findViewById(R.id.lay_upgrade);//检查更新
		layout_Upgrade.setOnClickListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();

	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.lay_rebind_aipay:
			startActivity(new Intent(getApplicationContext() , ReBindAipay.class));
			break;
		case R.id.layout_changepassword:
			startActivity(new Intent(getApplicationContext() , ChangePassWordActivity.class));
			break;
		case R.id.layout_cancelaccount:
			// The toast appears when there is no user or the prefix is "yc", and WeChat login is
			// not 1. For example, a stored user with prefix "13" and weChatSign 0 gets the
			// confirmation dialog, while prefix "yc" with weChatSign 0 gets the toast.
			if((bean==null||cellPrefix.equals("yc"))&& (weChatSign!=1)){
				YcString.showToastText("你还没有登录，请先登录");
			}else{
				if(bean!=null&&!cellPrefix.equals("yc")||weChatSign==1){
					Log.debug("WeChatAuToLogin phonedata", cellPrefix);
					Log.debug("WeChatAuToLogin phonedata", bean.getWeChatAuToLogin());
					new AlertDialog.Builder(this).setTitle("你确定要注销吗?")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							// Logout runs against the application context, then this screen
							// closes.
							XmUtil.logout(XMApplication.APPcontext);
							MeSettingActivity.this.finish();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {}
					}).show();					
				}else{
					if(bean!=null && weChatSign==1){
						new AlertDialog.Builder(this).setTitle("你确定要注销吗?")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								XmUtil.logout(XMApplication.APPcontext);
								MeSettingActivity.this.finish();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {}
						}).show();
					}
				}
			}
			break;
		case R.id.layout_suggest:
			Intent intent1 = new Intent(getApplicationContext(),FeedbackActivity.class);  
			startActivity(intent1);
			break;
		case R.id.layout_strategy://攻略
			startActivity(new Intent(XMApplication.APPcontext, WebBrower.class)
			.putExtra("Url", "http://app.lockscreen.example/dianshang/jifen/app/help0.html")
			.putExtra("title", "挣钱攻略"));
			break;
		case R.id.lay_upgrade:
			forceUpdate();	
			break;
		case R.id.layout_aboutxia:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), VersionActivity.class);  
			startActivity(intent);
			break;			
		default:
			break;
		}



	}
	//强制检查更新
	public void forceUpdate(){
		// The listener is set before forceUpdate so this check's result reaches it. Status 0 opens
		// the update dialog, statuses 1 to 3 show a toast, and any other status is ignored.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				//updateStatus 返回的状态码为UpdateStatus下类型中的其中之一。
				switch (updateStatus) {
				case 0: // 有更新
					UmengUpdateAgent.showUpdateDialog(getApplicationContext(), updateInfo);					
					break;
				case 1: // 没有更新
					YcString.showToastText("已经是最新版本！");
					break;
				case 2: // 没有wifi

					YcString.showToastText("没有wifi连接， 只在wifi下更新");
					break;
				case 3: // 超时
					YcString.showToastText("超时");
					break;
				default:
					break;
				}
			}
		});
		UmengUpdateAgent.forceUpdate(getApplicationContext());
	}

	@Override
	public void onStop() {
		super.onStop();
		//停止volley的数据请求
		if (XMApplication.mRequestQueue != null) { 
			// Cancels only the requests queued under the "wode" tag; other requests in the shared
			// queue keep running.
			XMApplication.mRequestQueue.cancelAll("wode");
			Log.debug("销毁了volley 我的");
		}
		System.gc();
	}
}
