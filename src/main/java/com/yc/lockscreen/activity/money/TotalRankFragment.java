/*
 * Shows the overall growth ranking and the current user's rank. The user is read from shared
 * preferences when the view is created. With no user, a not-logged-in image fills the empty view
 * and pulling to refresh does nothing. Otherwise the cached ranking JSON is parsed into the list
 * on creation and on each resume. Pull-to-refresh posts to the ranking endpoint, caches the raw
 * answer and refills the list. Both paths expect an object whose "data" holds a "totalTop" array
 * of rows and a "totalRank" integer.
 */
package com.yc.lockscreen.activity.money;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.adapter.TotalRankAdapter;
import com.yc.lockscreen.bean.TotalRankBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.util.Constants;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TotalRankFragment extends Fragment {

	/**
	 * Shared with the adapter through setData; refresh clears it before upData appends, and
	 * getJsonData clears it before refilling.
	 */
	private List<TotalRankBean> lists;
	private TotalRankAdapter mTotalAdapter;
	private StringRequest total_rank_request;
	private CustomListView mListView;
	private TextView totalRank_tv;
	private UserBean mBean;
	private int totalRank;

	/**
	 * Chooses the server host and whether the real phone number is sent.
	 */
	private static final boolean isRelease = Constants.duoBaoIsRelease;

	private static final String HOST_PATH = isRelease ? Constants.SERVER_URL
			: "http://203.0.113.1:8082/";
	/**
	 * The phone number is appended after "cellphone=" and also sent as a form field.
	 */
	private static final String TOTAL_RANK_PATH = "yichuadserver/integralWallAction!loadTotalGrowth.action?cellphone=";

	private ImageView mEmptyView,mEmptyView_all;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		lists = new ArrayList<>();
		// Read once per view creation, so a later login is seen only when the view is rebuilt.
		mBean = (UserBean) YcSharedPreference.getObjFromSp(
				XMApplication.APPcontext, "userkey");
		View view = inflater.inflate(R.layout.fragment_total_rank, container,
				false);
		findView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reparses the cache and reattaches the adapter so rows saved by a refresh elsewhere
		// appear.
		if (mBean != null) {
			mEmptyView.setImageBitmap(null);
			String json = YcSharedPreference.getInstance(XMApplication.APPcontext).getTotalRankData();
			getJsonData(json);
			mListView.setAdapter(mTotalAdapter);
		}
	}

	private void findView(View view) {
		mListView = (CustomListView) view.findViewById(R.id.lv_total_rank);
		
		totalRank_tv = (TextView) view.findViewById(R.id.tv_total_rank);

		
		mEmptyView = (ImageView) view.findViewById(R.id.iv_empty_total_rank);
		
		if(mBean==null){
			DrawableRequestBuilder requestBuilder = Glide
					.with(XMApplication.APPcontext)
					.load(R.drawable.xm_unlogin);
			requestBuilder.crossFade();
			requestBuilder.into(mEmptyView);
		}else {
			mEmptyView.setImageBitmap(null);
		}
		mTotalAdapter = new TotalRankAdapter();		
		if(mBean!=null){
			String json = YcSharedPreference.getInstance(XMApplication.APPcontext).getTotalRankData();
			// With no cached ranking, the network-error image is shown and the list stays empty
			// until a refresh.
			if(!XmUtil.isNotEmpty(json)){
				DrawableRequestBuilder requestBuilder = Glide
						.with(XMApplication.APPcontext)
						.load(R.drawable.xm_sernet_error);
				requestBuilder.crossFade();
				requestBuilder.into(mEmptyView);
			}else {
				mEmptyView.setImageBitmap(null);
				getJsonData(json);
			}
		}
		mListView.setAdapter(mTotalAdapter);
		mListView.setCanLoadMore(false);
		mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing and notifying first empties the visible list while the request runs.
				if(mBean!=null){
					if(lists != null){
						lists.clear();
						mTotalAdapter.notifyDataSetChanged();
					}
					upData();
				}				
			}
		});

	}

	/**
	 * Sums each row's measured height (measure(0, 0) is unspecified in both directions) plus one
	 * divider between rows: 3 rows of 100 with divider 2 give 304.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null)
			return;
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	private void upData() {
		total_rank_request = new StringRequest(Request.Method.POST, HOST_PATH
				+ TOTAL_RANK_PATH + mBean.getCellPhone(),
				new Response.Listener<String>() {
			@Override
			public void onResponse(String totalJson) {
				
				Log.d("mypath totalStr===", HOST_PATH
						+ TOTAL_RANK_PATH + 
						mBean.getCellPhone());
				Log.d("MyJson totalJson", totalJson);
				if(XmUtil.isNotEmpty(totalJson)){
					try{
						// The raw answer is cached before parsing, so onResume and the next view
						// creation parse this same text.
						YcSharedPreference.getInstance(XMApplication.APPcontext).saveTotalRankJsonData(totalJson);
						JsonObject jsonObj = XMGsonUtil.parse(
								totalJson).getAsJsonObject().getAsJsonObject("data");
						JsonArray jsonArray = jsonObj.get("totalTop").getAsJsonArray();
						for (int i = 0; i < jsonArray.size(); i++) {
							TotalRankBean totalRankBean = XMGsonUtil.mGson.fromJson(
									jsonArray.get(i).getAsJsonObject(),
									TotalRankBean.class);
							Log.d("MyJson",totalRankBean.toString());
							lists.add(totalRankBean);
						}
						totalRank = jsonObj.get("totalRank").getAsInt();
						mTotalAdapter.setData(lists);
						totalRank_tv.setText(String.valueOf(totalRank));
						
					}catch (Exception e){
						// On a parse failure whatever rows were already appended are shown and the
						// refresh indicator is released.
						mTotalAdapter.setData(lists);
						mListView.onRefreshComplete();
						return;
					}
					
					
				}
				// Also reached for an empty body, so the refresh indicator always ends.
				mListView.onRefreshComplete();
				
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure only ends the refresh and leaves the cleared list empty.
				mListView.onRefreshComplete();
			}
		}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				if (isRelease) {
					map.put("cellphone", mBean.getCellPhone());
				} else {
					map.put("cellphone", "13000000000");
				}

				map.put("app", "xl");
				map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
				return map;
			}

		};
		// 20-second timeout, one retry, with the timeout unchanged on retry.
		total_rank_request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		XMApplication.mRequestQueue.add(total_rank_request);
		total_rank_request.setTag("total_rank_request");
		
	}

	/**
	 * Empty input changes nothing, and any parse error returns leaving the list and rank as they
	 * were.
	 */
	private void getJsonData(String json){
		boolean notEmpty = XmUtil.isNotEmpty(json);
		try{
			if (notEmpty) {
				JsonObject jsonObj = XMGsonUtil.parse(
						json).getAsJsonObject().getAsJsonObject("data");
				JsonArray jsonArray = jsonObj.get("totalTop").getAsJsonArray();
				// An empty ranking shows the network-error image and keeps the previous rows.
				if(jsonArray.size()==0){
					
					DrawableRequestBuilder requestBuilder = Glide
							.with(XMApplication.APPcontext)
							.load(R.drawable.xm_sernet_error);
					requestBuilder.crossFade();
					requestBuilder.into(mEmptyView);
					
				}else {
					mEmptyView.setImageBitmap(null);
					if(lists != null){
						lists.clear();
					}
					for (int i = 0; i < jsonArray.size(); i++) {
						TotalRankBean totalRankBean = XMGsonUtil.mGson.fromJson(
								jsonArray.get(i).getAsJsonObject(),
								TotalRankBean.class);
						Log.d("MyTotalJson 111===",totalRankBean.toString());
						lists.add(totalRankBean);
						Log.d("MyTotalJson 222===",lists.toString());
					}
					// The rank label is set only after every row parsed.
					totalRank = jsonObj.get("totalRank").getAsInt();
					mTotalAdapter.setData(lists);
					totalRank_tv.setText(String.valueOf(totalRank));
				}	
			}
		}catch (Exception e) {
			return;
		}
		
	}

	
	
}
