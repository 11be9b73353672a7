/*
 * Lock screen shown above the system keyguard. A vertical pager shows cached pictures in shuffled
 * order. A background thread feeds the clock through mHandler every six seconds, and a battery
 * receiver shows charge progress. Swiping the unlock bar closes the screen and, for a logged-in
 * user, may request points. The download action instead opens NewHomeActivity with the ad ID of
 * the current picture. findViews registers the phone listener, the battery receiver and the clock
 * thread, and onDestroy releases all three.
 */
package com.xm.activity.lock;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.activity.home.NewHomeActivity;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.activity.main.MainActivity;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XmTimeUtil;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.view.MyTestBar;
import com.yc.lockscreen.view.VerticalViewPager;
import com.yc.lockscreen.activity.lock.LockScreenService;
import com.yc.lockscreen.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LockViewActivity extends BaseActivity{
	
	/**
	 * Set true in findViews and cleared only in the onUnlock callback.
	 */
	public static boolean isStarted = false;
	/**定时消息标示*/
	public static int UPDATE_TIME = 0x234;
	private View unlocl_bg;

	private TextView tvTime;
	private TextView tvDate;
    /**
     * Loop condition of the clock thread; onDestroy sets it false to end the loop.
     */
    private boolean isTime=true;
    
    /**
     * A null bean means no user is logged in; init loads it from preferences under "userkey".
     */
    private UserBean bean;
    
    private XmHttpClient client;
    @Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
    
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread, where the time and date TextViews may be changed.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler =  new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(UPDATE_TIME==msg.what){//定时消息 
				Date date = (Date) msg.obj;
				tvTime.setText(XmTimeUtil.getChangeTimeFormat(date));
				tvDate.setText(XmTimeUtil.getChangeDateFormat(date)+
						"\t"+XmTimeUtil.getChangeWeekFormat(date));
			}		
		};
	};
	
	/**
	 * Starts call-state callbacks to phoneListener; onDestroy stops them with LISTEN_NONE.
	 */
	public void  phoneState(){
		TelephonyManager tm =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	  /**
	   * Turns off the system keyguard through the deprecated KeyguardLock API. It then briefly
	   * acquires a wake lock whose ACQUIRE_CAUSES_WAKEUP flag turns the screen on, releasing the
	   * lock at once.
	   */
	  @SuppressWarnings("deprecation") 
   public static void  wakeUpAndUnlock(Context  context){
    	  
    	   KeyguardManager km= (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
            //解锁 
            kl.disableKeyguard(); 
            //获取电源管理器对象 
            PowerManager pm=(PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl=pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.SCREEN_DIM_WAKE_LOCK,"bright");
            
            wl.acquire();  //点亮屏幕
            wl.release();  //任务结束后释放
    }
	  
	/**
	 * Posts the current Date at once and then every 6000 ms until isTime is false. The flag is
	 * checked only after each sleep, so the thread can outlive the activity by up to six seconds.
	 */
	private void getNewTime() {
		new Thread() {
			public void run() {
				//不断循环，当isTime为false的时候结束
				while(isTime){
					Date date = new Date();
					Message msg = new Message();
					msg.obj = date;
					msg.what = UPDATE_TIME;
					mHandler.sendMessage(msg); // 发送定时消息
					try {
						Thread.sleep(6000); // 休眠6秒
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}
	
	private TextView battery_show;
	private final OnePhoneStateListener phoneListener = new OnePhoneStateListener();
	private BatteryBoradcastReceiver batteryBoradcastReceiver;  
	
	/**
	 * Only when the phone rings and XmUtil.isXiaoMiBrand is true, the keyguard is turned off and
	 * this lock screen closes, so the incoming call is not hidden behind it.
	 */
	class OnePhoneStateListener extends PhoneStateListener{
	    public void onCallStateChanged(int state,String incomingNumber){
	    	  switch(state){
	    	   
	    	  case TelephonyManager.CALL_STATE_RINGING: 
	    		  if(XmUtil.isXiaoMiBrand()){
	    			  wakeUpAndUnlock(LockViewActivity.this);
			    	  finish();
	    		  }  	    		  
	    	  	  break;
	        }
	         super.onCallStateChanged(state, incomingNumber);
	    }


	} 
	@Override
	protected void findViews() {
		// SHOW_WHEN_LOCKED lets this window appear over the system keyguard, and FULLSCREEN hides
		// the status bar.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN|
				   WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		setContentView(R.layout.lock_screen);
		isStarted = true;
		startService(new Intent(LockViewActivity.this,LockScreenService.class));
		
		final VerticalViewPager vPager = (VerticalViewPager) findViewById(R.id.viewpager);
		
		// RES must be set before MyAdapter is constructed, because the adapter sizes its view
		// cache from RES.
		String[] res = XmUtil.getPicFile();
		RES = Arrays.asList(res);
		
		// Shuffling reorders the list returned by Arrays.asList in place, which a fixed-size list
		// allows.
		Collections.shuffle(RES); //乱序
		vPager.setAdapter(new MyAdapter());
		
		MyTestBar unlockBar = (MyTestBar) findViewById(R.id.unlock);
		unlockBar.setOnUnlockListener(new MyTestBar.OnUnlockListener() {

			@Override
			public void onUnlock() {
				if(bean!=null){
    			Long lastTimer=YcSharedPreference.getInstance(getApplicationContext()).getLastAddIntegralTimer();
    			 // 10*60*1000 is 600000 ms, so points are requested only if more than ten minutes
    			 // have passed since the last successful award. Only onSuccess in startToRequest
    			 // updates that time.
    			 if(System.currentTimeMillis()-lastTimer>10*60*1000){
    				 startToRequest();
    			 }
    		 }
			// The screen closes without waiting, and the request's result arrives later through
			// the listener.
			finish();
			isStarted = false;
			}

			@Override
			public void onDownLoad() {
				  if(MainActivity.mInstace!=null){
		           		  	MainActivity.mInstace.finish();
		           	  }
		           		  
				Intent intent=new Intent();
				try {
				// The ad ID is the current picture's file name without ".jpg", so "123.jpg" gives
				// "123". Any exception leaves reqAdID unset.
				String adID=RES.get(vPager.getCurrentItem()).replace(".jpg", "");
				if(bean==null){//未登录
					intent.putExtra("reqAdID", "-1");
				}else{
					intent.putExtra("reqAdID",adID);
				}
				} catch (Exception e) {
				}
		    
		    	 intent.setClass(LockViewActivity.this, NewHomeActivity.class);
		    	 LockViewActivity.this.startActivity(intent);
		    	 finish();	
			}

			@Override
			public void onShowNews() {
			}
		});
		unlocl_bg=(View) findViewById(R.id.unlocl_bg);
		final View arrow_down=(View) findViewById(R.id.arrow_down);
		final View arrow_up=(View) findViewById(R.id.arrow_up);
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if(position==0){
					arrow_up.setVisibility(View.GONE);
				}else{
					arrow_up.setVisibility(View.VISIBLE);
				}
				// The down arrow is hidden when the selected position equals the current item
				// minus one, and shown otherwise.
				if(position==vPager.getCurrentItem()-1) {
					arrow_down.setVisibility(View.GONE);
				}else{
					arrow_down.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// The unlock background hides while the pager is dragged or settling, and returns
				// once it is idle.
				if(state!=ViewPager.SCROLL_STATE_IDLE){
					unlocl_bg.setVisibility(View.GONE);
				}else{
					unlocl_bg.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
		phoneState();
		
		tvTime = (TextView) findViewById(R.id.tv_time);
    	tvDate = (TextView) findViewById(R.id.tv_date);
		getNewTime();
		
		 battery_show = (TextView) findViewById(R.id.battery_show);
		 		 //注册广播  
	        IntentFilter intentFilter = new IntentFilter();  
	        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the new receiver gets the current
	        // battery state right after registering.
	        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);  
	        batteryBoradcastReceiver = new BatteryBoradcastReceiver();  
	        this.registerReceiver(batteryBoradcastReceiver, intentFilter);  
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//结束时间刷新线程
		isTime = false;
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		//注销广播  
        this.unregisterReceiver(batteryBoradcastReceiver);  
	}
	
	public static List<String> RES ;
	
	@Override
	protected void init() {
	    bean=(UserBean) YcSharedPreference.getObjFromSp(this,"userkey");
	    client=new XmHttpClient(this);
	}

	/**
	 * Pages the cached pictures, or the single drawable p01 when RES is empty. Each page's view is
	 * inflated once and kept in views. destroyItem only detaches a view, so a page that scrolls
	 * back in reuses the same view.
	 */
	private final class MyAdapter extends PagerAdapter {
		private final int [] SPARERES = {R.drawable.p01};
		private View[] views ;
		public MyAdapter() {
			if(RES.size() > 0){
				views = new View[RES.size()];
			}else{
				views = new View[SPARERES.length];
			}
		}
		@Override
		public int getCount() {
			return RES.size() > 0 ? RES.size() : SPARERES.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity is the correct match.
			return arg0 == arg1;
		}
		
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			if(views[position] == null){
				views[position] = View.inflate(LockViewActivity.this, R.layout.pager_item, null);
				ImageView imageView = (ImageView) views[position].findViewById(R.id.image);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				BitmapUtils  bitmapUtils = new BitmapUtils(LockViewActivity.this);
				// Cached pictures are loaded from the "download/ycoffers/pic/" folder by file
				// name. The fallback path uses SPARERES, whose length equals getCount in that
				// case.
				if(RES.size() > 0){//加载缓存图片
					bitmapUtils.display(imageView, 
							XmUtil.getFilePath("download/ycoffers/pic/", RES.get(position)).getPath());
				}else{
					imageView.setBackgroundResource(SPARERES[position]);
				}
			}
			container.addView(views[position]);
			return views[position];
		}
	
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views[position]);
		}

	}
	
	
	   /**
	    * An empty override means the Back key cannot dismiss the lock screen.
	    */
	   @Override  
       public void onBackPressed() {  

     }  
    
	   /**
	    * When the phone is charging or full, it shows level as a percentage of scale below 100,
	    * and the full-battery text at 100. Otherwise the text is cleared. With integer math, level
	    * 37 and scale 50 show 74%.
	    */
	   public class  BatteryBoradcastReceiver  extends BroadcastReceiver {  
		      
		    //电池状态变化时更新充电提示  
		    @Override  
		    public void onReceive(Context context, Intent intent) {  
		    boolean isCharging=false;
		        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)){  
		            int level = intent.getIntExtra("level", 0);  
		            int scale = intent.getIntExtra("scale", 100);    
		            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

		            if(status == BatteryManager.BATTERY_STATUS_CHARGING || 
		               status == BatteryManager.BATTERY_STATUS_FULL) {
		            
		              isCharging=true;
		            }
		            if(isCharging){  
		               
		            if(level<100){
		                battery_show.setText("正在充电："+level*100/scale+"%");  
		            }else{
		            									  battery_show.setText("电池已充满");  
		            }
		            }else{
		            	 battery_show.setText("");  
		            }
		        }  
		      
		    }  
		      
		}  
	   
	   /**
	    * Sends a GET to XMHttpHelper.addIntegral_URl with the user's phone number and IMEI. A
	    * failure is only logged and leaves the last award time unchanged, so the next unlock asks
	    * again.
	    */
	   public void startToRequest(){
		   if(bean!=null){
  	    	 RequestParams params= new RequestParams();
  	    	 params.add("cellphone",bean.getCellPhone());
  	    	 params.add("imei", bean.getImei());
  	    	 client.get(XMHttpHelper.addIntegral_URl, params, new HttpResponseListener(){
  	    		@Override
  	    		public void onFinish() {  	    			
  	    		}  	    		
  	    		@Override
  	    		public void onFailure(int code,int statusCode, String message) {
  	    			Log.debug(getClass(),"fail==============="+message);
  	    		}  	    		
  	    		@Override
  	    		public void onFailure(int statusCode, String message) {
  	    			Log.debug(getClass(),"fail==============="+message);
  	    		}  	    		
  	    		@Override
  	    		public void onSuccess(int statusCode, String content) {
  	    			Log.debug(String.valueOf(getClass())+"    success======"+content);
						YcSharedPreference.getInstance(LockViewActivity.this).setLastAddIntegralTimer();
  	    	}});}

	   }
}
