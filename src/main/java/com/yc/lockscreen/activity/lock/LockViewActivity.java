/*
 * Shows the lock screen: a vertical pager of shuffled ad pictures, a clock refreshed by a
 * background thread through a Handler, and an unlock bar whose callbacks either unlock or open
 * NewHomeActivity with the current picture's ad ID. onCreate loads the user bean and two counts
 * from preferences, derives iconMode from them, tints the status bar on 4.4 and later, then
 * findViews builds the views and starts LockScreenService. Static fields share state with other
 * classes and between listeners. Unlocking may post an integral request at most once per ten
 * minutes; onDestroy cancels it, stops the clock loop and drops the call-state listener.
 */
package com.yc.lockscreen.activity.lock;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.BitmapUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.home.NewHomeActivity;
import com.yc.lockscreen.activity.main.MainActivity;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XmTimeUtil;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.view.MyTestBar;
import com.yc.lockscreen.view.VerticalViewPager;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LockViewActivity extends Activity{

	
	
	/**
	 * Set true in findViews and set false only in onUnlock; the other ways this activity finishes
	 * leave it unchanged.
	 */
	public static boolean isStarted = false;

	// 活着的锁屏界面，com.yc.lock.lockview.TaskMonitorService 在桌面回到前台时用它关掉锁屏
	public static LockViewActivity mInstace;

	/**
	 * Message codes handled by mHandler: the clock thread sends UPDATE_TIME and the icon click
	 * sends UPDATE_TEXTVIEW.
	 */
	public static int UPDATE_TIME = 0x234;
	public static int UPDATE_TEXTVIEW = 0x7c;

	private ImageView iv_change;
	private ImageView iv_up_gif;
	private ImageView iv_down_gif;
	private ImageView iv_lock_up_gif;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (UPDATE_TIME == msg.what) {
				Date date = (Date) msg.obj;
				tvTime.setText(XmTimeUtil.getChangeTimeFormat(date));
				tvDate.setText(XmTimeUtil.getChangeDateFormat(date) + "\t"
						+ XmTimeUtil.getChangeWeekFormat(date));
			}
			if (UPDATE_TEXTVIEW == msg.what) {
				iconMode = 1;
			}

		}
	};
	private BatteryBoradcastReceiver batteryBoradcastReceiver;
	private TextView battery_show;
	/**
	 * Loop flag for the clock thread; onDestroy clears it, and the loop only sees the change once
	 * its current 6-second sleep ends.
	 */
	private boolean isTime = true;
	private UserBean bean;
	private StringRequest request_homeL;


	/**
	 * Shuffled picture file names from XmUtil.getPicFile; the adapter, the page touch listener and
	 * the unlock callbacks all index it by page position.
	 */
	public static List<String> RES;
	private static int mCurrentPage;
	private TextView tvTime;
	private TextView tvDate;
	private WindowManager.LayoutParams winParams;
	private Window win;
	private View unlocl_bg;
	/**
	 * Counts read from preferences in onCreate and again in onResume; they pick iconMode and the
	 * icon image and decide the FROMLOCKVIEW extra.
	 */
	private int adNum;
	private int dbNum;
	private int iconMode;
	private OnePhoneStateListener phoneStateListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstace = this;

		//获取锁屏广告和数目的记录
		bean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
		adNum = YcSharedPreference.getInstance(XMApplication.APPcontext).getADNumber();
		dbNum = YcSharedPreference.getInstance(XMApplication.APPcontext).getDBNumber();

		// The mode is set once here from the two counts. onResume refreshes the counts but not
		// `iconMode`. If a count is negative, no branch matches and `iconMode` keeps its field default of
		// 0.
		if(dbNum>0 && adNum>0) {
			iconMode = 0;//显示数字
		}else if(dbNum>0 && adNum==0){
			// For example dbNum 3 and adNum 0 land here.
			iconMode = 1;//不显示数字
		}else if(dbNum==0 && adNum>0){
			iconMode = 2;//不显示转盘
		}else if(dbNum==0 && adNum==0){
			iconMode = 3;//什么都不显示
		}

		// FLAG_TRANSLUCENT_STATUS exists from API 19, which is why setTranslucentStatus is marked
		// @TargetApi(Build.VERSION_CODES.KITKAT).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4及以上，设置透明状态栏并着色
			// Runs before the SystemBarTintManager is built so the window already carries the
			// translucent flag when the tint view is set up.
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.colorAccenta1);
		}

		// findViews reads dbNum and adNum for the icon, so it must run after they are loaded
		// above.
		findViews();

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//获取锁屏广告和数目的记录
		adNum = YcSharedPreference.getInstance(XMApplication.APPcontext).getADNumber();
		// The refreshed dbNum is the value onDownLoad later checks.
		dbNum = YcSharedPreference.getInstance(XMApplication.APPcontext).getDBNumber();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		win = getWindow();
		winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Only the translucent bit is changed; OR sets it and AND with its complement clears
			// it, leaving every other window flag as it was.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * 获取手机状态，特别是来电状态。
	 */
	public void phoneState() {

		TelephonyManager telephony = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Kept in a field so onDestroy can pass the same listener object with LISTEN_NONE to stop
		// it.
		phoneStateListener = new OnePhoneStateListener();
		telephony.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

	}

	/**
	 * 唤醒手机屏幕并解锁
	 */
	public static void wakeUpAndUnlock(Context context) {
		// 获取键盘锁管理器对象
		KeyguardManager km = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		// The tag only labels this keyguard lock; disabling the keyguard needs the
		// DISABLE_KEYGUARD permission.
		KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
		// 解锁
		kl.disableKeyguard();
		// 获取PowerManager.WakeLock对象,后面的参数|表示同时传入两个值,最后的是调试用的Tag
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		android.os.PowerManager.WakeLock wl = pm.newWakeLock(
				PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
		// 点亮屏幕
		wl.acquire();
		// Released right away: ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, and
		// releasing lets the screen time out as usual afterwards.
		wl.release();
	}





	/**
	 * Starts a thread that posts the current Date, then sleeps 6 seconds, until isTime is false;
	 * the first post comes at once, so the clock fills in immediately.
	 */
	private void getNewTime() {
		new Thread() {

			@Override
			public void run() {
				while (true && isTime) {
					Date date = new Date();
					// A new Message is built on each turn because a Message that has been sent
					// must not be sent again.
					Message msg = new Message();
					msg.obj = date;
					msg.what = UPDATE_TIME;
					mHandler.sendMessage(msg);
					try {
						Thread.sleep(6 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}

		}.start();
	}


	/**
	 * 获取积分之后上传服务器
	 */
	private void requestAddIntegral() {
		// POSTs to the integral URL with "?" appended, and getParams supplies the form body. On
		// success the current time is saved as the last integral time, which onUnlock compares
		// against.
		request_homeL = new StringRequest(Request.Method.POST, XMHttpHelper.addIntegral_URl + "?", new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				Log.debug("开屏", "success===============voll2" + s);
				Log.debug(getClass() + " LockViewActivity success======" + s);
				YcSharedPreference.getInstance(LockViewActivity.this).setLastAddIntegralTimer();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.debug("volley2" + volleyError);
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// bean is dereferenced here; onUnlock builds this request only after checking bean
				// is not null.
				map.put("cellphone", bean.getCellPhone());
				map.put("imei", bean.getImei());
				map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));// 传递版本号
				return map;
			}
		};

		// 15 s timeout and one retry; Volley grows the timeout by the multiplier, so the retry
		// waits 15000 + 15000 × 1.0 = 30000 ms.
		request_homeL.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		XMApplication.mRequestQueue.add(request_homeL);
		// The tag is read when cancelAll runs, so setting it after add still lets onDestroy cancel
		// this request.
		request_homeL.setTag("ho");
	}

	private void findViews() {

		// FLAG_SHOW_WHEN_LOCKED lets this activity appear above the system keyguard.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.lock_screen);
		isStarted = true;

		// Runs each time the view is built; starting a service that is already running only
		// delivers another start command to it.
		startService(new Intent(XMApplication.APPcontext,
				LockScreenService.class));
		VerticalViewPager vPager = (VerticalViewPager) findViewById(R.id.viewpager);
		String[] res = XmUtil.getPicFile();
		// Arrays.asList returns a fixed-size list backed by the array; shuffle only swaps
		// elements, so it works on it. The shuffle happens before the adapter is set, so each
		// creation shows a new page order.
		RES = Arrays.asList(res);
		// 打乱顺序。
		Collections.shuffle(RES);
		vPager.setAdapter(new MyAdapter());
		MyTestBar myUnlockBar = (MyTestBar) findViewById(R.id.unlock);
		iv_change = (ImageView) myUnlockBar.findViewById(R.id.iv_change);
		iv_lock_up_gif = (ImageView) myUnlockBar.findViewById(R.id.iv_lock_up_gif);
		// Returns false so MyTestBar's own touch handling still receives the events; the arrow gif
		// shows only while the finger is down.
		myUnlockBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						Glide.with(XMApplication.APPcontext)
								.load(R.drawable.arrowup)
								.asGif().into(iv_lock_up_gif);
						break;
					case MotionEvent.ACTION_UP:
						iv_lock_up_gif.setImageBitmap(null);
						break;
				}
				return false;
			}
		});

		//点击事件
		if(dbNum > 0){
			// Any positive dbNum picks the choujiang icon whatever adNum is; with both counts zero
			// neither branch runs and the layout's own image stays.
			iv_change.setImageResource(R.drawable.left_lock_task_icon_choujiang);
		}else if(dbNum == 0 && adNum > 0){
			iv_change.setImageResource(R.drawable.left_lock_task_icon_newtask);
		}
		iv_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap in mode 0 swaps the icon and clears dbNum. It also posts
				// UPDATE_TEXTVIEW, which moves `iconMode` to 1, so the next tap hides the icon.
				if(iconMode == 0){
					//显示数字,切换图片，显示红点
					iv_change.setImageResource(R.drawable.left_lock_task_icon_newtask);
					dbNum = 0;
					Message msg = new Message();
					msg.what = UPDATE_TEXTVIEW;
					msg.arg1 = dbNum;
					mHandler.sendMessage(msg);
				}else if(iconMode == 1){
					//不显示数字
					iv_change.setVisibility(View.GONE);
				}else if(iconMode == 2){
					//没有转盘
					iv_change.setVisibility(View.GONE);
				}else if(iconMode == 3){
					//什么都不显示
				}
			}
		});

		myUnlockBar.setOnUnlockListener(new MyTestBar.OnUnlockListener() {

			@Override
			public void onUnlock() {

				//上传服务器
				if(bean != null) {
					// The integral is reported only when more than 10 minutes (600000 ms) have
					// passed since the last success; a success 5 minutes ago means no request. The
					// time is saved only in onResponse, so after a failed request the next unlock
					// tries again.
					Long lastTimer = YcSharedPreference.getInstance(getApplicationContext()).getLastAddIntegralTimer();
					if (System.currentTimeMillis() - lastTimer > 10 * 60 * 1000L) {
						if (bean == null) {
							return;
						}
						requestAddIntegral();
					}
				}
				LockViewActivity.this.finish();
				LockViewActivity.isStarted = false;
			}

			@Override
			public void onShowNews() {
//				智能跳转到新闻界面，带下载
				if (MainActivity.mInstace != null) {
					MainActivity.mInstace.finish();
				}
				Intent intent = new Intent();
				try {
					// The ad ID is the current picture's file name without ".jpg", so "57.jpg"
					// gives "57"; if the lookup throws, the empty catch leaves reqAdID unset, and
					// without a user bean it is "-1".
					String adID = RES.get(vPager.getCurrentItem())
							.replace(".jpg", "");
					if (bean == null) {
						intent.putExtra("reqAdID", "-1");
					} else {
						intent.putExtra("reqAdID", adID);
					}
				} catch (Exception e) {
				}

				// 3 marks the onShowNews path; onDownLoad puts 2 only when dbNum is positive and
				// otherwise sends no FROMLOCKVIEW extra.
				intent.putExtra("FROMLOCKVIEW",3);

				intent.setClass(LockViewActivity.this,
						NewHomeActivity.class);

				startActivity(intent);
				LockViewActivity.this.finish();
			}

			@Override
			public void onDownLoad() {

//				智能跳转到新闻界面，带下载
				if (MainActivity.mInstace != null) {
					MainActivity.mInstace.finish();
				}
				Intent intent = new Intent();
				try {
					// Same ad ID rule as in onShowNews, including "-1" when there is no user bean.
					String adID = RES.get(vPager.getCurrentItem())
							.replace(".jpg", "");
					if (bean == null) {
						intent.putExtra("reqAdID", "-1");
					} else {
						intent.putExtra("reqAdID", adID);
					}
				} catch (Exception e) {
				}

				//点击去赚钱标识
				if(dbNum >0 ){
					intent.putExtra("FROMLOCKVIEW",2);
				}

				intent.setClass(LockViewActivity.this,
						NewHomeActivity.class);
				startActivity(intent);
				LockViewActivity.this.finish();

			}
		});

		// 记录当前页，触摸时据此显示上下滑动的箭头：第一页只显示上箭头；
		// 最后一页只显示下箭头；中间的就都显示；
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// mCurrentPage is static and holds the last selected page. The touch listener reads
				// it to choose which arrows to show.
				mCurrentPage = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		iv_up_gif = (ImageView) findViewById(R.id.iv_arrow_up_gif);
		iv_down_gif = (ImageView) findViewById(R.id.iv_arrow_down_gif);
		vPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						// With a single page, position 0 matches this first test, so only the up
						// arrow shows.
						if (mCurrentPage == 0) {
							iv_down_gif.setImageBitmap(null);
							Glide.with(XMApplication.APPcontext)
									.load(R.drawable.gifarrowup)
									.asGif().into(iv_up_gif);
						}else if (mCurrentPage == RES.size() - 1) {
							iv_up_gif.setImageBitmap(null);
							Glide.with(XMApplication.APPcontext)
									.load(R.drawable.gifarrowdown)
									.asGif().into(iv_down_gif);
						}else{
							Glide.with(XMApplication.APPcontext)
									.load(R.drawable.gifarrowup)
									.asGif().into(iv_up_gif);
							Glide.with(XMApplication.APPcontext)
									.load(R.drawable.gifarrowdown)
									.asGif().into(iv_down_gif);
						}
						break;
					case MotionEvent.ACTION_UP:
						iv_up_gif.setImageBitmap(null);
						iv_down_gif.setImageBitmap(null);
						break;
				}
				return false;
			}
		});


		// The call-state listener is registered each time the lock view is built, and dropped in onDestroy.
		phoneState();
		// Both views are looked up before getNewTime starts, so the first UPDATE_TIME message
		// finds them.
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvDate = (TextView) findViewById(R.id.tv_date);

		getNewTime();

	}

	/**
	 * viewpager的适配器
	 *
	 */
	private final class MyAdapter extends PagerAdapter {

		/**
		 * Fallback drawable used when there are no picture files; views caches one page view per
		 * position so revisiting a page reuses it without loading the bitmap again.
		 */
		private final int[] SPARERES = { R.drawable.p01 };
		private View[] views;

		public MyAdapter() {

			if (RES.size() > 0) {
				views = new View[RES.size()];
			} else {
				views = new View[SPARERES.length];
			}
		}

		@Override
		public int getCount() {
			// The count is the number of pictures, or 1 when RES is empty.
			return RES.size() > 0 ? RES.size() : SPARERES.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A page is inflated only once; destroyItem just removes it from the container, so a
			// later instantiateItem adds the same cached view back.
			if (views[position] == null) {
				views[position] = View.inflate(XMApplication.APPcontext,
						R.layout.pager_item, null);
				ImageView imageView = (ImageView) views[position]
						.findViewById(R.id.image);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);

				// display loads the picture file into the view; if building the file path throws,
				// the page falls back to the spare drawable.
				BitmapUtils bitmapUtils = new BitmapUtils(
						XMApplication.APPcontext);
				if (RES.size() > 0) {

					try {
						bitmapUtils
								.display(
										imageView,
										XmUtil.getFilePath("download/ycoffers/pic/",
												RES.get(position)).getPath());
					} catch (Exception e) {
						imageView.setBackgroundResource(SPARERES[0]);
					}

				} else {
					// With RES empty the count is 1, so position is always 0 here and within
					// SPARERES.
					imageView.setBackgroundResource(SPARERES[position]);
				}

			}
			container.addView(views[position]);

			return views[position];
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views[position]);
		}

	}
	
	
	 @Override
     protected void onDestroy() {
     	
		 // Cancels any integral request still queued under the "ho" tag before the activity goes
		 // away.
		 if(XMApplication.mRequestQueue!=null){
				XMApplication.mRequestQueue.cancelAll("ho");
		}
			System.gc();
	        Log.debug("销毁了volley_Lock");
		// 停止刷新时间的线程
		isTime = false;
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener,
				PhoneStateListener.LISTEN_NONE);
     	super.onDestroy();
         Log.debug("Lock");
		finish();
     }
	 private void init() {

			// Reloads the same user bean that onCreate already read, after findViews has run.
			bean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
		}

	private void registElectric() {
		battery_show = ((TextView) findViewById(R.id.battery_show));
		IntentFilter intentFilter = new IntentFilter();
		// BATTERY_CHANGED is a sticky broadcast, so registering delivers the current battery state
		// at once.
		intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
		batteryBoradcastReceiver = new BatteryBoradcastReceiver();
		registerReceiver(batteryBoradcastReceiver, intentFilter);
	}

	/**
	 * 电量变化广播接收者
	 *
	 */
	public  class BatteryBoradcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// 判断它是否是为电量变化的Broadcast Action
			if (intent.getAction().equals(
					"android.intent.action.BATTERY_CHANGED")) {
				// 获取当前电量
				int level = intent.getIntExtra("level", 0);
				// 电量的总刻度
				int scale = intent.getIntExtra("scale", 100);

				// 如果是充电的话

				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
				// A full battery also counts as charging; any other status clears the text.
				boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);

				if (isCharging) {
					if (level < 100) {
						// The percentage uses integer math, level × 100 / scale, so level 45 with
						// scale 100 shows 45%.
						battery_show.setText("正在充电：" + level * 100 / scale
								+ "%");
					} else {
						battery_show.setText("电池已充满");
					}
				} else {
					battery_show.setText("");
				}

			}
		}
	}


	
	/**
	 * Reacts only to ringing: on devices where isXiaoMiBrand is true it wakes the screen,
	 * dismisses the keyguard and closes this lock view. All other call states are only passed on
	 * to the superclass.
	 */
	class OnePhoneStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				// 如果是小米手机
				if (XmUtil.isXiaoMiBrand()) {
					wakeUpAndUnlock(XMApplication.APPcontext);
					LockViewActivity.this.finish();

				}
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}

	}


}
