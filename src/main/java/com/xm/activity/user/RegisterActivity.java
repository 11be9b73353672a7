/*
 * Registers a phone number in steps. btn_code asks the server whether the number is taken; a
 * "{json:0}" reply starts a 60-second countdown and requests an SMS code through SmsSdkFactory.
 * btn_sure submits the typed code, and the handler receives the SDK's results. A successful check
 * opens RegisterPWActivity with the number and tag "RegisterPw". The phone field holds the number
 * used by all later steps, and the SMS SDK is closed in onDestroy.
 */
package com.xm.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.SmsSdkFactory;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.activity.user.LoginActivity;
import com.yc.lockscreen.R;

/**
 * 用户注册
 * 
 */
public class RegisterActivity extends BaseActivity {
	private TextView rToSTv;
	private Button codeBtn;
	private Button sureBtn;
	private EditText phoneEd;
	private EditText codeEd;
	private CountDownTimer countTimer;
	private XmHttpClient client;
	/**
	 * Set in startToRequest. Later edits to the input field do not change the number used for
	 * submission or passed on.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);

	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		// Releases the SMS verification SDK when the screen is destroyed.
		SmsSdkFactory.close();// 注销短信验证sdk
		super.onDestroy();
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_user_register);
		phoneEd = (EditText) findViewById(R.id.ed_register_username);
		codeEd = (EditText) findViewById(R.id.ed_register_identify);
		codeBtn = (Button) findViewById(R.id.btn_code);
		codeBtn.setOnClickListener(this);
		sureBtn = (Button) findViewById(R.id.btn_sure);
		sureBtn.setOnClickListener(this);
		rToSTv = (TextView) findViewById(R.id.tv_r_to_s);
		rToSTv.setOnClickListener(this);

	}

	@Override
	protected void init() {
		client = new XmHttpClient(RegisterActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_r_to_s:
			startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
			break;
		case R.id.btn_sure:
			if (XmUtil.isNotEmpty(codeEd.getText().toString())) {
				// Submits against the stored phone, not the field's current text.
				SmsSdkFactory.getInstance(handler).submitVerificationCode(
						phone, codeEd.getText().toString());
			} else {
				showToast("请填写短信验证码");
			}
			break;
		case R.id.btn_code:
			// While the countdown shows "重新发送(n)", the label differs from "获取验证码", so repeat taps
			// send nothing until onFinish restores it.
			if (codeBtn.getText().equals("获取验证码") && check()) {
				startToRequest();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 是否已经被注册了
	 */
	public void startToRequest() {
		RequestParams params = new RequestParams();
		String url = XMHttpHelper.isUser_URL;
		// Captured here so the code request, submission and next screen all use this same number.
		phone = phoneEd.getText().toString();
		params.add("cellphone", phone);
		client.get(url, params, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String response) {
				Log.debug("success===============" + response);
				// Replies are compared as literal strings. "{json:1}" means taken; "{json:0}"
				// proceeds only if the field still passes check(); any other reply is ignored.
				if (!response.equals("") && response.equals("{json:1}")) {
					showToast("已经被注册过了");
				} else if (!response.equals("") && response.equals("{json:0}")
						&& check()) {
					// The countdown starts before the SMS request, so the button is blocked right
					// away.
					startCount(60);
					SmsSdkFactory.getInstance(handler).getVerificationCode(
							phone);// 获取短信验证功能
				}
			}

			@Override
			public void onFailure(int code, int statusCode, String message) {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int statusCode, String message) {

			}
		});
	}

	/**
	 * 数据校验
	 */
	public boolean check() {
		boolean flog = false;
		if (phoneEd.getText().toString().equals("")) {
			showToast("请填写您的手机号码");
		} else if (!XmUtil.isPhoneNumberValid(phoneEd.getText().toString())) {
			showToast("请填写正确的手机号码");
		} else {
			flog = true;
		}
		return flog;
	}

	@Override
	public void navBack(View view) {
		finish();
		super.navBack(view);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		return focus != null && imm.hideSoftInputFromWindow(focus.getWindowToken(),
				0);
	}

	/**
	 * Receives SMS SDK callbacks with the event in arg1, the result in arg2 and any payload in
	 * obj.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			// -1: 操作完成; 3: 提交验证码, 2: 获取验证码, 1: 获取国家列表
			if (result == -1) {
				// A correct code opens the password step with the stored phone and the
				// "RegisterPw" tag.
				if (event == 3) {// 验证验证码正确
					startActivity(new Intent(RegisterActivity.this,
							RegisterPWActivity.class).putExtra("cellphone",
							phone).putExtra("tag", "RegisterPw"));

				} else if (event == 2) {// 验证码已发送
					showToast("验证码已经发送");
				} else if (event == 1) {
					showToast("获取国家列表成功");
				}
			} else {
				((Throwable) data).printStackTrace();
				// Any result other than -1, for any event, shows the code-error toast.
				showToast("验证码错误");
			}
		}
	};
	
	/**
	 * Counts down millisInFuture seconds in one-second ticks. For example, startCount(60) makes a
	 * 60000 ms timer, so the label runs from about 59 down. Each call replaces countTimer.
	 */
	private void startCount(long millisInFuture) {

		Log.debug("计时");
		countTimer = new CountDownTimer(millisInFuture * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 59400 ms left shows as 59.
				codeBtn.setText("重新发送" + "(" + millisUntilFinished / 1000 + ")");
			}

			@Override
			public void onFinish() {

				codeBtn.setText("获取验证码");
			}
		}.start();

	}

}
