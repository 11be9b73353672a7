/*
 * Changes the user's Alipay account. The send button checks the old account, new account and name,
 * then requests an SMS code for the stored phone and starts a 60-second countdown label. The
 * confirm button repeats the same check and sends phone, name, new account and code as one encoded
 * "params" value. It uses the same URL as first-time binding. The old account is only checked to
 * be non-blank and is never sent. Unlike binding, a "0" reply shows a toast but keeps the screen
 * open.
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

public class ReBindAipay extends BaseActivity {

	/**
	 * Created in init and used only by startToRequest.
	 */
	private XmHttpClient client;
	/**
	 * Stored user under "userkey". Its cell phone is used for both the SMS and the request.
	 */
	private UserBean bean;
	private EditText etOldAiplayAccount;
	private EditText etNewAiplayAccount;
	private EditText etName;
	private EditText etPhone;
	private EditText etCode;
	private Button btnSendCode;
	private String phone;

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_rebindaipay);
		setNavTitleStr(this, getString(R.string.rebind_title));
		etOldAiplayAccount = (EditText) findViewById(R.id.rebind_etold_aliplay);
		etNewAiplayAccount = (EditText) findViewById(R.id.rebind_etnew_aliplay);
		etName = (EditText) findViewById(R.id.rebind_etname);
		etPhone = (EditText) findViewById(R.id.rebind_etphone);
		etCode = (EditText) findViewById(R.id.rebind_etcode);
		// This reuses the send-button id from the bind screen's layout naming. onClick switches on
		// that id.
		btnSendCode = (Button) findViewById(R.id.bindalipay_btn_sendcode);
	}

	@Override
	protected void init() {
		client = new XmHttpClient(XMApplication.APPcontext);
		bean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
		etPhone.setText(bean.getCellPhone());
		// The field only shows the number. Requests read it from bean.
		etPhone.setEnabled(false);
	}

	/**
	 * SMS SDK callback: arg1 is the event, arg2 the result, obj the payload. Event 1 gets no toast
	 * here.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;

			// 短信SDK回调: result -1 为完成; event 2 为获取验证码
			if (result == -1) {
				if (event == 2) {
					// 验证码已经发送
					YcString.showToastText("验证码已发送");
				}
			} else {
				((Throwable) data).printStackTrace();
				// Any result other than -1 treats obj as a Throwable.
				YcString.showToastText("验证码错误");
			}
		}
	};

	public void startToRequest(String code) {

		RequestParams params = new RequestParams();
		// Example: phone p, name n, new account x@y, code 99 gives "p&n&x@y&99". This is
		// URL-encoded to "p%26n%26x%40y%2699", then passed through StringCoder.
		String paramsStr = bean.getCellPhone() + "&" + etName.getText().toString().trim() + "&"
				+ etNewAiplayAccount.getText().toString().trim() + "&" + code;
		String query_stmt = "";

		// 进行转码
		try {
			// Every Java platform supports UTF-8, so this catch is not expected to run.
			query_stmt = URLEncoder.encode(paramsStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		query_stmt = StringCoder.encode(query_stmt);
		params.add("params", query_stmt);
		client.get(XMHttpHelper.bindAlipay_URl, params, new HttpResponseListener() {

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int statusCode, String responseString) {
				Log.debug("getAlipayState success===============" + responseString);

				// A reply rejected by isNotEmpty shows nothing. "0" shows success, and any other
				// text is shown with a trailing space.
				if (XmUtil.isNotEmpty(responseString)) {
					if (responseString.equals("0")) {
						YcString.showToastText("绑定成功");
					} else {
						YcString.showToastText(responseString + " ");
					}
				}

			}

			@Override
			public void onFailure(int statusCode, String responseString) {
				YcString.showToastText("你的网络有点慢，请检查下你的网络");
			}

			// This overload does nothing; network failures are reported by the two-argument
			// onFailure.
			@Override
			public void onFailure(int errorCode, int statusCode, String responseString) {
			}
		});

	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bindalipay_btn_sendcode: // sendcode
			// The button is never disabled here. Only the "发送" label test stops repeat sends while
			// the countdown shows "重新发送(n)".
			if (btnSendCode.getText().equals("发送") && check()) {
				try {
					phone = bean.getCellPhone();

					SmsSdkFactory.getInstance(handler).getVerificationCode(phone);
					startCount(60);
				} catch (Exception e) {
					// Returning skips super.onClick for this click.
					YcString.showToastText("出了点小故障,请退出虾米后重试");
					return;
				}
			}

			break;
		case R.id.bindalipay_btn_sure: // sure
			// The confirm path checks the three fields but not the code, so an empty code can
			// still be sent.
			if (check()) {
				String code = etCode.getText().toString().trim();
				startToRequest(code);
				YcString.showToastText("请稍后.....");
				YcString.showToastText("请稍后.....");
			}

			break;

		}

		super.onClick(v);
	}

	/**
	 * Checks fields in the order old account, new account, name. Each prompt names the blank
	 * field.
	 */
	private boolean check() {
		// The prompt shows when XmUtil.isNotEmpty returns false, and the first missing field stops
		// the check.
		if (!XmUtil.isNotEmpty(etOldAiplayAccount.getText().toString().trim())) {
			showToast("请输入旧支付宝账号!");
			return false;
		}
		if (!XmUtil.isNotEmpty(etNewAiplayAccount.getText().toString().trim())) {
			showToast("请输入新支付宝账号!");
			return false;
		}
		if (!XmUtil.isNotEmpty(etName.getText().toString().trim())) {
			showToast("请输入支付宝关联姓名!");
			return false;
		}
		return true;
	}

	private void startCount(long time) {
		Log.debug("计时");
		// With time 60 the timer runs 60000 ms with 1000 ms ticks. Remaining ms divided by 1000
		// gives the seconds shown.
		CountDownTimer ticker = new CountDownTimer(1000 * time, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				btnSendCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
			}

			@Override
			public void onFinish() {
				// Restoring "发送" re-opens the send path in onClick.
				btnSendCode.setText("发送");
			}
		};
		ticker.start();
	}

	@Override
	public void navBack(View view) {
		super.navBack(view);
		finish();
	}

}
