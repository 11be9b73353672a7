/*
 * Collects a feedback message from a text box and sends it, together with the stored user's phone
 * number, to the feedback address as an HTTP GET. init loads the saved user record, and onClick
 * will not send without it. A reply body of exactly "0" closes the screen with a success toast;
 * any other reply shows a failure toast.
 */
package com.yc.lockscreen.activity.more;

import android.os.Bundle;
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
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends BaseActivity {

	private EditText content;
	private Button submit;

	/**
	 * Null when nothing is stored under "userkey"; onClick then refuses to send and asks the user
	 * to register.
	 */
	private UserBean bean;// 用户注册信息

	private XmHttpClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == submit) {
			String contentStr = content.getText().toString().trim();
			// The text is trimmed first, so input of only spaces counts as empty and gets the
			// no-content hint before the user check runs.
			if (XmUtil.isNotEmpty(contentStr)) {
				if (bean != null) {
					startToRequest(contentStr);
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
		client = new XmHttpClient(XMApplication.APPcontext);
		bean = (UserBean) YcSharedPreference.getObjFromSp(
				XMApplication.APPcontext, "userkey");
	}

	/**
	 * Expects bean to be non-null, which onClick checks before calling. The text goes out
	 * URL-encoded as UTF-8 in the "context" parameter, so a space becomes "+".
	 */
	public void startToRequest(String contentStr) {
		RequestParams params = new RequestParams();
		params.add("cellphone", bean.getCellPhone());
		try {
			params.add("context", new String(URLEncoder.encode(contentStr,
					"UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		client.get(XMHttpHelper.feedback_URl, params,
				new HttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						Log.debug("Success -->" + content);
						if (content.equals("0")) {
							showToast(getString(R.string.submit_succeed));
							finish();
						} else {
							showToast(getString(R.string.submit_fail));
						}
					}

					@Override
					public void onFinish() {

					}

					// Both failure callbacks only log, so the screen stays open with the text kept
					// and the user can press submit again.
					@Override
					public void onFailure(int code, int statusCode, String message) {
						Log.debug("fail===============" + message);
					}

					@Override
					public void onFailure(int statusCode, String message) {
						Log.debug("fail===============" + message);
					}
				});
	}

	@Override
	public void navBack(View v) {
		finish();
		super.navBack(v);
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
}
