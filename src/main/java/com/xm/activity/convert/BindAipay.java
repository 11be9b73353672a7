/*
 * Binds a payment account to the stored user after SMS verification. The send button validates the
 * form, requests a code through SmsSdkFactory with this activity's handler, and starts a 60-second
 * countdown; the confirm button submits the typed code. The SDK reports back through handler, and
 * only a successful submit event leads to startToRequest, which sends the bind request and closes
 * the screen when the server answers "0".
 */
package com.xm.activity.convert;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.SmsSdkFactory;
import com.yc.lockscreen.util.StringCoder;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BindAipay extends BaseActivity {
	private EditText etAiplayAccount;//aipay账号
	private EditText etName;//姓名
	private EditText etPhone;//手机号
	private EditText etCode;//验证码
	private String phone;
	private XmHttpClient client;
	private UserBean bean;
	private Button btnSendCode;
	/**
	 * arg1 selects the event and arg2 the outcome. When arg2 is -1 the event picks the action; any
	 * other outcome casts obj to a Throwable, prints it and shows an error toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			if (result == -1) {
				if (event == 3) {// 提交验证码成功
					startToRequest();
				} else if (event == 2) {
					showToast("验证码已经发送");
				} else if (event == 1) {// 返回支持发送验证码的国家列表
					showToast("获取国家列表成功");
				}
			} else {
				((Throwable) data).printStackTrace();
				showToast("验证码错误");
			}
		};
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
		switch(v.getId()) {
			case R.id.bindalipay_btn_sendcode:
				// The label reads "发送" only when no countdown is running, because startCount
				// replaces it until the timer ends, which limits code requests to one per
				// countdown.
				if(btnSendCode.getText().equals("发送")) {
					if(check()) {
						// phone is stored only after check passes, and the confirm branch submits
						// with this stored value, so later edits to the phone field are not used.
						phone = etPhone.getText().toString().trim();
						SmsSdkFactory.getInstance(handler).getVerificationCode(phone);
						startCount(60);
					}
				}
				break;
			case R.id.bindalipay_btn_sure:
				// An empty code returns early, which also skips super.onClick for this click.
				if(!XmUtil.isNotEmpty(etCode.getText().toString())){
					showToast("请输入验证码!");
					return;
				}
				Log.debug("验证码为-->" + etCode.getText().toString());
				SmsSdkFactory.getInstance(handler).submitVerificationCode(phone, etCode.getText().toString());
				break;
		}
		super.onClick(v);
	}
	
	/**
	 * Checks the fields in order and toasts only the first failure; the phone must also equal the
	 * cellphone of the UserBean loaded in init.
	 */
	private boolean check() {
		if(!XmUtil.isNotEmpty(etAiplayAccount.getText().toString().trim())) {
			showToast("请输入支付宝账号!");
		} else if(!XmUtil.isNotEmpty(etName.getText().toString().trim())) {
			showToast("请输入支付宝关联姓名!");
		} else if (etPhone.getText().toString().equals("")) {
			showToast("请填写您的手机号码");
		} else if (!XmUtil.isPhoneNumberValid(etPhone.getText().toString())) {
			showToast("请填写正确的手机号码");
		} else if(!etPhone.getText().toString().equals(bean.getCellPhone())) {
			showToast("该手机号和用户的手机号不一致");
		} else {
			return true;
		}
		return false;
	}

	@Override
	protected void init() {
		client = new XmHttpClient(this);
		bean = (UserBean) YcSharedPreference.getObjFromSp(this, "userkey");
	}
	
	public void startToRequest() {
		RequestParams params = new RequestParams();
		// The string is joined as "phone&name&account". URLEncoder turns the separators into %26,
		// so the whole string is one value, which StringCoder.encode wraps as the single "params"
		// parameter.
		String paramsStr = bean.getCellPhone() + "&" + etName.getText().toString().trim() + "&" + etAiplayAccount.getText().toString().trim();
		Log.debug(paramsStr);
		String query_stmt = "";
		try {
			query_stmt = URLEncoder.encode(paramsStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.add("params", StringCoder.encode(query_stmt));
		client.get(XMHttpHelper.bindAlipay_URl, params, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String response) {
				Log.debug("bindAlipay_URl success===============" + response);
				// Any non-empty answer other than "0" toasts a failure; network failures show
				// nothing.
				if (XmUtil.isNotEmpty(response)) {
					if(response.equals("0")){
						showToast("绑定成功");
						finish();
					} else {
						showToast("绑定失败");
					}
				}
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int code, int statusCode, String response) {
				
			}
			
			@Override
			public void onFailure(int statusCode, String response) {
				
			}
		});
	}
	//倒计时计时器
	private void startCount(long millisInFuture) {
		Log.debug("计时");
		// Converts seconds to milliseconds, so 60 gives 60000, and ticks every second, showing the
		// remaining whole seconds on the button. onFinish restores "发送", so the send branch
		// accepts clicks again.
		new CountDownTimer(millisInFuture * 1000, 1000) {
			public void onTick(long millisUntilFinished) {
				btnSendCode.setText("重新发送("+ (millisUntilFinished / 1000) + ")");
			}
			
			public void onFinish() {
				btnSendCode.setText("发送");
			}
		}.start();
	}
}
