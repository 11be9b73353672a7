/*
 * Runs as an unbound background service. While it is alive it keeps the system keyguard disabled
 * and listens for screen-on and screen-off broadcasts through LockScreenReceiver. onCreate
 * acquires both and onDestroy releases them, so the two must stay paired for the whole life of the
 * service.
 */
package com.yc.lock.lockview;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.yc.lockscreen.activity.lock.LockScreenReceiver;

/**
 * 锁屏和解锁监听服务
 * 
 */
public class LockScreenService extends Service {

	/**
	 * Kept from onCreate so that onDestroy re-enables the same lock instance it disabled.
	 */
	KeyguardManager.KeyguardLock keyguardLock;
	BroadcastReceiver mReceiver;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	public void onCreate() {
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE); 
		keyguardLock = km.newKeyguardLock("IN"); 
		keyguardLock.disableKeyguard(); 
		// One receiver handles both screen-on and screen-off, so LockScreenReceiver must tell them
		// apart by action.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new LockScreenReceiver(); 
		registerReceiver(mReceiver, filter);
		
		preloadWeb();
		super.onCreate();
	}
	
	public void onDestroy() {
		super.onDestroy();
		keyguardLock.reenableKeyguard(); 
		// Unregistering here matches the registerReceiver in onCreate; skipping it would leave the
		// receiver bound to a destroyed service context.
		unregisterReceiver(mReceiver);
	}
	
	// 预加载网页（线程只创建，未启动）
		private void preloadWeb() {
			new Thread() {
				public void run() {
					super.run();
					WebView webView = new WebView(getApplicationContext());
					webView.setWebChromeClient(new WebChromeClient());
					webView.loadUrl("http://app.vendor.example/dianshang/jifen/app/index.html");
				};
			};
		}

	
}
