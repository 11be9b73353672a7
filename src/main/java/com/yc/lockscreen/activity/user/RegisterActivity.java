/*
 * Runs phone-number registration: the user asks for an SMS code, enters matching passwords and the
 * code, and the account is created on the server. Tapping the code button checks the number, asks
 * the server whether it is already registered, and only then has SmsSdkFactory send a code and
 * starts a 60-second countdown on the button. Tapping confirm submits the code to the same SMS
 * SDK, whose result comes back through the handler field. A successful check triggers the
 * invite-code registration POST, and a "0" reply stores the user locally and opens
 * WXUserDetailActivity. The phone field is shared state, set when a code is requested and reused
 * by every later request.
 */
package com.yc.lockscreen.activity.user;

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

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.SmsSdkFactory;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;

import java.util.HashMap;
import java.util.Map;

/************************ 注册界面  ***************************/
public class RegisterActivity extends BaseActivity {

	/**
	 * ed_yaoqing holds the optional invite code, sent as parentId in the registration requests.
	 */
	private EditText phoneEd, codeEd, firstPwEd, secondPwEd, ed_yaoqing;
	private Button codeBtn, sureBtn;
	/** 注册到登录 */
	private TextView rToSTv;
	/**
	 * Created in init(), so every request method depends on init() having run first.
	 */
	private XmHttpClient client;
	private String TAG = "";
	/**
	 * Set only in startToRequest, so confirm works with the number that received the code even if
	 * the text box was edited afterwards.
	 */
	private String phone;
	/**
	 * Kept as a field so the queued Volley registration request can be referenced after it is
	 * built.
	 */
	private StringRequest request_zhuce;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Closes the SMS SDK here because getInstance was handed this activity's handler, and
		// callbacks must not reach a destroyed screen.
		ActivityCollector.removeActivity(this);
		SmsSdkFactory.close();
		super.onDestroy();

	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_user_register);
		setNavTitleStr(this, "注册");
		phoneEd = (EditText) findViewById(R.id.ed_register_username);
		codeEd = (EditText) findViewById(R.id.ed_register_identify);
		firstPwEd = (EditText) findViewById(R.id.ed_register_pw);
		secondPwEd = (EditText) findViewById(R.id.ed_register_pw_sec);
		ed_yaoqing = (EditText) findViewById(R.id.ed_yaoqing);
		codeBtn = (Button) findViewById(R.id.btn_code);
		codeBtn.setOnClickListener(this);
		sureBtn = (Button) findViewById(R.id.btn_sure);
		sureBtn.setOnClickListener(this);
		rToSTv = (TextView) findViewById(R.id.tv_r_to_s);
		rToSTv.setOnClickListener(this);

	}

	@Override
	protected void init() {
		client = new XmHttpClient(XMApplication.APPcontext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_r_to_s:
			startActivity(new Intent(XMApplication.APPcontext,
					LoginActivity.class));
			break;
		case R.id.btn_sure:// 点击确定
			// Both checks show their own toast on failure, so returning here is enough feedback
			// for the user.
			if (!check()) {
				return;
			}
			if (!check2()) {
			    return;
            }
			// The code is submitted with the stored phone value, not the current text box. The
			// SDK's answer arrives in handler as event 3, which then starts
			// startToRequest_yaoqing.
			if (XmUtil.isNotEmpty(codeEd.getText().toString())) {
				SmsSdkFactory.getInstance(handler).submitVerificationCode(phone,
						codeEd.getText().toString());
				// The label doubles as a busy marker and is set back to "确认" by each failure path
				// in the handler and in the request callbacks.
				sureBtn.setText("正在注册请稍后...");
			}
			break;
		case R.id.btn_code://点击验证
			// During the countdown the label reads "重新发送(n)", so this comparison ignores taps
			// until onFinish restores "获取验证码".
			if (codeBtn.getText().equals("获取验证码")) {
				// 判断是否输入正确的手机号码
				if (!check()) {
					return;
				} else {
					// 判断是否重复点击
					if (XmUtil.isFastClick()) {
					} else {
						startToRequest();
					}
				}
			}
			break;

		default:
			break;
		}

	}

	public void startToRequest() {
		RequestParams params = new RequestParams();
		// Asks the server whether the number is already registered before any SMS is sent.
		String url = XMHttpHelper.isUser_URL;
		phone = phoneEd.getText().toString();
		params.add("cellphone", phone);
		client.get(url, params, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String response) {

				Log.debug("success===============" + response);
				// Only the exact bodies "{json:1}" (taken) and "{json:0}" (free) are acted on. Any
				// other body, including an empty one, does nothing.
				if (!response.equals("") && response.equals("{json:1}")) {
					showToast("该手机号已经被注册过了");
					showToast("该手机号已经被注册过了");
				} else if (!response.equals("") && response.equals("{json:0}")) {
					// check() runs again because the text box may have changed while the request
					// was in flight, and the number is re-read for the same reason.
					if (check()) {
						try {
							// myMobSMS
							phone = phoneEd.getText().toString();
							SmsSdkFactory
									.getInstance(handler)
									.getVerificationCode(phone);
							// The countdown starts right after the request is handed to the SDK.
							// Delivery success is reported separately as event 2 in handler.
							startCount(60);
						} catch (Exception e) {
							YcString.showToastText("出了点小故障，请退出虾米后重试");
						}
					}
				}
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int code, int statusCode, String message) {
			}

			@Override
			public void onFailure(int statusCode, String message) {
				// Only this two-argument failure callback warns the user; the three-argument one
				// does nothing.
				YcString.showToastText("网络有点慢哦,检查下你的网络吧");
			}
		});
	}

	/**
	 * 手机号是否可用
	 */
	public boolean check() {
		// Returns true only for a non-empty number that XmUtil.isPhoneNumberValid accepts; each
		// other case shows its own toast.
		boolean valid = false;
		if (phoneEd.getText().toString().equals("")) {
			showToast("请填写您的手机号码");
		} else if (XmUtil.isPhoneNumberValid(phoneEd.getText().toString())) {
			valid = true;
		} else {
			showToast("请填写正确的手机号码");
		}
		return valid;
	}

	/** 顶部回退按钮 */
	@Override
	public void navBack(View view) {
		finish();
		super.navBack(view);
	}

	/**
	 * 多点触碰的事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// With no focused view there is no keyboard to hide, so the event goes to the default
		// handling.
		View focus = getCurrentFocus();
		// 没有获得焦点的控件时无需隐藏键盘
		if (focus == null) {
			return super.onTouchEvent(event);
		}
		// Otherwise the touch is consumed and the result of hiding the keyboard is returned as the
		// handled flag.
		return imm.hideSoftInputFromWindow(
				focus.getWindowToken(), 0);
	}

	/**
	 * 计时器
	 */
	private CountDownTimer countTimer;

	private void startCount(long time) {
		Log.debug("计时");
		// Takes seconds and ticks every second, so startCount(60) runs for 60000 ms.
		countTimer = new CountDownTimer(time * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Subtracting 1000 before dividing makes the first tick, near 60000 ms left, show
				// 59, and the last tick, near 1000 ms, show 0.
				codeBtn.setText("重新发送(" + ((millisUntilFinished  - 1000) / 1000) + ")");
			}

			@Override
			public void onFinish() {
				codeBtn.setText("获取验证码");
			}
		}.start();

	}
	
	/**
	 * 密码是否可用的判断
	 */
	public boolean check2() {
		// Both fields are trimmed, so passwords that differ only in leading or trailing spaces
		// count as equal.
		boolean valid = false;
		final String fitstStr = firstPwEd.getText().toString().trim();
		String secondStr = secondPwEd.getText().toString().trim();
		if (fitstStr.equals("")) {
			showToast("请填写您的密码");
		} else if (secondStr.equals("")) {
			showToast("请填写您的确认密码");
		} else if (!fitstStr.equals(secondStr)) {
			showToast("两个密码不一致");
		} else {
			if (!XmUtil.isNotEmpty(codeEd.getText().toString())){
				showToast("请填写短信验证码");
			}
			valid = true;
		}
		return valid;
	}

	// 设置password

	public void startToRequest_mima() {
		/**
		 * 
		 * 参数： •cellphone 注册手机号 •password 注册密码 •imei 注册设备的imei
		 */
		RequestParams params = new RequestParams();// 请求参数
		// Relies on phone having been set by startToRequest; otherwise the cellphone parameter is
		// null.
		params.add("cellphone", phone);
		params.add("password", firstPwEd.getText().toString().trim());
		params.add("imei", XmUtil.getIMEI(XMApplication.APPcontext));
		params.add("version", XmUtil.getVersionName(XMApplication.APPcontext));
		// POST: the password goes in the form body, not in the URL
		client.post(XMHttpHelper.register_URL, params,
				new HttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String response) {
	
						Log.debug(TAG, "success===============提交密码请求"
								+ response);
						// Only the exact body "0" counts as success and opens
						// WXUserDetailActivity. Every other body is shown in the toast and the
						// confirm button label is restored.
						if (!response.equals("") && response.equals("0")) {
							YcString.showToastText("请完善个人信息,方便以后提款");
							startActivity(new Intent(RegisterActivity.this,WXUserDetailActivity.class));
							Log.debug("密码保存成功");
						} else {
							showToast("注册失败 " + response);
							sureBtn.setText("确认");
						}
					}
					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int code, int statusCode,
							String message) {
						Log.debug(TAG, "fail===============" + message);
					}

					@Override
					public void onFailure(int statusCode, String message) {
						Log.debug(TAG, "fail===============" + message);
						YcString.showToastText("网络异常");
						sureBtn.setText("确认");
					}
				});
	}

	/**
	 * 准备去主页，保存用户数据
	 */
	public void saveUserData() {
		// Stores the number, trimmed password, IMEI and IMSI as one object under "userkey" so
		// later screens can read the logged-in user from shared preferences.
		UserBean bean = new UserBean();
		bean.setCellPhone(phone);
		bean.setPassWord(firstPwEd.getText().toString().trim());
		// 保存设备号
		bean.setImei(XmUtil.getIMEI(XMApplication.APPcontext));
		bean.setImsi(XmUtil.getIMSI(XMApplication.APPcontext));
		YcSharedPreference.saveObj2SP(XMApplication.APPcontext, bean, "userkey");
		// Both stored flags are set to 1 as part of finishing registration.
		YcSharedPreference.getInstance(XMApplication.APPcontext).saveYingDaoType(1);
		YcSharedPreference.getInstance(XMApplication.APPcontext).saveIphone("iphone", 1);
	}


	
	public void startToRequest_yaoqing() {
		RequestParams params = new RequestParams();//请求参数
		params.add("cellphone",phone);
		params.add("password",firstPwEd.getText().toString().trim());
		params.add("imei", XmUtil.getIMEI(XMApplication.APPcontext));		
		// The invite code is sent as typed, trimmed, and may be empty.
		params.add("parentId", ed_yaoqing.getText().toString().trim());
		params.add("version", XmUtil.getVersionName(XMApplication.APPcontext));
Log.debug(ed_yaoqing.getText().toString().trim());
		// POST: the password goes in the form body, not in the URL
		client.post(XMHttpHelper.newUserLogin_URL, params,new HttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String response) {
						Log.debug(TAG,"Register"+response);
						if (XmUtil.isNotEmpty(response)){
							// The reply is a comma-separated status and value. For "0,5", ss[0] is
							// "0" and ss[1] is "5", which is stored as the integer 5 under
							// "TuDiHongBao".
							String[] ss=response.split(",");
							Log.debug("徒弟1"+ss[0]);
							if(ss[0].equals("0")) {
								Log.debug("徒弟3"+ss[0]);
								Log.debug("徒弟4"+ss[1]);
								if (ss[1]!=null){
									//保存红包到本地，是否已收取过红包
									YcSharedPreference.getInstance(XMApplication.APPcontext).saveTuDiHongBao("TuDiHongBao", Integer.parseInt(ss[1]));
								}
								YcString.showToastText("请完善个人信息,方便以后提款");
								//用户信息
								saveUserData();
								startActivity(new Intent(RegisterActivity.this,WXUserDetailActivity.class));
								}
							// Each negative status shows its own message and restores the confirm
							// label so the user can try again.
							if(ss[0].equals("-1")){
								YcString.showToastText("后台数据异常");
								Log.debug("后台数据异常");

								sureBtn.setText("确认");
							}
							if (ss[0].equals("-4")){
								YcString.showToastText("账号被注册");
								sureBtn.setText("确认");
							}
							if (ss[0].equals("-3")){
								YcString.showToastText("邀请码错误,请重新注册");
								Log.debug("邀请码错误,请重新注册");

								sureBtn.setText("确认");
							}
							if (ss[0].equals("-2")){
								YcString.showToastText("设备自动注册失败,请卸载并重新安装!");
								YcString.showToastText("设备自动注册失败,请卸载并重新安装!");

								sureBtn.setText("确认");
								Log.debug("该设备没有自动注册");
							}
							if (ss[0].equals("-5")){
								sureBtn.setText("确认");
								YcString.showToastText("注册失败,请重新注册");
								Log.debug("参数为空");
							}
						}
					}
					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int code, int statusCode, String message) {
						sureBtn.setText("确认");
						YcString.showToastText("注册失败");
						Log.debug(TAG,"fail===============" + message);
					}
					@Override
					public void onFailure(int statusCode, String message) {
						sureBtn.setText("确认");
						YcString.showToastText("注册失败");
						Log.debug(TAG,"fail===============" + message);
					}
				});
	}

	/**
	 * 接收短信Handler
	 */
	Handler handler = new Handler() {
		// arg1 carries the SDK event, arg2 the result, and obj either the payload or a Throwable
		// on failure.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.debug("myMob event===", event);
			Log.debug("myMob result===", result);
			Log.debug("myMob data===", data.toString());
			// -1: 回调完成
			if (result == -1) {

				// 3: 提交验证码成功
				if (event == 3) {
					// Registration starts only after the SDK confirms the code, so the server is
					// never asked to create an account for an unverified number.
					startToRequest_yaoqing();
					} else if (event == 2) {
							// 获取验证码成功
							showToast("验证码已经发送");
						} else if (event == 1) {
							// 返回支持发送验证码的国家列表
							showToast("获取国家列表成功");
						}
					} else {
						((Throwable) data).printStackTrace();
						// Any non-success result, for any event, is reported as a wrong code and
						// re-enables the confirm label.
						showToast("验证码错误");
						sureBtn.setText("确认");
					}
	}

	};
	
	
	/**
	 * Sends the same invite-code registration as startToRequest_yaoqing, but through Volley's
	 * shared queue in XMApplication.
	 */
	private void sendVolleyRegisterRequest() {
		// POST: getParams below puts the password in the form body, not in the URL
		request_zhuce = new StringRequest(Request.Method.POST, XMHttpHelper.newUserLogin_URL+"?",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.debug("aaaa",response);
						try {
							if (XmUtil.isNotEmpty(response)){
								// Parsing sits inside the try, so a reply with no value after "0"
								// or a non-numeric value is only logged and causes no crash.
								String[] ss=response.split(",");
								Log.debug("徒弟1"+ss[0]);
								if(ss[0].equals("0")) {
									Log.debug("徒弟3"+ss[0]);
									Log.debug("徒弟4"+ss[1]);
									if (ss[1]!=null){
										//保存红包到本地，是否已收取过红包
										YcSharedPreference.getInstance(XMApplication.APPcontext).saveTuDiHongBao("TuDiHongBao", Integer.parseInt(ss[1]));
									}
									YcString.showToastText("请完善个人信息,方便以后提款");
									//用户信息
									saveUserData();
									startActivity(new Intent(RegisterActivity.this,WXUserDetailActivity.class));
								}
								if(ss[0].equals("-1")){
									YcString.showToastText("后台数据异常");
									Log.debug("后台数据异常");

									sureBtn.setText("确认");
								}
								if (ss[0].equals("-4")){
									YcString.showToastText("账号被注册");
									sureBtn.setText("确认");
								}
								if (ss[0].equals("-3")){
									YcString.showToastText("邀请码错误,请重新注册");
									Log.debug("邀请码错误,请重新注册");

									sureBtn.setText("确认");
								}
								if (ss[0].equals("-2")){
									YcString.showToastText("该设备没有自动注册,请联系客服");
									sureBtn.setText("确认");
									Log.debug("该设备没有自动注册");
								}
								if (ss[0].equals("-5")){
									sureBtn.setText("确认");
									YcString.showToastText("注册失败,请重新注册");
									Log.debug("参数为空");
								}
							}
						} catch (Exception e) {
							Log.debug("aaaaaa", "注册返回数据异常");
						}
					}
					
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.debug("volley2" + error);
						YcString.showToastText( "网络异常，请稍后再试.");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams when it builds the body, so the field values are read at
				// send time, not when the request object is created.
				Map<String, String> map = new HashMap<String, String>();
				map.put("cellphone", phone);
				map.put("password", firstPwEd.getText().toString().trim());
				map.put("imei", XmUtil.getIMEI(XMApplication.APPcontext));
				map.put("parentId", ed_yaoqing.getText().toString().trim());
				map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
				return map;
			}
		};
		request_zhuce.setRetryPolicy(
				new DefaultRetryPolicy(30000, 1, 1.0f));
		XMApplication.mRequestQueue.add(request_zhuce);
	}


}
