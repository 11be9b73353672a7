/*
 * Shows the user's app task list, kept in a local greenDAO table and refreshed by a server POST
 * request. A load starts in loadTaskList, from onCreate when a user is stored, from
 * pull-to-refresh, from onResume when the update flag is "1", or from an UPDATELIST broadcast. Its
 * response keeps and sorts some of the tasks; addmlist then replaces the table rows and posts
 * message 12 to mHandler, and updateList requeries the table and gives the list a new adapter. The
 * list shows table rows, not the raw response, so item clicks index appSqliteBeans. The receiver
 * registered in onCreate is unregistered in onDestroy.
 */
package com.yc.lockscreen.activity.money;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.activity.user.RegisterActivity;
import com.yc.lockscreen.adapter.RecommendAdapter;
import com.yc.lockscreen.bean.AppListBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.download.DownloadManager;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.view.CustomListView;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import beltarix.bean.AppSqliteBean;
import beltarix.dao.AppSqliteBeanDao;
import beltarix.dao.DaoSession;

public class ListViewFragment extends Fragment {
	 private CustomListView  mListView;
	    private RecommendAdapter adapter;
	    /**
	     * Broadcast action that triggers a reload of the task list; the receiver below compares
	     * incoming actions with it.
	     */
	    public static final String UPDATELIST = "UPDATELIST";
	    private AnimationDrawable anim;
	    /**
	     * Tasks kept from the latest server response; loadTaskList replaces it with a new list on
	     * each call, so it is null until the first load starts.
	     */
	    private  List<AppListBean> mList;
	    /**
	     * Request for the current load; the response listener reads it for its debug log.
	     */
	    private StringRequest request_renwu;//下载任务列表
	    private ImageView empty_imageView;
	    private ImageView jiazaiIV;
	    private FrameLayout   jiazaiFL;// 加载UI
	    /**
	     * Stored user read in onCreate; null means not registered, which stops loads from onCreate
	     * and pull-to-refresh and sends item clicks to RegisterActivity.
	     */
	    private UserBean  bean;
	    /**
	     * Rows read from the local table; adapters are built from this list and item clicks index
	     * into it.
	     */
	    private List<AppSqliteBean> appSqliteBeans;
	    private AppSqliteBean appSqliteBean;
	    
	    private  DaoSession daoSession;
	    
	    
	    /**
	     * Row behind the most recent item click.
	     */
	    private AppSqliteBean appListBean; 

	    
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        bean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
	        daoSession = XMApplication.daoMaster2.newSession();
	        getApplistDao();
	        //广播
	        IntentFilter myfilter = new IntentFilter();
	        myfilter.addAction(UPDATELIST);
	        // Registered on the host activity; onDestroy unregisters it there.
	        getActivity().registerReceiver(mReceiver, myfilter);
			if (bean != null) {
				// mList is still null on first creation, hence the guard.
				if (mList != null) {
					mList.clear();
				}
				loadTaskList();
			}
	    }
	 
		

		/**
		 * Message 12 is sent by addmlist after the table is rewritten; any other what value is
		 * ignored.
		 */
		private Handler mHandler = new Handler(){
				public void handleMessage(Message msg) {
				switch (msg.what) {
				case 12:
					updateList();
					break;
				default:
					break;
				}
			};
		};
		
		/**
		* 获取sqlite 表连接
		* @return
		*/
		private AppSqliteBeanDao getApplistDao(){
			return  daoSession.getAppSqliteBeanDao();
		}
		/**
		* 更新本地数据库列表
		*/
		private void updateList() {
		    // Reads every row again, so the list shows exactly what addmlist just inserted.
		    Query<AppSqliteBean> build = getApplistDao().queryBuilder().build();
		    appSqliteBeans = build.list();
		    // A new adapter replaces the old one instead of changing its data.
		    adapter = new RecommendAdapter( XMApplication.APPcontext,appSqliteBeans);
		    Log.debug("app_list++++++", mList.toString());
		    mListView.setAdapter(adapter);
		   adapter.notifyDataSetChanged();//需要加上这句才能更新
		}
		
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        super.onCreateView(inflater, container, savedInstanceState);
	        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
	        init(view);
	        return view;
	    }

	    @Override
	    public void onResume() {
	    	super.onResume();
	    	// When the shared update flag is "1" the list is reloaded, and the flag is reset to
	    	// "0" so the next resume does not reload again.
	    	if (YcSharedPreference.getInstance(XMApplication.APPcontext).getIsUpdate().equals("1")) {
	    		if (mList != null) {
	    			mList.clear();
				}
	    		// appSqliteBeans is null until init has run; here it is emptied and the adapter
	    		// notified before the reload.
	    		if (appSqliteBeans != null) {
	    			appSqliteBeans.clear();
	    			adapter.notifyDataSetChanged();
	    		}
	    		loadTaskList();
	    		YcSharedPreference.getInstance(XMApplication.APPcontext).saveIsUpdate("IsUpdate", "0");
			}
		}


	    /**
	     * 初始化控件
	     * @param view rootview
	     */
	    public void init(View view) {
	    	    DownloadManager.initialize(XMApplication.APPcontext);
		        mListView = (CustomListView) view.findViewById(R.id.mListView);
		        empty_imageView = (ImageView) view.findViewById(R.id.empty_view);
		        jiazaiFL = (FrameLayout) view.findViewById(R.id.jiazai_fl);
		        jiazaiIV = (ImageView) view.findViewById(R.id.jiazai_iv);
		         // Shows the rows the table already holds before any network load, so earlier
		         // results appear at once.
		         Query<AppSqliteBean> build = getApplistDao().queryBuilder().build();
		           appSqliteBeans = build.list();
		     // An empty table gets the placeholder background loaded with Glide; otherwise the
		     // background is cleared.
		     if (appSqliteBeans.size()> 0) {
				empty_imageView.setImageBitmap(null);
			}else{
				DrawableRequestBuilder<Integer> requestBuilder = Glide.with(getActivity()).load(R.drawable.beijin222222);
				requestBuilder.crossFade();//在设置placeholder的前提下,实现从占位符到目标View的逐渐转换
				 requestBuilder.into(empty_imageView);  
			}
	        adapter = new RecommendAdapter(XMApplication.APPcontext, appSqliteBeans);
	        mListView.setAdapter(adapter);
	        // 监听下拉刷新
	        mListView.setCanLoadMore(false);
	        mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
	            @Override
	            public void onRefresh() {
	            		 // With no stored user a refresh starts no load.
	            		 if (bean != null) {
							mList.clear();
							loadTaskList();	
						}
	            }
	        });
	       
	        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	// position minus one is the index into appSqliteBeans, so row 1 opens the
	            	// first stored task.
	            	appListBean = appSqliteBeans.get(position - 1);
		                if (bean == null) {//没注册
		                	startActivity(new Intent(getActivity(),RegisterActivity.class));
						}else {
							// sreenshotState 0 leads to TaskDetailActivity and 1 to
							// JieTuTaskActivity; any other value does nothing.
							if (appListBean.getSreenshotState() == 0) {//是否需要截图	
								// taskState -1 and 0 only show a toast; 1 opens the task, passing
								// the row's ids and names with type 100 and its taskState.
								switch (appListBean.getTaskState()) {
								case -1://任务完成
									Toast.makeText(XMApplication.APPcontext, "该任务已完成!", Toast.LENGTH_LONG).show();
									break;
								case 0://被抢了
									Toast.makeText(XMApplication.APPcontext, "任务已经被抢完了!", Toast.LENGTH_LONG).show();
									break;
								case 1://正在做
									startActivity(new Intent(getActivity(),TaskDetailActivity.class)
										.putExtra("packageId", appListBean.getAppid())
										.putExtra("productName", appListBean.getProductName())
										.putExtra("taskId", appListBean.getTaskid())
										.putExtra("name", appListBean.getName())
										.putExtra("type", 100)
										.putExtra("taskState", appListBean.getTaskState()));
									break;
								default:
									break;
								}
							}else if (appListBean.getSreenshotState() == 1) {
								switch (appListBean.getTaskState()) {
								case -1:
									Toast.makeText(getActivity(), "该任务已完成!", Toast.LENGTH_LONG).show();
									break;
								case 0:
									Toast.makeText(getActivity(), "任务已被抢光!", Toast.LENGTH_LONG).show();
									break;
								case 1:
									startActivity(new Intent(getActivity(),JieTuTaskActivity.class)
									.putExtra("packageId", appListBean.getAppid())
									.putExtra("productName", appListBean.getProductName())
									.putExtra("taskId", appListBean.getTaskid())
									.putExtra("name", appListBean.getName())
									.putExtra("type", 100)
									.putExtra("taskState", appListBean.getTaskState()));
									break;
								default:
									break;
								}
							}
							
							}
							
						}	
	        });
	    }

	    @Override
	    public void onStop() {
	    	super.onStop();
	    	// Cancels requests tagged "dd", the tag loadTaskList gives its request, so no response
	    	// is handled while stopped.
	    	if (XMApplication.mRequestQueue != null) {
		       	 XMApplication.mRequestQueue.cancelAll("dd");
			}
	    }
	    /**
	     * 添加任务联网 获取任务列表
	     */
	    private void loadTaskList (){
	    	// Each call starts a fresh list, and the listener reads the field: an older load still
	    	// running is cancelled, so its results never go into this load's list.
	    	XMApplication.mRequestQueue.cancelAll("dd");
	    	mList = new ArrayList<>();
	    	request_renwu = new StringRequest(Request.Method.POST, XMHttpHelper.getTaskList_URL+"?", 
	    				new Response.Listener<String>(){
	            @Override
	            public void onResponse(String response) {
	            	Log.debug("success===============voll应用1"+response+request_renwu.toString()+request_renwu.getBodyContentType());
					// Parsing continues only when XmUtil.isNotEmpty returns true for the response.
					boolean correctJson = XmUtil.isNotEmpty(response);
	            try {
					if (correctJson) {
						// The body must be a JSON array; a parse failure or any other exception
						// lands in the empty catch, which also skips onRefreshComplete.
						JsonArray jsonArray = XMGsonUtil.parse(response).getAsJsonArray();
						Log.debug("myArray resultArray ===",jsonArray.size());
		            	if (jsonArray != null) {
		            		// Example: an empty array with an empty table shows the placeholder;
		            		// an empty array with stored rows clears the background and adds no
		            		// tasks.
		            		if (jsonArray.size() <= 0&&appSqliteBeans.size()  <= 0) {
								DrawableRequestBuilder<Integer> requestBuilder = Glide.with(getActivity()).load(R.drawable.beijin222222);
								requestBuilder.crossFade();//在设置placeholder的前提下,实现从占位符到目标View的逐渐转换
								requestBuilder.into(empty_imageView);  
							}else {
								empty_imageView.setImageBitmap(null);
								for (int i = 0; i < jsonArray.size(); i++) {
									AppListBean sonbean = XMGsonUtil.mGson.fromJson(jsonArray.get(i).getAsJsonObject(), AppListBean.class);
									// A task is kept only if its state is not 2 and its
									// verifyState is -2.
									if (sonbean.getState() != 2&&sonbean.getVerifyState()==-2) {
										mList.add(sonbean);
									}
		            			Log.debug("myArray sonBean",sonbean.toString());
								}
							}
		            		Log.debug("myArray listSize ===",mList.size()+"\nlistData==="+mList.toString());
						}
		            	// With no kept tasks the table is not rewritten, so it keeps its previous
		            	// rows while the placeholder is shown.
		            	if (mList.size() > 0 ) {
		            		empty_imageView.setImageBitmap(null);
		            		Collections.sort(mList, new Comparator<AppListBean>() {
		    					@Override
		    					public int compare(AppListBean o1, AppListBean o2) {
		    						// Sorts by taskState descending: states 1, 0 and -1 come out
		    						// in that order, so tasks still open are listed first.
		    						return o2.getTaskState()- o1.getTaskState();// 按照任务状态排序
		    					}

		    				});
		            		addmlist(mList);
		            		
						}else {
							DrawableRequestBuilder<Integer> requestBuilder = Glide.with(getActivity()).load(R.drawable.beijin222222);
							requestBuilder.crossFade();//在设置placeholder的前提下,实现从占位符到目标View的逐渐转换
							requestBuilder.into(empty_imageView);  
						}
				// Ends the pull-to-refresh animation only when the response passed the emptiness
				// check.
				mListView.onRefreshComplete();
					}
			} catch (Exception e) {
			
			}
	            	
	                }
	            
	              
	        }, new Response.ErrorListener() {
	            @Override
	            public void onErrorResponse(VolleyError volleyError) {
				try {
					// On a network failure the refresh indicator is stopped and the table is left
					// unchanged.
					mListView.onRefreshComplete();
					Log.debug("volley2"+volleyError);
				} catch (Exception e) {
				}
	               
	            }
	        }) {
	        @Override
	        protected Map<String, String> getParams() throws AuthFailureError {
	        	// POST form fields: phone and imei come from the stored user, or a fixed imei is
	        	// sent when none is stored; packageAward, packageNum and the app version name are
	        	// sent in both cases.
	        	Map<String, String> params = new HashMap<String, String>();
	            if (bean!= null) {
	            	 params.put("cellphone", bean.getCellPhone());
		             Log.debug("cellphone", bean.getCellPhone());
		             params.put("imei", bean.getImei());
		             Log.debug("imei", bean.getImei());
				}else {
					params.put("imei", "86664202817730");
				}
	            params.put("packageAward","1");
	            params.put("packageNum",  "1000"); 
	            params.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
	            return params;
	        }
	        };
	        // 设置请求连接时间20秒
	        request_renwu.setRetryPolicy(new DefaultRetryPolicy(
	                20000,
	                1,
	                1.0f));
	        // 添加到队列
	        XMApplication.mRequestQueue.add(request_renwu);
	        // Tag "dd" is what the cancelAll calls in loadTaskList and onStop match.
	        request_renwu.setTag("dd");
	    }
	    /**
	     * 添加到数据库表
	     * @param mList
	     */
	    private void addmlist(List<AppListBean> mList) {
	    	// All existing rows are deleted first, so the table holds only the tasks of this load.
	    	getApplistDao().deleteAll();
	    	for (int i = 0; i < mList.size(); i++) {
				int appid = mList.get(i).getAppid();
		    	String productIcon =  mList.get(i).getProductIcon();
		    	String productPackageUrl =  mList.get(i).getProductPackageUrl();
		    	int taskid =  mList.get(i).getTaskid();
		    	int fileSize =  mList.get(i).getFileSize();
		    	String name =  mList.get(i).getName();
		    	int taskValue =  mList.get(i).getTaskValue();
		    	String taskNeed =  mList.get(i).getTaskNeed();
				String proSummary =  mList.get(i).getProSummary();
		    	String proDesc =  mList.get(i).getProDesc(); 
		    	int type =  mList.get(i).getType();
		    	String productSnapshots =  mList.get(i).getProductSnapshots();
		    	String productName =  mList.get(i).getProductName();
		    	int productId =  mList.get(i).getProductId();
		    	int sreenshotState =  mList.get(i).getSreenshotState();
		    	int state =  mList.get(i).getState();
		    	int taskState =  mList.get(i).getTaskState();
				int verifyState =  mList.get(i).getVerifyState();
	    	 // The null first argument leaves the key for the DAO to assign; the other fields are
	    	 // copied from the task.
	    	 AppSqliteBean appSqliteBean = new AppSqliteBean(null,productIcon,
	    			 										   productPackageUrl, taskid,fileSize,name,
	    			 										   taskValue,taskNeed,proSummary,proDesc,type,
	    			 										   productSnapshots,productName,productId,
	    			 										   sreenshotState, state, taskState, verifyState,appid);
	    	 getApplistDao().insert(appSqliteBean);
		}
	 
	    	 // The list is refreshed through message 12 after all inserts, so updateList reads the
	    	 // complete table.
	    	 Message message = new Message();
			    message.what = 12;
			    mHandler.sendMessage(message);
	    }
	    //广播接收
	    BroadcastReceiver mReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            String action = intent.getAction();
	            // This reload runs even when no user is stored; the log names the broadcast as the
	            // notice that a screenshot task is done.
	            if (UPDATELIST.equals(action)) {
	            	loadTaskList();
	            	Log.debug("aaaa","接收到截图任务完成的广播");
	            } 
	        }
	    };
	    
	    @Override
	    public void onDestroy() {
	    	super.onDestroy();
	    	// Matches the registration made in onCreate.
	    	getActivity().unregisterReceiver(mReceiver);
	    	System.gc();
	    }


		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}
		
	}
