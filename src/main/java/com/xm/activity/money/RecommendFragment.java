/*
 * Shows a pull-to-refresh list of tasks fetched from the task-list URL and sends taps to
 * registration, a task detail screen or a toast. onCreateView inflates the layout and calls init,
 * which wires the adapter and listeners, loads the stored user into bean and fires the first
 * startToRequest. Each reply is parsed into AppListBean rows appended to mList, the list the
 * adapter renders, then sorted by taskState and redrawn. The adapter is given this fragment, and
 * onClick applies the same rules to a row's btn_down button as the item listener applies to a row
 * tap.
 */
package com.xm.activity.money;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.activity.user.RegisterActivity;
import com.xm.adapter.RecommendAdapter;
import com.yc.lockscreen.bean.AppListBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.download.DownloadManager;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.view.CustomListView;
import com.yc.lockscreen.activity.money.TaskDetailActivity;
import com.yc.lockscreen.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/***
 * 
 * 推荐任务列表fragment
 */
@SuppressLint("NewApi")
public class RecommendFragment extends Fragment implements View.OnClickListener {
	/**
	 * Built over mList in init; every change to mList here is followed by notifyDataSetChanged.
	 */
	private RecommendAdapter adapter;
	/**
	 * Rows in display order; cleared on refresh and filled by the reply to startToRequest.
	 */
	private List<AppListBean> mList;
	private CustomListView mListView;
	private ImageView emptyImage;
	private XmHttpClient client;
	/**
	 * Stored login read from shared preferences under "userkey"; null sends taps to
	 * RegisterActivity and makes startToRequest send a fixed imei instead of a phone.
	 */
	private UserBean bean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_recommend, container,
				false);// 关联布局
		init(view);
		return view;
	}

	public void init(View view) {
		// DownloadManager is initialized with the activity before the adapter is built.
		DownloadManager.initialize(getActivity());
		mListView = (CustomListView) view.findViewById(R.id.mListView);
		mList = new ArrayList<AppListBean>();
		adapter = new RecommendAdapter(getActivity(), mList, this);
		// 加入listview
		mListView.setAdapter(adapter);
		// Only pull-to-refresh is enabled; loading further pages is turned off.
		mListView.setCanLoadMore(false);
		mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The old rows are dropped before the new request, so a refresh replaces the list
				// instead of appending to it; the adapter is told at once.
				mList.clear();
				adapter.notifyDataSetChanged();
				startToRequest();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list view numbers rows one ahead of mList, so position 1 is mList index 0.
				AppListBean appListBean = mList.get(position - 1);
				if (bean == null) { // 未登录
					getActivity().startActivity(
							new Intent(getActivity(), RegisterActivity.class));
				} else {
					// States 1 and -1 open the same detail screen, 0 means the task is used up,
					// and any other state does nothing.
					switch (appListBean.getTaskState()) {
					case 1:
						getActivity().startActivity(
								new Intent(getActivity(),
										TaskDetailActivity.class)
										.putExtra("packageId",
												appListBean.getAppid())
										.putExtra("productName",
												appListBean.getProductName())
										.putExtra("taskId",
												appListBean.getTaskid())
										.putExtra("name", appListBean.getName())
										.putExtra("type", 100)
										.putExtra("taskState",
												appListBean.getTaskState()));
						break;
					case -1:
						getActivity().startActivity(
								new Intent(getActivity(),
										TaskDetailActivity.class)
										.putExtra("packageId",
												appListBean.getAppid())
										.putExtra("productName",
												appListBean.getProductName())
										.putExtra("taskId",
												appListBean.getTaskid())
										.putExtra("name", appListBean.getName())
										.putExtra("type", 100)
										.putExtra("taskState",
												appListBean.getTaskState()));
						break;
					case 0:
						Toast.makeText(getActivity(), "任务已经被抢完了!",
								Toast.LENGTH_LONG).show();
						break;
					}

				}

			}
		});
		emptyImage = (ImageView) view.findViewById(R.id.empty_view);
		client = new XmHttpClient(getActivity());
		// Loaded before startToRequest because the request parameters depend on whether a user is
		// present. onResume reads it again, so a login made from this tab is seen on return.
		bean = (UserBean) YcSharedPreference
				.getObjFromSp(getActivity(), "userkey");

		// The first load runs here; later loads come only from pull-to-refresh.
		startToRequest();
	}

	public void startToRequest() {
		RequestParams params = new RequestParams();
		params.add("packageAward", "1");
		params.add("packageNum", "1000");
		// With a stored user the request carries that user's phone and imei; without one it
		// carries only a fixed imei.
		if (bean != null) {
			params.add("cellphone", bean.getCellPhone());
			params.add("imei", bean.getImei());
		} else {
			// 未登录
			String imei = "86664202817730";
			params.add("imei", imei);
		}
		client.get(XMHttpHelper.getTaskList_URL, params,
				new HttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String response) {
						// Parsing happens only when XmUtil.isNotEmpty(response) returns true;
						// onFinish completes the refresh on every reply or failure.
						if (XmUtil.isNotEmpty(response)) {
							// The reply must be a JSON array at the top level; each element
							// becomes an AppListBean.
							JsonArray resultArray = XMGsonUtil.parse(response)
									.getAsJsonArray();
							for (int i = 0; i < resultArray.size(); i++) {
								AppListBean sonBean = XMGsonUtil.mGson
										.fromJson(resultArray.get(i)
												.getAsJsonObject(),
												AppListBean.class);
								// Rows whose state is 2 are dropped before display.
								if (sonBean.getState() != 2)
									mList.add(sonBean);
							}
							if((mList.size()) > 0){
								// Sorts by taskState, highest first: rows with states 1, -1, 0 end
								// up as 1, 0, -1.
								Collections.sort(mList, new Comparator<AppListBean>() {
									@Override
									public int compare(AppListBean arg0, AppListBean arg1) {
										return arg1.getTaskState() - arg0.getTaskState();
									}
								});
								adapter.notifyDataSetChanged();
							}else {
								   // An empty result after filtering shows the empty image instead
								   // of redrawing the list.
								   emptyImage.setVisibility(View.VISIBLE);
							}
							
							mListView.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(int statusCode, String message) {
					}

					@Override
					public void onFinish() {
						mListView.onRefreshComplete();
					}

					@Override
					public void onFailure(int code, int statusCode,
							String message) {
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the user is reloaded; the list keeps what the last request returned until the next
		// pull-to-refresh.
		bean = (UserBean) YcSharedPreference
				.getObjFromSp(getActivity(), "userkey");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_down:
			if (bean == null) {
				// 未登录
				getActivity().startActivity(
						new Intent(getActivity(), RegisterActivity.class));
			} else {
				// getPositionForView finds the row that holds the tapped button; it uses the same
				// one-ahead numbering as row taps.
				int position = mListView.getPositionForView(v);
				// This local bean is the row's AppListBean and hides the user field for the rest
				// of this branch.
				AppListBean bean = mList.get(position - 1);
				// Same routing as a row tap: 1 and -1 open the detail screen, 0 shows the toast,
				// other states do nothing.
				switch (bean.getTaskState()) {
				case 1:
					getActivity().startActivity(
							new Intent(getActivity(), TaskDetailActivity.class)
									.putExtra("packageId", bean.getAppid())
									.putExtra("productName",
											bean.getProductName())
									.putExtra("taskId", bean.getTaskid())
									.putExtra("name", bean.getName())
									.putExtra("type", 100)
									.putExtra("name", bean.getName())
									.putExtra("taskState", bean.getTaskState()));
					break;
				case -1:
					getActivity().startActivity(
							new Intent(getActivity(), TaskDetailActivity.class)
									.putExtra("packageId", bean.getAppid())
									.putExtra("productName",
											bean.getProductName())
									.putExtra("taskId", bean.getTaskid())
									.putExtra("name", bean.getName())
									.putExtra("type", 100)
									.putExtra("name", bean.getName())
									.putExtra("taskState", bean.getTaskState()));
					break;
				case 0: // 任务被抢完
					Toast.makeText(getActivity(), "任务已经被抢完了!", Toast.LENGTH_LONG)
							.show();
					break;
				}
			}
			break;

		}
	}

}
