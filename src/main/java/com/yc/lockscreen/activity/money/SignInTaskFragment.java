/*
 * Shows a pull-to-refresh list of sign-in tasks whose rows are always read from a local greenDAO
 * table, and refills that table from a server task list. loadTaskList posts a Volley request and
 * keeps only items with state 2, sorted by task state. addmlist then replaces the table contents
 * and sends message 13, so that mHandler rebuilds the adapter from the table. Loads start in
 * onCreate when a saved user exists, on pull-to-refresh, and in onResume when either update flag
 * is "1". onStop and each new load cancel pending requests tagged "bb". Tapping a row opens the
 * register, detail or screenshot screen, depending on login and the row's states.
 */
package com.yc.lockscreen.activity.money;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.google.gson.JsonObject;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.activity.user.RegisterActivity;
import com.yc.lockscreen.adapter.RecommendAdapterqiandao;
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

import my_listqiandao.bean.AppQianDaoBean;
import my_listqiandao.dao.AppQianDaoBeanDao;
import my_listqiandao.dao.DaoSession;

@SuppressLint("NewApi")
public class SignInTaskFragment extends Fragment {
    /**
     * Rows currently shown, read from the local table. Each adapter is built on this list, so
     * clearing it empties the visible list.
     */
    private List<AppQianDaoBean> appSqliteBeans;
    private CustomListView mListView;
    private RecommendAdapterqiandao adapter;
    /**
     * Server items with state 2 from the latest load. loadTaskList replaces it with a new list
     * each time, so clearing it beforehand only affects the previous load's list.
     */
    private List<AppListBean> mList;
    /**
     * Logged-in user read from shared preferences. Null means not logged in; taps then go to
     * registration, and the request sends only the fallback imei.
     */
    private UserBean bean;
    private ImageView emptyImage;// 默认emptyview
    private StringRequest request_renwu;
    /**
     * Message 13, sent by addmlist after the table is rewritten, is the only case handled; it
     * reloads the list from the table.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 13:
                    updateList();
                    break;
            }
        }

        ;
    };
    private DaoSession daoSession;
    private AppQianDaoBean daoBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before the first load because getParams and the item click read this field.
        bean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
        daoSession = XMApplication.daoMaster3.newSession();
        getAppQianDaoBeanDao();
        // Without a saved user no request is made here; init still shows whatever rows the table
        // already holds. The response callbacks use mListView, which init sets later in
        // onCreateView.
        if (bean != null) {
            if (mList != null) {
                mList.clear();
            }
            loadTaskList();
        }
    }

    private AppQianDaoBeanDao getAppQianDaoBeanDao() {
        return daoSession.getAppQianDaoBeanDao();
    }

    /**
     * Rebuilds the adapter from a fresh query instead of reusing the old list. The table was just
     * deleted and reinserted, so the old row objects are stale.
     */
    private void updateList() {
        Query<AppQianDaoBean> query = getAppQianDaoBeanDao().queryBuilder().build();
        appSqliteBeans = query.list();
        Log.debug("aab", appSqliteBeans.size() + "-1");
        adapter = new RecommendAdapterqiandao(XMApplication.APPcontext, appSqliteBeans);
        Log.debug("app_list++++++", adapter.toString());
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Either flag set to "1" forces a reload. Both flags are reset to "0" right after the
        // request is queued, so the next resume does not reload again unless something sets a flag
        // again.
        if (YcSharedPreference
                .getInstance(XMApplication.APPcontext).getIsUpdate2().equals("1") || YcSharedPreference
                .getInstance(XMApplication.APPcontext).getIsUpdate3().equals("1")) {

            if (mList != null) {
                mList.clear();
            }
            // The list is cleared and the adapter notified so the old rows disappear before the
            // new response arrives. adapter is non-null here because init assigns it whenever
            // appSqliteBeans is set.
            if (appSqliteBeans != null) {
                appSqliteBeans.clear();
                adapter.notifyDataSetChanged();
            }

            loadTaskList();
            YcSharedPreference
                    .getInstance(XMApplication.APPcontext).saveIsUpdate2("IsUpdate2", "0");

            YcSharedPreference
                    .getInstance(XMApplication.APPcontext).saveIsUpdate3("IsUpdate3", "0");
        }

    }

    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any load still in flight so its callbacks do not run after the fragment stops.
        if (null != XMApplication.mRequestQueue) {
            XMApplication.mRequestQueue.cancelAll("bb");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view1 = inflater.inflate(R.layout.fragment_signintask, container, false);
        init(view1);
        return view1;
    }

    public void init(View view) {
        // Runs on every view creation, before the list is filled.
        DownloadManager.initialize(XMApplication.APPcontext);
        emptyImage = (ImageView) view.findViewById(R.id.empty_view);
        mListView = (CustomListView) view.findViewById(R.id.mListView);
        Query<AppQianDaoBean> query = getAppQianDaoBeanDao().queryBuilder().build();
        appSqliteBeans = query.list();
        Log.debug("aab", appSqliteBeans.size() + "-3");
        // An empty table shows the placeholder drawable with a cross-fade; otherwise the
        // placeholder image is cleared so it does not sit behind the rows.
        if (appSqliteBeans.size() == 0) {
            Log.debug("aab", appSqliteBeans.size() + "-4");
            DrawableRequestBuilder<Integer> requestBuilder = Glide.with(getActivity()).load(R.drawable.beijin222222);
            requestBuilder.crossFade();
            requestBuilder.into(emptyImage);
        } else {
            emptyImage.setImageBitmap(null);
        }
        adapter = new RecommendAdapterqiandao(XMApplication.APPcontext, appSqliteBeans);
        mListView.setAdapter(adapter);
        // Only pull-to-refresh is used; the full task list comes in one response.
        mListView.setCanLoadMore(false);
        mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the same load as onCreate. The table and list change
                // only once the response is handled.
                if (mList != null) {
                    mList.clear();
                }
                loadTaskList();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 没登陆，跳登陆或注册
                if (bean == null) {
                    startActivity(new Intent(getActivity(), RegisterActivity.class));
                } else {

                    // The click position is shifted by one before indexing, so position 1 selects
                    // row 0.
                    daoBean = appSqliteBeans.get(position - 1);
                    Log.debug("getSreenshotState值：", daoBean.getSreenshotState());
                    Log.debug("getTaskState的值：", daoBean.getTaskState());
                    // A screenshot state of 0 sends a claimable task to TaskDetailActivity; any
                    // other value sends it to QianDaoJieTuActivity. Both branches handle task
                    // states -1 and 0 with the same toasts, and both pass the same extras with
                    // type 100.
                    if (daoBean.getSreenshotState() == 0) {

                        // Task state -1 means done and 0 means none left; only 1 opens a screen,
                        // and other values do nothing.
                        switch (daoBean.getTaskState()) {
                            case -1:
                                Toast.makeText(XMApplication.APPcontext, "该任务已完成!", Toast.LENGTH_LONG).show();
                                break;
                            // 0已领完,1可以领取
                            case 0:
                                Toast.makeText(XMApplication.APPcontext, "任务已经被抢完了!", Toast.LENGTH_LONG).show();
                                break;
                            case 1:
                                // 先跳转到详情页面
                                startActivity(new Intent(getActivity(), TaskDetailActivity.class).putExtra("packageId",
                                        daoBean.getAppid()).putExtra("productName", daoBean.getProductName())
                                        .putExtra("taskId", daoBean.getTaskid()).putExtra("name", daoBean.getName()).putExtra("type", 100)
                                        .putExtra("taskState", daoBean.getTaskState()));
                                Log.debug("进到了上面 1");
                                break;

                            default:
                                break;
                        }
                    } else {
                        Log.debug("进到了下面");
                        switch (daoBean.getTaskState()) {
                            case -1:
                                Toast.makeText(getActivity(), "该任务已完成!", Toast.LENGTH_LONG).show();
                                break;
                            // 0已领完,1可以领取
                            case 0:
                                Toast.makeText(getActivity(), "任务已经被抢完了!", Toast.LENGTH_LONG).show();
                                break;
                            case 1:
                                // 跳转到截图页面
                                Log.debug("进到了下面1");
                                startActivity(new Intent(getActivity(), QianDaoJieTuActivity.class).putExtra("packageId", daoBean.getAppid())
                                        .putExtra("productName", daoBean.getProductName()).putExtra("taskId", daoBean.getTaskid())
                                        .putExtra("name", daoBean.getName()).putExtra("type", 100).putExtra("taskState", daoBean.getTaskState()));
                                break;

                            default:
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取任务列表
     */
    private void loadTaskList() {
        // Each load fills a fresh mList, and the listener reads the field: an older load still
        // running is cancelled, so its rows never go into this load's list.
        XMApplication.mRequestQueue.cancelAll("bb");
        mList = new ArrayList<AppListBean>();
        // POST to the task list URL with "?" appended; the form fields come from getParams below.
        request_renwu = new StringRequest(Request.Method.POST, XMHttpHelper.getTaskList_URL + "?",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        Log.debug("success===============voll2" + s + request_renwu.toString() + request_renwu.getBodyContentType());
                        // An empty body is ignored entirely, so onRefreshComplete is not called on
                        // this path.
                        if (XmUtil.isNotEmpty(s)) {
                            try {
                                JsonArray resultArray = XMGsonUtil.parse(s).getAsJsonArray();
                                Log.debug("resultArray str===", resultArray.toString());
                                Log.debug("resultArray size===", resultArray.size());
                                if (resultArray != null) {
                                    for (int i = 0; i < resultArray.size(); i++) {
                                        JsonObject object = resultArray.get(i).getAsJsonObject();
                                        AppListBean sonBean = XMGsonUtil.mGson.fromJson(object, AppListBean.class);
                                        // Only items whose state is 2 are kept; all others are
                                        // dropped before sorting.
                                        if (sonBean.getState() == 2) {
                                            mList.add(sonBean);
                                        }
                                    }
                                    Log.debug("resultArray mListSize()===", mList.size());
                                }

                                if (mList.size() > 0) {
                                    // Sorts by task state, highest first. For example, states -1,
                                    // 1, 0 become 1, 0, -1, so claimable tasks come before used-up
                                    // and finished ones. Subtraction cannot overflow for these
                                    // small values.
                                    Collections.sort(mList, new Comparator<AppListBean>() {
                                        public int compare(AppListBean arg0, AppListBean arg1) {
                                            return arg1.getTaskState() - arg0.getTaskState();
                                        }
                                    });

                                    // With no kept items, addmlist is skipped, so the table and
                                    // the visible list keep their previous rows.
                                    addmlist(mList);

                                }
                                // If parsing throws, control jumps to the catch and this call is
                                // skipped along with the table rewrite.
                                mListView.onRefreshComplete();
                            } catch (Exception e) {

                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or server error only the refresh indicator is stopped; the table
                // and list are left unchanged.
                mListView.onRefreshComplete();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // A logged-in user is identified by phone and imei; otherwise only the fixed imei
                // is sent.
                if (bean != null) {
                    map.put("cellphone", bean.getCellPhone());
                    Log.debug("cellphone", bean.getCellPhone());
                    map.put("imei", bean.getImei());
                    Log.debug("imei", bean.getImei());
                } else {
                    String imei = "86664202817730";
                    map.put("imei", imei);
                }
                map.put("packageAward", "1");
                map.put("packageNum", "1000");
                map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
                return map;
            }
        };
        // 20-second timeout and one retry. With a backoff multiplier of 1.0, Volley doubles the
        // timeout to 40 seconds for that retry.
        request_renwu.setRetryPolicy(new DefaultRetryPolicy(
                20000, 1, 1.0f));
        XMApplication.mRequestQueue.add(request_renwu);
        // The "bb" tag is what onStop and the next loadTaskList match when cancelling.
        request_renwu.setTag("bb");
    }

    /**
     * 重写签到任务表并刷新列表
     */
    private void addmlist(List<AppListBean> mList) {
        // Deletes the whole table first, so after this call it holds exactly the items passed in,
        // in sorted order.
        getAppQianDaoBeanDao().deleteAll();

        for (int i = 0; i < mList.size(); i++) {
            int appid = mList.get(i).getAppid();
            String productIcon = mList.get(i).getProductIcon();
            String productPackageUrl = mList.get(i).getProductPackageUrl();
            int taskid = mList.get(i).getTaskid();
            int fileSize = mList.get(i).getFileSize();
            String name = mList.get(i).getName();
            int taskValue = mList.get(i).getTaskValue();
            String taskNeed = mList.get(i).getTaskNeed();
            String proSummary = mList.get(i).getProSummary();
            String proDesc = mList.get(i).getProDesc();
            int type = mList.get(i).getType();
            String productSnapshots = mList.get(i).getProductSnapshots();
            String productName = mList.get(i).getProductName();
            int productId = mList.get(i).getProductId();
            int sreenshotState = mList.get(i).getSreenshotState();
            int state = mList.get(i).getState();
            int taskState = mList.get(i).getTaskState();
            int verifyState = mList.get(i).getVerifyState();

            // The null first argument lets greenDAO assign the row key on insert. The other values
            // are copied field by field from the server item.
            AppQianDaoBean appSqliteBean = new AppQianDaoBean(null, productIcon, productPackageUrl, taskid,
                    fileSize, name, taskValue, taskNeed, proSummary, proDesc, type, productSnapshots, productName, productId,
                    sreenshotState, state, taskState, verifyState, appid);
            getAppQianDaoBeanDao().insert(appSqliteBean);
            Log.debug("aaaaaaa", "aaa"
                    + "");
        }
        // The reload is posted through mHandler rather than called directly; message 13 is what
        // handleMessage matches to call updateList.
        Message msg = new Message();
        msg.what = 13;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
