/*
 * Lets a signed-in user send free-text feedback. findViews binds the text box and submit button,
 * init creates the HTTP client and loads the stored UserBean under "userkey", and onClick checks
 * the trimmed text and the stored user before startToRequest sends a GET with the phone number and
 * the encoded text. A reply body of exactly "0" closes the screen, any other reply shows a failure
 * toast, and transport failures are only logged.
 */
package com.xm.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
	/** EditText 输入框 */
	private EditText content;

	/** Button 提交 */
	private Button submit;

	/** XmHttpClient 请求 */
	private XmHttpClient client;

	/** 个人信息 */
	private UserBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(FeedbackActivity.this);
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void navBack(View view) {
		finish();
		super.navBack(view);
	}

	@Override
	public void onClick(View v) {
		// Only the submit button is handled. The text must be non-empty after trimming and a
		// stored user must exist; otherwise a toast says which one is missing.
		if (v == submit) {
			String str = content.getText().toString().trim();
			if (XmUtil.isNotEmpty(str)) {
				if (bean != null) {
					startToRequest(str);
				} else {
					showToast(getString(R.string.no_register));
				}
			} else {
				showToast(getString(R.string.hint_no_context));
			}
		}

	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_home_more_feedback);
		setNavTitleStr(this, "意见反馈");
		content = (EditText) findViewById(R.id.content);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
	}

	@Override
	protected void init() {
		client = new XmHttpClient(this);
		bean = (UserBean) YcSharedPreference.getObjFromSp(this,
				"userkey");
	}

	public void startToRequest(String str) {
		RequestParams params = new RequestParams();
		params.add("cellphone", bean.getCellPhone());
		try {
			// The text is URL-encoded as UTF-8 before it is added, so "a b" is sent as "a+b". If
			// encoding throws, the context parameter is left out and the request is still sent.
			params.add("context", new String(URLEncoder.encode(str, "UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		client.get(XMHttpHelper.feedback_URl, params,
				new HttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String response) {
						Log.debug("Success -->" + response);
						// Success is decided by the body, not the status code: only "0" counts,
						// and the activity then finishes.
						if (response.equals("0")) {
							showToast(getString(R.string.submit_succeed));
							finish();
						} else {
							showToast(getString(R.string.submit_fail));
						}

					}

					@Override
					public void onFinish() {
					}

					// Both failure overloads only log the message, so the user gets no toast and
					// stays on the screen with the typed text still in place.
					@Override
					public void onFailure(int code, int statusCode,
							String message) {

						Log.debug("fail===============" + message);
					}

					@Override
					public void onFailure(int statusCode, String message) {

						Log.debug("fail===============" + message);
					}
				});

	}
}
