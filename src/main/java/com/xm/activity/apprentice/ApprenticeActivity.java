/*
 * Builds a share page for recruiting apprentices: it adds a channel-dependent query to a fixed
 * address, shows that address as a QR image and as copyable text, and fills a ten-cell earnings
 * table. When a stored UserBean exists, init chains two GET requests keyed by the user's
 * cellphone: startToRequest, then initTheData, then initTableRequest, then initTable. With no
 * user, init hides the share sections and shows only the register button. The table is first drawn
 * with zeros and redrawn when the second response arrives; failures are only logged, so the zeros
 * stay.
 */
package com.xm.activity.apprentice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.activity.user.RegisterActivity;
import com.yc.lockscreen.bean.QueryBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.Constants;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.ShareUtils;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XMManager;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.R;

public class ApprenticeActivity extends BaseActivity {
	/**
	 * Filled from the first response; initTable reads it for the two percentage cells and shows 0%
	 * while it is still null.
	 */
	private QueryBean qBean;
	/**
	 * Base address; findViews appends one query suffix to it before it is rendered and copied.
	 */
	private String marketingUrl = "http://app.sample-lock.example/dianshang/jifen/samplelock/erweima/index.html";
	private TextView userCode;
	private TextView shareUrl;
	private Button btn_copy;
	private Button shareBtn;
	private Button btnShareCode;
	private LinearLayout shareCode;
	private LinearLayout bottomLayout;
	private XmHttpClient client;
	private UserBean bean;
	private TextView tableCell1;
	private TextView tableCell2;
	private TextView tableCell3;
	private TextView tableCell4;
	private TextView tableCell5;
	private TextView tableCell6;
	private TextView tableCell7;
	private TextView tableCell8;
	private TextView tableCell9;
	private TextView tableCell10;

	@Override
	public void onClick(View v) {
		// Copies the trimmed text of shareUrl, which findViews set to the finished marketingUrl,
		// and reports the outcome by toast.
		if (v == btn_copy) {
			if (XmUtil.copyStr(this, shareUrl.getText().toString().trim())) {
				showToast(getString(R.string.copy_succeed));
			} else {
				showToast(getString(R.string.copy_fail));
			}
		} else if (v == shareBtn) {
			umengShare();
		} else if (v == btnShareCode) {
			startActivity(new Intent(ApprenticeActivity.this,
					RegisterActivity.class));
		}
	}

	public void umengShare() {
		// The Handler is bound to the calling thread's looper, so the spread and share calls run
		// on a later pass of that loop instead of inside the click callback.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				XMManager.getInstance().getSpread(ApprenticeActivity.this);
				ShareUtils.getInstance().getSahre(ApprenticeActivity.this, null, null, null);
			}
		});
	}

	@Override
	protected void findViews() {
		this.setContentView(R.layout.activity_apprentice);
		this.setNavTitleStr(ApprenticeActivity.this, "收徒");
		TextView hintText = (TextView) this.findViewById(R.id.hint);
		// Passes the range 0 to 3 and red to XmUtil.setTextViewColor for the hint string.
		hintText.setText(XmUtil.setTextViewColor(getString(R.string.text_hint), 0, 3, Color.RED));
		userCode = (TextView) this.findViewById(R.id.userCode);
		shareCode = (LinearLayout) this.findViewById(R.id.share_code);
		bottomLayout = (LinearLayout) this.findViewById(R.id.bottomLayout);

		// Picks the query suffix. When the channel invite code equals Constants.myCode, the
		// channel name and the code are joined with no separator, so channel "abc" and code "123"
		// give "?abc123". The "xueyou" channel gets its name alone, and every other case gets
		// "?yichu".
		if (Constants.myCode.equals(XmUtil.getChannelInviteCode(this))) {
			marketingUrl += ("?" + XmUtil.getUmengChannel(this) + XmUtil.getChannelInviteCode(this));
		} else {
			if(XmUtil.getUmengChannel(this).equals("xueyou")) {
				/** 直接添加上学友渠道号 */
				marketingUrl += ("?" + XmUtil.getUmengChannel(this));
			} else {
				/** 非自己邀请码和渠道上的邀请码则添加其他类 */
				marketingUrl += ("?" + "yichu");
			}
		}

		ImageView erweima = (ImageView) this.findViewById(R.id.erweima);
		// The QR image and the shareUrl text both come from the finished marketingUrl, so they
		// always match what the copy button copies.
		erweima.setImageBitmap(XmUtil.createImage(this, marketingUrl));
		shareUrl = (TextView) this.findViewById(R.id.shareUrl);
		shareUrl.setText(marketingUrl);
		btn_copy = (Button) this.findViewById(R.id.btn_copy);
		btn_copy.setOnClickListener(this);
		shareBtn = (Button) this.findViewById(R.id.btn_share);
		shareBtn.setOnClickListener(this);
		btnShareCode = (Button) this.findViewById(R.id.btn_share_code);
		btnShareCode.setOnClickListener(this);
		tableCell1 = (TextView) this.findViewById(R.id.tableCell1);
		tableCell2 = (TextView) this.findViewById(R.id.tableCell2);
		tableCell3 = (TextView) this.findViewById(R.id.tableCell3);
		tableCell4 = (TextView) this.findViewById(R.id.tableCell4);
		tableCell5 = (TextView) this.findViewById(R.id.tableCell5);
		tableCell6 = (TextView) this.findViewById(R.id.tableCell6);
		tableCell7 = (TextView) this.findViewById(R.id.tableCell7);
		tableCell8 = (TextView) this.findViewById(R.id.tableCell8);
		tableCell9 = (TextView) this.findViewById(R.id.tableCell9);
		tableCell10 = (TextView) this.findViewById(R.id.tableCell10);
	}

	/**
	 * Uses views that findViews assigned, so it must run after findViews.
	 */
	@Override
	protected void init() {
		client = new XmHttpClient(this);
		bean = (UserBean) YcSharedPreference.getObjFromSp(this, "userkey");
		if (bean != null) {
			startToRequest();
		} else {
			bottomLayout.setVisibility(View.GONE);
			shareCode.setVisibility(View.GONE);
			btnShareCode.setVisibility(View.VISIBLE);
		}
		// Runs even when a request has started, because the response comes later. Until then every
		// count and amount shows 0, and qBean is null, so both percentages show 0%.
		initTable(0, 0, 0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * An empty body or a null QueryBean ends the chain here, so the invite code and the table stay
	 * unchanged.
	 */
	public void startToRequest() {
		RequestParams params = new RequestParams();
		params.add("cellphone", bean.getCellPhone());
		client.get(XMHttpHelper.query_URL, params, new HttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String response) {
				if (response != null && !response.equals("")) {
					JsonObject obj = XMGsonUtil.parse(response).getAsJsonObject();
					qBean = XMGsonUtil.mGson.fromJson(obj, QueryBean.class);
					if (qBean != null) {
						initTheData(qBean);
					}
				}
			}

			@Override
			public void onFailure(int code, int statusCode, String response) {
				Log.debug(getClass() + "onFailure --> response" + response);
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String response) {
				Log.debug(getClass() + "onFailure --> response" + response);
			}
		});

	}

	/**
	 * Started only from initTheData after qBean is set, so the redraw shows the level percentages
	 * along with the four values read from the JSON.
	 */
	private void initTableRequest() {
		RequestParams params = new RequestParams();
		params.add("cellphone", bean.getCellPhone());
		client.get(XMHttpHelper.getLevelUser_URL, params,
				new HttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String response) {
						Log.debug("initTableRequest onSuccess --> response"
								+ response);
						if (response != null && !response.equals("")) {
							JsonObject obj = XMGsonUtil.parse(response).getAsJsonObject();
							if (obj != null) {
								int bincome = obj.get("bincome").getAsInt();
								int bnumber = obj.get("bnumber").getAsInt();
								int cnumber = obj.get("cnumber").getAsInt();
								int cincome = obj.get("cincome").getAsInt();
								initTable(bincome, cincome, bnumber, cnumber);
							}
						}
					}

					@Override
					public void onFailure(int code, int statusCode, String response) {
						Log.debug(getClass() + "onFailure --> response " + response);
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int statusCode, String response) {
						Log.debug(getClass() + "onFailure --> response" + response);
					}
				});
	}

	/**
	 * Shows the returned invite code, then fetches the table data.
	 */
	private void initTheData(QueryBean qBean) {
		userCode.setText(qBean.getCode());
		initTableRequest();
	}

	/**
	 * Amounts are divided by 100 using integer division, so fractions are dropped: bincome 250 and
	 * cincome 130 give a total of 380/100 = 3.
	 */
	private void initTable(int bincome, int cincome, int bnumber, int cnumber) {
		
		Log.debug("输入徒弟信息!!");
		tableCell1.setText(String.format(getString(R.string.tableCell1), (bincome+cincome)/100));

		tableCell2.setText(R.string.tableCell2);

		if (qBean == null) {
			tableCell3.setText(String.format(getString(R.string.tableCell3),
					0 + "%"));
			tableCell4.setText(String.format(getString(R.string.tableCell4),
					0 + "%"));
		} else {
			// levelPercent is scaled to a whole percent, and the second cell gets half of it,
			// truncated: 0.25 gives 25% and 12%.
			tableCell3.setText(String.format(getString(R.string.tableCell3),
					((int) (qBean.getLevelPercent() * 100) + "%")));
			tableCell4.setText(String.format(getString(R.string.tableCell4),
					((int) ((qBean.getLevelPercent() * 100) / 2) + "%")));
		}
		tableCell5.setText(R.string.tableCell5);

		tableCell6.setText(String.format(getString(R.string.tableCell6), bnumber));
		tableCell7.setText(String.format(getString(R.string.tableCell7), cnumber));

		tableCell8.setText(R.string.tableCell8);

		tableCell9.setText(String.format(getString(R.string.tableCell9), bincome/100));
		tableCell10.setText(String.format(getString(R.string.tableCell10), cincome/100));
	}

	@Override
	public void navBack(View view) {
		// Finishes this screen before passing the back action to BaseActivity.
		finish();
		super.navBack(view);
	}

}
