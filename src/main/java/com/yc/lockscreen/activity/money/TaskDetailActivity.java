/*
 * Shows one download-for-reward task and lets the user open or download its app. findViews reads
 * the package id, task id, name and product name from the launching intent. It closes the screen
 * if any of these is missing; otherwise it registers a receiver for progress broadcasts. init
 * posts the ids to the task-detail endpoint and fills the icon, size, reward amounts, screenshots
 * and task delay from the JSON answer. The button either opens the installed app or starts a
 * background download whose broadcasts drive the progress circle. The detail request is tagged
 * "ff" so onStop can cancel it and onResume can reissue it.
 */
package com.yc.lockscreen.activity.money;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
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
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.liulishuo.magicprogresswidget.MagicProgressCircle;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.bean.AppTaskDetailBaen;
import com.yc.lockscreen.download.DownloadManager;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.MyDialog;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XMManager;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;

import cytaren.AnimTextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskDetailActivity extends BaseActivity {

	private ImageView headImg, leftImg, rightImg;
	private TextView titleTv, sizeTv, moneyTv, moneyTv1, profileTv, renwuTv;
	private Button downBtn;
	/**
	 * Replaced by the parsed response in loadTaskDetail; onClick and the download thread read the
	 * package name, task id and download URL from it.
	 */
	private AppTaskDetailBaen adBean;
	private MagicProgressCircle progressBar;
	private LinearLayout xiangguan;
	private AlertDialog myDialog;
	private String productName, packageName;
	/**
	 * Both come from intent extras with 0 meaning absent, and findViews closes the screen when
	 * either is 0.
	 */
	private int packageId, taskId;
	/**
	 * Kept as a field so onResume can see whether onStop cancelled it before it was answered.
	 */
	private StringRequest request_renwu;
	/**
	 * Progress updates carry a "finished" long extra, read as a percentage from 0 to 100.
	 */
	public static final String ACTION_UPDATE = "ACTION_UPDATE";
	/**
	 * Sent when a download ends; the receiver then hides the progress circle.
	 */
	public static final String ACTION_WANCHENG = "ACTION_WANCHENG";
	int money = 0;
	private AnimTextView animTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
	}

	/**
	 * From API 21 on, when XmUtil.isNoSwitch reports false, shows a dialog that cannot be
	 * dismissed by touch or back; its settings button opens this package's app-details screen and
	 * its back button closes the activity.
	 */
	private void isNeedToOpenPermission() {
		if (Build.VERSION.SDK_INT >= 21) {
			if (!XmUtil.isNoSwitch(XMApplication.APPcontext)) {
				myDialog = new AlertDialog.Builder(TaskDetailActivity.this)
						.create();
				myDialog.setCanceledOnTouchOutside(false);
				myDialog.setCancelable(false);
				 // Returning true consumes only the search key; other keys pass through, and back
				 // cannot dismiss the dialog because it is not cancelable.
				 myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				 @Override
				 public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				 // true : 拦截搜索键 ; false : 不拦截;
				 return keyCode == KeyEvent.KEYCODE_SEARCH;
				 }
				 });
				myDialog.show();
				// Done after show() so the AlertDialog's own layout, installed on first show, does
				// not overwrite the custom one.
				myDialog.getWindow().setContentView(R.layout.permissiondialog);
				myDialog.getWindow().findViewById(R.id.permission_setting)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Uri packageURI = Uri
										.parse("package:com.yc.lockscreen");
								Intent intent = new Intent(
										"android.settings.APPLICATION_DETAILS_SETTINGS",
										packageURI);
								startActivity(intent);
							}
						});
				myDialog.getWindow().findViewById(R.id.permission_back)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
			}
		}
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_UPDATE.equals(intent.getAction())) {
				// A value of 42 sets the circle to 0.42 and the label to "42%".
				long finished = intent.getLongExtra("finished", 0);
				Log.debug("下载",(float) (finished/10.0));
				Log.debug("下载2",finished);
				progressBar.setPercent((float) (finished / 100.0));
				animTextView.setScore((int) finished+"%");
				// At completion the "100%" label is cleared so the finished circle carries no
				// text.
				if(animTextView.getText().equals("100%")){
					animTextView.setText("");
				}
				progressBar.setVisibility(View.VISIBLE);
			} else if (ACTION_WANCHENG.equals(intent.getAction())) {
				progressBar.setVisibility(View.GONE);
			}
		}
	};



	@Override
	protected void onDestroy() {
		// Registered in findViews only with valid extras, the branch that also sets downBtn.
		if (downBtn != null) {
			unregisterReceiver(mReceiver);
		}
		System.gc();
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// A tap within XmUtil.isFastClick20's window does nothing.
		if (XmUtil.isFastClick20()) {

		} else {
			// The task id is stored under the package name before any open or download.
			YcSharedPreference.getInstance(XMApplication.APPcontext)
					.saveTaskID(adBean.getName(), "" + taskId);
			Log.debug("TaskDetail ===",
					"Name ===" + adBean.getName() + "\t" + "packageName==="
							+ packageName + "productName===" + productName);

			// A false result is treated as "not installed" and takes the download path; true means
			// the app was opened.
			boolean flag = XmUtil.openPackage(this, adBean.getName(), this,
					adBean.getSreenshotState(), packageId, adBean.getTaskid(),
					productName);

			if (!flag) {
				showToast(adBean.getProductName() + "开始下载!");
				progressBar.setVisibility(View.VISIBLE);
				YcString.showToastText("下载完成点安装后会自动打开哦~");
				YcString.showToastText("下载完成点安装后会自动打开哦~");
				// The award report, the download and the id save run on a separate thread, reading
				// adBean from it.
				new Thread(new Runnable() {
					@Override
					public void run() {

						Log.debug("提交点击下载的状态    \t" + "广告ID" + packageId);
						XMManager.getInstance().addAward(
								XMApplication.APPcontext, packageId + "", "0");
						XmUtil.downloadApp(XMApplication.APPcontext, adBean
								.getProductPackageUrl(), adBean
								.getProductName() + ".apk", packageId);

						YcSharedPreference
								.getInstance(XMApplication.APPcontext)
								.savePackNameID(adBean.getName(),
										packageId + "");
						Log.debug("TaskDeatil", "name==" + adBean.getName()
								+ "id==" + packageId);

					}
				}).start();
			} else {
				// The stored installed list is ';'-separated; an app missing from it gets a
				// reinstall notice, and the screen closes either way.
				String apps = YcSharedPreference
						.getInstance(TaskDetailActivity.this).getInstalledAPP();
				String[] allInstalledAPP = apps.split(";");
				List<String> list = Arrays.asList(allInstalledAPP);
				if (!list.contains(adBean.getName())) {
					showToast2("该应用不是从虾米下载,请卸载后重新从虾米安装。");
					progressBar.setVisibility(View.GONE);
					finish();

				} else {
					finish();
				}

			}

		}

	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_money_task_detail);
		progressBar = (MagicProgressCircle) findViewById(R.id.progressBar1);
		headImg = (ImageView) findViewById(R.id.img_head);
		titleTv = (TextView) findViewById(R.id.tv_title);
		sizeTv = (TextView) findViewById(R.id.tv_size);
		moneyTv = (TextView) findViewById(R.id.tv_money);
		moneyTv1 = (TextView) findViewById(R.id.tv_money1);
		renwuTv = (TextView) findViewById(R.id.tv_renwu);
		animTextView = (AnimTextView) findViewById(R.id.ddd);

		productName = getIntent().getStringExtra("productName");
		packageId = getIntent().getIntExtra("packageId", 0);
		packageName = getIntent().getStringExtra("name");
		taskId = getIntent().getIntExtra("taskId", 0);
		Log.debug("广告详情：" + " productName -->" + productName + "packageId --> "
				+ packageId + " packageName --> " + packageName + " taskId -->"
				+ taskId);

		// All four extras are required; when one is missing downBtn stays null and no receiver is
		// registered, which onDestroy relies on.
		if (XmUtil.isNotEmpty(packageName) && XmUtil.isNotEmpty(productName)
				&& packageId != 0 && taskId != 0) {
			setNavTitleStr(this, productName);
			adBean = new AppTaskDetailBaen();
			leftImg = (ImageView) findViewById(R.id.img_left);
			rightImg = (ImageView) findViewById(R.id.img_right);
			profileTv = (TextView) findViewById(R.id.tv_profile);
			downBtn = (Button) findViewById(R.id.btn_down);
			downBtn.setOnClickListener(TaskDetailActivity.this);
			// Run only after downBtn and packageName are set, since check dereferences both.
			check();

			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_UPDATE);
			filter.addAction(ACTION_WANCHENG);
			registerReceiver(mReceiver, filter);
		} else {
			showToast("任务" + taskId + "参数异常!");
			finish();
		}
	}

	@Override
	protected void init() {
		// The download manager is set up before the detail load so a tap after the answer can
		// start a download.
		DownloadManager.initialize(XMApplication.APPcontext);
		loadTaskDetail();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (XMApplication.mRequestQueue != null) {
			// Cancelling by the "ff" tag stops delivery of the detail answer while the screen is
			// stopped.
			XMApplication.mRequestQueue.cancelAll("ff");
			Log.debug("销毁了volley_ff");
		}
	}

	@SuppressWarnings("deprecation")
	private void loadTaskDetail() {

		// Opened here and closed by both the success and error listeners.
		MyDialog.MyDialogs(TaskDetailActivity.this);

		// A POST whose parameters come from getParams in the form body, not the query string.
		request_renwu = new StringRequest(Request.Method.POST, XMHttpHelper.getTaskDetail_URl+"?",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String successJson) {
						MyDialog.MyDialogStop();
						Log.debug("successJson" + successJson);
						Log.debug("success===============voll2" + successJson+request_renwu.toString()+request_renwu.getBodyContentType());
						if (XmUtil.isNotEmpty(successJson)) {
							JsonObject obj;
							try {
								// A body that is not a JSON object shows a network-error toast and
								// leaves the screen unfilled.
								obj = XMGsonUtil.parse(successJson)
										.getAsJsonObject();
							} catch (Exception e) {
								YcString.showToastText("网络异常");
								return;
							}
							adBean = XMGsonUtil.mGson.fromJson(obj,
									AppTaskDetailBaen.class);
							// The views are filled only when the response carries a description.
							if (adBean.getProDesc() != null) {
								Glide.with(TaskDetailActivity.this)
										.load(adBean.getProductIcon())
										.placeholder(R.drawable.touxiang2)
										.crossFade().into(headImg);
								titleTv.setText(adBean.getProductName());
								// The file size is divided by 1024, so 5120 shows as "5M".
								sizeTv.setText(adBean.getFileSize() / 1024
										+ "M");
								try {
									// Both amounts go through changeF2Y; if the first throws, the
									// second is not set either.
									moneyTv.setText(XmUtil
											.changeF2Y(adBean.getTaskValue()
													+ "") + "元");
									Log.debug("myvalue===", adBean.getValue());
									moneyTv1.setText(XmUtil.changeF2Y(adBean
											.getValue() + "") + "元");
								} catch (Exception e) {
									e.printStackTrace();
								}

								renwuTv.setText(adBean.getContext());

								// Snapshots arrive as one ';'-separated string; only when there
								// are at least two does the first go left and the second right.
								String[] imgs = adBean.getProductSnapshots()
										.split(";");
								if (imgs.length > 1) {
									if (XmUtil.isNotEmpty(imgs[0])) {
										Glide.with(TaskDetailActivity.this)
												.load(imgs[0]).into(leftImg);
									}
									if (XmUtil.isNotEmpty(imgs[1])) {
										Glide.with(TaskDetailActivity.this)
												.load(imgs[1]).into(rightImg);
									}

								}

								// The delay is stored under the task's id; with no delay 3 * 60 =
								// 180 is stored instead.
								String delay = adBean.getDelay();
								if (XmUtil.isNotEmpty(delay)) {

									YcSharedPreference.getInstance(
											XMApplication.APPcontext)
											.setAPPTaskTime(
													adBean.getId() + "",
													Long.parseLong(adBean
															.getDelay()));
								} else {

									YcSharedPreference.getInstance(
											XMApplication.APPcontext)
											.setAPPTaskTime(
													adBean.getId() + "",
													3 * 60L);
								}
								profileTv.setText(adBean.getProSummary());
								Log.debug("" + adBean.getProSummary());
							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyDialog.MyDialogStop();
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();

				map.put("packageId", packageId + "");
				map.put("taskId", taskId + "");
				map.put("version",XmUtil.getVersionName(XMApplication.APPcontext));
				return map;
			}

		};
		// 15-second timeout, one retry, with the timeout unchanged on retry.
		request_renwu.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		XMApplication.mRequestQueue.add(request_renwu);
		// This tag is what onStop cancels by.
		request_renwu.setTag("ff");
		Log.debug("successJson===", request_renwu.getUrl());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A detail load that onStop cancelled before its answer starts again.
		if (request_renwu != null && request_renwu.isCanceled()) {
			loadTaskDetail();
		}
		// Rechecks the installed list each time the screen returns, so the button can switch to
		// "打开" after an install.
		check();
	}

	public void check() {
		// 获取已安装包
		String pack = YcSharedPreference.getInstance(getApplicationContext())
				.getInstalledAPP();
		Log.debug("MyStr pack", "====" + pack);
		// With an empty or missing list the button keeps its layout label.
		if (pack != null && !pack.equals("")) {
			String[] packlist = pack.split(";");
			for (String i : packlist)
				Log.debug("MyStr packlist", "----->" + i);
			// A list whose first entry is empty stops here, so ";a" checks nothing.
			if (packlist.length < 1 || packlist[0].equals(""))
				return;
			for (int i = 0; i < packlist.length; i++) {
				// Matching is by substring: an entry "com.a" also matches package "com.a.b".
				if (packageName.contains(packlist[i])) {
					downBtn.setText("打开");
				}
			}
		}
	}

	@Override
	public void navBack(View view) {
		finish();
		super.navBack(view);
	}
}
