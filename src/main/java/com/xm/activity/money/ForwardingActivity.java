package com.xm.activity.money;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.activity.user.RegisterActivity;
import com.xm.activity.user.SsoLoginActivity;
import com.yc.lockscreen.activity.user.WXUserDetailActivity;
import com.yc.lockscreen.activity.money.ShareWebBrower;
import com.yc.lockscreen.adapter.AdvertsBeanAdapter;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.ShareUtils;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.view.CustomListView;
import com.yc.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

import my_zhuanfa.bean.ZhuanFaBean;

/**
 * Lists share tasks from the adverts endpoint. A tap opens the item's page, unless isInputData is
 * set, in which case another screen opens first.
 */
public class ForwardingActivity extends BaseActivity{

	private CustomListView mListView;
	private AdvertsBeanAdapter adapter;
	private List<ZhuanFaBean> mList;
	private ImageView emptyImage;
	private UserBean bean;
	private XmHttpClient client;
	
	@Override
	protected void findViews() {
		setContentView(R.layout.activity_forwarding);
		setNavTitleStr(this, "转发任务");
	}

	@Override
	public void init() {
		mListView=(CustomListView)findViewById(R.id.mListView);
		mList=new ArrayList<ZhuanFaBean>();
		adapter=new AdvertsBeanAdapter(ForwardingActivity.this, mList);
		mListView.setAdapter(adapter);
		mListView.setCanLoadMore(false);
		emptyImage=(ImageView)findViewById(R.id.empty_view);
		mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// onSuccess appends to mList, so a refresh must clear it first or entries would
				// repeat. The adapter is told at once, as the list may lay out before the reply.
				mList.clear();
				adapter.notifyDataSetChanged();
				startToRequest();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// In the else branch, position-1 turns the list row into an mList index. The local
				// ZhuanFaBean named bean there shadows the UserBean field.
				if(bean==null){
					startActivity(new Intent(ForwardingActivity.this,RegisterActivity.class));
				}else{
					if(isInputData){
						startActivity(new Intent(ForwardingActivity.this,WXUserDetailActivity.class));
					}else{
						//获得当前点击的item数据
						 ZhuanFaBean bean=mList.get(position-1);
						//自定义一个Intent对象
						 Intent intent=new Intent();
						 //把当前item中的数据bean传递给要跳转到的页面
						 intent.setClass(ForwardingActivity.this, ShareWebBrower.class);
						 Bundle bundle=new Bundle();
						 // Passed as Serializable under the key ZhuanFaBean; the receiving screen
						 // must read the same key.
						 bundle.putSerializable("ZhuanFaBean", bean);
						 intent.putExtras(bundle);
						 //开始跳转
						 startActivity(intent);
					}
				}
				
			}
		});
		client=new XmHttpClient(this);
		// Read here for the first request and again on every resume, so a login made from this
		// screen is seen on return.
		bean=(UserBean)YcSharedPreference.getObjFromSp(
				ForwardingActivity.this,"userkey");
		startToRequest();
	}
	
	public void startToRequest(){
		RequestParams param=new RequestParams();
		if(bean!=null){
			param.add("account", bean.getCellPhone());
		}else{
			// Without a stored user, a fixed account value is sent in its place.
			param.add("account", "18888888888");
		}
		param.add("app", "xl");
		client.get(XMHttpHelper.getAllAdverts_URL, param, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String response) {
				Log.debug("success===============" + response);
				if (!XmUtil.isNotEmpty(response)) {
					return;
				}
				// Expects an object whose data member is an array of adverts.
				JsonArray resultArray = XMGsonUtil.parse(response)
						.getAsJsonObject().get("data").getAsJsonArray();
				ZhuanFaBean sonBean = null;
				for (int i = 0; i < resultArray.size(); i++) {
					sonBean = XMGsonUtil.mGson
							.fromJson(resultArray.get(i).getAsJsonObject(),
									ZhuanFaBean.class);
					mList.add(sonBean);
				}
				if(mList.size()>0){
					adapter.notifyDataSetChanged();
				}else{
					emptyImage.setVisibility(View.VISIBLE);
				}
				mListView.onRefreshComplete();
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
	 * qq与微信登录需要
	 */
	public static Boolean isInputData=false;
	
	/**
	 * A reply with code 200 sets the static isInputData: true when its data is need, else false.
	 * Because it is static it carries over to later instances. Other codes, and missing or
	 * non-string fields (which land in the catch), leave the flag unchanged.
	 */
	private void needToLoginByqqOrWeixin(){
		RequestParams param=new RequestParams();
		if(bean!=null){
			param.add("cellphone", bean.getCellPhone());
		}
		client.get(XMHttpHelper.getNeedToLoginBySSO_URL, param, new HttpResponseListener() {
			
			@Override
			public void onSuccess(int statusCode, String response) {
				Log.debug("success===============" + response);
				if(!XmUtil.isNotEmpty(response)){
					return;
				}
				try {
					JsonObject obj = XMGsonUtil.parse(response).getAsJsonObject();
					String code = obj.get("code").getAsString();
					String data=obj.get("data").getAsString();
					Log.debug("data-- >"+data);
					if (code.equals("200") && data.equals("need")) {
						Log.debug("设置为要登录");
						isInputData=true;
					} else if (code.equals("200")) {
						isInputData=false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFinish() {
				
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
	 * Reads the stored user again and asks again on every resume whether login is needed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		bean=(UserBean)YcSharedPreference.getObjFromSp(
				ForwardingActivity.this,"userkey");
		needToLoginByqqOrWeixin();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_down:
			if(isInputData){
				startActivity(new Intent(ForwardingActivity.this,SsoLoginActivity.class));
			}else{
				
				// getPositionForView finds the row holding the pressed button. As with item
				// clicks, subtracting one maps it to an mList index.
				int p=mListView.getPositionForView(v);
				ZhuanFaBean bean=mList.get(p-1);
				ShareUtils.getInstance().getSahre(ForwardingActivity.this, bean.getTitle(), bean.getIcon(), bean.getMurl());
			}
			break;

		default:
			break;
		}
	}

	
	@Override
	public void navBack(View view) {
		super.navBack(view);
		finish();
	}
	
}
