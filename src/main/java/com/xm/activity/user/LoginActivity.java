/*
 * Signs a user in through two server calls made in a fixed order. check() validates the phone and
 * password fields, then startToRequest(TAG_Login) posts the phone and password. A reply of "0"
 * chains into startToRequest(TAG_update), which sends the phone plus this device's IMEI, IMSI,
 * channel and version. Only when that second reply is also "0" does saveUserData store the
 * credentials and the home screen open; other codes become toasts or a jump to BindNewDrives. Both
 * calls share the client created in init().
 */
package com.xm.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.activity.home.NewHomeActivity;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.bean.UserBean;
import com.xm.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.activity.user.RegisterActivity;
import com.yc.lockscreen.activity.user.ForgetPwActivity;
import com.yc.lockscreen.activity.user.BindNewDrives;
import com.yc.lockscreen.R;

public class LoginActivity extends BaseActivity {
	private TextView goToRegisterTv;
	private TextView forgetTv;
	private Button loginBtn;

	private EditText phoneEd;
	private EditText passWEd;
	private String TAG = "LoginActivity";

	/**
	 * These two values choose which request startToRequest builds. The listener captures the tag,
	 * so onSuccess reads each reply against the call that made it.
	 */
	private int TAG_Login = 0;
	private int TAG_update = 1;
	private XmHttpClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy, so the collector holds this screen only while
		// it exists.
		ActivityCollector.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_user_login);
		phoneEd = (EditText) findViewById(R.id.ed_sign_username);
		passWEd = (EditText) findViewById(R.id.ed_sign_pass);
		goToRegisterTv = (TextView) findViewById(R.id.tv_gotoregister);
		// One listener serves all three controls; onClick tells them apart by view id.
		goToRegisterTv.setOnClickListener(this);
		forgetTv = (TextView) findViewById(R.id.tv_forget);
		forgetTv.setOnClickListener(this);
		loginBtn = (Button) findViewById(R.id.btn_sure);
		loginBtn.setOnClickListener(this);

	}

	@Override
	protected void init() {
		client = new XmHttpClient(LoginActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:// 登录
			// Nothing is sent unless check() passes; on failure check() has already shown its own
			// toast.
			if (check()) {
				startToRequest(TAG_Login);
			}

			break;
		case R.id.tv_gotoregister:
			// The login screen is finished before switching to register, so Back from there does
			// not return here; the forgot-password case below keeps it open.
			finish();
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			break;
		case R.id.tv_forget:
			startActivity(new Intent(LoginActivity.this, ForgetPwActivity.class));
			break;

		default:
			break;
		}
	}

	public void startToRequest(final int tag) {
		RequestParams params = new RequestParams();
		String url;
		// Any tag other than TAG_Login builds the device-check request, which sends phone, device
		// identifiers, channel, platform and version but no password.
		if (tag == TAG_Login) {
			params.add("cellphone", phoneEd.getText().toString());
			params.add("password", passWEd.getText().toString());
			params.add("version", XmUtil.getVersionName(LoginActivity.this));
			url = XMHttpHelper.login_URL;
		} else {
			// 验证是否允许登录
			params.add("cellphone", phoneEd.getText().toString());
			params.add("imei", XmUtil.getIMEI(LoginActivity.this));
			params.add("imsi", XmUtil.getIMSI(LoginActivity.this));
			params.add("canal", XmUtil.getUmengChannel(LoginActivity.this));
			params.add("plat", "Android");
			params.add("version", XmUtil.getVersionName(LoginActivity.this));
			url = XMHttpHelper.update_URL;
		}
		// One listener handles both calls; every branch is keyed on the captured tag as well as
		// the parsed reply.
		HttpResponseListener listener = new HttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String response) {
				Log.debug(TAG, "success===============" + tag + "///"
						+ response);
				if (XmUtil.isNotEmpty(response)) {
					// Example: a login reply of "0" triggers the device check. A login reply of
					// "-1" falls through to the last branch and reports wrong credentials. Any
					// other nonzero login reply shows nothing.
					if (tag == TAG_Login && Integer.parseInt(response) == 0) {
						// 成功进入验证是否允许登录
						startToRequest(TAG_update);
					} else if (tag == TAG_update && Integer.parseInt(response) == 0) {
						// 允许登录
						saveUserData();
						// Credentials are saved before home opens, and finish() drops the login
						// screen from the back stack.
						startActivity(new Intent(LoginActivity.this,
								NewHomeActivity.class));
						finish();
					} else if (tag == TAG_update && Integer.parseInt(response) != 0) {
						if (XmUtil.isNotEmpty(response)) {
							// -5 means the version is disabled, -4 the monthly device limit, -3 a
							// device bound to another account, -1 a parameter error. Any unlisted
							// code gives a generic user-info message.
							switch (Integer.parseInt(response)) {
							case -5:
								showToast("该版本以停用,请更新最新版本!");
								break;
							case -4:
								showToast("一个帐号一个月内只能绑定3台设备!");
								break;
							case -3:
								showToast("该设备已被其他帐号绑定!");
								break;
							case -2:
								// For -2 the prompt text is only logged; the code goes straight to
								// BindNewDrives and closes this screen.
								Log.debug("提示一个帐号一个月内只能绑定3台设备，是否绑定新设备？确定取消");
								startActivity(new Intent(LoginActivity.this,
										BindNewDrives.class));
								finish();
								break;
							case -1:
								showToast("参数异常!");
								break;
							case 0:
								break;
							default:
								showToast("用户信息异常");
								break;
							}
						}
					} else if (Integer.parseInt(response) == -1) {
						showToast("用户帐号或密码错误");
					}
				}
			}

			// Failure and finish callbacks do nothing, so the form stays as it was and the user
			// can press login again.
			@Override
			public void onFailure(int code, int statusCode, String message) {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int statusCode, String message) {

			}
		};
		// 密码放在 POST 表单里，不进 URL
		if (tag == TAG_Login) {
			client.post(url, params, listener);
		} else {
			client.get(url, params, listener);
		}
	}

	/**
	 * Stores the phone, the password and this device's IMEI and IMSI as a UserBean under key
	 * "userkey". It is called only after the device check returns 0.
	 */
	public void saveUserData() {
		UserBean ub = new UserBean();
		ub.setCellPhone(phoneEd.getText().toString());
		ub.setPassWord(passWEd.getText().toString());
		ub.setImei(XmUtil.getIMEI(LoginActivity.this));
		ub.setImsi(XmUtil.getIMSI(LoginActivity.this));
		YcSharedPreference.saveObj2SP(LoginActivity.this, ub, "userkey");
	}

	/**
	 * Checks run in order and stop at the first failure, so with both fields empty only the phone
	 * prompt appears. The format test runs only once both fields are non-empty.
	 */
	public boolean check() {
		boolean flog = false;
		if (phoneEd.getText().toString().equals("")) {
			showToast("请填写您的手机号码");
		} else if (passWEd.getText().toString().equals("")) {
			showToast("请填写您的密码");
		} else if (!XmUtil.isPhoneNumberValid(phoneEd.getText().toString())) {
			showToast("请填写正确的手机号码");
		} else {
			flog = true;
		}
		return flog;
	}

	/**
	 * An activity gets touches no view consumed, so tapping blank space hides the keyboard from
	 * the focused view. The method returns false when nothing has focus.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		return focus != null && imm.hideSoftInputFromWindow(focus.getWindowToken(),
				0);
	}
}
