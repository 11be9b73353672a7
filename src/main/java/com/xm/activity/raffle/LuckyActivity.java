/*
 * Shows the raffle wheel and spins it to a prize slot chosen on the device. findViews reads the
 * QueryBean from the launching Intent to show the remaining draws, then wires one image button
 * that toggles between starting the MyLuckPan spin and asking it to stop. init loads the stored
 * user and the HTTP client that startToRequest needs to report one integral point to the server.
 */
package com.xm.activity.raffle;

import android.view.View;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.bean.QueryBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.activity.raffle.MyLuckPan;
import com.yc.lockscreen.R;

import java.util.Random;

/**
 * 抽奖
 */
public class LuckyActivity extends BaseActivity {

	/** LuckyPanView 转盘 */
	private MyLuckPan mLuckyPanView;

	/** ImageView 按钮 */
	private ImageView mStartBtn;

	/** UserBean 用户信息 */
	private UserBean bean;

	/** XmHttpClient 请求 */
	private XmHttpClient client;

	private QueryBean qBean;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_lucky);
		ActivityCollector.addActivity(LuckyActivity.this);
		// The launching Intent must carry a QueryBean under the "QueryBean" key, and its
		// getChoujiang value fills the right-hand nav label.
		qBean = (QueryBean) getIntent().getSerializableExtra("QueryBean");
		setNavTitleStr(this, getString(R.string.luck_title));
		setNavRightBtnStr(this, "您还剩" + qBean.getChoujiang() + "次抽奖");
		mLuckyPanView = (MyLuckPan) findViewById(R.id.id_luckypan);
		mStartBtn = (ImageView) findViewById(R.id.id_start_btn);
		mStartBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap starts the spin and swaps the icon to stop. A tap while spinning
				// stops the wheel unless it already reports that it should end, so repeated taps
				// during the slowdown do nothing.
				if (!mLuckyPanView.isStart()) {
					mStartBtn.setImageResource(R.drawable.stop);
					int index = 0;
					// nextInt(100) gives 0 to 99: 0 to 89 picks slot 1 (90 percent), 90 to 97
					// picks slot 2 (8 percent), and 98 or 99 picks slot 5 (2 percent).
					int numbe = new Random().nextInt(100);
					if (numbe < 90) {
						index = 1;
					} else if (numbe < 98) {
						index = 2;
					} else {
						index = 5;
					}
					mLuckyPanView.luckyStart(index);
				} else {
					if (!mLuckyPanView.isShouldEnd()) {
						mStartBtn.setImageResource(R.drawable.start);
						mLuckyPanView.luckyEnd();
					}
				}

			}
		});
	}

	@Override
	protected void init() {
		bean = (UserBean) YcSharedPreference.getObjFromSp(this,
				"userkey");
		client = new XmHttpClient(this);
	}

	/**
	 * Sends nothing when no user is stored. Otherwise it sends the phone number with integral "1"
	 * and, on success, calls setLastAddIntegralTimer on the shared preferences; failures are only
	 * logged.
	 */
	public void startToRequest() {
		if (bean != null) {
			RequestParams params = new RequestParams();
			params.add("cellphone", bean.getCellPhone());// 电话
			params.add("integral", "1");
			params.add("callbackparam", "callbackparam");
			client.get(XMHttpHelper.addIntegral_URl, params,
					new HttpResponseListener() {

						@Override
						public void onSuccess(int statusCode, String response) {
							Log.debug(getClass()
									+ "    success======" + response);
							YcSharedPreference.getInstance(LuckyActivity.this)
									.setLastAddIntegralTimer();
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
}
