/*
 * Shows the user's notice list and four contact shortcuts. findViews inflates the layout, wires
 * the contact views to onClick and registers the activity with ActivityCollector, which onDestroy
 * undoes. init loads the saved UserBean and requests the notices. The JSON array in the response
 * becomes a new adapter on the list view. Tapping a row title reports the notice as read when a
 * user is saved, opens its URL in Notice_WebView_Activity, and blanks the row's unread dot at
 * once.
 */
package com.xm.notice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.bean.NoticeBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.notice.Notice_WebView_Activity;
import com.yc.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

//公告类
public class NoticeActivity extends BaseActivity implements View.OnClickListener{

	private ListView listView_notice;
	/**
	 * Null when nothing is saved under "userkey". The notice request then carries no phone number,
	 * and taps send no read report.
	 */
	private UserBean bean;
	public List<NoticeBean> list1 = new ArrayList<NoticeBean>();
	public Notice_Adapter adapter;
	/**
	 * Shared by both requests; each title tap replaces it with a fresh client.
	 */
	private XmHttpClient client;
	private ImageView qq1;
	private ImageView qq2;
	private TextView qq_notice1;
	private TextView qq_notice2;

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_notice_main);
		qq1 = (ImageView)findViewById(R.id.qq1);
		qq1.setOnClickListener(this);
		qq2 = (ImageView)findViewById(R.id.qq2);
		qq2.setOnClickListener(this);
		qq_notice1 = (TextView)findViewById(R.id.qq_notice1);
		qq_notice1.setOnClickListener(this);
		qq_notice2 = (TextView)findViewById(R.id.qq_notice2);
		qq_notice2.setOnClickListener(this);
		listView_notice = (ListView) findViewById(R.id.listView_notice);
		//把活动加入list
		ActivityCollector.addActivity(this);
		
	}

	@Override
	protected void init() {
		
		client = new XmHttpClient(getApplicationContext());
		//读取userbean信息
		bean = (UserBean) YcSharedPreference.getObjFromSp(this, "userkey");
		
		
		// Runs after client and bean are set. Its success handler uses listView_notice, so
		// findViews must have run before a response arrives.
		requestNotices();
	}
/**
 * 网络访问
 */
	private void requestNotices() {
		RequestParams params = new RequestParams();
		if (bean != null) {
			params.add("cellphone", bean.getCellPhone());
		}
		client.get(XMHttpHelper.NOTICE_URL, params, new HttpResponseListener() {
			
			@Override
			public void onSuccess(int code, String response) {
				// An empty response leaves the list view with whatever adapter it had, which is
				// none on first load.
				if(XmUtil.isNotEmpty(response)){
					List<NoticeBean> list = JSON.parseArray(response, NoticeBean.class);//转换为json结构的列表
					 // This local adapter is separate from the adapter field, which is not set
					 // here. Each success replaces the list's adapter outright.
					 Notice_Adapter adapter = new Notice_Adapter(list, getApplicationContext());
						listView_notice.setAdapter(adapter);
				}
				
			}
			
			// onFinish and both failure callbacks do nothing, so a failed request leaves the list
			// empty and shows no message.
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int error, int code, String message) {
				
			}

			@Override
			public void onFailure(int code, String message) {
				
			}
		});
	}
/**
 * 公告适配器
 *
 */
	private class Notice_Adapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<NoticeBean> notices;
		private int position;

		private Notice_Adapter(List<NoticeBean> notices, Context context) {
			// The list is kept by reference, so the setIsread changes made on a click are what
			// later getView calls read back.
			this.notices = notices;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return notices.size();
		}

		// Item相关的对象
		@Override
		public Object getItem(int position) {
			return notices.get(position);
		}

		// 每個Item對應的ID
		@Override
		public long getItemId(int position) {
			// The id is the position; rows have no stable ids.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// The click listener is set only when a row is first inflated. It reads the row's notice
			// from the title's tag, which every call sets, as do the title and the read dot.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_item_notice, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.lv_notice_title);// 标题
				holder.title.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The holder captured by this listener belongs to the same inflated view,
						// so the dot cleared below is the one on the tapped row, even after
						// recycling.
						int row = (Integer) v.getTag();
						// The read report needs a saved user, but the web view opens either way.
						if(bean != null){
						startToRequest(notices, row);
						}
						String url = notices.get(row).getUrl();
						Intent intent = new Intent();
						// The web view screen receives the notice address as the "URL" extra.
						intent.putExtra("URL", url);
						intent.setClass(NoticeActivity.this, Notice_WebView_Activity.class);
						startActivity(intent);
						// The dot is cleared locally without waiting for the read request to
						// finish, and the notice is marked read so the row shows it so again.
						notices.get(row).setIsread(0);
						holder.pic.setImageResource(R.color.white);
					}
				});

				holder.pic = (ImageView) convertView.findViewById(R.id.iv_notice_pic);//未读公告的圆点
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Log.debug("qBean.getNoticeState --> listView " + notices.get(position).getIsread());
			// isread 1 shows the dot and 0 blanks it. Any other value leaves the row's image as it
			// was.
			if (notices.get(position).getIsread() == 1) {
				// isread为1时显示圆点,为0时不显示
				holder.pic.setImageResource(R.drawable.notice_1);
			} else if(notices.get(position).getIsread() == 0){
				holder.pic.setImageResource(R.color.white);
			}
			holder.title.setTag(position);
			// A notice with a null title would throw here, so every item from the server must
			// carry a title.
			holder.title.setText(notices.get(position).getTitle().toString());
			return convertView;

		}

		/**
		 * 公告点击请求
		 * @param list
		 * @param position
		 */
		private void startToRequest(List<NoticeBean> list, int position) {
			// Replaces the activity's client field, so later requests use this new instance.
			client = new XmHttpClient(getApplicationContext());;
			String noticeId = list.get(position).getNoticeId();
			RequestParams params = new RequestParams();
			// With no phone number neither parameter is added, so the request goes out with no
			// parameters at all, not even the notice id.
			if (bean.getCellPhone() != null) {
				params.add("cellphone", bean.getCellPhone());
				params.add("noticeId", noticeId);
			}

			Log.debug("success===============" + noticeId);
			// The reply is only logged; the row's dot is cleared whatever the outcome.
			client.get(XMHttpHelper.NOTICE_SAVE_URL, params, new HttpResponseListener() {
					
				@Override
				public void onSuccess(int code, String response) {
					if (XmUtil.isNotEmpty(response)) {
						Log.debug("success===============" + response);
					}
				}
				
				@Override
				public void onFinish() {
				}
				
				@Override
				public void onFailure(int code, String message) {
					
				}
				
				@Override
				public void onFailure(int error, int code, String message) {
					
				}
			});
			
		}

		/**
		 * Stored in each row's tag, so recycled rows skip the view lookups.
		 */
		public final class ViewHolder {
			public TextView title;
			public ImageView pic;
		}

	}


	@Override
	public void onClick(View v) {
		String url;
		// qq1 and qq_notice2 open one chat link, and qq2 and qq_notice1 open the other. Android
		// throws ActivityNotFoundException when no installed app handles that scheme.
		switch (v.getId()) {
		case R.id.qq1:
			url = "mqqwpa://im/chat?chat_type=wpa&uin=10000001";
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			break;
		case R.id.qq2:
			url = "mqqwpa://im/chat?chat_type=wpa&uin=10000002";
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			break;
		case R.id.qq_notice1:
			url = "mqqwpa://im/chat?chat_type=wpa&uin=10000002";
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			break;
		case R.id.qq_notice2:
			url = "mqqwpa://im/chat?chat_type=wpa&uin=10000001";
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onDestroy() {
		// Unregisters before the superclass teardown, pairing with the addActivity call in
		// findViews.
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}
	@Override
	public void navBack(View view) {
		super.navBack(view);
		finish();
	}
	

}
