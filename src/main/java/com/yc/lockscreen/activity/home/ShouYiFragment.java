/*
 * Shows a user's amounts and counts, a two-tab pager and the withdraw-button flow, all driven by
 * POST requests through the shared Volley queue. onCreate reads the saved UserBean; onCreateView
 * starts a background thread that reads the current time from a remote server to find the weekday
 * and whether it lies inside the apply window, then binds views and builds the pager only when a
 * user is saved. onResume sends three requests whose responses fill views or open a popup, and
 * onStop cancels them. The withdraw button chains an account-state request into a signed-URL
 * request whose outcome depends on the weekday and window flag.
 */
package com.yc.lockscreen.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.convert.BindAipay;
import com.yc.lockscreen.activity.convert.CreditActivity;
import com.yc.lockscreen.activity.hongbao.HongBao_shoutu_tanchu_Activity;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.activity.shaiyishai.ShaiYiShaiActivity;
import com.yc.lockscreen.activity.user.LoginActivity;
import com.yc.lockscreen.activity.user.RegisterActivity;
import com.yc.lockscreen.adapter.ShouYiFragmentAdapter;
import com.yc.lockscreen.adapter.TaskAllDetailAdapter;
import com.yc.lockscreen.bean.AppNumBean;
import com.yc.lockscreen.bean.QueryBean;
import com.yc.lockscreen.bean.TaskDetailBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;
import com.yc.lockscreen.view.CustomListView;

import cytaren.ZhouErDialog;
import cytaren.ZhouYiDialog;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ShouYiFragment extends Fragment implements View.OnClickListener {
	/**
	 * Start and end of the daily window, spliced into the server's date by getWeekDate; both
	 * bounds are exclusive.
	 */
	private static final String APPLY_START_TIME = "10:00:00";
	private static final String APPLY_END_TIME = "18:00:00";
	private TextView daishenshouru;
	private TextView jinridianji;
	private TextView xiazaigeshu;
	private TextView leijishouru;
	private TextView jinrishouyi;
	private TextView wodeyue;
	private TextView xiabishouru_num;
	private TextView xiabishouru_title;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout yingcang1;
	private LinearLayout yingcang2;
	// 提现
	private Button zhifubao_bt;
	private ImageView shaiyishaiIV;
	private CustomListView mListView;
	private List<TaskDetailBean> mList;
	private TaskAllDetailAdapter adapter;
	private UserBean bean;
	private QueryBean qBean;
	private AppNumBean appnumbean;
	private ImageView imageView;
	/**
	 * Holds the first two characters of the saved cell phone; the default "a" stays when no user
	 * is saved, so onClick never sees "yc" for a logged-out user.
	 */
	private String cellPrefix = "a";
	private ImageView mTabLineIv;
	private TextView mTabMingxiTv;
	private TextView mTabXiabiTv;
	private ViewPager mPageVp;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private MingxiFragment mMingxiFragment;
	private XiaBiFragment mXiaBiFragment;
	private ShouYiFragmentAdapter mFmAdapter;
	private int screenWidth;
	/**
	 * Page index last reported by onPageSelected; onPageScrolled reads it to decide the direction
	 * of the tab-line slide.
	 */
	private int currentIndex;
	/**
	 * Written by the background thread in getWeekDate and read by loadCreditUrl; stays false until
	 * the time check succeeds.
	 */
	private boolean isInclude;
	/**
	 * Full weekday name in Chinese, because getWeekDate formats with "EEEE" and Locale.CHINA;
	 * while it is still empty, loadCreditUrl matches no branch and shows nothing.
	 */
	private String weakDate = "";

	/**
	 * Loads the user once per fragment instance; a null bean means every request in onResume and
	 * the pager in init are skipped.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bean = (UserBean) YcSharedPreference.getObjFromSp(
				XMApplication.APPcontext, "userkey");
		if (bean != null) {
			cellPrefix = bean.getCellPhone().substring(0, 2);
		}

	}

	/**
	 * The time lookup runs off the main thread because it opens a network connection; inflation
	 * and view binding proceed without waiting for it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				getWeekDate();
			}
		}).start();

		View view = inflater
				.inflate(R.layout.fragment_shou_yi, container, false);
		findViews(view);
		init();
		return view;
	}

	/**
	 * Takes the Date header of the server's response as the current time, so the weekday and
	 * window checks ignore the device clock.
	 */
	private void getWeekDate() {

		try {
			URL url = new URL("http://www.beijing-time.org/time.asp");
			URLConnection uc = url.openConnection();
			uc.connect();
			long ld = uc.getDate();
			Date date = new Date(ld);
			Log.debug("mydate ====", date);
			// The UK formats give English day, month and zone names, so the strings built below
			// parse back with sdfh in any device locale.
			SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.CHINA);
			SimpleDateFormat sdfh = new SimpleDateFormat(
					"EEE MMM dd HH:mm:ss zzz yyyy", Locale.UK);

			SimpleDateFormat headSdf = new SimpleDateFormat("EEE MMM dd",
					Locale.UK);

			SimpleDateFormat footSdf = new SimpleDateFormat("zzz yyyy",
					Locale.UK);

			weakDate = sdf.format(date);
			String UrlHead = headSdf.format(date);
			String UrlFoot = footSdf.format(date);

			// Builds "day month date HH:mm:ss zone year" from the server date plus the fixed time
			// and parses it back, giving that day's window start and end in the same zone.
			Date startDate = sdfh.parse(UrlHead + " " + APPLY_START_TIME + " "
					+ UrlFoot);

			Log.debug("mydate startDate ====", startDate);
			Date endDate = sdfh.parse(UrlHead + " " + APPLY_END_TIME + " "
					+ UrlFoot);

			Log.debug("mydate endDate ====", endDate);
			// Strict comparisons: a time of 14:30 sets true, while exactly 10:00:00 or 18:00:00
			// sets false.
			if (date.after(startDate) && date.before(endDate)) {
				isInclude = true;
			} else {
				isInclude = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Must run before init, because initMiddleFragment uses mPageVp and initTabLineWidth needs
	 * mTabLineIv found first.
	 */
	private void findViews(View view) {
		shaiyishaiIV = (ImageView) view.findViewById(R.id.iv_shaiyishaiIV);
		shaiyishaiIV.setImageResource(R.drawable.shaiyishai);
		shaiyishaiIV.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Opens the activity on the press itself rather than on a click; returning false
				// leaves the touch unconsumed.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					startActivity(new Intent(getActivity(),
							ShaiYiShaiActivity.class));

				}
				return false;
			}

		});

		wodeyue = (TextView) view.findViewById(R.id.wodeyue);
		leijishouru = (TextView) view.findViewById(R.id.leijishouru);
		daishenshouru = (TextView) view.findViewById(R.id.daishenshouru);
		yingcang1 = (LinearLayout) view.findViewById(R.id.xuayaoyingcang1);
		yingcang2 = (LinearLayout) view.findViewById(R.id.xuyaoyingcang2);
		xiazaigeshu = (TextView) view.findViewById(R.id.xiazaigeshu);
		jinridianji = (TextView) view.findViewById(R.id.jinridianji);
		jinrishouyi = (TextView) view.findViewById(R.id.jinrishouru);
		xiabishouru_title = (TextView) view
				.findViewById(R.id.tv_xiabishouru_title);
		xiabishouru_num = (TextView) view.findViewById(R.id.tv_xiabihouru_num);
		zhifubao_bt = (Button) view.findViewById(R.id.zhifubao_bt);
		zhifubao_bt.setOnClickListener(this);

		layout1 = (LinearLayout) view.findViewById(R.id.shouyi_mingxi_tab);
		layout1.setOnClickListener(this);
		layout2 = (LinearLayout) view.findViewById(R.id.shouyi_xiabi_tab);
		layout2.setOnClickListener(this);

		mTabLineIv = (ImageView) view.findViewById(R.id.shouyi_tab_line_iv);

		initTabLineWidth();

		mTabMingxiTv = (TextView) view.findViewById(R.id.shouyi_mingxi_tv);
		mTabXiabiTv = (TextView) view.findViewById(R.id.shouyi_xiabi_tv);
		mPageVp = (ViewPager) view.findViewById(R.id.shouyi_page_vp);

	}

	/**
	 * Runs on every return to the fragment, so the figures refresh each time; onStop cancels these
	 * same three requests.
	 */
	public void onResume() {
		super.onResume();
		if (bean != null) {
			loadQueryInfo();
			loadAppNum();
			loadHongbaoNum();
		}
	}

	/**
	 * Clearing the list first keeps the pager at exactly two pages. The child fragment manager is
	 * used because the pages are nested inside this fragment.
	 */
	private void initMiddleFragment() {
		mFragmentList.clear();
		mMingxiFragment = new MingxiFragment();

		mXiaBiFragment = new XiaBiFragment();

		mFragmentList.add(mMingxiFragment);
		mFragmentList.add(mXiaBiFragment);

		mFmAdapter = new ShouYiFragmentAdapter(getChildFragmentManager(),
				mFragmentList);

		mPageVp.setAdapter(mFmAdapter);
		mPageVp.setCurrentItem(0);

		mPageVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

				// The line is half the screen wide and slides by positionOffset times half the
				// width. With a width of 1080 and an offset of 0.5, going 0 to 1 gives 0.5*540 + 0
				// = 270, and going 1 to 0 gives -0.5*540 + 540 = 270.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
						.getLayoutParams();
				android.util.Log.e("offset:", positionOffset + "");

				if (currentIndex == 0 && position == 0) {// 0->1
					lp.leftMargin = (int) (positionOffset
							* (screenWidth * 1.0 / 2) + currentIndex
							* (screenWidth / 2));
				} else if (currentIndex == 1 && position == 0) {// 1->0
					lp.leftMargin = (int) (-(1 - positionOffset)
							* (screenWidth * 1.0 / 2) + currentIndex
							* (screenWidth / 2));
				}
				mTabLineIv.setLayoutParams(lp);
			}

			@Override
			public void onPageSelected(int position) {
				// Every tab goes grey first, so only the selected one keeps the highlight color.
				resetTextView();
				switch (position) {
				case 0:
					mTabMingxiTv.setTextColor(Color.parseColor("#eb5532"));
					break;
				case 1:
					mTabXiabiTv.setTextColor(Color.parseColor("#eb5532"));
					break;
				}
				// Updated after the colors so the next onPageScrolled computes from the new page.
				currentIndex = position;
			}
		});
	}

	private void resetTextView() {
		mTabMingxiTv.setTextColor(Color.parseColor("#787878"));
		mTabXiabiTv.setTextColor(Color.parseColor("#787878"));
	}

	/**
	 * Sizes the indicator to half the display width, one slot per tab; screenWidth is kept for
	 * onPageScrolled.
	 */
	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getActivity().getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
				.getLayoutParams();
		lp.width = screenWidth / 2;
		mTabLineIv.setLayoutParams(lp);
	}

	/**
	 * Tab clicks only move the pager; the pager's listener then updates colors and currentIndex.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhifubao_bt:
			// Repeated fast taps are dropped before any request is sent.
			if (!XmUtil.isFastClick()) {
				// Saved user without prefix "yc" checks the account state; no saved user opens
				// login; the else case is reached only when a user is saved and the prefix is
				// "yc", which opens registration.
				if (bean != null && !cellPrefix.equals("yc")) {
					checkAlipayState();
				} else if (bean == null && !cellPrefix.equals("yc")) {
					startActivity(new Intent(XMApplication.APPcontext,
							LoginActivity.class));
				} else {
					startActivity(new Intent(XMApplication.APPcontext,
							RegisterActivity.class));
				}
			}
			break;
		case R.id.shouyi_mingxi_tab:
			mPageVp.setCurrentItem(0);
			break;
		case R.id.shouyi_xiabi_tab:
			mPageVp.setCurrentItem(1);
			break;
		}

	}

	/**
	 * Logged-out users get no pager, since the page fragments are never created.
	 */
	private void init() {
		if (bean != null) {
			initMiddleFragment();
		}
	}

	/**
	 * 从查询接口取积分和收益
	 */
	private StringRequest request_jifen;

	/**
	 * Parses the response into qBean. The amount views are filled only when both code and
	 * floatNotice are non-null; a parse failure shows a toast and leaves the views unchanged.
	 */
	private void loadQueryInfo() {
		request_jifen = new StringRequest(Request.Method.POST, XMHttpHelper.query_URL
				+ '?', new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (XmUtil.isNotEmpty(response)) {
					try {
						JsonObject obj = XMGsonUtil.parse(response)
								.getAsJsonObject();
						qBean = XMGsonUtil.mGson.fromJson(obj,
								QueryBean.class);
					} catch (Exception e) {
						YcString.showToastText("网络异常");
						return;
					}
					Log.debug("冻结金额1 " + qBean.getBlockedIntegral());
					Log.debug("虾币", qBean.getXiabi());
					Log.debug("获得Code" + qBean.getCode());

					if (qBean.getCode() != null) {

						if (qBean.getFloatNotice() != null) {
							// A zero income hides both layouts before the amounts are written.
							if (qBean.getIncome() == 0) {
								yingcang1.setVisibility(View.GONE);
								yingcang2.setVisibility(View.GONE);
							}
							try {
								wodeyue.setText(XmUtil.changeF2Y(qBean
										.getJingbi() + ""));
								leijishouru.setText(XmUtil.changeF2Y(qBean
										.getSumIncome() + ""));
								// Divides by 100.0 rather than using changeF2Y, so 1234 shows as
								// "12.34".
								daishenshouru.setText(qBean.getBlockedIntegral()
										/ 100.0 + "");
								jinrishouyi.setText(XmUtil.changeF2Y(qBean
										.getIncome() + ""));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// Any value of 0 or more shows the title and number; a negative value
						// leaves their visibility untouched.
						if (qBean.getXiabi() > -1) {
							try {
								xiabishouru_title.setVisibility(View.VISIBLE);
								xiabishouru_num.setVisibility(View.VISIBLE);
								xiabishouru_num.setText(qBean.getXiabi() + "");
							} catch (Exception e) {
								YcString.showToastText("虾币数据获取有异常");
							}
						}

					}
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		}) {
			// Volley calls this when it builds the body; bean is non-null here because onResume
			// sends the request only for a saved user.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("cellphone", bean.getCellPhone());
				map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
				return map;
			}
		};

		// 20-second timeout, one retry and a backoff multiplier of 1.0, so the retry also waits 20
		// seconds.
		request_jifen.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		XMApplication.mRequestQueue.add(request_jifen);
		// The tag is set after queuing, but cancelAll matches tags when it runs, so the tag still
		// applies.
		request_jifen.setTag("home");
	}

	private StringRequest alipayRequest;

	/**
	 * The server answers "0" to continue to loadCreditUrl; any other non-empty answer opens
	 * BindAipay; an empty answer or a network error does nothing.
	 */
	private void checkAlipayState() {
		alipayRequest = new StringRequest(Request.Method.POST,
				XMHttpHelper.getAlipayState_URl + "?",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.debug("dd", "success===============voll2" + response);
						if (XmUtil.isNotEmpty(response)) {
							if (response.equals("0")) {
								loadCreditUrl();
							} else {
								startActivity(new Intent(getActivity(),
										BindAipay.class));
							}

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("cellphone", bean.getCellPhone());
				map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
				return map;
			}
		};
		alipayRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		XMApplication.mRequestQueue.add(alipayRequest);
		alipayRequest.setTag("volley");
	}

	private StringRequest creditRequest;

	/**
	 * Withdrawal opens only on Thursday inside the window; on every other day or time one of the
	 * two dialog classes is shown instead.
	 */
	private void loadCreditUrl() {
		creditRequest = new StringRequest(Request.Method.POST,
				"http://locksrv.example/appserver/advert/duibaAction!newSignUrl.action?",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.debug("dd", "success===============voll111"
								+ response);
						String duibaUrl = null;
						// Null, empty or "-1" ends with a toast and no navigation.
						if (response == null || response.equals("")
								|| response.equals("-1")) {
							YcString.showToastText("加油 再做点任务就可以提现了");
							return;
						} else {
							if (weakDate.equals("星期四") && isInclude) {
								try {
									// toString on a JSON string keeps its quotes, so they are
									// stripped. If parsing fails, duibaUrl stays null and is still
									// passed to CreditActivity.
									duibaUrl = XMGsonUtil.parse(response)
											.getAsJsonObject().get("url")
											.toString().replace("\"", "").trim();
								} catch (Exception e) {

								}

								Intent intent = new Intent();
								intent.setClass(XMApplication.APPcontext,
										CreditActivity.class);
								intent.putExtra("navColor", "#ED5E3A");
								intent.putExtra("titleColor", "#ffffff");
								intent.putExtra("url", duibaUrl);
								startActivity(intent);
							} else if (weakDate.equals("星期四")) {
								ZhouYiDialog.MyDialogs(getActivity());
							}

							if (weakDate.equals("星期一")) {
								ZhouYiDialog.MyDialogs(getActivity());
							}

							// Tuesday is the only day that uses ZhouErDialog.
							if (weakDate.equals("星期二")) {
								ZhouErDialog.MyDialogs(getActivity());
							}

							if (weakDate.equals("星期三")) {
								ZhouYiDialog.MyDialogs(getActivity());
							}

							if (weakDate.equals("星期五")) {
								ZhouYiDialog.MyDialogs(getActivity());
							}

							if (weakDate.equals("星期六")) {
								ZhouYiDialog.MyDialogs(getActivity());
							}

							else if (weakDate.equals("星期日")) {
								ZhouYiDialog.MyDialogs(getActivity());
							}

						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("cellphone", bean.getCellPhone());
				map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
				return map;
			}
		};
		creditRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		XMApplication.mRequestQueue.add(creditRequest);
		creditRequest.setTag("volley");
	}

	/**
	 * 金额明细
	 */
	private StringRequest request_shouyi;
	/**
	 * Re-reads the saved user before sending. Parsed rows are appended to mList without clearing
	 * it, so earlier entries stay. An empty list loads a drawable into imageView with a cross-fade
	 * instead of refreshing the adapter.
	 */
	private void loadMingxi() {
		bean = (UserBean) YcSharedPreference.getObjFromSp(
				XMApplication.APPcontext, "userkey");
		request_shouyi = new StringRequest(Request.Method.POST, XMHttpHelper.getRecord_URl
				+ '?', new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.debug("d", "success===============vollmingxi" + response);

				if (XmUtil.isNotEmpty(response)) {
					JsonArray obj = null;
					try {
						obj = XMGsonUtil.parse(response).getAsJsonArray();
					} catch (Exception e) {
						YcString.showToastText("网络异常");
					}
					for (int i = 0; i < obj.size(); i++) {
						TaskDetailBean sonBean = XMGsonUtil.mGson.fromJson(obj
								.get(i).getAsJsonObject(), TaskDetailBean.class);
						mList.add(sonBean);
					}
					if(mList.size() != 0){
						adapter.notifyDataSetChanged();
					}else{
						DrawableRequestBuilder<Integer> requestBuilder = Glide.with(XMApplication.APPcontext)
							    .load(R.drawable.beijin222222);
						requestBuilder.crossFade();
						requestBuilder.into(imageView);
					}
				}
				// The pull-to-refresh indicator is closed on both success and error, so the list
				// never stays in its loading state.
				mListView.onRefreshComplete();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mListView.onRefreshComplete();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("cellphone", bean.getCellPhone());
				map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
				return map;
			}
		};
		request_shouyi.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		XMApplication.mRequestQueue.add(request_shouyi);
		request_shouyi.setTag("f1");
	}

	/**
	 * Cancels by tag for the record request and by reference for the three onResume requests.
	 * Cancelled Volley requests deliver no callbacks, so no view is updated after the fragment
	 * stops.
	 */
	@Override
	public void onStop() {
		if (XMApplication.mRequestQueue != null) {
			XMApplication.mRequestQueue.cancelAll("f1");
			Log.debug("销毁了lishi");
		}
		// onResume sends these again
		cancel(request_jifen);
		cancel(request_appNum);
		cancel(request_hongbaonum);
		super.onStop();
	}

	/**
	 * The withdraw chain is cancelled only here, so its requests can still finish while the
	 * fragment is stopped but not destroyed.
	 */
	@Override
	public void onDestroy() {
		cancel(alipayRequest);
		cancel(creditRequest);
		super.onDestroy();
	}

	/**
	 * A null check is needed because each field stays null until its load method runs at least
	 * once.
	 */
	private static void cancel(Request<?> request) {
		if (request != null) {
			request.cancel();
		}
	}

	// /TaskNum
	private StringRequest request_appNum;

	/**
	 * An empty or unparsable response returns early, so both count views keep their last text.
	 */
	private void loadAppNum() {
		request_appNum = new StringRequest(Request.Method.POST, XMHttpHelper.getTaskNum
				+ '?', new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.debug("dd", "success===============getTaskNum" + response);
				if (response == null || response.equals("")) {
					return;
				} else {
					try {
						JsonObject obj = XMGsonUtil.parse(response)
								.getAsJsonObject();
						appnumbean = XMGsonUtil.mGson.fromJson(obj,
								AppNumBean.class);
					} catch (Exception e) {
						return;
					}
					Log.debug(
							"dd",
							"success===============getTaskNum"
									+ appnumbean.getAppNum() + "  "
									+ appnumbean.getClickNum());
					xiazaigeshu.setText(appnumbean.getAppNum() + "");
					jinridianji.setText(appnumbean.getClickNum() + "");
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("cellphone", bean.getCellPhone());
				map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
				return map;
			}
		};
		request_appNum.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		XMApplication.mRequestQueue.add(request_appNum);
		request_appNum.setTag("volley223");
	}

	// 是否有红包
	private StringRequest request_hongbaonum;

	/**
	 * The response is a comma-separated pair. A first field of "-1", "0", "-2" or "-3" does
	 * nothing. Any other value, such as "3,150", saves 3 and 150 to preferences and opens the
	 * popup activity, which runs again on every resume while the server returns such a value.
	 */
	private void loadHongbaoNum() {
		request_hongbaonum = new StringRequest(Request.Method.POST,
				XMHttpHelper.getRedpacket_URL + '?',
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						if (XmUtil.isNotEmpty(response)) {
							String[] hb = response.split(",");
							if (!hb[0].equals("-1")) {
								if (hb[0].equals("0")) {
									Log.debug("没有红包");
								} else if (hb[0].equals("-2")) {
									Log.debug("没有红包");
								} else if (hb[0].equals("-3")) {
									Log.debug("没有红包");
								} else {
									YcSharedPreference.getInstance(
											XMApplication.APPcontext)
											.saveHongBaoNum("HongBaoNum",
													Integer.parseInt(hb[0]));
									YcSharedPreference.getInstance(
											XMApplication.APPcontext)
											.saveHongBaoJE("HongBaoJE",
													Integer.parseInt(hb[1]));
									startActivity(new Intent(getActivity(),
											HongBao_shoutu_tanchu_Activity.class));

								}
							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("cellphone", bean.getCellPhone());
				map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
				return map;
			}
		};
		request_hongbaonum
				.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		XMApplication.mRequestQueue.add(request_hongbaonum);
		request_hongbaonum.setTag("home112");
	}

}
