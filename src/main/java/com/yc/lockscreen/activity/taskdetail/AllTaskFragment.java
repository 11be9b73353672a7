/*
 * Shows the user's task records in a pull-to-refresh list. init binds one adapter to the list
 * mList and triggers the first load; loadRecords POSTs the phone number and app version, and its
 * callback appends each JSON array entry to mList and refreshes the adapter. When no rows result,
 * an empty-list image is loaded into imageView instead. A progress dialog opens at the start of
 * every load and is closed in both the success and the error callback. onStop cancels every queued
 * request tagged "f1".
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
import com.yc.lockscreen.adapter.TaskAllDetailAdapter;
import com.yc.lockscreen.bean.TaskDetailBean;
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
 * 我的任务 --- 全部任务
 * 
 */
@SuppressLint("NewApi")
public class AllTaskFragment extends Fragment {

	// 查询列表
	private CustomListView mListView;
	/**
	 * The same list object is handed to the adapter, so rows change only by mutating it and then
	 * calling notifyDataSetChanged; assigning a new list would detach it from the adapter.
	 */
	private List<TaskDetailBean> mList;
	private TaskAllDetailAdapter adapter;
	private UserBean bean;
	/**
	 * Replaced on each load; only the latest request is kept here.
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

		mList = new ArrayList<TaskDetailBean>();
		adapter = new TaskAllDetailAdapter(XMApplication.APPcontext, mList);
		mListView.setAdapter(adapter);
		// Only pull-to-refresh is enabled; every record arrives in a single response.
		mListView.setCanLoadMore(false);
		mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@SuppressLint("ShowToast")
			@Override
			public void onRefresh() {
				// The response handler appends rather than replaces, so the list is cleared first;
				// without this a refresh would show each record twice.
				mList.clear();
				adapter.notifyDataSetChanged();
				loadRecords();
			}
		});
		// The first load runs as soon as the view is built.
		loadRecords();
	}

	// 查询我的任务记录
	private void loadRecords() {
		MyDialog.MyDialogs(getActivity());
		// The user is reread from preferences on every load, and getParams reads it when Volley
		// builds the body.
		bean = (UserBean) YcSharedPreference.getObjFromSp(
				XMApplication.APPcontext, "userkey");
		request = new StringRequest(Request.Method.POST, XMHttpHelper.getLockRecord_URl
				+ "?", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				MyDialog.MyDialogStop();
				Log.debug("d", "success===============voll2" + response);
				// Rows are built only when XmUtil.isNotEmpty returns true. onRefreshComplete still
				// runs either way.
				if (XmUtil.isNotEmpty(response)) {
					JsonArray obj;
					try {
						// A body that is not a JSON array returns here with a toast, after
						// onRefreshComplete.
						obj = XMGsonUtil.parse(response).getAsJsonArray();
					} catch (Exception e) {
						YcString.showToastText("网络异常");
						mListView.onRefreshComplete();
						return;
					}

					// Each array entry is converted with getAsJsonObject, so every entry is
					// expected to be a JSON object.
					for (int i = 0; i < obj.size(); i++) {
						TaskDetailBean sonBean = XMGsonUtil.mGson.fromJson(
								obj.get(i).getAsJsonObject(),
								TaskDetailBean.class);
						mList.add(sonBean);
					}

					// A reply of "[]" leaves mList at size 0, so the empty-list drawable is
					// cross-faded into imageView instead of refreshing the adapter.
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
				// On a network or HTTP error the dialog closes and the refresh spinner stops
				// before the toast, so the list can be pulled again.
				Log.debug("volley2" + volleyError);
				MyDialog.MyDialogStop();
				mListView.onRefreshComplete();
				YcString.showToastText("网络错误");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls this when sending, so both values are sent as POST form fields
				// rather than in the URL.
				Map<String, String> map = new HashMap<String, String>();
				map.put("cellphone", bean.getCellPhone());
				map.put("version", XmUtil
						.getVersionName(XMApplication.APPcontext));
				return map;
			}
		};
		XMApplication.mRequestQueue.add(request);
		// The tag "f1" is what onStop cancels on the shared queue.
		request.setTag("f1");
	}

	// 停止时注销volley请求
	@Override
	public void onStop() {
		// The shared queue is checked for null before cancelling.
		if (null != XMApplication.mRequestQueue) {
			XMApplication.mRequestQueue.cancelAll("f1");
			Log.debug("销毁了lishi");
		}
		super.onStop();
	}
}
