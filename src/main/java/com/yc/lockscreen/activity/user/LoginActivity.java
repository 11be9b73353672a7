/*
 * Lets a user sign in either with phone number and password or through WeChat authorization, then
 * stores the account locally and opens the home screen. The password path checks the fields and
 * posts the credentials. A zero reply chains an update request through the same startToRequest,
 * and that integer reply selects success, the device-binding screen or an error toast. The WeChat
 * path runs the Umeng OAuth flow, fetches the profile and posts it with Volley to the bind
 * endpoint. It keeps the returned cellphone in weChatBeanLists and signals uiHandler, which saves
 * that record and goes home. While a request runs, loginBtn's label serves as a busy indicator.
 */
package com.yc.lockscreen.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.home.NewHomeActivity;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.bean.WeChatBean;
import com.yc.lockscreen.bean.WeChatInfo;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.Constants;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务用户登录界面
 * 
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Picks the server: when true requests go to Constants.SERVER_URL, otherwise to the fixed
	 * local host in HOST_PATH.
	 */
	private static final boolean isRelease = Constants.duoBaoIsRelease;

	private static final String HOST_PATH = isRelease ? Constants.SERVER_URL : "http://192.168.1.130:8080/";
	/**
	 * Relative path appended to HOST_PATH for the WeChat bind call made in bindWeChat.
	 */
	private final static String WECHAT_BIND_PATH = "yichuadserver/integralWallAction!loginByWeiXin.action";

	private EditText phoneEd;
	private EditText passWEd;
	private TextView forgetTv;
	private TextView toToTv;
	private Button loginBtn;
	private ImageView weChat_regist_iv;
	private LinearLayout weChatLogin_layout;

	private UserBean mBean;
	private XmHttpClient client;
	private String TAG = "LoginActivity";
	/**
	 * Request kinds shared by startToRequest and WeChatStartToRequest: 0 is the credential login,
	 * 1 the follow-up update call that carries the device identifiers.
	 */
	private int TAG_Login = 0;
	private int TAG_update = 1;

	private StringRequest wechat_bind_request;
	/**
	 * Filled by bindWeChat with one entry on a 200 reply; both save methods read index 0, so they
	 * depend on that entry already being present.
	 */
	private List<WeChatBean> weChatBeanLists;
	/**
	 * Handles messages on the thread that created the activity; what == 1, sent after a successful
	 * bind reply, continues the WeChat login with TAG_Login, and other codes are ignored.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				WeChatStartToRequest(TAG_Login);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the WeChat handler with the social SDK before any button can start OAuth.
		configPlatforms();

	}

	private void configPlatforms() {
		// 添加微信平台
		addWXPlatform();
	}

	/**
	 * One social-SDK controller serves both the OAuth step and the profile fetch.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

	private void addWXPlatform() {
		String appId = "YOUR_WECHAT_APP_ID";
		String appSecret = "YOUR_WECHAT_APP_SECRET";
		UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
		wxHandler.setRefreshTokenAvailable(false);
		wxHandler.addToSocialSDK();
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
		toToTv = (TextView) findViewById(R.id.tv_gotoregister);
		toToTv.setOnClickListener(this);
		forgetTv = (TextView) findViewById(R.id.tv_forget);
		forgetTv.setOnClickListener(this);
		loginBtn = (Button) findViewById(R.id.btn_sure);
		loginBtn.setOnClickListener(this);

		weChatLogin_layout = (LinearLayout) findViewById(R.id.wechatlogin_layout);
		weChat_regist_iv = (ImageView) findViewById(R.id.iv_wechat_regist);

		// 微信登陆检测是否安装微信
		if (XmUtil.isWeixinAvilible(XMApplication.APPcontext)) {
			// Only when WeChat is installed is the entry shown and the image given a click
			// listener.
			weChatLogin_layout.setVisibility(View.VISIBLE);
			weChat_regist_iv.setOnClickListener(this);
		}

	}

	@Override
	protected void init() {
		// Client for the password login and update requests; the WeChat bind call goes through the
		// shared Volley queue instead.
		client = new XmHttpClient(XMApplication.APPcontext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// The label change marks a request in flight; the failure branches in startToRequest
			// set it back to the login text.
			if (check()) {
				startToRequest(TAG_Login);
				loginBtn.setText("登录中请稍后...");
			}
			break;
		case R.id.tv_gotoregister:
			// Finishing first takes this screen off the back stack, so Back from registration does
			// not return here.
			finish();
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			break;
		case R.id.tv_forget:
			startActivity(new Intent(LoginActivity.this, ForgetPwActivity.class));
			break;
		case R.id.iv_wechat_regist:
			YcString.showToastText("请稍等...正在获取授权！");
			// Starts the WeChat chain: OAuth here, then getUserInfo, bindWeChat and finally
			// uiHandler.
			weChatLogin(SHARE_MEDIA.WEIXIN);
			break;
		default:
			break;
		}
	}

	private void weChatLogin(final SHARE_MEDIA platform) {
		// Only a non-empty uid in the result bundle moves on to the profile fetch; error, cancel
		// and an empty uid each just show a toast.
		mController.doOauthVerify(LoginActivity.this, platform, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, "授权开始", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, "授权完成", Toast.LENGTH_LONG).show();
				// 获取相关授权信息
				String uid = value.getString("uid");
				if (!TextUtils.isEmpty(uid)) {
					getUserInfo(platform);
				} else {
					Toast.makeText(LoginActivity.this, "授权失败...", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void getUserInfo(SHARE_MEDIA platform) {
		mController.getPlatformInfo(XMApplication.APPcontext, platform, new SocializeListeners.UMDataListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// Any status other than 200 ends the flow with no message to the user.
				if (status == 200) {
					bindWeChat(info);
				}
			}
		});
	}

	private void bindWeChat(final Map<String, Object> info) {
		weChatBeanLists = new ArrayList<WeChatBean>();
		// POST to HOST_PATH + WECHAT_BIND_PATH; the form body comes from getParams below.
		wechat_bind_request = new StringRequest(Request.Method.POST, HOST_PATH + WECHAT_BIND_PATH,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// A code of 200 yields data.cellphone and data.imei; any other code
						// carries a message string in data that is shown as a toast. Exceptions
						// during parsing are caught and the reply is dropped without a message,
						// and network errors are ignored too.
						boolean notEmpty = XmUtil.isNotEmpty(response);
						try {
							if (notEmpty) {
								JsonObject jsonObject = XMGsonUtil.parse(response).getAsJsonObject();
								int code = jsonObject.get("code").getAsInt();
								WeChatBean weChatBean = new WeChatBean();
								if (code == 200) {
									JsonObject object = jsonObject.get("data").getAsJsonObject();
									String cellphone = object.get("cellphone").getAsString();
									String imei = object.get("imei").getAsString();
									weChatBean.setCellphone(cellphone);
									weChatBean.setImei(imei);
									weChatBeanLists.add(weChatBean);

									// Hands control back to the UI thread through uiHandler, which
									// saves the record and opens the home screen.
									Message msg = new Message();
									msg.what = 1;
									uiHandler.sendMessage(msg);
								} else {
									String msg = jsonObject.get("data").getAsString();
									YcString.showToastText(msg);
								}
							}
						} catch (Exception e) {
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}

				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("app", "xl");
				map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
				map.put("imei", XmUtil.getIMEI(XMApplication.APPcontext));
				WeChatInfo weChatInfo = new WeChatInfo();
				weChatInfo.setOpenid(info.get("openid").toString());
				weChatInfo.setNickname(info.get("nickname").toString());
				weChatInfo.setSex(info.get("sex").toString());
				weChatInfo.setUnionid(info.get("unionid").toString());
				map.put("openid", weChatInfo.getOpenid());
				map.put("nickname", weChatInfo.getNickname());
				map.put("sex", weChatInfo.getSex());
				map.put("unionid", weChatInfo.getUnionid());
				return map;
			}
		};
		// 20000 ms initial timeout with one retry; backoff 1.0 adds the current timeout to itself,
		// so the retry waits 40000 ms.
		wechat_bind_request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		XMApplication.mRequestQueue.add(wechat_bind_request);
		// The tag lets this request be cancelled by name in the shared queue.
		wechat_bind_request.setTag("wechat_bind_request");
	}

	/**
	 * 微信登陆请求服务器
	 * 
	 * @param tag_login
	 */
	private void WeChatStartToRequest(final int tag_login) {
		// With TAG_Login, the only value uiHandler passes, nothing is sent: the bind reply already
		// named the account, so the record is saved and the home screen opened.
		RequestParams params = new RequestParams();
		if (tag_login == TAG_Login) {
			saveWeChatUserDataAfterWeiXin();
			startActivity(new Intent(XMApplication.APPcontext, NewHomeActivity.class));
			finish();

		} else {
			 // This update request takes the cellphone from the bind reply rather than from the
			 // phone field.
			 params.add("cellphone",weChatBeanLists.get(0).getCellphone());
			 params.add("imei", XmUtil.getIMEI(XMApplication.APPcontext));
			 params.add("imsi", XmUtil.getIMSI(XMApplication.APPcontext));
			 params.add("canal", XmUtil.getUmengChannel(XMApplication.APPcontext));
			 params.add("plat", "Android");
			 params.add("version", XmUtil.getVersionName(XMApplication.APPcontext));
			String url = XMHttpHelper.update_URL;
			client.get(url, params, new HttpResponseListener() {

				@Override
				public void onSuccess(int statusCode, String response) {
					Log.debug(TAG, "success===============" + " tag :" + tag_login + "///" + response);
					if (XmUtil.isNotEmpty(response)) {
						if (tag_login == TAG_Login && Integer.parseInt(response) == 0) {
							// 登录成功调用更新接口
							startToRequest(TAG_update);

						} else if (tag_login == TAG_update && Integer.parseInt(response) == 0) {
							// 更新接口调用成功
							saveWeChatUserDataAfterWeiXin();
							finish();
							startActivity(new Intent(XMApplication.APPcontext, NewHomeActivity.class));

						} else if (tag_login == TAG_update && Integer.parseInt(response) != 0) {
							// 更新接口传回值错误
							if (XmUtil.isNotEmpty(response)) {
								// Same code table as startToRequest, except that -1 shows a second
								// toast instead of changing the button text, the -2 screen gets no
								// credentials and the default case leaves the label alone.
								switch (Integer.parseInt(response)) {
								case -1:
									showToast("参数异常!");
									YcString.showToastText("该账号有作弊行为,已被限制登陆.");
									break;
								case -2:
									Log.debug("提示一个帐号一个月内只能绑定3台设备，是否绑定新设备？确定取消");
									startActivity(new Intent(XMApplication.APPcontext, BindNewDrives.class));
									finish();
									break;
								case -3:
									showToast("该设备已被其他帐号绑定!");
									loginBtn.setText("登录");
									break;
								case -4:
									showToast("一个帐号一个月内只能绑定3台设备!");
									loginBtn.setText("登录");
									break;
								case -5:
									showToast("该版本以停用,请更新最新版本!");
									loginBtn.setText("登录");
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

				@Override
				public void onFinish() {

				}

				@Override
				public void onFailure(int error_code, int statusCode, String msg) {
				}

				@Override
				public void onFailure(int statusCode, String message) {
					YcString.showToastText("网络异常，请关掉后重试");
				}
			});
		}
	}

	private void saveWeChatUserData() {
		UserBean userBean = new UserBean();
		// Relies on the entry added by bindWeChat; unlike the auto-login variant it also writes
		// the saveIphone flag.
		Log.debug("MyData  size ===", weChatBeanLists.size());
		Log.debug("MyData   ===", weChatBeanLists.get(0).getCellphone());
		userBean.setCellPhone(weChatBeanLists.get(0).getCellphone());
		userBean.setImei(XmUtil.getIMEI(XMApplication.APPcontext));
		YcSharedPreference.saveObj2SP(XMApplication.APPcontext, userBean, "userkey");
		YcSharedPreference.getInstance(XMApplication.APPcontext).saveIphone("iphone", 1);
	}

	private void saveWeChatUserDataAfterWeiXin() {
		UserBean userBean = new UserBean();
		// Marks the stored user for WeChat auto-login; no password is stored on this path and,
		// unlike saveWeChatUserData, the saveIphone flag is not written.
		userBean.setWeChatAuToLogin(1);

		Log.debug("MyData  size ===", weChatBeanLists.size());
		Log.debug("MyData   ===", weChatBeanLists.get(0).getCellphone());
		userBean.setCellPhone(weChatBeanLists.get(0).getCellphone());
		userBean.setImei(XmUtil.getIMEI(XMApplication.APPcontext));
		YcSharedPreference.saveObj2SP(XMApplication.APPcontext, userBean, "userkey");
	}

	/**
	 * 发送请求到服务器，tag参数表示 0:登录请求。1：更新接口请求
	 * 
	 * @param tag
	 * 
	 */
	public void startToRequest(final int tag) {
		// The chained update call reads the phone field again rather than a saved copy of the
		// value sent with the login.
		RequestParams params = new RequestParams();
		String url = null;
		if (tag == TAG_Login) {
			Log.debug("myLogin", "LoginTag===" + tag);
			params.add("cellphone", phoneEd.getText().toString());
			params.add("password", passWEd.getText().toString());
			params.add("imei", XmUtil.getIMEI(XMApplication.APPcontext));
			params.add("version", XmUtil.getVersionName(XMApplication.APPcontext));
			url = XMHttpHelper.newlogin_URL;
		} else {
			Log.debug("myLogin", "LoginTag===" + tag);
			params.add("cellphone", phoneEd.getText().toString());
			params.add("imei", XmUtil.getIMEI(XMApplication.APPcontext));
			params.add("imsi", XmUtil.getIMSI(XMApplication.APPcontext));
			params.add("canal", XmUtil.getUmengChannel(XMApplication.APPcontext));
			params.add("plat", "Android");
			params.add("version", XmUtil.getVersionName(XMApplication.APPcontext));
			url = XMHttpHelper.update_URL;
		}
		HttpResponseListener listener = new HttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String response) {
				Log.debug("myLogin", "LoginSuccess===============" + " tag :" + tag + "///" + response);
				if (XmUtil.isNotEmpty(response)) {
					// The reply is read as an integer code. Example: login replies "0", so an
					// update request follows; if that replies "-4" the device-limit toast appears
					// and the button returns to the login text, while "0" saves the entered data
					// and opens the home screen.
					if (tag == TAG_Login && Integer.parseInt(response) == 0) {
						// 登录成功调用更新接口
						startToRequest(TAG_update);

					} else if (tag == TAG_update && Integer.parseInt(response) == 0) {
						// 更新接口调用成功
						saveUserData();
						// 返回主界面
						finish();
						startActivity(new Intent(XMApplication.APPcontext, NewHomeActivity.class));

					} else if (tag == TAG_update && Integer.parseInt(response) != 0) {
						// 更新接口传回值错误
						if (XmUtil.isNotEmpty(response)) {
							switch (Integer.parseInt(response)) {
							case -1:
								showToast("参数异常!");
								loginBtn.setText("该账号有作弊行为,已被限制登陆.");
								break;
							case -2:
								Log.debug("提示一个帐号一个月内只能绑定3台设备，是否绑定新设备？确定取消");
								// Hands the typed cellphone and password to the bind-new-device
								// screen and closes this one.
								startActivity(new Intent(XMApplication.APPcontext, BindNewDrives.class)
										.putExtra("cellphone", phoneEd.getText().toString())
										.putExtra("password", passWEd.getText().toString()));
								finish();
								break;
							case -3:
								showToast("该设备已被其他帐号绑定!");
								loginBtn.setText("登录");
								break;
							case -4:
								showToast("一个帐号一个月内只能绑定3台设备!");
								loginBtn.setText("登录");
								break;
							case -5:
								showToast("该版本以停用,请更新最新版本!");
								loginBtn.setText("登录");
								break;

							default:
								showToast("用户信息异常");
								loginBtn.setText("登录");
								break;
							}
						}
					} else if (Integer.parseInt(response) == -1) {
						loginBtn.setText("登录");
						showToast("用户帐号或密码错误");
					}
				}

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int error_code, int statusCode, String msg) {
			}

			@Override
			public void onFailure(int statusCode, String message) {
				// A network failure resets the busy label so the user can try again.
				loginBtn.setText("登录");
				YcString.showToastText("网络异常，请关掉后重试");
			}
		};
		// the log-in carries the password, so it goes in a POST form body, not in the URL
		if (tag == TAG_Login) {
			client.post(url, params, listener);
		} else {
			client.get(url, params, listener);
		}
	}

	/**
	 * 存储用户信息到本地
	 */
	public void saveUserData() {
		// Saves the password and IMSI along with phone and IMEI, under the same "userkey" entry
		// the WeChat path writes.
		mBean = new UserBean();
		mBean.setCellPhone(phoneEd.getText().toString());
		mBean.setPassWord(passWEd.getText().toString());
		mBean.setImei(XmUtil.getIMEI(XMApplication.APPcontext));
		mBean.setImsi(XmUtil.getIMSI(XMApplication.APPcontext));
		YcSharedPreference.saveObj2SP(XMApplication.APPcontext, mBean, "userkey");
		YcSharedPreference.getInstance(XMApplication.APPcontext).saveIphone("iphone", 1);
	}

	public boolean check() {
		boolean result = false;
		// Checks run in order and stop at the first failure: empty phone, empty password, then the
		// format test; only a valid number returns true.
		if (phoneEd.getText().toString().equals("")) {
			showToast("请填写您的手机号码");
		} else if (passWEd.getText().toString().equals("")) {
			showToast("请填写您的密码");
		} else if (XmUtil.isPhoneNumberValid(phoneEd.getText().toString())) {
			result = true;
		} else {
			showToast("请填写正确的手机号码");
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch hides the soft keyboard when some view has focus; the event is then consumed and
		// the hide result returned instead of the default handling.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// 没有获得焦点的控件时无需隐藏键盘
		if (focus == null) {
			return super.onTouchEvent(event);
		}
		return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}
}
