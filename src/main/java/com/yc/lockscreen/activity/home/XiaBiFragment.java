/*
 * Shows a pull-to-refresh list of XiaBiDetailBean entries for the stored user. onCreate reads the
 * user and code, and findViews builds the list, adapter and refresh listener. lj_mingxi posts
 * code, app and version to getXiaBi_URl, and its response either fills mList for the adapter or
 * shows an image in mEmpty_iv. Requests go out only when a user is stored: at view creation, on
 * every onResume and on every pull to refresh.
 */
package com.yc.lockscreen.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.adapter.XiaBiAllDetailAdapter;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.bean.XiaBiDetailBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页--我的虾币明细界面.
 */
public class XiaBiFragment extends Fragment {

    private UserBean bean;
    private ImageView mEmpty_iv;
    private XiaBiAllDetailAdapter adapter;
    /**
     * Shared between the refresh listener and the response handler, and both clear it.
     */
    private List<XiaBiDetailBean> mList;
    private CustomListView mListView;
    /**
     * Re-read in onResume so that getParams sends the current code.
     */
    private String userCode;
    private StringRequest request_xiabi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
        userCode = YcSharedPreference.getInstance(XMApplication.APPcontext).getCode();
        Log.debug("xiabimingxi code===", userCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xiabi, container, false);
        findViews(view);
        return view;
    }

    private void findViews(View view) {
        mList = new ArrayList<>();
        adapter = new XiaBiAllDetailAdapter();
        mEmpty_iv = (ImageView) view.findViewById(R.id.empty_view);
        mListView = (CustomListView) view.findViewById(R.id.xiabi_lv_shouyi);
        // onResume also calls lj_mingxi, so the first display sends two requests.
        if (bean != null) {
            // 请求数据
            lj_mingxi();
        }
        mListView.setAdapter(adapter);
        // Load-more is off, so pull to refresh is the only way to request again.
        mListView.setCanLoadMore(false);
        mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The adapter keeps the last data it was given until a new response calls setData.
                mEmpty_iv.setImageBitmap(null);
                mList.clear();
                if (bean != null) {
                    lj_mingxi();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        userCode = YcSharedPreference.getInstance(XMApplication.APPcontext).getCode();
        if (bean != null) {
            lj_mingxi();
            // The adapter is set again on every resume after the request is queued.
            mListView.setAdapter(adapter);
        }
    }

    /**
     * 虾米明細
     */
    private void lj_mingxi() {
        request_xiabi = new StringRequest(Request.Method.POST, XMHttpHelper.getXiaBi_URl + "?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.debug("d", "success===============xiabimingxi" + response);
                try {
                    if (XmUtil.isNotEmpty(response)) {
                        JsonObject _jsonObject = XMGsonUtil.parse(response).getAsJsonObject();
                        // A missing "code" field throws, which the catch below swallows before the
                        // refresh is completed.
                        int code = _jsonObject.get("code").getAsInt();
                        Log.debug("myXiaBi code===", code);
                        if (code == 200) {
                            JsonArray _array = _jsonObject.get("data").getAsJsonArray();
                            // An empty array shows duiba_order_bg and leaves mList and the adapter
                            // untouched.
                            if(_array.size() == 0) {
                                Glide.with(XMApplication.APPcontext)
                                        .load(R.drawable.duiba_order_bg)
                                        .crossFade()
                                        .into(mEmpty_iv);
                            } else {
                                mEmpty_iv.setImageBitmap(null);
                                // 每次请求返回完整明细，避免重复追加
                                mList.clear();
                                for (int i = 0; i < _array.size(); i++) {
                                    // Each array element is mapped by Gson into one
                                    // XiaBiDetailBean.
                                    XiaBiDetailBean sonBean = XMGsonUtil.mGson.fromJson(_array.get(i).getAsJsonObject(), XiaBiDetailBean.class);
                                    mList.add(sonBean);
                                }
                                // mList holds at least one entry here because the array was
                                // non-empty.
                                if (mList.size() != 0) {
                                    adapter.setData(mList);
                                }
                            }
                        } else {
                            // Any code other than 200 shows beijin222222.
                            Glide.with(XMApplication.APPcontext)
                                    .load(R.drawable.beijin222222)
                                    .crossFade()
                                    .into(mEmpty_iv);
                        }
                    }
                } catch (Exception e) {
                }
                // Reached on every success path, including a swallowed parse exception, so the
                // refresh indicator always stops.
                mListView.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors only end the refresh, and the list keeps its previous data.
                mListView.onRefreshComplete();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("code", userCode);
                map.put("app", "xl");
                map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
                return map;
            }
        };
        // 20000 ms timeout with one retry; with multiplier 1.0 Volley doubles the timeout, so the
        // retry waits 40000 ms.
        request_xiabi.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        XMApplication.mRequestQueue.add(request_xiabi);
        // The tag is set after queuing; cancelAll("request_xiabi") can drop this request.
        request_xiabi.setTag("request_xiabi");
    }

}
