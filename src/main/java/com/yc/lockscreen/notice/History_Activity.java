/*
 * Fetches the current user's forwarding history with a Volley POST and shows it in a
 * pull-to-refresh list; tapping a row opens HistoryWebBrower for that item. The user comes from
 * the shared-preferences object "userkey" and supplies the cellphone parameter. The "data" array
 * of the response becomes HistoryBean objects appended to mList, which the adapter shares.
 * Requests carry the tag "lishi" and are cancelled in onStop, so a stopped screen gets no
 * callbacks.
 */
package com.yc.lockscreen.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.bean.HistoryBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.MyDialog;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;
import com.yc.lockscreen.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class History_Activity extends BaseActivity{
	private CustomListView mListView;
	private HistoryAdapter adapter;
	private List<HistoryBean> mList;
	private UserBean bean;
	private ImageView emptyImage;
	@Override
	protected void findViews() {
		setContentView(R.layout.activity_history);
		setNavTitleStr(this, "转发历史");
	}
	
	
	@Override
	public void init() {
		mListView = (CustomListView) findViewById(R.id.mListView_history);
		mList = new ArrayList<HistoryBean>();
		// The adapter shares mList, so clearing or adding here followed by notifyDataSetChanged
		// updates the rows.
		adapter = new HistoryAdapter(XMApplication.APPcontext, mList);
		mListView.setAdapter(adapter);
		// Loading more is off; every request asks for pageNo "1" only.
		mListView.setCanLoadMore(false);
		emptyImage = (ImageView) findViewById(R.id.history_im);
		mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Rows are cleared and the view notified before reloading, so old entries
				// disappear while the refresh is in flight.
				mList.clear();
				adapter.notifyDataSetChanged();
				loadHistory();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Subtracts one, so clicked position 1 maps to mList[0].
				HistoryBean historyBean = mList.get(position - 1);
				Intent intent = new Intent();
				intent.setClass(History_Activity.this, HistoryWebBrower.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("HistoryBean", historyBean);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
		 // bean must be loaded before a request runs, because getParams reads its cellphone when
		 // Volley sends the request.
		 bean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext,
                 "userkey");
		 if (mList.size() != 0) {
			mList.clear();
		}
		loadHistory();
	}
	
	
	StringRequest request_lishi;
	@Override
	protected void onStop() {
		if (XMApplication.mRequestQueue != null) {
			// Cancelling by tag drops every "lishi" request still pending, so no callback touches
			// the list after the screen stops.
			XMApplication.mRequestQueue.cancelAll("lishi");
		    Log.debug("销毁了lishi");
		}
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
	private void loadHistory() {

		//显示进度条
		MyDialog.MyDialogs(this);

		request_lishi = new StringRequest(Request.Method.POST,
				"http://api.example/api/app_loadUShared.action?", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						MyDialog.MyDialogStop();
						Log.debug("转发历史","success===============voll2"+ response);
						// An empty response skips everything below, including onRefreshComplete.
						if (XmUtil.isNotEmpty(response)) {
							JsonObject object = XMGsonUtil.parse(response).getAsJsonObject();
							JsonArray resultArray = object.get("data").getAsJsonArray();
								if(resultArray == null){
									History_Activity.this.emptyImage.setVisibility(View.VISIBLE);
								}
							Log.debug("JsonArray+++++++++",resultArray);
							for (int i = 0; i < resultArray.size(); i++) {
								HistoryBean historyBean = XMGsonUtil.mGson.fromJson(resultArray.get(i).getAsJsonObject(),HistoryBean.class);
								// One bean without a title ends parsing. A toast shows, the empty
								// image is loaded, and the method returns before any notify. Beans
								// already added stay in mList.
								if(historyBean.getTitle()!=null){
									mList.add(historyBean);
								}else{
									YcString.showToastText("服务器异常，请稍后再试");
									DrawableRequestBuilder<Integer> requestBuilder = Glide.with(History_Activity.this).load(R.drawable.list_is_empty);
									requestBuilder.crossFade();
									requestBuilder.into(emptyImage);
									return;	
									
								}

							}
							// Rows are refreshed only when the first bean has a title; the
							// pull-to-refresh indicator completes either way.
							if(!mList.isEmpty() && mList.get(0).getTitle()!=null){
								adapter.notifyDataSetChanged();
								mListView.onRefreshComplete();
							}else{
								mListView.onRefreshComplete();
							}


						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mListView.onRefreshComplete();
						
						MyDialog.MyDialogStop();
						Log.debug("volley2"+error);
						mListView.onRefreshComplete();
					}

				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("cellphone", bean.getCellPhone());
				map.put("app", "xl");
				map.put("pageNo", "1");
				return map;
			}

		};
		// 15000 ms timeout, one retry, and a backoff multiplier of 1.0, so the retry also waits
		// 15000 ms.
		request_lishi.setRetryPolicy(new DefaultRetryPolicy(
				15000, 1, 1.0f));
		XMApplication.mRequestQueue.add(request_lishi);
		// The tag is set after the request is queued; cancelAll in onStop matches on it later.
		request_lishi.setTag("lishi");
	
	}


	@Override
	public void navBack(View v) {
		finish();
		super.navBack(v);
	}
	
	

}
