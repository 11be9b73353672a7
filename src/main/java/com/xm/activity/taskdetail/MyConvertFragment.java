/*
 * Fetches the user's records from the general record endpoint and shows only those of type 6, with
 * their summed value. onCreateView passes the inflated view to init. init creates mList, gives it
 * to the adapter, builds the HTTP client and sends the request. The callback filters each parsed
 * record by type, appends the matches and adds their values, then updates the label and the list
 * together.
 */
package com.xm.activity.taskdetail;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.adapter.TaskAllDetailAdapter;
import com.yc.lockscreen.bean.TaskDetailBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") 
public class MyConvertFragment extends Fragment{
	
	private ListView mListView;
	private XmHttpClient client;
	private TextView moneyView;
	/**
	 * The adapter reads from this list, so the matching records must be appended here rather than
	 * to a new list.
	 */
	private List<TaskDetailBean> mList;
	private TaskAllDetailAdapter adapter;
	/**
	 * The sum of the values of the records that pass the type check.
	 */
	private int money;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_task, container, false);
        // The views are looked up in the inflated view because getView() is still null at this
        // point.
        init(view);
		return view;
	}
	
	public void init(View view){
		moneyView = (TextView) view.findViewById(R.id.tv_money);
		mListView = (ListView)view.findViewById(R.id.listview_all);
		mList = new ArrayList<TaskDetailBean>();
		adapter = new TaskAllDetailAdapter(getActivity(), mList);
		mListView.setAdapter(adapter);
		client = new XmHttpClient(getActivity());
		startToRequest();
	}

	public void startToRequest(){
		UserBean bean = new UserBean();
		bean = (UserBean) YcSharedPreference.getObjFromSp(getActivity(), "userkey");
		RequestParams params = new RequestParams();
		// The only request parameter is the phone number from the user object stored under
		// "userkey".
		params.add("cellphone", bean.getCellPhone());
		client.get(XMHttpHelper.getRecord_URl, params, new HttpResponseListener() {
			
			@Override
			public void onSuccess(int statusCode, String response) {
				Log.debug(getClass(), "success===============" + response);
				if(XmUtil.isNotEmpty(response)){
					// The body is read as a JSON array, with one TaskDetailBean per element.
					JsonArray obj = XMGsonUtil.parse(response).getAsJsonArray();
					for(int i = 0; i < obj.size(); i++){
						TaskDetailBean sonBean = XMGsonUtil.mGson.fromJson(obj.get(i).getAsJsonObject(), TaskDetailBean.class);
						// For types 2, 6 and 6 with values 50, 20 and 5, two rows are kept and
						// money rises by 25.
						if(sonBean.getType() == 6){
							mList.add(sonBean);
							money += sonBean.getValue();
						}
					}
					try {
						// Exceptions from changeF2Y are printed and skipped, so the refresh below
						// still runs.
						moneyView.setText(XmUtil.changeF2Y(""+money));
					} catch (Exception e) {
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFinish() {
				
			}
			
			// Failures are ignored, so no message or retry follows an error.
			@Override
			public void onFailure(int code, int statusCode, String message) {
				
			}
			
			@Override
			public void onFailure(int statusCode, String message) {
				
			}
		});
	}
}
