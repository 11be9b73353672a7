/*
 * Adds a screenshot upload to the task detail page. findViews reveals the upload button, and
 * onClick sends only that button to the system content picker. onActivityResult then streams the
 * chosen image to the server, together with the phone number from the saved UserBean and the
 * packageId and taskId extras.
 */
package com.yc.lockscreen.activity.money;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;

/**
 * 截图任务（sreenshotState 1）：与 TaskDetailActivity 同一个任务详情页，
 * 同样的 extras，详情里带示例截图，打开应用时把 sreenshotState 交给 XmUtil.openPackage。
 * 试玩后从相册选出自己的截图上传，审核通过才给奖励；上传成功后发 UPDATELIST 刷新任务列表，
 * 并置 IsUpdate3，签到列表再显示时重新加载。
 */
public class JieTuTaskActivity extends TaskDetailActivity {

	/**
	 * This request code tells the picker result apart from any results the base page handles.
	 */
	private static final int PICK_SCREENSHOT = 2;

	@Override
	protected void findViews() {
		// The base views must be found first, because the upload button lives in the same layout.
		super.findViews();
		View uploadBtn = findViewById(R.id.btn_upload);
		uploadBtn.setVisibility(View.VISIBLE);
		uploadBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every other click keeps the base detail behaviour.
		if (v.getId() != R.id.btn_upload) {
			super.onClick(v);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_SCREENSHOT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class still sees every result, so its own requests keep working.
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a foreign request code ends here, and nothing is uploaded.
		if (requestCode != PICK_SCREENSHOT || resultCode != RESULT_OK) {
			return;
		}
		RequestParams params = new RequestParams();
		try {
			// The picked content URI is opened as a stream and sent as a multipart file part under
			// a fixed file name. If it cannot be opened, the user sees a toast and the upload is
			// skipped.
			params.put("screenshot", getContentResolver().openInputStream(data.getData()), "screenshot.jpg");
		} catch (Exception e) {
			Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
			return;
		}
		UserBean bean = (UserBean) YcSharedPreference.getObjFromSp(this, "userkey");
		params.add("cellphone", bean.getCellPhone());
		// A missing extra is sent as "0".
		params.add("packageId", getIntent().getIntExtra("packageId", 0) + "");
		params.add("taskId", getIntent().getIntExtra("taskId", 0) + "");
		showToast("正在上传截图请稍候!");
		new XmHttpClient(this).post(XMHttpHelper.uploadScreenshot_URL, params, new HttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String response) {
				Log.debug("uploadScreenshot -->" + response);
				// 0 成功，进入审核；其他值原样提示
				if ("0".equals(response)) {
					YcString.showToastText("提交成功，等待审核");
					sendBroadcast(new Intent(ListViewFragment.UPDATELIST));
					YcSharedPreference.getInstance(XMApplication.APPcontext).saveIsUpdate3("IsUpdate3", "1");
					finish();
				} else {
					YcString.showToastText("提交失败 " + response);
				}
			}

			@Override
			public void onFailure(int statusCode, int errorCode, String response) {
			}

			@Override
			public void onFailure(int statusCode, String response) {
			}

			@Override
			public void onFinish() {
			}
		});
	}
}
