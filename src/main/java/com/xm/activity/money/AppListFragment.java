/*
 * Loads a task list over HTTP and shows it as a grid, three entries to each list row; tapping an
 * entry opens task details, or opens registration when no user is stored. init wires up the
 * pull-to-refresh list, an empty adapter and the HTTP client, reads the stored user and sends the
 * first request. onResume reads the user again and sends another request. A successful reply is
 * parsed into beans and refills mAppList, the list object the adapter holds, and a new adapter is
 * then set. The adapter maps each row to three list indices and stores each index in the tag of
 * its cell.
 */
package com.xm.activity.money;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.activity.user.RegisterActivity;
import com.yc.lockscreen.bean.AppListBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.cache.ImageLoader;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.view.CustomListView;
import com.yc.lockscreen.activity.money.TaskDetailActivity;
import com.yc.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AppListFragment extends Fragment {

	/**
	 * Every adapter built in this file is given this same list object, so startToRequest refills
	 * it in place and then builds a new adapter around it.
	 */
	private List<AppListBean> mAppList;
	private CustomListView mListView;
	private AppListAdapter adapter;
	private ImageView emptyImage;
	/**
	 * Read in init and again on every resume. Null means no stored user, and then every tap opens
	 * registration.
	 */
	private UserBean bean;
	/**
	 * Created in init; startToRequest uses it, so init must run before any request.
	 */
	private XmHttpClient client;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_applist,
				container, false);
		init(v);
		return v;
	}

	public void init(View v){
		mListView=(CustomListView)v.findViewById(R.id.mListView);
		// Only pull-to-refresh is used; the whole list comes back from a single request.
		mListView.setCanLoadMore(false);
		emptyImage=(ImageView)v.findViewById(R.id.empty_view);
		mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				startToRequest();
			}
		});
		mAppList=new ArrayList<AppListBean>();
		adapter=new AppListAdapter(getActivity(), mAppList);
		mListView.setAdapter(adapter);
		client=new XmHttpClient(getActivity());
		 bean=(UserBean)YcSharedPreference.getObjFromSp(getActivity(), "userkey");
		 startToRequest();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		bean=(UserBean)YcSharedPreference.getObjFromSp(getActivity(), "userkey");
		// On first display this request follows the one sent from init, so the list is fetched
		// twice.
		startToRequest();
	}
	
	public void startToRequest(){
		RequestParams param=new RequestParams();
		param.add("packageNum", "1000");
		// With a stored user the request carries its phone number and stored IMEI; without one,
		// only the device IMEI from XmUtil is sent.
		if(bean!=null){
			param.add("cellphone", bean.getCellPhone());
			param.add("imei", bean.getImei());
		}else{
			param.add("imei", XmUtil.getIMEI(getActivity()));
		}
		client.get(XMHttpHelper.getTaskList_URl, param, new HttpResponseListener() {
			
			@Override
			public void onSuccess(int statusCode, String response) {
				Log.debug("success===============" + response);
				// An empty reply returns here, and the list keeps its old rows.
				if (!XmUtil.isNotEmpty(response)) {
					return;
				}
				// The reply must be a top-level JSON array; Gson's getAsJsonArray throws on
				// anything else.
				JsonArray resultArray = XMGsonUtil.parse(response)
						.getAsJsonArray();
				AppListBean sonBean = null;
				// Beans are collected here first, so if parsing throws part way through, the list
				// on screen is not cleared.
				List<AppListBean> tempList=new ArrayList<AppListBean>();
				for (int i = 0; i < resultArray.size(); i++) {
					sonBean = XMGsonUtil.mGson
							.fromJson(resultArray.get(i).getAsJsonObject(),
									AppListBean.class);
					tempList.add(sonBean);
				}
				
				// A new adapter is set in both branches because AppListAdapter counts its rows
				// only in its constructor; notifyDataSetChanged on the old adapter would keep the
				// old row count.
				mAppList.clear();
				if(tempList.size()>0){
					mAppList.addAll(tempList);
					adapter = new AppListAdapter(getActivity(), mAppList);
					mListView.setAdapter(adapter);
					mListView.onRefreshComplete();
				}else{
					adapter = new AppListAdapter(getActivity(), mAppList);
					mListView.setAdapter(adapter);
					// When no beans come back, the list gets an adapter with zero rows and the
					// empty image is shown.
					emptyImage.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFinish() {
				mListView.onRefreshComplete();
			}
			
			@Override
			public void onFailure(int statusCode, String message) {
				
			}
			
			@Override
			public void onFailure(int code, int statusCode, String message) {
				
			}
		});
	}
	
 /**
  * Row p of the list shows the beans at mList indices 3p, 3p+1 and 3p+2, as far as they exist.
  */
 public class AppListAdapter extends BaseAdapter {
		private Context mCtx;
		private LayoutInflater mInflater;
		private List<AppListBean> mList ;
		private ImageLoader loader;
		/**
		 * Number of list rows, fixed when the adapter is constructed.
		 */
		private int line;

		public AppListAdapter(Context context, List<AppListBean> list) {
			mCtx = context;
			mInflater = LayoutInflater.from(context);
			loader=new ImageLoader(context);
			mList =list;
			// three items per row
			line = mList.size() / 3;
			// Rounds up for a partial last row. For 7 beans, 7/3 gives 2 full rows and 7%3 leaves
			// 1, so line becomes 3.
			if (mList.size() % 3> 0) line = line+ 1;
		}

		@Override
		public int getCount() {
			return line;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_temp_gird, null);
				holder = new Holder();
				holder.rayOne = (RelativeLayout) convertView.findViewById(R.id.ray_one);
				holder.rayTwo = (RelativeLayout) convertView.findViewById(R.id.ray_two);
				holder.rayThree = (RelativeLayout) convertView.findViewById(R.id.ray_three);
				holder.iconImgOne = (ImageView) convertView.findViewById(R.id.img_icon_one);
				holder.iconImgTwo = (ImageView) convertView.findViewById(R.id.img_icon_two);
				holder.iconImgThree = (ImageView) convertView.findViewById(R.id.img_icon_three);
				holder.imgIsFirstOne = (ImageView) convertView.findViewById(R.id.img_isFirst_one);
				holder.imgIsFirstTwo = (ImageView) convertView.findViewById(R.id.img_isFirst_two);
				holder.imgIsFirstThree = (ImageView) convertView.findViewById(R.id.img_isFirst_three);
				holder.nameOne = (TextView) convertView.findViewById(R.id.tv_name_one);
				holder.nameTwo = (TextView) convertView.findViewById(R.id.tv_name_two);
				holder.nameThree = (TextView) convertView.findViewById(R.id.tv_name_three);
				holder.needOne = (TextView) convertView.findViewById(R.id.tv_need_one);
				holder.needTwo = (TextView) convertView.findViewById(R.id.tv_need_two);
				holder.needThree = (TextView) convertView.findViewById(R.id.tv_need_three);
				holder.sizeOne = (TextView) convertView.findViewById(R.id.tv_size_one);
				holder.sizeTwo = (TextView) convertView.findViewById(R.id.tv_size_two);
				holder.sizeThree = (TextView) convertView.findViewById(R.id.tv_size_three);
				holder.moneyOne = (TextView) convertView.findViewById(R.id.tv_money_one);
				holder.moneyTwo = (TextView) convertView.findViewById(R.id.tv_money_two);
				holder.moneyThree = (TextView) convertView.findViewById(R.id.tv_money_three);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Because line rounds up, index 3p exists for every row p, so slot one is always
			// filled; only slots two and three need a check.
			if (position*3 <= mList.size()-1) {
				holder.nameOne.setText(mList.get
						(position*3).getProductName());
			}
			// The tag holds the mList index that myItemClick reads back on a tap.
			holder.rayOne.setOnClickListener(new myItemClick());
			holder.rayOne.setTag(position*3);
			try {
				// The task value is passed to XmUtil.changeF2Y as a string and gets a ￥ prefix. If
				// that throws, the stack trace is printed and the text is not updated.
				holder.moneyOne.setText("￥"+XmUtil.changeF2Y(""+mList.get
						(position*3).getTaskValue()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			loader.DisplayImage(mList.get(position*3).getProductIcon(), R.drawable.ic_launcher,holder.iconImgOne);
			holder.needOne.setText(mList.get
					(position*3).getTaskNeed());
			// File size is shown divided by 1024, with an M suffix.
			holder.sizeOne.setText(mList.get
					(position*3).getFileSize()/1024+"M");
			// A state of 0 shows task_first; any other state shows task_no_first.
			if(mList.get(position*3).getState()==0){
				holder.imgIsFirstOne.setBackgroundResource(R.drawable.task_first);
			}else{
				holder.imgIsFirstOne.setBackgroundResource(R.drawable.task_no_first);
			}
			/******************************第一个和第二个的分界线********************************/
			if (position*3+1<= mList.size()-1) {
				holder.nameTwo.setText(mList.get
						(position*3+1).getProductName());
				holder.rayTwo.setOnClickListener(new myItemClick());
				holder.rayTwo.setTag(position*3+1);
				try {
					holder.moneyTwo.setText("￥"+XmUtil.changeF2Y(""+mList.get
							(position*3+1).getTaskValue()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				loader.DisplayImage(mList.get(position*3+1).getProductIcon(), R.drawable.ic_launcher,holder.iconImgTwo);
				holder.needTwo.setText(mList.get
						(position*3+1).getTaskNeed());
				holder.sizeTwo.setText(mList.get
						(position*3+1).getFileSize()/1024+"M");
				if(mList.get(position*3+1).getState()==0){
					holder.imgIsFirstTwo.setBackgroundResource(R.drawable.task_first);
				}else{
					holder.imgIsFirstTwo.setBackgroundResource(R.drawable.task_no_first);
				}
				holder.rayTwo.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the space of the empty slot, so the other cells
				// stay in their columns. A recycled row view has to be set back to VISIBLE, which
				// the branch above does. For 7 beans, row 2 holds only index 6, so slots two and
				// three are hidden.
				holder.rayTwo.setVisibility(View.INVISIBLE);
			}
			/**********************第二个和第三个的分界线****************************/
			if (position*3+2<= mList.size()-1) {
				holder.nameThree.setText(mList.get
						(position*3+2).getProductName());
				holder.rayThree.setOnClickListener(new myItemClick());
				holder.rayThree.setTag(position*3+2);
				try {
					holder.moneyThree.setText("￥"+XmUtil.changeF2Y(""+mList.get
							(position*3+2).getTaskValue()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				loader.DisplayImage(mList.get(position*3+2).getProductIcon(), R.drawable.ic_launcher,holder.iconImgThree);
				holder.needThree.setText(mList.get
						(position*3+2).getTaskNeed());
				holder.sizeThree.setText(mList.get
						(position*3+2).getFileSize()/1024+"M");
				if(mList.get(position*3+2).getState()==0){
					holder.imgIsFirstThree.setBackgroundResource(R.drawable.task_first);
				}else{
					holder.imgIsFirstThree.setBackgroundResource(R.drawable.task_no_first);
				}
				holder.rayThree.setVisibility(View.VISIBLE);
			}else{
				holder.rayThree.setVisibility(View.INVISIBLE);
			}
			return convertView;
			
		}

		/**
		 * Holds the 21 views of one row, so findViewById runs only when a row view is inflated;
		 * the holder is stored as the tag of the view.
		 */
		private class Holder {
			TextView nameOne,nameTwo,nameThree;
			TextView needOne,needTwo,needThree;
			TextView sizeOne,sizeTwo,sizeThree;
			TextView moneyOne,moneyTwo,moneyThree;
			RelativeLayout rayOne,rayTwo,rayThree;
			ImageView iconImgOne,iconImgTwo,iconImgThree;
			ImageView imgIsFirstOne,imgIsFirstTwo,imgIsFirstThree;
		}

		/**
		 * Reads the outer field bean at tap time, so a user stored after the last resume is seen
		 * only once onResume has read it again.
		 */
		class myItemClick implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				if(bean==null){
					startActivity(new Intent(getActivity(),RegisterActivity.class));
				}else{
					try {
						// The extras taskId, packageId, name and productName are taken from the
						// bean at the tapped index; TaskDetailActivity has to read these same
						// keys.
						startActivity(new Intent(getActivity(), TaskDetailActivity.class).
								putExtra("taskId", mList.get((Integer) v.getTag()).getTaskid()).
								putExtra("packageId",mList.get((Integer) v.getTag()).getAppid()).
								putExtra("name", mList.get((Integer) v.getTag()).getName()).
								putExtra("productName", mList.get((Integer) v.getTag()).getProductName()));
					} catch (Exception e) {
						// Any exception while building the intent falls back to the fragment's
						// onResume, which reads the user again and requests the list again.
						onResume();
					}
				}
			}
		}

	}
}
