/*
 * Lists the user's review (verify) records in a pull-to-refresh list. init binds a ShenHeAdapter
 * to the list mList and triggers the first load; loadRecords POSTs the phone number and app
 * version to the verify-record endpoint. The callback turns each JSON array entry into a
 * ShenHeBean appended to mList, or shows an empty-list image when none arrive. A progress dialog
 * spans each request and closes in both the success and error callbacks.
 */
package com.yc.lockscreen.activity.taskdetail;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.adapter.ShenHeAdapter;
import com.yc.lockscreen.bean.ShenHeBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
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

/**
 * 
 * 我的任务 --- 我的转化
 * 
 */
@SuppressLint("NewApi")
public class MyConvertFragment extends Fragment {

	// 查询列表
	private CustomListView mListView;
	/**
	 * The adapter holds this exact list, so updates are made in place followed by
	 * notifyDataSetChanged.
	 */
	private List<ShenHeBean> mList;
	private ShenHeAdapter adapter;
	private UserBean bean;
	/**
	 * Reassigned on every load.
	 */
	private StringRequest request;// volley用到
	private ImageView imageView; // 查询列表为空时显示的提示

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_task, container,
				false);
		init(view);
		return view;
	}

	public void init(View view) {

		mListView = (CustomListView) view.findViewById(R.id.listview_all);
		imageView = (ImageView) view.findViewById(R.id.empty_view2);

		mList = new ArrayList<ShenHeBean>();
		adapter = new ShenHeAdapter(XMApplication.APPcontext, mList);
		mListView.setAdapter(adapter);
		// Load-more is disabled; a single reply contains every record.
		mListView.setCanLoadMore(false);
		mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@SuppressLint("ShowToast")
			@Override
			public void onRefresh() {
				// Clearing before reloading keeps rows from doubling, since onResponse only
				// appends.
				mList.clear();
				adapter.notifyDataSetChanged();
				loadRecords();
			}
		});
		// The first request fires as the view is built.
		loadRecords();
	}
	
	
	// 查询我的审核记录
	private void loadRecords() {
		MyDialog.MyDialogs(getActivity());
		// Reread from preferences each time; getParams later reads its phone number.
		bean = (UserBean) YcSharedPreference.getObjFromSp(
				XMApplication.APPcontext, "userkey");
		request = new StringRequest(Request.Method.POST,
				XMHttpHelper.getVerifyRecord_URl + "?", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyDialog.MyDialogStop();
						Log.debug("d", "success===============voll2" + response);
						// Records are parsed only when XmUtil.isNotEmpty returns true.
						// onRefreshComplete runs in either case.
						if (XmUtil.isNotEmpty(response)) {
							JsonArray obj;
							try {
								// A body that is not a JSON array toasts, ends the refresh
								// and returns.
								obj = XMGsonUtil.parse(response)
										.getAsJsonArray();
							} catch (Exception e) {
								YcString.showToastText("网络异常");
								mListView.onRefreshComplete();
								return;
							}

							// Every entry goes through getAsJsonObject and Gson, so each entry is
							// expected to be a JSON object.
							for (int i = 0; i < obj.size(); i++) {
								ShenHeBean sonBean = XMGsonUtil.mGson
										.fromJson(obj.get(i).getAsJsonObject(),
												ShenHeBean.class);
								mList.add(sonBean);
							}

							// An empty array such as "[]" leaves mList at size 0 and shows the
							// placeholder image rather than refreshing the adapter.
							if (mList.size() != 0) {
								adapter.notifyDataSetChanged();
							} else {
								DrawableRequestBuilder<Integer> requestBuilder = Glide
										.with(getActivity()).load(R.drawable.list_is_empty);
								requestBuilder.crossFade();
								requestBuilder.into(imageView);
							}
						}
						// 停止刷新
						mListView.onRefreshComplete();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Failure closes the dialog and ends the refresh before toasting, so
						// another pull is possible.
						Log.debug("volley2" + volleyError);
						MyDialog.MyDialogStop();
						mListView.onRefreshComplete();
						YcString.showToastText("网络错误");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Built when Volley sends the request, so both fields go in the POST body.
				Map<String, String> map = new HashMap<String, String>();
				map.put("cellphone", bean.getCellPhone());
				map.put("version", XmUtil
						.getVersionName(XMApplication.APPcontext));
				return map;
			}
		};
		XMApplication.mRequestQueue.add(request);
		// The shared tag "f1" means AllTaskFragment.onStop's cancelAll("f1") also cancels this
		// request.
		request.setTag("f1");
	}
}
