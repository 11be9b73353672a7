/*
 * Lets the user type a password twice, then sends it with the verified phone number either to
 * register or to reset the password, depending on the tag extra. findViews and init keep the
 * views, the HTTP client, the phone and the tag in fields. onClick runs check and, if it passes,
 * startToRequest posts the form and routes the server's reply. On success, a reset opens
 * LoginActivity, a registration opens InvitationActivity, and this screen finishes in both cases.
 */
package com.xm.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.activity.user.LoginActivity;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.R;

/**
 * 设置密码：短信验证通过后由 RegisterActivity（tag "RegisterPw"，注册）或
 * ForgetPwActivity（tag "ForgetPw"，重置密码）打开，extra "cellphone" 为已验证的手机号。
 */
public class RegisterPWActivity extends BaseActivity {
	private EditText firstPwEd;
	private EditText secondPwEd;
	private Button sureBtn;
	private XmHttpClient client;
	private String phone;
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is added here and removed in onDestroy, so it sits in ActivityCollector
		// only while it exists.
		ActivityCollector.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_user_registerpw);
		firstPwEd = (EditText) findViewById(R.id.ed_pw_one);
		secondPwEd = (EditText) findViewById(R.id.ed_pw_two);
		sureBtn = (Button) findViewById(R.id.btn_sure);
		sureBtn.setOnClickListener(this);
	}

	@Override
	protected void init() {
		client = new XmHttpClient(this);
		phone = getIntent().getStringExtra("cellphone");
		tag = getIntent().getStringExtra("tag");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			if (check()) {
				// Only the exact tag "ForgetPw" selects the reset URL; any other tag, including a
				// missing one, registers a new account.
				if ("ForgetPw".equals(tag)) {
					startToRequest(XMHttpHelper.setNewPassword_URL);
				} else {
					startToRequest(XMHttpHelper.register_URL);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 注册：cellphone、password、imei 发往 userLogin；重置：cellphone、password 发往 setNewPassword。两者成功都回 "0"。
	 */
	public void startToRequest(final String url) {
		// The password is trimmed the same way as in check, so leading and trailing spaces are not
		// sent.
		final String password = firstPwEd.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.add("cellphone", phone);
		params.add("password", password);
		// The imei field is added only for registration; because the URLs are compared with
		// equals, url has to be one of the two XMHttpHelper constants for the routing below to
		// work.
		if (url.equals(XMHttpHelper.register_URL)) {
			params.add("imei", XmUtil.getIMEI(this));
		}
		params.add("version", XmUtil.getVersionName(this));
		// 密码放在 POST 表单里，不进 URL
		client.post(url, params, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String response) {
				Log.debug("success===============" + response);
				// The reply body is compared with "0" as plain text; any other body is appended to
				// the failure toast, so the server's code is shown to the user.
				if (url.equals(XMHttpHelper.setNewPassword_URL)) {
					if (response.equals("0")) {
						showToast("修改成功");
						startActivity(new Intent(RegisterPWActivity.this, LoginActivity.class));
						finish();
					} else {
						showToast("修改失败 " + response);
					}
				} else {
					if (response.equals("0")) {
						// 注册成功，去填写邀请码（可跳过），那里保存用户并进入主界面
						startActivity(new Intent(RegisterPWActivity.this, InvitationActivity.class)
								.putExtra("cellphone", phone).putExtra("password", password));
						finish();
					} else {
						showToast("注册失败 " + response);
					}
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
	 * Checks in order and stops at the first problem, showing one toast: an empty first field,
	 * then an empty second field, then a mismatch. Both values are trimmed first, so "abc " and
	 * "abc" count as equal, and a field of only spaces counts as empty.
	 */
	public boolean check() {
		String firstStr = firstPwEd.getText().toString().trim();
		String secondStr = secondPwEd.getText().toString().trim();
		if (firstStr.equals("")) {
			showToast("请填写您的密码");
			return false;
		} else if (secondStr.equals("")) {
			showToast("请填写您的确认密码");
			return false;
		} else if (!firstStr.equals(secondStr)) {
			showToast("两个密码不一致");
			return false;
		}
		return true;
	}
}
