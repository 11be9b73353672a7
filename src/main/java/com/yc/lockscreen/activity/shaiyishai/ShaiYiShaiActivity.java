/*
 * Shows the user's total income on a card and lets them share a snapshot of that card as an image.
 * onCreate loads the stored UserBean and then calls queryIncome, whose getParams reads that bean,
 * so the bean must be loaded first. onResume calls queryIncome again, so two requests go out on
 * first start. The response handler writes the formatted amount into shaishaimoney, which
 * findViews assigns. The share button renders shareContainer to a PNG in the external
 * Download/ycoffers folder and hands its file Uri to a system chooser.
 */
package com.yc.lockscreen.activity.shaiyishai;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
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
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.bean.QueryBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 晒一晒页面
 *
 */
public class ShaiYiShaiActivity extends BaseActivity {
	private Button mButton_back;
	private LinearLayout fengxiangBT, shareContainer;
	/**
	 * Read once when the activity object is constructed, so a short URL saved later is not seen
	 * until a new instance exists. findViews turns it into the image shown in erweima2.
	 */
	private String shortUrl = YcSharedPreference.getInstance(
			XMApplication.APPcontext).getShortErWeiMaUrl();

	private TextView fengxiangBT2, shaishaimoney;
	private ImageView iv_shoutu_bg;
	private ImageView erweima2;
	private boolean from;
	private UserBean bean;
	// 查询收入信息
	private QueryBean qBean;
	private StringRequest request_jifen;
	/**
	 * Holds the last amount string shown. It stays null until a response has been parsed.
	 */
	private String jingbi=null;
	private String fname;
	/**
	 * Second-resolution timestamp pattern for snapshot file names. Two shares within the same
	 * second get the same name, and the later PNG overwrites the earlier one.
	 */
	private SimpleDateFormat sdf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bean = (UserBean) YcSharedPreference.getObjFromSp(
				XMApplication.APPcontext, "userkey");
		queryIncome();

	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_shai_yi_shai);
		// Locale.US keeps the formatted digits ASCII whatever the device language, so file names
		// stay predictable.
		sdf=new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
		iv_shoutu_bg = (ImageView) findViewById(R.id.iv_shoutu_bg222);
		Glide.with(this).load(R.drawable.shoutu_bg222).into(iv_shoutu_bg);
		findViewById(R.id.iv_back_shaiyishai).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						System.gc();
						finish();
					}
				});

		findViewById(R.id.bar_back_btn_saiyisai).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						System.gc();
						finish();
					}
				});

		fengxiangBT = (LinearLayout) findViewById(R.id.bar_right_btn_shai);
		shareContainer = (LinearLayout) findViewById(R.id.ssssss);

		fengxiangBT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YcString.showToastText("请稍候......");
				share(shareContainer);

			}
		});
		setNavTitleStr(this, "晒一晒");
		shaishaimoney = (TextView) findViewById(R.id.shaishaimoney);

		Typeface customFont = Typeface.createFromAsset(getAssets(),
				"fonts/fonts1.ttf");
		shaishaimoney.setTypeface(customFont);

		erweima2 = (ImageView) findViewById(R.id.erweima2);
		erweima2.setImageBitmap(XmUtil.createImage(XMApplication.APPcontext,
				shortUrl));

	}

	@Override
	protected void init() throws PackageManager.NameNotFoundException {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		ActivityCollector.removeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		queryIncome();
	}

	// 请求账户总收入
	private void queryIncome() {
		request_jifen = new StringRequest(Request.Method.POST,
				XMHttpHelper.query_URL + "?",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// An empty body is ignored without notice, as is any network failure in
						// the empty error listener below, so the amount shown before stays.
						if (XmUtil.isNotEmpty(response)) {
							try {
								JsonObject json = XMGsonUtil.parse(response)
										.getAsJsonObject();
								qBean = XMGsonUtil.mGson.fromJson(json,
										QueryBean.class);
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										try {
											// sumIncome becomes a string by concatenation and is
											// formatted by XmUtil.changeF2Y. A null result is
											// replaced by "0", so the label reads ￥0元 instead of
											// printing null.
											jingbi = XmUtil.changeF2Y(""
													+ qBean.getSumIncome());
											Log.d("myjinbi ===", jingbi);
											if (jingbi == null) {
												jingbi = "0";
											}
											shaishaimoney.setText("￥" + jingbi+ "元");

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							} catch (Exception e) {
								// Reached when the body is not valid JSON or does not map onto
								// QueryBean. The user only sees a network-error toast.
								YcString.showToastText("网络异常");
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("cellphone", bean.getCellPhone());
				map.put("version",
						XmUtil.getVersionName(XMApplication.APPcontext));
				return map;
			}
		};
		// 20000 ms timeout with Volley's default retry count and backoff multiplier.
		request_jifen.setRetryPolicy(new DefaultRetryPolicy(20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		XMApplication.mRequestQueue.add(request_jifen);
		// The "home" tag lets a cancelAll("home") on the shared queue drop this request together
		// with others tagged the same way.
		request_jifen.setTag("home");
	}
	private void share(View v) {

		// FileOutputStream does not create parent folders, so the folder is made first.
		fname=Environment.getExternalStorageDirectory()+"/Download/ycoffers/"+sdf.format(new Date())+".png";
		new File(fname).getParentFile().mkdirs();
		Log.d("myshayisha", sdf.format(new Date())+".png");
		
		// The drawing cache captures shareContainer as it is currently laid out. If the view has
		// zero size, getDrawingCache returns null and the else branch shows a retry toast.
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();
		Bitmap bitmap = v.getDrawingCache(); 
		if(bitmap!=null){
			System.out.println("bitmap got!");
			try{
				FileOutputStream out = new FileOutputStream(fname);
				// PNG is lossless, so the quality value 100 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG,100,out);
				System.out.println("file "+fname + "output done.");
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
		Uri uri =  Uri.fromFile(new File(fname));

		Log.d("myshayisha share", "uri:" + uri);
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.setType("image/*");
		startActivity(Intent.createChooser(shareIntent,"分享到"));
	}
}
