/*
 * Lists the user's apprentice (mentoring) records in a pull-to-refresh list. init binds a
 * TaskAllDetailAdapter to mList and starts the first load; loadRecords POSTs the phone number and
 * app version to the mentoring-record endpoint, and the reply's JSON array is appended to mList as
 * TaskDetailBean rows. An empty result loads a placeholder image instead. A progress dialog opens
 * at the start of every load and is closed in both callbacks.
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
 * 我的任务 --- 我的徒弟
 * 
 */
@SuppressLint("NewApi")
public class MyApprenticeFragment extends Fragment {

	// 查询列表
	private CustomListView mListView;
	/**
	 * This one list is shared with the adapter, so the callbacks fill it in place and then notify
	 * the adapter.
	 */
	private List<TaskDetailBean> mList;
	private TaskAllDetailAdapter adapter;
	private UserBean bean;
	/**
	 * Holds only the most recent request; each load builds a new one.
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
		// Paging is turned off; each reply carries the whole record list.
		mListView.setCanLoadMore(false);
		mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@SuppressLint("ShowToast")
			@Override
			public void onRefresh() {
				// Clearing first matters because onResponse appends, so reloading without it would
				// duplicate every row.
				mList.clear();
				adapter.notifyDataSetChanged();
				loadRecords();
			}
		});
		// Loads once when the view is created; later loads come only from pull-to-refresh.
		loadRecords();
	}

	// 查询我的收徒记录
	private void loadRecords() {
		MyDialog.MyDialogs(getActivity());
		// Reread on each load; getParams uses it at send time to fill the cellphone field.
		bean = (UserBean) YcSharedPreference.getObjFromSp(
				XMApplication.APPcontext, "userkey");
		request = new StringRequest(Request.Method.POST,
				XMHttpHelper.getMentoringRecord_URl + "?", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyDialog.MyDialogStop();
						Log.debug("d", "success===============voll2" + response);
						// Rows are parsed only when XmUtil.isNotEmpty returns true. Refresh is
						// completed in either case.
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

							// Each entry goes through getAsJsonObject and Gson into a
							// TaskDetailBean, so entries are expected to be objects.
							for (int i = 0; i < obj.size(); i++) {
								TaskDetailBean sonBean = XMGsonUtil.mGson
										.fromJson(obj.get(i).getAsJsonObject(),
												TaskDetailBean.class);
								mList.add(sonBean);
							}

							// For example, "[]" adds nothing, mList stays empty, and the
							// placeholder drawable fades into imageView.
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
						// The error path also closes the dialog and ends the refresh, so the
						// spinner does not stay up.
						Log.debug("volley2" + volleyError);
						MyDialog.MyDialogStop();
						mListView.onRefreshComplete();
						YcString.showToastText("网络错误");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The phone number and app version are sent as POST form parameters built at send
				// time.
				Map<String, String> map = new HashMap<String, String>();
				map.put("cellphone", bean.getCellPhone());
				map.put("version", XmUtil
						.getVersionName(XMApplication.APPcontext));
				return map;
			}
		};
		XMApplication.mRequestQueue.add(request);
		// Tagged "f1", so AllTaskFragment.onStop's cancelAll("f1") on the same shared queue also
		// cancels this request.
		request.setTag("f1");
	}
}
