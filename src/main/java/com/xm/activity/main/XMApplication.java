/*
 * Application that, at startup, gives YcString a Handler created on the main thread, so other code
 * can post messages that become toasts.
 */
package com.xm.activity.main;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.YcString;

/**
 * 应用程序入口
 */
public class XMApplication extends Application {
	public final String PREF_USERNAME = "username";

	@Override
	public void onCreate() {
		super.onCreate();
		YcString.initHandler(msgHandler);// 给YcString工具类赋Handler
	}

	/**显示提示信息的Handler*/
	private Handler msgHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.debug("msg--" + msg);
			// Only messages whose arg1 is YcString.MSG_TOAST are shown, using msg.obj's text; all
			// others are ignored.
			switch (msg.arg1) {
			case YcString.MSG_TOAST:
				Toast.makeText(XMApplication.this.getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}

		}
	};

	public void releaseAllTheData() {

	}

}
