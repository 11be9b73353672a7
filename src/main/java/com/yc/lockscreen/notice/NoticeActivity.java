/*
 * Shows notices fetched from the server and links to two chat contacts. findViews builds the
 * layout, decodes a reduced banner bitmap and wires the click targets; init then loads the saved
 * user into the static bean and posts the notice request through the shared Volley queue. The JSON
 * array in the reply becomes NoticeBean objects shown by the inner Notice_Adapter. Tapping a title
 * posts a read record when a user is known and opens Notice_WebView_Activity with that notice's
 * URL. The bean field is read by both request bodies and by the adapter, and onDestroy recycles
 * the bitmap.
 */
package com.yc.lockscreen.notice;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonArray;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.bean.NoticeBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.MyDialog;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView qq1;
	private ImageView qq2;
	private TextView qq_notice1;
	private TextView qq_notice2;
	private StringRequest request_gonggao;

	/**
	 * Static, so it is shared across instances and read by both request bodies; init overwrites it
	 * each time the activity initialises.
	 */
	private static UserBean bean;
	private ListView listView_notice;

	public Notice_Adapter adapter;
	private Bitmap bitmap1;
	private ImageView ll11;

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_notice_main);
		qq1 = (ImageView) findViewById(R.id.qq1);
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 2 keeps every second pixel in each direction, so a 400x300 image loads
		// as 200x150, a quarter of the memory.
		opts.inSampleSize = 2;
		bitmap1 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.notice_a11, opts);

		qq1.setImageResource(R.drawable.nitice_qq);
		qq1.setOnClickListener(this);

		qq2 = (ImageView) findViewById(R.id.qq2);
		qq2.setOnClickListener(this);

		ll11 = (ImageView) findViewById(R.id.ll11);
		ll11.setImageBitmap(bitmap1);
		qq_notice1 = (TextView) findViewById(R.id.qq_notice1);
		qq_notice1.setOnClickListener(this);

		qq_notice2 = (TextView) findViewById(R.id.qq_notice2);
		qq_notice2.setOnClickListener(this);
		listView_notice = (ListView) findViewById(R.id.listView_notice);
		// Registered here and removed in onDestroy, so the collector holds this activity only for
		// its lifetime.
		ActivityCollector.addActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (XMApplication.mRequestQueue != null) {
			XMApplication.mRequestQueue.cancelAll("gongao");
			Log.debug("销毁了volley");
		}
	}

	@Override
	protected void init() {
		// The user must be loaded before loadNotices runs, because getParams reads bean when the request
		// body is built.
		bean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
		loadNotices();
	}

	private void loadNotices() {

		// Both the success and error listeners close this progress dialog, so every reply path
		// dismisses it.
		MyDialog.MyDialogs(this);

		// 请求 地址
		StringRequest request_gonggao = new StringRequest(Request.Method.POST,
				XMHttpHelper.NOTICE_URL + "?",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						MyDialog.MyDialogStop();
						Log.debug("d", "success===============voll2" + s);
						// An empty reply leaves the list as it was. A reply that fails to parse or
						// is not a JSON array shows a toast and returns, so no adapter is set.
						if (XmUtil.isNotEmpty(s)) {
							JsonArray resultArray = null;
							try {
								resultArray = XMGsonUtil.parse(s)
										.getAsJsonArray();
							} catch (Exception e) {
								YcString.showToastText("网络异常");
								return;
							}

							List<NoticeBean> list = new ArrayList<NoticeBean>();
							// Each element is read as a JSON object and converted with the shared
							// Gson instance into one NoticeBean, keeping the server's order.
							for (int i = 0; i < resultArray.size(); i++) {
								NoticeBean sonBean = XMGsonUtil.mGson
										.fromJson(resultArray.get(i)
												.getAsJsonObject(),
												NoticeBean.class);
								list.add(sonBean);
							}
							// A new adapter is built for each reply and replaces any earlier one
							// on the ListView.
							Notice_Adapter adapter = new Notice_Adapter(list, XMApplication.APPcontext);
							listView_notice.setAdapter(adapter);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyDialog.MyDialogStop();

						Log.debug("volley2" + volleyError);
						YcString.showToastText("网络错误");
					}
				}) {
			@Override
			// post请求 添加请求的参数
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();

				if (bean != null) {
					map.put("cellphone", bean.getCellPhone());
				} else {
					map.put("cellphone", "123456789");
				}
				map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
				return map;
			}
		};
		// 添加请求到RequestQueue
		XMApplication.mRequestQueue.add(request_gonggao);
		request_gonggao.setTag("gonggao");
	}

	/**
	 * 客服QQ 的点击事件
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {

			// qq1 and qq_notice2 open one chat, and qq2 and qq_notice1 open the other. Without an
			// installed app for the scheme the tap does nothing.
			case R.id.qq1:
			case R.id.qq_notice2:
				String url = "mqqwpa://im/chat?chat_type=wpa&uin=100000001";
				startActivity(new Intent(Intent.ACTION_VIEW,
		        Uri.parse(url)));
				break;
			case R.id.qq2:
				String url1 = "mqqwpa://im/chat?chat_type=wpa&uin=100000002";
				startActivity(new Intent(Intent.ACTION_VIEW,
		        Uri.parse(url1)));
				break;
			case R.id.qq_notice1:
				String url2 = "mqqwpa://im/chat?chat_type=wpa&uin=100000002";
				startActivity(new Intent(Intent.ACTION_VIEW,
		        Uri.parse(url2)));
				break;

			}
		} catch (ActivityNotFoundException e) {
			// no app handles mqqwpa:
		}
	}

	@Override
	protected void onDestroy() {
		
		// decodeResource returns null when decoding fails, so these checks cover a bitmap that was
		// never loaded, and setting it to null drops the reference.
		if(bitmap1!=null && !bitmap1.isRecycled()){
			bitmap1.recycle();
			bitmap1=null;
		}
		
		System.gc();
		ActivityCollector.removeActivity(this);
		super.onDestroy();
		Log.debug("公告页销毁");
	}

	@Override
	public void navBack(View view) {
		finish();
		super.navBack(view);
	}

	// 公告列表
	private class Notice_Adapter extends BaseAdapter {
		/**
		 * The list from one reply; getItem and getView index it by position.
		 */
		private List<NoticeBean> notices;
		private LayoutInflater mInflater;
		private int p;

		private Notice_Adapter(List<NoticeBean> notices, Context context) {
			this.notices = notices;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return notices.size();
		}

		@Override
		public Object getItem(int position) {

			return notices.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_item_notice,
						null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.lv_notice_title);
				holder.pic = (ImageView) convertView
						.findViewById(R.id.iv_notice_pic);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 复用的行也要按当前位置重新绑定点击和阅读状态
			final ViewHolder holder1 = holder;
			// The listener captures position and holder1. The marker is cleared on screen only and
			// the bean's isread is not changed, so a later rebind redraws it from getIsread.
			holder.title.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Without a saved user no read record is posted, but the notice still opens.
					if (bean != null) {
						saveNoticeState(notices, position);
					}
					String url = notices.get(position).getUrl();
					Intent intent = new Intent();
					intent.putExtra("URL", url);
					intent.setClass(XMApplication.APPcontext,
							Notice_WebView_Activity.class);
					startActivity(intent);
					holder1.pic.setImageResource(R.color.white);
				}

			});
			Log.debug("qBean.getNoticeState --> listView " + notices.get(position).getIsread());
			Log.debug("公告是否阅读：", notices.get(position).getIsread());
			// An isread of 1 shows the notice_1 marker and 0 shows white; any other value leaves
			// the recycled image as it was.
			if (notices.get(position).getIsread() == 1) {
				holder.pic.setImageResource(R.drawable.notice_1);
			} else if (notices.get(position).getIsread() == 0) {
				holder.pic.setImageResource(R.color.white);
			}
			holder.title.setText(notices.get(position).getTitle().toString());
			return convertView;
		}

		/**
		 * 公告统计
		 */
		private void saveNoticeState(final List<NoticeBean> notices, final int p) {

			// 请求 地址
			StringRequest request_gonggao2 = new StringRequest(
					Request.Method.POST, XMHttpHelper.NOTICE_SAVE_URL + "?",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							// The reply content is only logged; nothing in the UI depends on it.
							Log.debug("d", "success===============voll2" + s);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Log.debug("volley2" + volleyError);
							YcString.showToastText("网络错误");
							return;
						}
					}) {
				@Override
				// post请求 添加请求的参数
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					String cellphone = "";
					String noticeId = "";
					// The notice id is read at send time, using the position captured when the
					// title was tapped.
					noticeId = notices.get(p).getNoticeId();
					// bean is checked non-null at tap time before saveNoticeState runs, so this
					// branch only matters if bean changes before the request is sent.
					if (bean != null) {
						cellphone = bean.getCellPhone();
						map.put("cellphone", cellphone);
						map.put("noticeId", noticeId);
						map.put("version",
								XmUtil.getVersionName(XMApplication.APPcontext));
					} else {
						map = null;
						return map;
					}
					return map;
				}
			};
			// 添加请求到RequestQueue
			XMApplication.mRequestQueue.add(request_gonggao2);
			request_gonggao2.setTag("gonggao");

		}

		/**
		 * Cached row views, stored as each row's tag when the row is inflated.
		 */
		public final class ViewHolder {
			public ImageView pic;
			public TextView title;
		}

	}
}
