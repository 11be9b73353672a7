/*
 * Shows the user's account page. init() takes the avatar URL and level from the launching intent's
 * "image" and "level" extras, hands the URL to ImageLoader and labels the level as "lv" plus the
 * number. Each row opens a related screen, starts feedback, checks for updates or asks to confirm
 * logout. onClick dispatches by view id and then always passes the click to BaseActivity.onClick.
 * forceUpdate installs its result listener before it starts the check.
 */
package com.xm.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.yc.lockscreen.activity.convert.ReBindAipay;
import com.xm.activity.home.LevelActivity;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.activity.main.WebBrower;
import com.yc.lockscreen.cache.ImageLoader;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.view.CircleImageView;
import com.yc.lockscreen.activity.user.WXUserDetailActivity;
import com.yc.lockscreen.activity.user.ChangePassWordActivity;
import com.yc.lockscreen.R;

//个人中心
public class MyAccountActivity extends BaseActivity {
	/**
	 * layTwo gets a click listener but has no case in onClick, so its clicks reach only
	 * super.onClick.
	 */
	private LinearLayout layOne, layTwo, layThree, layFour, layFive, laySix,
			laySeven, layEight, rebindAipay;
	private CircleImageView headImg;// 头像
	private TextView levelView;
	private String headImgUrl;
	private int level;
	private ImageLoader loader;

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_myaccount);
		setNavTitleStr(MyAccountActivity.this, "我的账户");
		headImg = (CircleImageView) findViewById(R.id.img_head);
		levelView = (TextView) findViewById(R.id.tv_lv);
		layOne = (LinearLayout) findViewById(R.id.lay_one);
		layOne.setOnClickListener(this);
		layTwo = (LinearLayout) findViewById(R.id.lay_two);
		layTwo.setOnClickListener(this);
		layThree = (LinearLayout) findViewById(R.id.lay_three);
		layThree.setOnClickListener(this);
		layFour = (LinearLayout) findViewById(R.id.lay_four);
		layFour.setOnClickListener(this);
		layFive = (LinearLayout) findViewById(R.id.lay_five);
		layFive.setOnClickListener(this);
		laySix = (LinearLayout) findViewById(R.id.lay_six);
		laySix.setOnClickListener(this);
		laySeven = (LinearLayout) findViewById(R.id.lay_seven);
		laySeven.setOnClickListener(this);
		layEight = (LinearLayout) findViewById(R.id.lay_eight);
		layEight.setOnClickListener(this);
		rebindAipay = (LinearLayout) findViewById(R.id.lay_rebind_aipay);
		rebindAipay.setOnClickListener(this);

	}

	@Override
	protected void init() {
		loader = new ImageLoader(MyAccountActivity.this);
		headImgUrl = getIntent().getStringExtra("image");
		// Defaults to 0 when the extra is absent, which shows "lv0". The same value is forwarded
		// to LevelActivity.
		level = getIntent().getIntExtra("level", 0);
		// R.drawable.touxa is passed to DisplayImage alongside the URL and the target view.
		loader.DisplayImage(headImgUrl, R.drawable.touxa, headImg);
		levelView.setText("lv" + level);

	}

	@Override
	public void navBack(View view) {
		// finish() runs before the base handler, so this screen closes whatever navBack in the
		// parent does.
		finish();
		super.navBack(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_one:
			// 基本资料
			startActivity(new Intent(MyAccountActivity.this,
					WXUserDetailActivity.class));
			break;
		case R.id.lay_three:
			// 等级体系
			startActivity(new Intent(MyAccountActivity.this,
					LevelActivity.class).putExtra("level", level));
			break;
		case R.id.lay_four:
			// 常见问题
			startActivity(new Intent(MyAccountActivity.this, WebBrower.class)
					.putExtra("Url",
							"http://app.company.example/help/help.html")
					.putExtra("title", "常见问题").putExtra("type", 1));
			break;
		case R.id.lay_five:
			// 意见反馈
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			break;
		case R.id.lay_six:
			// 检查更新
			forceUpdate();
			break;
		case R.id.lay_rebind_aipay:
			// 重新绑定支付宝
			startActivity(new Intent(MyAccountActivity.this,
					ReBindAipay.class));
			break;
		case R.id.lay_seven:
			// 修改密码
			startActivity(new Intent(MyAccountActivity.this,
					ChangePassWordActivity.class));
			break;
		case R.id.lay_eight:
			// 退出登录
			new AlertDialog.Builder(MyAccountActivity.this)
					.setTitle("你确定要注销吗?")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Logout runs only from the positive button; the negative
									// button has a null listener, so it just dismisses the dialog.
									XmUtil.logout(MyAccountActivity.this);
								}
							}).setNegativeButton("取消", null).show();
			break;

		default:
			break;
		}
		// Runs after every click, including ids with no case above.
		super.onClick(v);
	}

	/**
	 * 检查软件更新
	 */
	public void forceUpdate() {
		// The listener is registered before forceUpdate is called, so the check's result comes
		// back to this screen as a toast or dialog.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Only statuses 0 to 3 are handled; any other value does nothing.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(MyAccountActivity.this,
							updateInfo);
					break;
				case 1: // has no update
					showToast("已经是最新版本");
					break;
				case 2: // none wifi
					showToast("没有wifi连接， 只在wifi下更新");
					break;
				case 3: // time out
					showToast("超时");
					break;
				}
			}
		});
		UmengUpdateAgent.forceUpdate(this);
	}
}
