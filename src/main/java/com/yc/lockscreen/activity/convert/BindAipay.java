/*
 * Binds an Alipay account to the stored user. The send button first checks the account and name
 * fields, then asks the SMS SDK for a code sent to the user's phone and starts a 60-second
 * countdown on the button. The SDK reports back through the handler as toasts. The confirm button
 * joins phone, name, account and code with '&', URL-encodes the string, then StringCoder-encodes
 * it, and sends it as the one "params" query value. A reply of "0" closes the screen. init reads
 * etPhone, so it depends on findViews having run first.
 */
package com.yc.lockscreen.activity.convert;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.SmsSdkFactory;
import com.yc.lockscreen.util.StringCoder;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BindAipay extends BaseActivity {

	/**
	 * Created in init and used only by startToRequest.
	 */
	private XmHttpClient client;
	/**
	 * User loaded from shared preferences under "userkey". Its cell phone is both the SMS target
	 * and the first request field.
	 */
	private UserBean bean;
	private String phone;
	private Button btnSendCode;
	private EditText etAiplayAccount;
	private EditText etName;
	private EditText etPhone;
	private EditText etCode;

	/**
	 * Receives SMS SDK results: arg1 is the event, arg2 the result, obj the payload.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;

			// 短信SDK回调: result -1 为完成; event 1 获取国家列表, 2 获取验证码, 3 提交验证码
			if (result == -1) {
				if (event == 2) {
					// 验证码已经发送
					showToast("验证码已经发送");
				} else if (event == 1) {
					// 获取国家列表成功
					showToast("获取国家列表成功");
				}
			} else {
				((Throwable) data).printStackTrace();
				// Any result other than -1 treats obj as a Throwable and reports a wrong code.
				showToast("验证码错误");
			}
		}
	};

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_bindaipay);
		setNavTitleStr(this, getString(R.string.bind_title));
		etAiplayAccount = (EditText) findViewById(R.id.et_aiplay_account);
		etName = (EditText) findViewById(R.id.et_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCode = (EditText) findViewById(R.id.et_code);

		btnSendCode = (Button) findViewById(R.id.bindalipay_btn_sendcode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bindalipay_btn_sendcode: // sendcode
			// The label is "重新发送(n)" while the countdown runs, so this comparison blocks
			// re-sending until onFinish restores "发送".
			if (btnSendCode.getText().equals("发送") && check()) {
				try {
					phone = bean.getCellPhone();

					// The handler is passed in so the SDK's results arrive as the messages handled
					// above.
					SmsSdkFactory.getInstance(handler).getVerificationCode(phone);
					startCount(60);
					// The button stays disabled until the countdown's onFinish enables it again.
					btnSendCode.setEnabled(false);
				} catch (Exception e) {
					// Returning here skips super.onClick for this click.
					YcString.showToastText("出了点小故障，请退出虾米后重试");
					return;
				}
			}

			break;
		case R.id.bindalipay_btn_sure: // sure
			// The prompt shows when XmUtil.isNotEmpty returns false; check() and the success handler
			// use the same test.
			if (!XmUtil.isNotEmpty(etCode.getText().toString())) {
				showToast("请输入验证码!");
				return;
			}
			String etcode = etCode.getText().toString().trim();
			startToRequest(etcode);
			YcString.showToastText("请稍后.....");
			YcString.showToastText("请稍后.....");
			break;

		}

		// Reached after each branch except the two early returns.
		super.onClick(v);
	}

	/**
	 * Stops at the first blank field and shows its prompt. Phone and code are not checked here.
	 */
	private boolean check() {
		if (!XmUtil.isNotEmpty(etAiplayAccount.getText().toString().trim())) {
			showToast("请输入支付宝账号!");
			return false;
		}
		if (!XmUtil.isNotEmpty(etName.getText().toString().trim())) {
			showToast("请输入支付宝关联姓名!");
			return false;
		}
		return true;
	}

	@Override
	protected void init() {
		client = new XmHttpClient(XMApplication.APPcontext);
		bean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
		etPhone.setText(bean.getCellPhone());
		// The field only displays the number. Both the code request and the bind request read
		// bean.getCellPhone() instead.
		etPhone.setEnabled(false);
	}
	
	@Override
	public void navBack(View view) {
		super.navBack(view);
		finish();
	}

	/**
	 * Example: phone p, name n, account a@b, code 1234 gives "p&n&a@b&1234". URLEncoder turns this
	 * into "p%26n%26a%40b%261234" before StringCoder encodes it.
	 */
	public void startToRequest(String code) {
		RequestParams params = new RequestParams();
		String paramsStr = bean.getCellPhone() + "&"
				+ etName.getText().toString().trim() + "&"
				+ etAiplayAccount.getText().toString().trim()+"&"
				+code;
		String query_stmt = "";
		// 进行转码
		try {
			// Every Java platform supports UTF-8, so the catch below is not expected to run.
			query_stmt = URLEncoder.encode(paramsStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		query_stmt = StringCoder.encode(query_stmt);
		params.add("params", query_stmt);
		client.get(XMHttpHelper.bindAlipay_URl, params, new HttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String responseString) {
				Log.debug("bindAlipay_URl success===============" + responseString);
				// A reply rejected by isNotEmpty shows nothing. "0" means the bind succeeded. Any
				// other text is shown as-is with a trailing space.
				if (XmUtil.isNotEmpty(responseString)) {
					if (responseString.equals("0")) {
						YcString.showToastText("绑定成功");
						finish();
					} else {
						YcString.showToastText(responseString + " ");
					}
				}
			}

			// This overload does nothing; only the two-argument onFailure shows a network toast.
			@Override
			public void onFailure(int errorCode, int statusCode,
					String responseString) {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String responseString) {
				YcString.showToastText("你的网络有点慢哦，检查下你的网络吧");
			}

		});
	}

	private void startCount(long time) {
		Log.debug("计时");

		// With time 60 this runs 60000 ms and ticks every 1000 ms. Integer division of the
		// remaining ms gives the seconds shown, counting down from about 60.
		CountDownTimer ticker = new CountDownTimer(1000 * time, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				btnSendCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
			}

			@Override
			public void onFinish() {
				// Restoring the exact label "发送" lets onClick's comparison pass again.
				btnSendCode.setText("发送");
				btnSendCode.setEnabled(true);
			}
		};

		ticker.start();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

}
