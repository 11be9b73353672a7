/*
 * Runs a lottery screen: the start button toggles the MyLuckPan wheel between spinning and
 * stopping, and a request fetches the user's remaining draw count. findViews wires the wheel, the
 * button and a Handler that shows any String it receives as a toast. init builds the HTTP client,
 * loads the saved user and calls startToRequest, which needs both of those set first. On a
 * successful reply the count is written into the navigation bar's right button.
 */
package com.yc.lockscreen.activity.raffle;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.bean.QueryBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;

import java.util.Random;

/**
 *  我的抽奖
 *
 */
public class MyLuckActivity extends BaseActivity {

	private MyLuckPan luckPan;
	private ImageView mStartbt;
	/**
	 * The wheel is given this handler, and handleMessage casts msg.obj to String, so any message
	 * sent to it must carry a String; any other object type throws ClassCastException.
	 */
	public Handler handler;
	private XmHttpClient client;
	private UserBean bean;

	/**
	 * Replaced by each successful, parseable query reply and read only inside that callback.
	 */
	private QueryBean qBean;

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_lucky);
		setNavTitleStr(this, "抽奖");

		luckPan = (MyLuckPan) findViewById(R.id.id_luckypan);
		mStartbt = (ImageView) findViewById(R.id.id_start_btn);
		
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String string=(String)msg.obj;
				YcString.showToastText(string);
			}
		};

		mStartbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap starts the wheel and switches the icon to stop; a tap while it
				// spins asks it to end and restores the start icon.
				if (!luckPan.isStart()) {
					Random r=new Random(System.currentTimeMillis());

					luckPan.luckyStart(2, handler);
					mStartbt.setImageResource(R.drawable.stop);
				} else {
					// While the wheel is already ending, further taps do nothing, so luckyEnd is
					// not requested twice.
					if (!luckPan.isShouldEnd()) {
						 luckPan.luckyEnd(handler);
						mStartbt.setImageResource(R.drawable.start);
					}
				}
			}
		});

	}

	@Override
	protected void init() throws PackageManager.NameNotFoundException {

		client = new XmHttpClient(XMApplication.APPcontext);

		bean = (UserBean) YcSharedPreference.getObjFromSp(
				XMApplication.APPcontext, "userkey");

		// Called last because startToRequest uses both client and bean, assigned just above.
		startToRequest();
	}

	public void startToRequest() {

		RequestParams params = new RequestParams();
		params.add("cellphone", bean.getCellPhone());
		client.get(XMHttpHelper.query_URL, params, new HttpResponseListener() {

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int errorNum, String content) {

				Log.debug("success1===============获取积分" + content);

				// The body is parsed only when XmUtil.isNotEmpty returns true. Otherwise nothing is
				// shown.
				if (XmUtil.isNotEmpty(content)) {

					JsonObject obj;
					try {
						// A body that is not a JSON object toasts and returns, leaving qBean and
						// the nav button unchanged.
						obj = XMGsonUtil.parse(content).getAsJsonObject();
					} catch (Exception e) {
						YcString.showToastText("网络异常");
						return;
					}
					qBean = XMGsonUtil.mGson.fromJson(obj, QueryBean.class);

					// The remaining draw count is shown only when the reply has a non-null code;
					// otherwise the label keeps its previous text.
					if (qBean.getCode() != null) {
						setNavRightBtnStr(MyLuckActivity.this, "剩余抽奖数："
								+ qBean.getChoujiang());
					}

				}

			}

			@Override
			public void onFailure(int errorNum, String msg) {
				YcString.showToastText("你的网络有点慢哦，检查下网络吧。");
			}

			@Override
			public void onFailure(int errorNum, int arg1, String msg) {

			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// finish is called before the default back handling.
		finish();
		super.onBackPressed();
	}

}
