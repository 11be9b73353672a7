/*
 * Shows a list of notices. The first page comes from JSON cached in shared preferences, and
 * further pages are fetched from the notice server when the list is pulled up. Both sources are
 * parsed the same way: a reply with code 200 and a non-empty data array becomes NoticeBean objects
 * appended to mLists, and the whole list is handed to the adapter again. mLists backs both the
 * adapter and item taps, which open a notice's detail page in WebBrower. An image view stands in
 * for the list when there is no data.
 */
package com.yc.lockscreen.activity.more;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.WebBrower;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.adapter.NoticeAdapter;
import com.yc.lockscreen.bean.NoticeBean;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.Constants;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;
import com.yc.lockscreen.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告通知
 */
public class NoticeActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private static final String GONGGAO_PATH_URL = "yichuadserver/integralWallAction!selectFloatNotices.action";

	private static final String GONGGAO_PATH_HEAD_DEBUG = "http://192.168.1.247:8080/";
	/**
	 * Release builds use the shared server address and other builds a local test host; both the
	 * paging request and the detail links are built on this prefix.
	 */
	private static final String GONGGAO_PATH_HEAD = Constants.isRelease ? Constants.SERVER_URL
			: GONGGAO_PATH_HEAD_DEBUG;

	private static String GONGGAO_DETAILS_PATH = "yichuadserver/advert/integral_notice_read.jsp?id=";

	private Window win;
	private WindowManager.LayoutParams winParams;
	private CustomListView mListView;
	private ImageView mEmptyView;

	private NoticeAdapter mAdapter;
	/**
	 * Grows only by appending, first from the cache and then from each loaded page, so earlier
	 * entries keep their positions for onItemClick.
	 */
	private List<NoticeBean> mLists;

	private XmHttpClient gongGao_client;

	/**
	 * Each opening of this screen starts at 1 (the cached first page), so its first load-more asks for page 2.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_show);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.colorAccenta);// 通知栏所需颜色
		}

		mLists = new ArrayList<NoticeBean>();
		findView();
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		win = getWindow();
		winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * @Description: 初始化view
	 */
	private void findView() {
		mListView = (CustomListView) findViewById(R.id.lv_noticeshow);
		mEmptyView = (ImageView) findViewById(R.id.iv_empty_notice);
		findViewById(R.id.btnback_noticeshow).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		findViewById(R.id.ibtnback_noticeshow).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		mAdapter = new NoticeAdapter();
		String dataStr = YcSharedPreference.getInstance(
				XMApplication.APPcontext).getGongGaoInfoData();

		// With no cached notices, the network-error picture is shown instead of parsing.
		if (!XmUtil.isNotEmpty(dataStr)) {
			DrawableRequestBuilder drawableRequestBuilder2 = Glide
					.with(XMApplication.APPcontext).load(
							R.drawable.xm_neterror);
			drawableRequestBuilder2.crossFade();
			drawableRequestBuilder2.into(mEmptyView);
		} else {
			mEmptyView.setImageBitmap(null);
			getJsonData(dataStr);
		}

		mListView.setAdapter(mAdapter);
		// Each pull-up runs loadMoreData, which asks the server for the next page in the
		// background.
		mListView.setCanLoadMore(true);
		mListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadMoreData();
				mListView.onLoadMoreComplete();
			}
		});

		mListView.setOnItemClickListener(NoticeActivity.this);
	}

	/**
	 * Fills the list only when the JSON has "code" equal to 200, and an empty "data" array shows
	 * the server-error picture instead. Any parse failure, such as a missing "code" key, is caught
	 * and ignored, and the beans added before it are kept.
	 */
	private void getJsonData(String dataStr) {
		Log.debug("myJson GongGao notice===", dataStr);
		try {
			JsonObject gongao_jsonobj = XMGsonUtil.parse(dataStr)
					.getAsJsonObject();
			if (gongao_jsonobj.get("code").getAsInt() == 200) {
				// 展示公告
				JsonArray gonggao_data_arr = gongao_jsonobj.get("data")
						.getAsJsonArray();

				if (gonggao_data_arr.size() == 0) {
					DrawableRequestBuilder drawableRequestBuilder2 = Glide
							.with(XMApplication.APPcontext).load(
									R.drawable.xm_sernet_error);
					drawableRequestBuilder2.crossFade();
					drawableRequestBuilder2.into(mEmptyView);
				} else {
					mEmptyView.setImageBitmap(null);
					for (int i = 0; i < gonggao_data_arr.size(); i++) {
						NoticeBean bean = XMGsonUtil.mGson.fromJson(
								gonggao_data_arr.get(i).getAsJsonObject(),
								NoticeBean.class);
						android.util.Log.d("MyJson notice===", bean.toString());
						mLists.add(bean);
					}
					mAdapter.setData(mLists);
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * @Description:上拉加载更多
	 */
	private void loadMoreData() {
		gongGao_client = new XmHttpClient(XMApplication.APPcontext);
		RequestParams gg_params = new RequestParams();
		// The index is raised before the request is sent, so it counts pages asked for even when a
		// request fails: the first pull-up sends page=2 and the next sends page=3.
		pageIndex++;
		gg_params.add("page", pageIndex + "");
		gongGao_client.post(GONGGAO_PATH_HEAD + GONGGAO_PATH_URL, gg_params,
				new HttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						Log.debug("MyJson GongGao more", content);
						try {
							// An empty reply does nothing, not even completing the load-more state
							// below.
							if (XmUtil.isNotEmpty(content)) {
								JsonObject gongao_jsonobj = XMGsonUtil
										.parse(content).getAsJsonObject();
								if (gongao_jsonobj.get("code").getAsInt() == 200) {
									// 展示公告
									JsonArray gonggao_data_arr = gongao_jsonobj
											.get("data").getAsJsonArray();

									// An empty page means the server has no more notices; the
									// toast tells the user and the list is left alone.
									if (gonggao_data_arr.size() == 0) {
										YcString.showToastText("已经显示所有公告！");
									} else {
										for (int i = 0; i < gonggao_data_arr
												.size(); i++) {
											NoticeBean bean = XMGsonUtil.mGson
													.fromJson(gonggao_data_arr
															.get(i)
															.getAsJsonObject(),
															NoticeBean.class);
											android.util.Log.d("MyJson", bean
													.toString());
											mLists.add(bean);
										}
										mAdapter.setData(mLists);
									}
								}
								mListView.onLoadMoreComplete();
							}
						} catch (Exception e) {
						}

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(int code, int statusCode, String message) {

					}

					@Override
					public void onFailure(int statusCode, String message) {

					}
				});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from the shared ActivityCollector list after the framework teardown.
		System.gc();
		ActivityCollector.removeActivity(this);
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of mLists: tapping position 1 opens mLists.get(0).
		NoticeBean noticeBean = mLists.get(position - 1);
		Log.debug("myposition itemnotice ===", noticeBean.toString());
		// The notice id is appended to the detail path, so a notice with id 12 opens the read page
		// ending in "?id=12".
		String url = GONGGAO_PATH_HEAD + GONGGAO_DETAILS_PATH
				+ noticeBean.getId();
		Log.debug("itemnotice path===", url);
		startActivity(new Intent(this, WebBrower.class).putExtra("Url", url)
				.putExtra("title", "公告详情"));
	}

}
