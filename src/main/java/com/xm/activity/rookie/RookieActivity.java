/*
 * Shows seven beginner tasks with their reward and completion state, and sends each task button to
 * the place where that task can be done. init creates the client, an empty task list and the
 * stored user, then startToRequest fetches the task array, rebuilds mList and calls initTheData to
 * fill buttons and titles by position 0 to 6. onResume repeats the fetch once the client exists,
 * so tasks finished on other screens show as done on return. Task three asks the server for a
 * signed link and opens it in CreditActivity, and task five starts sharing.
 */
package com.xm.activity.rookie;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.activity.convert.CreditActivity;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.activity.money.ZongRenWuActivity;
import com.yc.lockscreen.activity.user.WXUserDetailActivity;
import com.xm.bean.NewTaskBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.ShareUtils;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XMManager;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手任务
 */
public class RookieActivity extends BaseActivity {
	/**
	 * Buttons and title views one to seven are matched by position to mList entries 0 to 6 in
	 * initTheData.
	 */
	private Button oneBtn;
	private Button twoBtn;
	private Button threeBtn;
	private Button fourBtn;
	private Button fiveBtn;
	private Button sixBtn;
	private Button sevenBtn;

	private TextView oneTitleTv;
	private TextView twoTitleTv;
	private TextView threeTitleTv;
	private TextView fourTitleTv;
	private TextView fiveTitleTv;
	private TextView sixTitleTv;
	private TextView sevenTitleTv;

	/** HttpClient 网络请求 */
	private XmHttpClient client;

	/** 新手任务列表 */
	private List<NewTaskBean> mList;

	/** 个人信息 */
	private UserBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(RookieActivity.this);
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
		// Buttons two and four both open ZongRenWuActivity. btn_six and btn_seven use this
		// listener but reach default and do nothing. Buttons marked complete are made unclickable
		// in initTheData, so their taps no longer arrive here.
		switch (v.getId()) {
		case R.id.btn_one:
			startActivity(new Intent(this, WXUserDetailActivity.class));
			break;
		case R.id.btn_two:
			startActivity(new Intent(this, ZongRenWuActivity.class));
			break;
		case R.id.btn_three:
			requestUrl();
			break;
		case R.id.btn_four:
			startActivity(new Intent(this, ZongRenWuActivity.class));
			break;
		case R.id.btn_five:
			umengShare();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// client stays null until init has run, so this skips the fetch before then; init makes
		// its own first request.
		if (client != null) {
			startToRequest();
		}
		super.onResume();
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_rookie_main);
		setNavTitleStr(this, "新手任务");
		oneTitleTv = (TextView) findViewById(R.id.tv_title_one);
		twoTitleTv = (TextView) findViewById(R.id.tv_title_two);
		threeTitleTv = (TextView) findViewById(R.id.tv_title_three);
		fourTitleTv = (TextView) findViewById(R.id.tv_title_four);
		fiveTitleTv = (TextView) findViewById(R.id.tv_title_five);
		sixTitleTv = (TextView) findViewById(R.id.tv_title_six);
		sevenTitleTv = (TextView) findViewById(R.id.tv_title_seven);

		oneBtn = (Button) findViewById(R.id.btn_one);
		oneBtn.setOnClickListener(this);
		twoBtn = (Button) findViewById(R.id.btn_two);
		twoBtn.setOnClickListener(this);
		threeBtn = (Button) findViewById(R.id.btn_three);
		threeBtn.setOnClickListener(this);
		fourBtn = (Button) findViewById(R.id.btn_four);
		fourBtn.setOnClickListener(this);
		fiveBtn = (Button) findViewById(R.id.btn_five);
		fiveBtn.setOnClickListener(this);
		sixBtn = (Button) findViewById(R.id.btn_six);
		sixBtn.setOnClickListener(this);
		sevenBtn = (Button) findViewById(R.id.btn_seven);
		sevenBtn.setOnClickListener(this);
	}

	@Override
	protected void init() {
		client = new XmHttpClient(this);
		mList = new ArrayList<NewTaskBean>();
		bean = (UserBean) YcSharedPreference.getObjFromSp(this,
				"userkey");
		startToRequest();
	}

	/**
	 * 网络请求
	 */
	public void startToRequest() {
		// Without a stored user nothing is sent, and the buttons keep their layout defaults.
		if (bean == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.add("cellphone", bean.getCellPhone());// 电话

		client.get(XMHttpHelper.getNewTask_URL, params,
				new HttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String response) {
						Log.debug(getClass(), "success===============" + response);
						// An empty body leaves mList and the screen unchanged. A non-empty body
						// must be a JSON array of task objects, and each one is mapped to a
						// NewTaskBean in server order.
						if (XmUtil.isNotEmpty(response)) {
							JsonArray resultArray = XMGsonUtil.parse(response)
									.getAsJsonArray();
							// 每次刷新都用最新数据替换旧列表
							mList.clear();
							// Order matters: entry i fills button and title i+1, so the server's
							// ordering decides which task each button stands for.
							for (int i = 0; i < resultArray.size(); i++) {
								NewTaskBean sonBean = XMGsonUtil.mGson
										.fromJson(resultArray.get(i)
												.getAsJsonObject(), NewTaskBean.class);
								mList.add(sonBean);
							}
							initTheData();
						}
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int code, int statusCode,
							String message) {

						Log.debug(getClass(), "fail===============" + message);
					}

					@Override
					public void onFailure(int statusCode, String message) {

						Log.debug(getClass(), "fail===============" + message);
					}
				});
	}

	public void initTheData() {
		try {
			// At least seven tasks are needed. With six or fewer, a toast reports too little data
			// and no view is changed; entries after the seventh are ignored.
			if (mList.size() > 6) {
				// Each button first shows "￥" followed by XmUtil.changeF2Y applied to the task
				// value as text; for example, a value of 150 is passed as "150".
				oneBtn.setText("￥" + XmUtil.changeF2Y(mList.get(0).getTaskValue() + ""));
				twoBtn.setText("￥" + XmUtil.changeF2Y(mList.get(1).getTaskValue() + ""));
				threeBtn.setText("￥" + XmUtil.changeF2Y(mList.get(2).getTaskValue() + ""));
				fourBtn.setText("￥" + XmUtil.changeF2Y(mList.get(3).getTaskValue() + ""));
				fiveBtn.setText("￥" + XmUtil.changeF2Y(mList.get(4).getTaskValue() + ""));
				sixBtn.setText("￥" + XmUtil.changeF2Y(mList.get(5).getTaskValue() + ""));
				sevenBtn.setText("￥" + XmUtil.changeF2Y(mList.get(6).getTaskValue() + ""));
				oneTitleTv.setText(mList.get(0).getTaskContext());
				twoTitleTv.setText(mList.get(1).getTaskContext());
				threeTitleTv.setText(mList.get(2).getTaskContext());
				fourTitleTv.setText(mList.get(3).getTaskContext());
				fiveTitleTv.setText(mList.get(4).getTaskContext());
				sixTitleTv.setText(mList.get(5).getTaskContext());
				sevenTitleTv.setText(mList.get(6).getTaskContext());
				// An isComplete of 1 replaces the price with 已完成, turns the button grey and
				// disables it, while any other value leaves it active. Nothing re-enables a button
				// afterwards, so a task shown as done stays done for the life of this activity
				// even if a later fetch differs.
				if (mList.get(0).getIsComplete() == 1) {
					oneBtn.setText("已完成");
					oneBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_new));
					oneBtn.setTextColor(Color.GRAY);
					oneBtn.setClickable(false);
				}
				if (mList.get(1).getIsComplete() == 1) {
					twoBtn.setText("已完成");
					twoBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_new));
					twoBtn.setTextColor(Color.GRAY);
					twoBtn.setClickable(false);
				}
				if (mList.get(2).getIsComplete() == 1) {
					threeBtn.setText("已完成");
					threeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_new));
					threeBtn.setTextColor(Color.GRAY);
					threeBtn.setClickable(false);
				}
				if (mList.get(3).getIsComplete() == 1) {
					fourBtn.setText("已完成");
					fourBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_new));
					fourBtn.setTextColor(Color.GRAY);
					fourBtn.setClickable(false);
				}
				if (mList.get(4).getIsComplete() == 1) {
					fiveBtn.setText("已完成");
					fiveBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_new));
					fiveBtn.setTextColor(Color.GRAY);
					fiveBtn.setClickable(false);
				}
				if (mList.get(5).getIsComplete() == 1) {
					sixBtn.setText("已完成");
					sixBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_new));
					sixBtn.setTextColor(Color.GRAY);
					sixBtn.setClickable(false);
				}
				if (mList.get(6).getIsComplete() == 1) {
					sevenBtn.setText("已完成");
					sevenBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_new));
					sevenBtn.setTextColor(Color.GRAY);
					sevenBtn.setClickable(false);
				}
			} else {
				showToast("数据长度不够");
			}
		} catch (Exception e) {
			// Any exception while filling the views is printed, and the views not yet reached keep
			// their previous content.
			e.printStackTrace();
		}
	}

	/**
	 * 请求兑吧链接
	 */
	private void requestUrl() {
		// Needs a stored user, and the phone number is the only parameter sent.
		if (bean == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.add("cellphone", bean.getCellPhone());// 电话
		client.get("http://api.example/lockserver/advert/duibaAction!signUrl.action", params, new HttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String response) {
				Log.debug(getClass(), "success===============" + response);
				if (response != null && !response.equals("")) {
					// The "url" member is a JSON string, so toString keeps its quotes, as in
					// "\"abc\"". The replace call strips them to abc before the value is used.
					String duibaUrl = XMGsonUtil.parse(response).getAsJsonObject()
							.get("url").toString().replace("\"", "").trim();
					// The link opens in CreditActivity, passed with navColor and titleColor
					// extras; an empty link opens nothing.
					if (!TextUtils.isEmpty(duibaUrl)) {
						Intent intent = new Intent();
						intent.setClass(RookieActivity.this, CreditActivity.class);
						intent.putExtra("navColor", "#0acbc1");
						intent.putExtra("titleColor", "#ffffff");
						intent.putExtra("url", duibaUrl);
						startActivity(intent);
					}
				}
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int code, int statusCode, String message) {
				Log.debug(getClass(), "fail===============" + message);
			}

			@Override
			public void onFailure(int statusCode, String message) {
				Log.debug(getClass(), "fail===============" + message);
			}
		});
	}

	/**
	 * 分享
	 */
	public void umengShare() {
		// The Handler is created on the calling thread, which is the UI thread for a click, so the
		// posted work runs after the current click handling returns. getSpread runs before
		// getSahre, which receives this activity and three nulls.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				XMManager.getInstance().getSpread(RookieActivity.this);
				ShareUtils.getInstance().getSahre(RookieActivity.this, null, null,
						null);
			}
		});
	}
}
