/*
 * Prize screen that shows an image built from the stored invitation short URL over a background
 * picture, and shares a snapshot of that area. The background comes from the PRIZEBG intent extra.
 * When that extra is non-empty, the picture is fetched on a worker thread through Glide, and the
 * share button gets its click listener only after the fetch. Otherwise a bundled drawable is used
 * and the listener is attached at once. Sharing writes erweimaContainer to a PNG and sends it,
 * with the invitation text, to a fixed component through a chooser.
 */
package com.yc.lockscreen.activity.shaiyishai;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class ShowPrizeActivity extends Activity {
	private Window win;
	private WindowManager.LayoutParams winParams;
	private Button btn_back, btn_showto_fc;
	private ImageView erweima_Iv, showbg_Iv;
	private String invitation;
	private UserBean mUserBean;
	private String showBG_path;
	/**
	 * Second-resolution pattern for snapshot names, so shares within the same second overwrite one
	 * file.
	 */
	private SimpleDateFormat sdf;
	private RelativeLayout erweimaContainer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showprize);
		sdf=new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
		invitation = YcSharedPreference.getInstance(XMApplication.APPcontext)
				.getShortErWeiMaUrl();
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);// 设置状态栏透明
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.colorAccenta);// 设置状态栏背景颜色
		}
		showBG_path = getIntent().getStringExtra("PRIZEBG");
		Log.debug("showprize path", showBG_path);
		findViews();
	}

	private void findViews() {
		erweima_Iv = (ImageView) findViewById(R.id.iv_erweima_shouprize);
		erweima_Iv.setImageBitmap(XmUtil.createImage(XMApplication.APPcontext,
				invitation));
		btn_back = (Button) findViewById(R.id.btnback_showprize);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		erweimaContainer = (RelativeLayout) findViewById(R.id.erweima_container_showprize);
		btn_showto_fc = (Button) findViewById(R.id.btn_showprize_tofc);
		showbg_Iv = (ImageView) findViewById(R.id.show_prize_bg);
		// Both null and the empty string take the default-drawable branch below.
		if (showBG_path != null && !showBG_path.equals("")) {
			// Glide's blocking get() may not be called on the main thread, so the fetch runs on a
			// plain thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					getShowPrizeBg(showBG_path);
				}
			}).start();
		} else {
			showbg_Iv.setImageResource(R.drawable.show_prize_bg);
			btn_showto_fc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!XmUtil.isWeixinAvilible(XMApplication.APPcontext)) {
						YcString.showToastText("请安装微信客户端");
						return;
					}
					YcString.showToastText("请稍等...");
					shareViewToCircle(erweimaContainer);
				}
			});
		}
	}

	private void getShowPrizeBg(String showBG_path) {
		try {
			final Bitmap bitmap = Glide.with(XMApplication.APPcontext)
					.load(showBG_path).asBitmap()
					.fitCenter().into(500, 500).get();
			Log.debug("myshowprizebitmap ===", bitmap);
			// Views may only be changed on the UI thread, so the result is posted back there.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (bitmap == null || bitmap.equals("")) {
						showbg_Iv.setImageResource(R.drawable.show_prize_bg);
					} else {
						showbg_Iv.setImageBitmap(bitmap);
					}
					// The listener is attached only here, so tapping the share button does nothing
					// until the load finishes. If get() throws, the catch blocks below only print
					// the trace and the button never gets a listener.
					btn_showto_fc.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!XmUtil
									.isWeixinAvilible(XMApplication.APPcontext)) {
								YcString.showToastText("请安装微信客户端");
								return;
							}
							YcString.showToastText("请稍等...");
							// The Handler is created on the UI thread inside onClick, so the
							// delayed share also runs there, 1000 ms after the toast.
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									shareViewToCircle(erweimaContainer);
								}
							}, 1000);
						}
					});
				}
			});

		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	private void shareViewToCircle(RelativeLayout v) {
		// Builds the same timestamped Download/ycoffers path as the other share screen and creates
		// its folders before writing.
		String mFileName = Environment.getExternalStorageDirectory()+"/Download/ycoffers/"+sdf.format(new Date())+".png";
		new File(mFileName).getParentFile().mkdirs();
		Log.debug("myImg path", sdf.format(new Date())+".png");

		// Captures erweimaContainer only, not the whole screen. A zero-sized view gives a null
		// cache and the retry toast below.
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();
		Bitmap bitmap = v.getDrawingCache(); 
		if(bitmap!=null){
			System.out.println("bitmap got!");
			try{
				FileOutputStream out = new FileOutputStream(mFileName);
				bitmap.compress(Bitmap.CompressFormat.PNG,100,out);
				System.out.println("file "+mFileName + "output done.");
			}catch(Exception e){
				// Without the written file there is nothing to share.
				e.printStackTrace();
				YcString.showToastText("请稍后再试！");
				return;
			}
		}else{
			System.out.println("bitmap is NULL!");
			YcString.showToastText("请稍后再试！");
			return;
		}

		Uri uri = Uri.fromFile(new File(mFileName));
		// ACTION_SEND_MULTIPLE expects EXTRA_STREAM as a list of Uris, so the single file is
		// wrapped in a one-item ArrayList.
		ArrayList<Uri> uriList = new ArrayList<Uri>();
		uriList.add(uri);
		Intent intent = new Intent();
		// Targets one fixed activity in another app's package. Both click handlers check
		// XmUtil.isWeixinAvilible before this method is reached.
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");
		// The invitation short URL is appended to a caption under "Kdescription", a key the
		// platform does not define, so its use is up to the receiving app.
		intent.putExtra("Kdescription", "👇查看详情👇\n" + invitation+"\n");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
		startActivity(Intent.createChooser(intent, "分享到"));
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		win = getWindow();
		winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
