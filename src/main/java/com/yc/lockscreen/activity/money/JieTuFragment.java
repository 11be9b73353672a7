/*
 * Lists screenshot tasks in a pull-to-refresh list. init wires the list, adapter and handlers,
 * then loadTaskList posts the saved user's phone and imei, or a fixed imei when none is saved, and
 * fills mList from the JSON array reply. Only entries whose verifyState is -1, 0 or 1 are kept,
 * sorted by taskState from high to low, and an empty result shows a background image. A refresh
 * clears mList and reloads. Tapping a row opens registration for a guest, or a notice dialog for
 * an entry with verifyState -1. Requests carry the tag "cc" so onStop can cancel them.
 */
package com.yc.lockscreen.activity.money;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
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
import com.yc.lockscreen.adapter.JieTuAdapter;
import com.yc.lockscreen.bean.AppListBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.download.DownloadManager;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.view.CustomListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 截图的fragment
 */
@SuppressLint("NewApi")
public class JieTuFragment extends Fragment {

    private CustomListView mListView;

    /**
     * Passed to JieTuAdapter at creation; the handlers change this same list and then call
     * notifyDataSetChanged.
     */
    private List<AppListBean> mList;
    private JieTuAdapter adapter;
    private StringRequest request_renwu;
    /**
     * The saved user; null means nobody has registered, which changes both the click behaviour and
     * the request body.
     */
    private UserBean bean;
    private ImageView emptyImage;
    private AlertDialog myDialog = null;

    public void onCreate(Bundle savedInstanceState) {
        // Read once on creation, so the click handler and getParams see the user saved at that
        // moment.
        bean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
        super.onCreate(savedInstanceState);
    }

    public void onStop() {
        super.onStop();
        // Cancels requests tagged "cc", which are the task-list loads, so no reply is delivered
        // after the fragment has stopped.
        if (XMApplication.mRequestQueue != null) {
            XMApplication.mRequestQueue.cancelAll("cc");
        }
    }

    public void onDestroy() {
        super.onDestroy();

        System.gc();

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_jietu, container, false);
        init(view);

        return view;
    }

    public void init(final View view) {

        DownloadManager.initialize(XMApplication.APPcontext);

        mListView = (CustomListView) view.findViewById(R.id.mListView);
        mList = new ArrayList<AppListBean>();

        adapter = new JieTuAdapter(XMApplication.APPcontext, mList);


        mListView.setAdapter(adapter);
        // Only pull-to-refresh is enabled; the whole list comes from one request that asks for up
        // to 1000 packages.
        mListView.setCanLoadMore(false);


        mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //清空数据并加载初始数据

                emptyImage.setImageBitmap(null);
                // Clearing first is needed because the response only appends; without it, a
                // refresh would list each entry twice.
                mList.clear();

                //数据适配器
                adapter.notifyDataSetChanged();

                loadTaskList();
            }


        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Guests are sent to registration instead of seeing task details.
                if (bean == null) {
                    getActivity().startActivity(new Intent(getActivity(), RegisterActivity.class));
                } else {

                    // The list view's position is shifted down by one before indexing mList, so
                    // row position 1 maps to mList index 0.
                    AppListBean bean1 = mList.get(position - 1);

                    Log.debug("getSreenshotState值：", bean1.getSreenshotState());
                    Log.debug("getTaskState的值：", bean1.getTaskState());


                    // Only verifyState -1 opens the notice dialog, and its confirm button just
                    // dismisses it; taps on rows in other states do nothing.
                    if (bean1.getVerifyState() == -1) {
                        myDialog = new AlertDialog.Builder(getActivity()).create();
                        myDialog.show();
                        myDialog.getWindow().setContentView(R.layout.mydialog);
                        myDialog.getWindow().findViewById(R.id.queding1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myDialog.dismiss();
                            }
                        });
                    }

                }
            }
        });


        //无数据显示
        emptyImage = (ImageView) view.findViewById(R.id.empty_view);


        // emptyImage must be found before the first load, because the response handler and the
        // refresh listener both write to it.
        loadTaskList();

    }//init()

    /**
     * 任务列表获取--截图
     */
    private void loadTaskList() {

        // The URL ends in "?" with no query; all parameters travel in the POST body from
        // getParams.
        request_renwu = new StringRequest(Request.Method.POST, XMHttpHelper.getTaskList_URL + "?", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Log.debug("success===============voll2" + s + request_renwu.toString() + request_renwu.getBodyContentType());
                JsonArray jsonArray = null;

                // An empty body leaves the list and the empty image unchanged.
                if (XmUtil.isNotEmpty(s)) {
                    try {
                        // A reply that is not a JSON array makes the parse throw; the catch turns
                        // that into null, so no rows are added but the empty check below still
                        // runs.
                        jsonArray = XMGsonUtil.parse(s).getAsJsonArray();//解析json
                    } catch (Exception e) {
                        jsonArray = null;
                    }

                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            AppListBean mEntity = XMGsonUtil.mGson.fromJson(jsonArray.get(i).getAsJsonObject(), AppListBean.class);
                            Log.debug("截图完成状态" + mEntity.getVerifyState());
                            // States outside -1, 0 and 1 are dropped, e.g. states 0, 2 and -1 keep
                            // only the 0 and -1 entries.
                            if (mEntity.getVerifyState() == 0 || mEntity.getVerifyState() == -1 || mEntity.getVerifyState() == 1) {
                                mList.add(mEntity);
                            }
                        }

                    }


                    if (mList.size() > 0) {

                        // Descending by taskState, since compare returns rhs minus lhs; e.g.
                        // states 0, 2 and 1 end up ordered 2, 1, 0.
                        Collections.sort(mList, new Comparator<AppListBean>() {
                            @Override
                            public int compare(AppListBean lhs, AppListBean rhs) {
                                return rhs.getTaskState() - lhs.getTaskState();
                            }
                        });

                        mListView.requestLayout();
                        adapter.notifyDataSetChanged();
                    } else {


                        // Nothing passed the filter, so the background image stands in for the
                        // list.
                        DrawableRequestBuilder requestBuilder = Glide.with(getActivity()).load(R.drawable.beijin222222);
                        requestBuilder.crossFade();
                        requestBuilder.into(emptyImage);
                    }


                    // Ends the pull-to-refresh indicator once the reply has been handled.
                    mListView.onRefreshComplete();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request also ends the refresh indicator, leaving mList as it was.
                mListView.onRefreshComplete();
                Log.debug("volley2" + volleyError);

            }
        }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map4 = new HashMap<>();

                // getParams runs when Volley sends the request, so the body reflects bean at send
                // time.
                if (bean != null) {
                    map4.put("cellphone", bean.getCellPhone());
                    Log.debug("cellphone", bean.getCellPhone());
                    map4.put("imei", bean.getImei());
                    Log.debug("imei", bean.getImei());
                } else {
                    // Guests send only this fixed imei and no phone number.
                    String imei = "86664202817730";
                    map4.put("imei", imei);
                }
                // Fixed package parameters sent with every load.
                map4.put("packageAward", "1");
                map4.put("packageNum", "1000");
                map4.put("version", XmUtil.getVersionName(XMApplication.APPcontext));

                return map4;
            }

        };
        XMApplication.mRequestQueue.add(request_renwu);

        // This tag is the one onStop cancels.
        request_renwu.setTag("cc");

    }//loadTaskList()截图


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


}
