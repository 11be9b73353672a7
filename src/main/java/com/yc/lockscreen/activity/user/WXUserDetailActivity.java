/*
 * Lets the user complete a profile by choosing a gallery picture, entering a friends count and
 * picking age, job, groups and interests from label grids built from server data, then sends
 * everything in one multipart POST. init loads the stored user and fetches the label lists.
 * setLabelDetail splits each comma-separated list into one of four collapsible panels, and clicks
 * there add to or remove from ageData, jobData, groupData and interestData through dataName.
 * openLin keeps at most one panel expanded, using each header arrow's tag as its state. The
 * complete button runs CheckUserInfo and then updateUserinfo, which finishes the activity when the
 * server answers 0.
 */
package com.yc.lockscreen.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class WXUserDetailActivity extends BaseActivity {

	private XmHttpClient client;
	private Button btn_wxdetai_upload;
	private EditText etFriends;
	private TextView imgExample;
	private ImageView update_img,img_age,img_job,img_groups,img_interests;
	private LinearLayout lin_job, lin_age,lin_groups,lin_interests,lin_age_detail,lin_job_detail,lin_groups_detail,lin_interests_detail;
	/**
	 * The row currently being filled by the grid builders; it is a field so the padding cell added
	 * after the loop goes into the last row.
	 */
	LinearLayout inLayout;
	private Uri photoUri;
	private UserBean bean;
	private String picPath;
	/**
	 * Panels are stored in the order age, job, groups, interests, which matches the index order of
	 * the arrays in openLin and the linNumber values passed to the grid builders.
	 */
	private ArrayList<LinearLayout> lin_detail = new ArrayList<LinearLayout>();
	public static final String KEY_PHOTO_PATH = "photo_path";
	/**
	 * Request code passed to startActivityForResult by pickPhoto.
	 */
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	private Button complete;

	ArrayList<String> ageData = new ArrayList<String>();
	ArrayList<String> jobData = new ArrayList<String>();
	ArrayList<String> groupData = new ArrayList<String>();
	ArrayList<String> interestData= new ArrayList<String>();
	/**
	 * Indexed by linNumber 0 to 3 in the same order as lin_detail; it holds the same list objects,
	 * so selections made through it are what CheckUserInfo and updateUserinfo read.
	 */
	ArrayList[] dataName ={ageData,jobData,groupData,interestData};

	private TextView selectAgeText,selectJobText;
	/**
	 * Both fields are still null when this array is built, so it starts as two nulls; the
	 * single-selection handler stores the currently selected label of age (0) or job (1) here.
	 */
	TextView[] selectText = {selectAgeText,selectJobText};
	@Override
	protected void findViews() {

		// Paired with removeActivity in onDestroy.
		ActivityCollector.addActivity(this);
		showToast("您需要完善资料才能继续做转发任务!");
		setContentView(R.layout.activity_wxuserdetail);
		setNavTitleStr(this, "完善信息");
		etFriends = (EditText) findViewById(R.id.etFriends);
		etFriends.setOnClickListener(this);
		btn_wxdetai_upload = (Button) findViewById(R.id.btn_wxdetai_upload);
		btn_wxdetai_upload.setOnClickListener(this);
		complete = (Button)findViewById(R.id.complete);
		complete.setOnClickListener(this);
		imgExample = (TextView) findViewById(R.id.imgExample);
		imgExample.setOnClickListener(this);
		update_img = (ImageView) findViewById(R.id.update_img);

		lin_age = (LinearLayout) findViewById(R.id.lin_age);
		lin_age.setOnClickListener(this);
		lin_job = (LinearLayout) findViewById(R.id.lin_job);
		lin_job.setOnClickListener(this);
		lin_groups =(LinearLayout)findViewById(R.id.lin_groups);
		lin_groups.setOnClickListener(this);
		lin_interests = (LinearLayout)findViewById(R.id.lin_interests);
		lin_interests.setOnClickListener(this);

		lin_age_detail = (LinearLayout)findViewById(R.id.lin_age_detail);
		// Each panel starts collapsed, which matches the "off" tag given to its arrow below.
		lin_age_detail.setVisibility(View.GONE);
		lin_detail.add(lin_age_detail);

		lin_job_detail = (LinearLayout)findViewById(R.id.lin_job_detail);
		lin_job_detail.setVisibility(View.GONE);
		lin_detail.add(lin_job_detail);

		lin_groups_detail = (LinearLayout)findViewById(R.id.lin_groups_detail);
		lin_groups_detail.setVisibility(View.GONE);
		lin_detail.add(lin_groups_detail);

		lin_interests_detail = (LinearLayout)findViewById(R.id.lin_interests_detail);
		lin_interests_detail.setVisibility(View.GONE);
		lin_detail.add(lin_interests_detail);


		img_age = (ImageView) findViewById(R.id.img_age);
		// openLin reads these tags with getTag().equals, so every arrow needs a tag before its
		// first click.
		img_age.setTag("off");
		img_job = (ImageView) findViewById(R.id.img_job);
		img_job.setTag("off");
		img_groups = (ImageView) findViewById(R.id.img_groups);
		img_groups.setTag("off");
		img_interests = (ImageView) findViewById(R.id.img_interests);
		img_interests.setTag("off");

	}

	@Override
	protected void init() {
		client = new XmHttpClient(this);
		// The user must be loaded before startToRequest, which reads its cellphone.
		bean = (UserBean)YcSharedPreference.getObjFromSp(this, "userkey");
		startToRequest();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_wxdetai_upload:

			pickPhoto();

			break;
		case R.id.imgExample:

			Intent intent0 = new Intent(this, BigImageActivity.class);
			startActivity(intent0);
			break;
		case R.id.lin_age:
			openLin(lin_age);
			break;
		case R.id.lin_job:
			openLin(lin_job);
			break;
			case R.id.lin_groups:
			openLin(lin_groups);
			break;
			case R.id.lin_interests:
			openLin(lin_interests);
			break;
		case R.id.complete:
			// updateUserinfo runs only when every check passes.
			if(CheckUserInfo())
				updateUserinfo();
			break;

		}
	}

	/**
	 * Toggles the clicked header and collapses all others. Example: with age open, clicking job
	 * closes age and opens job, and clicking job again closes every panel.
	 */
	private void openLin(LinearLayout openLin){
		LinearLayout[] lins = {lin_age,lin_job,lin_groups,lin_interests};
		ImageView[] img = {img_age,img_job,img_groups,img_interests};

		for(int i=0; i < lins.length; i++){
			if(lins[i].equals(openLin)){
				if (img[i].getTag().equals("on")) {
					img[i].setImageResource(R.drawable.btn_wxdetai_off);
					img[i].setTag("off");
					lin_detail.get(i).setVisibility(View.GONE);
				} else {
					img[i].setImageResource(R.drawable.btn_wxdetai_on);
					img[i].setTag("on");
					lin_detail.get(i).setVisibility(View.VISIBLE);
				}
			}else{
				img[i].setImageResource(R.drawable.btn_wxdetai_off);
				img[i].setTag("off");
				lin_detail.get(i).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fetches the label choices; a non-empty response is read as a JSON object whose age, job,
	 * groups and interests fields are comma-separated strings.
	 */
	private void startToRequest() {
		RequestParams params = new RequestParams();
		params.add("cellphone", bean.getCellPhone());
		client.get(XMHttpHelper.getLaber_URL, params, new HttpResponseListener() {

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int code, int statusCode, String message) {
				Log.debug("fail===============" + message);
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				Log.debug("success11===============" + response);
				if (XmUtil.isNotEmpty(response)) {
					JsonObject obj = XMGsonUtil.parse(response).getAsJsonObject();
					String age = obj.get("age").getAsString();
					String job = obj.get("job").getAsString();
					String groups = obj.get("groups").getAsString();
					String interests = obj.get("interests").getAsString();
					setLabelDetail(age,job,groups,interests);

				}

			}

			@Override
			public void onFailure(int statusCode, String message) {
				Log.debug("fail===============" + message);
			}

		});
	}

	/**
	 * 检查资料信息
	 */
	private Boolean CheckUserInfo() {
		Boolean b = true;
		if (TextUtils.isEmpty(picPath)) {
			YcString.showToastText("请上传图片!");
			b=false;
		} else if (jobData.isEmpty() || TextUtils.isEmpty(jobData.get(0))) {
			YcString.showToastText("请选择您的职业!");
			b=false;
		} else if (ageData.isEmpty() || TextUtils.isEmpty(ageData.get(0))) {
			YcString.showToastText("选择您的年龄!");
			b=false;
		} else if (groupData.isEmpty()) {
			YcString.showToastText("选择您的派别!");
			b=false;
		} else if (interestData.isEmpty()) {
			YcString.showToastText("选择您的兴趣!");
			b=false;
		}
		return b;
	}


	/**
	 * Each optional field is added inside its own try, so a failure there only leaves that
	 * parameter out. Job is sent as is; age is URL-encoded as UTF-8. Groups and interests are sent
	 * as the list's toString, also URL-encoded: ["x","y"] becomes "[x, y]" and then
	 * "%5Bx%2C+y%5D".
	 */
	private void updateUserinfo() {
		RequestParams params = new RequestParams();
		params.add("cellphone", bean.getCellPhone());
		params.add("friendsNum", etFriends.getText().toString().trim());
		try {
			// Added as a file part, which makes the POST multipart.
			params.put("friendsPicture", new File(picPath));
		} catch (FileNotFoundException e3) {
			e3.printStackTrace();
		}

		try {
			params.add("job", jobData.get(0));
		} catch (Exception e) {
		}

		try {
			
			params.add("age", new String(URLEncoder.encode(ageData.get(0) ,"UTF-8")));
			
		} catch (Exception e) {
		}

			try {
				params.add("groups", new String(URLEncoder.encode(groupData.toString(), "UTF-8")));
			} catch (Exception e) {
			}

			try {
				params.add("interests", new String(URLEncoder.encode(interestData.toString(), "UTF-8")));
			} catch (Exception e) {
			}

		showToast("正在上传照片请稍候!");
		client.post(XMHttpHelper.updateUserinfo_URL, params, new HttpResponseListener() {

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int code, int statusCode, String message) {
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				Log.debug("success===============" + response);
				// The body is parsed as an integer; 0 shows a success toast and closes the screen,
				// and any other number shows a failure toast and keeps the form.
				if (Integer.parseInt(response) == 0) {
					YcString.showToastText("提交成功");
					finish();
				} else {
					YcString.showToastText("提交失败");
				}
			}

			@Override
			public void onFailure(int statusCode, String message) {
			}
		});
	}

	/**
	 * Age and job become single-choice grids in panels 0 and 1; groups and interests become
	 * multi-choice grids in panels 2 and 3, each capped at 5 selections.
	 */
	private void setLabelDetail(String age, String job, String group, String interest) {

		String[] strs_age = age.split(",");
		SetSingleSelectionTable(0, strs_age);
		String[] strs_job = job.split(",");
		SetSingleSelectionTable(1, strs_job);
		String[] strs_groups = group.split(",");
		SetMultiSelectTable(2,strs_groups,5);
		String[] strs_interests = interest.split(",");
		SetMultiSelectTable(3,strs_interests,5);

	}

	/**
	 * Lays labels out two per row; a new row starts at each even index. Example: five strings give
	 * rows [0,1], [2,3] and [4, padding]. A click toggles a label in dataName[linNumber] and shows
	 * it in red; once number labels are chosen, further picks only show a limit toast.
	 */
	@SuppressLint("NewApi")
	private void SetMultiSelectTable(final int linNumber,String[] strs,final int number){

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.weight = 1f;

		for (int i = 0; i < strs.length; i++) {
			if(i%2==0){
				inLayout = new LinearLayout(this);
				inLayout.setOrientation(LinearLayout.HORIZONTAL);
				lin_detail.get(linNumber).addView(inLayout,params);
			}

			final TextView text = new TextView(this);
			text.setTextSize(18);
			text.setPadding(8, 8, 8, 8);
			text.setGravity(Gravity.CENTER);
			text.setTextColor(Color.BLACK);
			text.setBackground(getResources().getDrawable(R.drawable.shape_wxdetail_label));
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if(dataName[linNumber].contains(text.getText())){
						dataName[linNumber].remove(text.getText());
						text.setTextColor(Color.BLACK);
					}else if(dataName[linNumber].size() < number){
						dataName[linNumber].add(text.getText().toString());
						text.setTextColor(Color.RED);
					}else {
						Toast.makeText(WXUserDetailActivity.this, "超过限制,最多只能选择"+number+"项", 1500).show();
					}
				}

			});
			text.setText(strs[i]);
			inLayout.addView(text,params);

		}
		// With an odd count the last row gets an empty, unclickable cell so the final label keeps
		// the same width as the others.
		if(strs.length%2 !=0){
			TextView text = new TextView(this);
			text.setTextSize(18);
			text.setPadding(8, 8, 8, 8);
			text.setBackground(getResources().getDrawable(R.drawable.shape_wxdetail_label));
			inLayout.addView(text, params);
		}

	}

	/**
	 * Same two-per-row layout as SetMultiSelectTable, but keeps at most one selection in
	 * dataName[linNumber].
	 */
	@SuppressLint("NewApi")
	private void SetSingleSelectionTable(final int linNumber, String[] strs){

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.weight = 1f;

		for (int i = 0; i < strs.length; i++) {
			if(i%2==0){
				inLayout = new LinearLayout(this);
				inLayout.setOrientation(LinearLayout.HORIZONTAL);
				lin_detail.get(linNumber).addView(inLayout,params);
			}

			final TextView text = new TextView(this);
			text.setTextSize(18);
			text.setPadding(8, 8, 8, 8);
			text.setGravity(Gravity.CENTER);
			text.setTextColor(Color.BLACK);
			text.setBackground(getResources().getDrawable(R.drawable.shape_wxdetail_label));
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Clicking the selected label clears it; with nothing selected the label is
					// chosen; otherwise the previous label, found through selectText, is turned
					// black and replaced.
					if(dataName[linNumber].contains(text.getText())){
						dataName[linNumber].remove(text.getText());
						text.setTextColor(Color.BLACK);
					}else if(dataName[linNumber].size() < 1){
						dataName[linNumber].add(text.getText().toString());
						text.setTextColor(Color.RED);
						selectText[linNumber] = text;
					}else {
						selectText[linNumber].setTextColor(Color.BLACK);
						dataName[linNumber].clear();
						dataName[linNumber].add(text.getText().toString());
						text.setTextColor(Color.RED);
						selectText[linNumber] = text;

					}
				}

			});
			text.setText(strs[i]);
			inLayout.addView(text,params);

		}

		if(strs.length%2 !=0){
			TextView text = new TextView(this);
			text.setTextSize(18);
			text.setPadding(8, 8, 8, 8);
			text.setBackground(getResources().getDrawable(R.drawable.shape_wxdetail_label));
			inLayout.addView(text, params);
		}
	}

	/**
	 * The chosen image comes back through onActivityResult with request code
	 * SELECT_PIC_BY_PICK_PHOTO.
	 */
	private void pickPhoto() {
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; the request code is forwarded but doPhoto does not
		// check it.
		if (resultCode == RESULT_OK) {
			doPhoto(requestCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void doPhoto(int requestCode, Intent data){
		if (data == null) {
			Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
		} else {
			photoUri = data.getData();
			if (photoUri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
			} else {
				String[] projection = { MediaStore.Images.Media.DATA };
				// Resolves the returned content URI to a file path through the media DATA column;
				// that path is what CheckUserInfo and updateUserinfo use.
				Cursor cursor = managedQuery(photoUri, projection, null, null, null);
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
					cursor.moveToFirst();
					picPath = cursor.getString(columnIndex);
					if (Integer.parseInt(Build.VERSION.SDK) < 14) {
						cursor.close();
					}
				}
				Log.debug("imagePath = " + picPath);
				// Only paths ending in .png or .jpg, in lower or upper case, are decoded into the
				// preview; any other path shows an error toast.
				if (picPath != null
						&& (picPath.endsWith(".png")||picPath.endsWith(".PNG")
						|| picPath.endsWith(".jpg")||picPath.endsWith(".JPG"))) {
					Bitmap addbmp = BitmapFactory.decodeFile(picPath);
					update_img.setImageBitmap(addbmp);
				} else {
					Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Finishes the screen after the base handler runs.
	 */
	@Override
	public void navBack(View view) {
		super.navBack(view);
		finish();
	}
}
