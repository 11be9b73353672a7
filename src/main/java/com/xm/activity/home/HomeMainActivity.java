/*
 * Runs the home screen of the lock-screen earning app: a tab bar, a side menu, and a panel showing
 * the signed-in user's income, level and notice state. The user saved in shared preferences by
 * init decides the path. When a user exists, onResume fires three independent GET requests through
 * the shared client, and their callbacks fill the views or switch icons. When no user exists, most
 * entries send the user to registration. onClick is the single dispatcher for every clickable view
 * wired in findViews. Some entries chain further requests, such as getAlipayState leading to
 * requestUrl.
 */
package com.xm.activity.home;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.umeng.fb.FeedbackAgent;
import com.xm.activity.apprentice.ApprenticeActivity;
import com.yc.lockscreen.activity.convert.BindAipay;
import com.yc.lockscreen.activity.convert.CreditActivity;
import com.yc.lockscreen.activity.lock.LockScreenService;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.activity.main.WebBrower;
import com.yc.lockscreen.activity.money.ZhuanFaActivity;
import com.yc.lockscreen.activity.money.ZongRenWuActivity;
import com.xm.activity.rookie.RookieActivity;
import com.xm.activity.taskdetail.MyTaskDetailActivity;
import com.yc.lockscreen.activity.user.BindNewDrives;
import com.yc.lockscreen.activity.user.ForgetPwActivity;
import com.yc.lockscreen.activity.user.LoginActivity;
import com.xm.activity.user.MyAccountActivity;
import com.yc.lockscreen.activity.user.RegDialog;
import com.yc.lockscreen.activity.user.RegisterActivity;
import com.yc.lockscreen.activity.user.WXUserDetailActivity;
import com.yc.lockscreen.bean.QueryBean;
import com.yc.lockscreen.bean.AppListBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.download.DownloadManager;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.notice.NoticeActivity;
import com.yc.lockscreen.cache.ImageLoader;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XMManager;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.view.CircleImageView;
import com.xm.view.SlidingMenu;
import com.yc.lockscreen.R;

/**
 * Every method here assumes findViews has filled the view fields and init has created client and
 * loader and read bean before onResume runs; otherwise the first view call in onResume throws.
 */
public class HomeMainActivity extends BaseActivity {

	private SlidingMenu mMenu;// 侧滑框
	private Button topLeftBtn;

	private RelativeLayout leftItemLayOne;// 挣钱攻略
	private RelativeLayout leftItemLayTwo;// 在线客服
	private RelativeLayout leftItemLayThree;// 忘记密码
	private RelativeLayout leftItemLayFour;// 给个好评
	private RelativeLayout leftItemLayFive;// 关于虾米锁屏

	private CircleImageView cHeadImg;// 用户头像
	private CircleImageView leftMenuHeadImg;// 用户头像
	private TextView leftNameTv;// 用户名和昵称
	private TextView leftInviteCodeTv;// 邀请码

	private TextView todayMoneyTv;// 今日收益
	private TextView dongjieMoneyTv;// 冻结现金
	private TextView moneyTv;// 累计获得
	private TextView levelTv;// 我的等级

	private LinearLayout newLay;// 新手必做
	private LinearLayout friendLay;// 我要赚钱
	private LinearLayout choujiangLay;// 天天抽奖
	private LinearLayout mingxiLay;// 收益明细
	private LinearLayout qiandaoLay;// 签到
	private LinearLayout gonggaoLay;// 公告栏
	private ImageView layGonggaoImg;
	private ImageView layFriendImg;

	private LinearLayout tabOneLay;// 首页
	private LinearLayout tabTwoLay;// 赚钱
	private LinearLayout tabThreeLay;// 提现
	private LinearLayout tabfourLay;// 我的徒弟
	private LinearLayout tabFiveLay;// 我的资料

	private ImageView tabOneImg;
	private ImageView tabTwoImg;
	private ImageView tabThreeImg;
	private ImageView tabFourImg;
	private ImageView tabFiveImg;

	private TextView tabOneTv;
	private TextView tabTwoTv;
	private TextView tabThreeTv;
	private TextView tabFourTv;
	private TextView tabFiveTv;
	private TextView tvVersion;

	/**
	 * Shared by both head images, so the same photo URL is loaded into the main header and the
	 * side menu.
	 */
	private ImageLoader loader;
	/**
	 * Logged-in user read from shared preferences; null means logged out. It is assigned only in
	 * init, and every request method dereferences it, so those methods must only run while it is
	 * non-null.
	 */
	private UserBean bean;
	private String TAG = "HomeMainActivity";
	private XmHttpClient client;

	/**
	 * Last successful result of startToRequest. It stays null until that request succeeds, and the
	 * tab_five branch depends on it.
	 */
	private QueryBean qBean;
	/**
	 * Time of the last back press that showed the exit hint, in milliseconds; 0 means none yet.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so the collector never keeps a destroyed
		// instance.
		ActivityCollector.addActivity(this);
		XMManager.getInstance().getAllPackge(this);
		DownloadManager.initialize(this);
		XMManager.getInstance().getPackgeForLock(this);
	}

	@Override
	protected void onResume() {
		// The tab bar is reset to "tab one selected" on every resume, because the other tabs open
		// separate activities and returning lands on this home page again.
		tabOneImg.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.t1_2));
		tabTwoImg.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.t2_1));
		tabThreeImg.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.t3_1));
		tabFourImg.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.t4_1));
		tabFiveImg.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.t5_1));

		tabOneTv.setTextColor(getResources().getColorStateList(
				R.color.main_orange));
		tabTwoTv.setTextColor(Color.GRAY);
		tabThreeTv.setTextColor(Color.GRAY);
		tabFourTv.setTextColor(Color.GRAY);
		tabFiveTv.setTextColor(Color.GRAY);
		// The three requests run independently and may complete in any order; each callback
		// touches only its own views, so no ordering between them is required.
		if (bean != null) {
			startToRequest();
			startUpdateUrl();
			queryUserState();
		} else {
			// The first-run flag is cleared right after RegDialog is shown, so the dialog appears
			// at most once per install for a logged-out user.
			if (YcSharedPreference.getInstance(this).getIsFirstIn()) {
				startActivity(new Intent(this, RegDialog.class));
				YcSharedPreference.getInstance(this).setIsFirstIn();
			}
			// While logged out, the level label doubles as a login link; once logged in,
			// initTheData overwrites its text with the level.
			levelTv.setText("登录");
			levelTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(HomeMainActivity.this,
							LoginActivity.class));
				}
			});
		}
		// Feedback is synced on every resume, whether or not a user is logged in.
		FeedbackAgent agent = new FeedbackAgent(HomeMainActivity.this);
		agent.sync();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void findViews() {
		// The layout must be set before any findViewById call; each clickable view passes this
		// activity as its listener so onClick can switch on the view id.
		setContentView(R.layout.activity_home_home);
		mMenu = (SlidingMenu) findViewById(R.id.id_menu);
		cHeadImg = (CircleImageView) findViewById(R.id.head_img);
		cHeadImg.setOnClickListener(this);
		leftMenuHeadImg = (CircleImageView) findViewById(R.id.img_left_head);
		leftMenuHeadImg.setOnClickListener(this);

		levelTv = (TextView) findViewById(R.id.level);
		moneyTv = (TextView) findViewById(R.id.tv_money);
		todayMoneyTv = (TextView) findViewById(R.id.tv_today_money);
		dongjieMoneyTv = (TextView) findViewById(R.id.tv_dongjie_money);

		leftNameTv = (TextView) findViewById(R.id.tv_left_name);
		leftInviteCodeTv = (TextView) findViewById(R.id.tv_invitation_code);

		topLeftBtn = (Button) findViewById(R.id.btn_top_left);
		topLeftBtn.setOnClickListener(this);

		newLay = (LinearLayout) findViewById(R.id.lay_new);
		newLay.setOnClickListener(this);
		friendLay = (LinearLayout) findViewById(R.id.lay_friend);
		friendLay.setOnClickListener(this);
		choujiangLay = (LinearLayout) findViewById(R.id.lay_choujiang);
		choujiangLay.setOnClickListener(this);
		mingxiLay = (LinearLayout) findViewById(R.id.lay_mingxi);
		mingxiLay.setOnClickListener(this);
		qiandaoLay = (LinearLayout) findViewById(R.id.lay_qiandao);
		qiandaoLay.setOnClickListener(this);
		gonggaoLay = (LinearLayout) findViewById(R.id.lay_gonggao);
		gonggaoLay.setOnClickListener(this);

		tabOneLay = (LinearLayout) findViewById(R.id.tab_one);
		tabOneLay.setOnClickListener(this);
		tabTwoLay = (LinearLayout) findViewById(R.id.tab_two);
		tabTwoLay.setOnClickListener(this);
		tabThreeLay = (LinearLayout) findViewById(R.id.tab_three);
		tabThreeLay.setOnClickListener(this);
		tabfourLay = (LinearLayout) findViewById(R.id.tab_four);
		tabfourLay.setOnClickListener(this);
		tabFiveLay = (LinearLayout) findViewById(R.id.tab_five);
		tabFiveLay.setOnClickListener(this);

		tabOneImg = (ImageView) findViewById(R.id.tab_img_one);
		tabTwoImg = (ImageView) findViewById(R.id.tab_img_two);
		tabThreeImg = (ImageView) findViewById(R.id.tab_img_three);
		tabFourImg = (ImageView) findViewById(R.id.tab_img_four);
		tabFiveImg = (ImageView) findViewById(R.id.tab_img_five);

		layGonggaoImg = (ImageView) findViewById(R.id.lay_iv_gonggao);
		layFriendImg = (ImageView) findViewById(R.id.lay_iv_friend);

		tabOneTv = (TextView) findViewById(R.id.tab_tv_one);
		tabTwoTv = (TextView) findViewById(R.id.tab_tv_two);
		tabThreeTv = (TextView) findViewById(R.id.tab_tv_three);
		tabFourTv = (TextView) findViewById(R.id.tab_tv_four);
		tabFiveTv = (TextView) findViewById(R.id.tab_tv_five);

		tvVersion = (TextView) findViewById(R.id.version);
		// Shows the app version name from XmUtil in the side menu.
		tvVersion.setText(XmUtil.getVersionName(this));
		// 挣钱攻略
		leftItemLayOne = (RelativeLayout) findViewById(R.id.item_lay_one);
		leftItemLayOne.setOnClickListener(this);
		// 在线客服
		leftItemLayTwo = (RelativeLayout) findViewById(R.id.item_lay_two);
		leftItemLayTwo.setOnClickListener(this);
		// 忘记密码
		leftItemLayThree = (RelativeLayout) findViewById(R.id.item_lay_three);
		leftItemLayThree.setOnClickListener(this);
		// 给个好评
		leftItemLayFour = (RelativeLayout) findViewById(R.id.item_lay_four);
		leftItemLayFour.setOnClickListener(this);
		// 关于虾米锁屏
		leftItemLayFive = (RelativeLayout) findViewById(R.id.item_lay_five);
		leftItemLayFive.setOnClickListener(this);
	}

	@Override
	protected void init() {
		loader = new ImageLoader(this);
		// The lock-screen service is started whenever init runs; if it is already running, Android
		// delivers the start to the existing instance instead of creating another one.
		Intent sintent = new Intent();
		sintent.setClass(HomeMainActivity.this, LockScreenService.class);
		startService(sintent);
		client = new XmHttpClient(this);
		
		// The only assignment of bean: a missing "userkey" entry leaves it null, which is the
		// logged-out state the rest of the class checks.
		bean = (UserBean) YcSharedPreference.getObjFromSp(this, "userkey");
	}

	/**
	 * Queries the user's account by phone number and passes the parsed QueryBean to initTheData.
	 * The result is also kept in qBean, so tab_five can use it later. Failures are only logged,
	 * which leaves the views and qBean unchanged.
	 */
	public void startToRequest() {
		RequestParams params = new RequestParams();
		params.add("cellphone", bean.getCellPhone());

		client.get(XMHttpHelper.query_URL, params, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String response) {
				Log.debug(TAG, "success1===============" + response);
				// An empty body is ignored, and initTheData runs only when Gson yields a non-null
				// bean.
				if (XmUtil.isNotEmpty(response)) {

					JsonObject obj = XMGsonUtil.parse(response)
							.getAsJsonObject();
					qBean = XMGsonUtil.mGson.fromJson(obj, QueryBean.class);
					if (qBean != null) {
						initTheData(qBean);
					}
				}
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int code, int statusCode, String message) {
				Log.debug(TAG, "fail===============" + message);
			}

			@Override
			public void onFailure(int statusCode, String message) {
				Log.debug(TAG, "fail===============" + message);
			}
		});
	}

	// 请求兑吧签名地址并打开积分商城
	private void requestUrl() {
		// Asks the server for a signed points-mall address for this phone number, then opens it in
		// CreditActivity. It is reached only from getAlipayState when that request returns "0".
		RequestParams params = new RequestParams();
		params.add("cellphone", bean.getCellPhone());

		client.get(
				"http://locksrv.adserver.example/adserver/advert/duibaAction!signUrl.action",
				params, new HttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String response) {
						Log.debug(TAG, "success===============" + response);

						if (response != null && !response.equals("")) {
							// JsonElement.toString on a string field keeps the JSON quotes, so
							// they are stripped and the result trimmed before use as a URL. If
							// nothing remains, no screen is opened.
							String duibaUrl = XMGsonUtil.parse(response)
									.getAsJsonObject().get("url").toString()
									.replace("\"", "").trim();
							if (!TextUtils.isEmpty(duibaUrl)) {
								Intent intent = new Intent();
								intent.setClass(HomeMainActivity.this,
										CreditActivity.class);
								// CreditActivity receives its navigation bar color, title color
								// and the URL as string extras.
								intent.putExtra("navColor", "#ED5E3A");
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
					public void onFailure(int code, int statusCode,
							String message) {
						Log.debug(TAG, "fail===============" + message);
					}

					@Override
					public void onFailure(int statusCode, String message) {
						Log.debug(TAG, "fail===============" + message);
					}
				});
	}

	/**
	 * Reports this device (phone number, IMEI, IMSI, channel, platform and version name) to the
	 * update endpoint. The reply is a bare integer that decides the message shown or the screen
	 * opened.
	 */
	public void startUpdateUrl() {
		RequestParams params = new RequestParams();
		params.add("cellphone", bean.getCellPhone());
		params.add("imei", XmUtil.getIMEI(this));
		params.add("imsi", XmUtil.getIMSI(this));
		params.add("canal", XmUtil.getUmengChannel(this));
		params.add("plat", "Android");
		params.add("version", XmUtil.getVersionName(this));
		String url = XMHttpHelper.update_URL;
		client.get(url, params, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String response) {
				Log.debug("startUpdateUrl success===============" + response);

				if (XmUtil.isNotEmpty(response)) {
					// Codes: -1 parameter error toast, -3 device already bound to another account,
					// -4 the monthly device-binding limit reached, -5 version disabled. Code 0
					// does nothing, and any other number shows a generic user-information error.
					switch (Integer.parseInt(response)) {
					case -1:
						showToast("参数异常!");
						break;
					// For -2 the user is sent to BindNewDrives instead of a toast, so binding a
					// new device is offered as an action.
					case -2:
						Log.debug("提示一个帐号一个月内只能绑定3台设备，是否绑定新设备？确定取消");
						startActivity(new Intent(HomeMainActivity.this,
								BindNewDrives.class));
						break;
					case -3:
						showToast("该设备已被其他帐号绑定!");
						break;
					case -4:
						showToast("一个帐号一个月内只能绑定3台设备!");
						break;
					case -5:
						showToast("该版本以停用,请更新最新版本!");
						break;
					case 0:
						break;
					default:
						showToast("用户信息异常");
						break;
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
			}
		});
	}

	/**
	 * Copies the queried account into the header and side menu: invite code, "Lv" plus level,
	 * name, three amounts, head images and the notice icon. It runs on the request callback after
	 * startToRequest succeeds.
	 */
	public void initTheData(QueryBean qBean) {
		leftInviteCodeTv.setText(qBean.getCode());
		levelTv.setText("Lv" + qBean.getLevel());
		leftNameTv.setText(qBean.getName());
		// Each amount is converted by XmUtil.changeF2Y in its own try, so a failure is printed and
		// only that TextView keeps its previous text while the rest still update.
		try {
			moneyTv.setText(XmUtil.changeF2Y("" + qBean.getSumIncome()));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			dongjieMoneyTv.setText(XmUtil.changeF2Y("" + qBean.getJingbi()));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		loader.DisplayImage(qBean.getPhoto(), R.drawable.touxa, cHeadImg);
		Log.debug("dddddddddddddddddd", qBean.getPhoto());
		loader.DisplayImage(qBean.getPhoto(), R.drawable.touxa, leftMenuHeadImg);
		try {
			todayMoneyTv.setText(XmUtil.changeF2Y("" + qBean.getIncome()));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.debug("qBean.getNoticeState -->" + qBean.getNoticeState());
		// A notice state of exactly 1 shows the highlighted notice icon; any other value shows the
		// plain one.
		if (qBean.getNoticeState() == 1) {
			layGonggaoImg.setBackgroundResource(R.drawable.h6_on);
		} else {
			layGonggaoImg.setBackgroundResource(R.drawable.h6);
		}
	}

	@Override
	public void onBackPressed() {
		// Double press to exit: a press at 10000 ms with exitTime 0 gives a difference over 2000,
		// so the hint shows and exitTime becomes 10000. A second press at 11500 gives 1500, so the
		// activity finishes and the process exits.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			showToast(getString(R.string.hint_isExit));
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab case repaints all five tabs: the chosen one gets its _2 drawable and
		// main_orange text, the others get _1 and gray. When adding a tab, every case must be
		// updated.
		switch (v.getId()) {
		// 打开侧边栏
		case R.id.btn_top_left:
			mMenu.toggle();// 切换侧边栏的当前状态，如果现在是打开状态，点击后变为关闭状态.为关闭时，则相反
			break;
		// Logged out opens registration; logged in opens the user detail page.
		case R.id.head_img:
			if (bean == null) {
				startActivity(new Intent(this, RegisterActivity.class));
			} else {
				startActivity(new Intent(this, WXUserDetailActivity.class));
			}
			break;
		// 新手必做
		case R.id.lay_new:
			if (bean == null) {
				startActivity(new Intent(this, RegisterActivity.class));
			} else {
				startActivity(new Intent(this, RookieActivity.class));
			}
			break;
		// 我要赚钱
		case R.id.lay_friend:
			startActivity(new Intent(this, ZongRenWuActivity.class));
			break;
		// 天天抽奖
		case R.id.lay_choujiang:
			if (bean == null) {
				startActivity(new Intent(this, RegisterActivity.class));
			} else {
				// The lottery page receives the phone number and IMEI appended to its address,
				// each after a "?", so both must be present in bean.
				startActivity(new Intent(this, WebBrower.class).putExtra(
						"Url",
						"http://app.lockscreen.example/dianshang/jifen/lockscreen/lucky1.html?"
								+ bean.getCellPhone() + "?" + bean.getImei())
						.putExtra("title", "抽奖"));
			}
			break;
		// 收益明细
		case R.id.lay_mingxi:
			if (bean == null) {
				startActivity(new Intent(this, RegisterActivity.class));
			} else {
				startActivity(new Intent(this, MyTaskDetailActivity.class));
			}
			break;
		case R.id.lay_qiandao:
			startActivity(new Intent(this, ZhuanFaActivity.class));

			break;
		case R.id.lay_gonggao:
			Intent intent11 = new Intent();
			intent11.setClass(HomeMainActivity.this, NoticeActivity.class);
			startActivity(intent11);
			break;
		// Tab one only repaints the bar, because this activity is already the home page.
		case R.id.tab_one:

			tabOneImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t1_2));
			tabTwoImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t2_1));
			tabThreeImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t3_1));
			tabFourImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t4_1));
			tabFiveImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t5_1));

			tabOneTv.setTextColor(getResources().getColorStateList(
					R.color.main_orange));
			tabTwoTv.setTextColor(Color.GRAY);
			tabThreeTv.setTextColor(Color.GRAY);
			tabFourTv.setTextColor(Color.GRAY);
			tabFiveTv.setTextColor(Color.GRAY);

			break;
		// 赚钱
		case R.id.tab_two:
			// The target is started before the repaint; the repaint is short-lived, because
			// onResume restores tab one on return.
			startActivity(new Intent(this, ZongRenWuActivity.class));

			tabOneImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t1_1));
			tabTwoImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t2_2));
			tabThreeImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t3_1));
			tabFourImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t4_1));
			tabFiveImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t5_1));

			tabOneTv.setTextColor(Color.GRAY);
			tabTwoTv.setTextColor(getResources().getColorStateList(
					R.color.main_orange));
			tabThreeTv.setTextColor(Color.GRAY);
			tabFourTv.setTextColor(Color.GRAY);
			tabFiveTv.setTextColor(Color.GRAY);
			break;
		case R.id.tab_three:
			// Logged in, the alipay state is checked first and the screen opened depends on the
			// reply; tab three is highlighted either way.
			if (bean == null) {
				startActivity(new Intent(this, RegisterActivity.class));
			} else {
				getAlipayState();
			}
			tabOneImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t1_1));
			tabTwoImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t2_1));
			tabThreeImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t3_2));
			tabFourImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t4_1));
			tabFiveImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t5_1));

			tabOneTv.setTextColor(Color.GRAY);
			tabTwoTv.setTextColor(Color.GRAY);
			tabThreeTv.setTextColor(getResources().getColorStateList(
					R.color.main_orange));
			tabFourTv.setTextColor(Color.GRAY);
			tabFiveTv.setTextColor(Color.GRAY);
			break;
		case R.id.tab_four:
			startActivity(new Intent(this, ApprenticeActivity.class));

			tabOneImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t1_1));
			tabTwoImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t2_1));
			tabThreeImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t3_1));
			tabFourImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t4_2));
			tabFiveImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t5_1));

			tabOneTv.setTextColor(Color.GRAY);
			tabTwoTv.setTextColor(Color.GRAY);
			tabThreeTv.setTextColor(Color.GRAY);
			tabFourTv.setTextColor(getResources().getColorStateList(
					R.color.main_orange));
			tabFiveTv.setTextColor(Color.GRAY);
			break;
		case R.id.tab_five:

			tabOneImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t1_1));
			tabTwoImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t2_1));
			tabThreeImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t3_1));
			tabFourImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t4_1));
			tabFiveImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.t5_2));

			tabOneTv.setTextColor(Color.GRAY);
			tabTwoTv.setTextColor(Color.GRAY);
			tabThreeTv.setTextColor(Color.GRAY);
			tabFourTv.setTextColor(Color.GRAY);
			tabFiveTv.setTextColor(getResources().getColorStateList(
					R.color.main_orange));
			// The check is on qBean, not bean, so a logged-in user whose account query has not yet
			// succeeded is also sent to registration. The photo and level extras are added only
			// when a photo is present.
			if (qBean != null) {
				if (XmUtil.isNotEmpty(qBean.getPhoto())) {
					startActivity(new Intent(this, MyAccountActivity.class)
							.putExtra("image", qBean.getPhoto()).putExtra(
									"level", qBean.getLevel()));
				} else {
					startActivity(new Intent(this, MyAccountActivity.class));
				}
			} else {
				startActivity(new Intent(this, RegisterActivity.class));
			}
			break;
		case R.id.img_left_head:
			// Side-menu entries act only while the menu is open, so taps on them while it is
			// closed do nothing.
			if (mMenu.isOpen()) {
				startActivity(new Intent(this, WXUserDetailActivity.class));
			}
			break;
		// 挣钱攻略
		case R.id.item_lay_one:
			if (mMenu.isOpen()) {

				startActivity(new Intent(this, WebBrower.class).putExtra(
						"Url", "http://app.lockscreen.example/dianshang/jifen/lockapp/help.html")
						.putExtra("title", "挣钱攻略"));
			}
			break;
		// 私人客服
		case R.id.item_lay_two:
			if (mMenu.isOpen()) {
				String qq = "10000";
				// Opens a chat through a custom URI scheme; if no installed app handles it,
				// startActivity throws and a failure toast is shown instead.
				String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
				try{
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(url)));
				}catch (Exception e) {
					showToast("启动QQ失败!");
				}
			}
			break;
		// 忘记密码
		case R.id.item_lay_three:
			if (mMenu.isOpen()) {
				startActivity(new Intent(this, ForgetPwActivity.class));
			}
			break;
		// 给个好评
		case R.id.item_lay_four:
			if (mMenu.isOpen()) {
				Intent intent = new Intent();
				intent.setClass(HomeMainActivity.this, WebBrower.class);
				intent.putExtra("Url",
						"http://app.qq.com/#id=detail&appid=YOUR_APP_ID ");
				intent.putExtra("title", "给虾米好评");
				startActivity(intent);
			}
			break;
		// 关于虾米锁屏
		case R.id.item_lay_five:
			if (mMenu.isOpen()) {
				Intent intent = new Intent();
				intent.setClass(HomeMainActivity.this, WebBrower.class);
				intent.putExtra("Url",
						"http://app.lockscreen.example/dianshang/jifen/lockscreen/about1.html");
				intent.putExtra("title", "关于虾米锁屏");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks whether the user's alipay account is bound. A reply of "0" continues to requestUrl; any
	 * other non-empty reply opens BindAipay. Failures and empty replies do nothing.
	 */
	public void getAlipayState() {
		RequestParams params = new RequestParams();
		params.add("cellphone", bean.getCellPhone());

		client.get(XMHttpHelper.getAlipayState_URl, params,
				new HttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String response) {
						Log.debug("getAlipayState success==============="
								+ response);

						if (XmUtil.isNotEmpty(response)) {
							if (response.equals("0")) {
								requestUrl();
							} else {
								startActivity(new Intent(
										HomeMainActivity.this,
										BindAipay.class));
							}
						}
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int code, int statusCode,
							String message) {
					}

					@Override
					public void onFailure(int statusCode, String message) {
					}
				});
	}

	/**
	 * Fetches the user's task list with the fixed packageAward and packageNum values, to decide
	 * whether the earn-money entry shows its highlighted icon.
	 */
	private void queryUserState() {
		RequestParams params = new RequestParams();
		params.add("packageAward", "1");
		params.add("packageNum", "1000");
		params.add("cellphone", bean.getCellPhone());
		params.add("imei", bean.getImei());

		client.get(XMHttpHelper.getTaskList_URL, params,
				new HttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String response) {
						Log.debug("success===============" + response);
						if (XmUtil.isNotEmpty(response)) {
							JsonArray resultArray = XMGsonUtil.parse(response)
									.getAsJsonArray();
							// The loop stops at the first task with state 1 and leaves h2_on set.
							// For states [0, 1, 0], h2 is set and then h2_on, and it stops. For
							// [0, 0] it ends on h2, and an empty array leaves the icon unchanged.
							for (int i = 0; i < resultArray.size(); i++) {
								AppListBean sonBean = XMGsonUtil.mGson
										.fromJson(resultArray.get(i)
												.getAsJsonObject(),
												AppListBean.class);
								if (sonBean.getTaskState() == 1) {
									layFriendImg
											.setBackgroundResource(R.drawable.h2_on);
									android.util.Log.e("task1", sonBean.getTaskState() + "");
									break;
								} else {
									android.util.Log.e("task2", sonBean.getTaskState() + "");
									layFriendImg
											.setBackgroundResource(R.drawable.h2);
								}
							}
						}
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int code, int statusCode,
							String message) {
					}

					@Override
					public void onFailure(int statusCode, String message) {
					}
				});
	}
}
