/*
 * Shows the user's earnings detail list, first replaying a JSON array cached in shared preferences
 * and then, on pull-to-refresh, loading it again by a POST to the record endpoint. Both paths turn
 * each array element into a TaskDetailBean, append it to mList and hand the list to the adapter,
 * or load a placeholder image into mEmpty_iv when the array is empty. The network response is
 * written back under the same cache key, so the next view creation or onResume replays the latest
 * server data. Every load step is skipped while no UserBean is stored under "userkey".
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
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.adapter.TaskAllDetailAdapter;
import com.yc.lockscreen.bean.TaskDetailBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;
import com.yc.lockscreen.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MingxiFragment extends Fragment {
    private ImageView mEmpty_iv;
    private CustomListView mListView;
    /**
     * Backing list shared by the cache path and the network path; each fill starts from an empty
     * list, either by the clear in setDataToAdapter or by the clear in the refresh listener.
     */
    private List<TaskDetailBean> mList;
    private TaskAllDetailAdapter adapter;
    private StringRequest request_shouyi;
    private UserBean bean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null value here means no stored user, and it keeps both cache replay and refresh
        // requests off for this fragment instance.
        bean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mingxi,container,false);
        findViews(view);
        return view;
    }
    private void findViews(View view) {
        // The list and adapter are created before the cache replay below, because setDataToAdapter
        // and the refresh listener both write into them.
        mList = new ArrayList<>();
        adapter = new TaskAllDetailAdapter();
        mEmpty_iv = (ImageView) view.findViewById(R.id.empty_view);
        mListView = (CustomListView) view.findViewById(R.id.mingxi_lv_shouyi);
        if (bean != null) {
            String json = YcSharedPreference.getInstance(XMApplication.APPcontext).getShouYiMingXiJsonData();
            setDataToAdapter(json);
        }
        mListView.setAdapter(adapter);
        // Only pull-to-refresh is enabled, with no paging: every refresh reloads the whole array.
        mListView.setCanLoadMore(false);
        mListView.setOnRefreshListener(new CustomListView.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // The placeholder and the list are cleared before the request is sent, because
                // onResponse only appends; without this the refreshed rows would follow the old
                // ones.
                mEmpty_iv.setImageBitmap(null);
                mList.clear();
                if (bean != null) {
                    upData_mingxi();
                }
            }
        });
    }
    /**
     * A null or empty string does nothing. Otherwise the string is saved back to the cache, parsed
     * as an array and mapped row by row. Any failure, such as a JSON object instead of an array,
     * shows a toast, and the adapter's setData is not called.
     */
    private void setDataToAdapter(String json) {
        if (XmUtil.isNotEmpty(json)) {
            try {
                YcSharedPreference.getInstance(XMApplication.APPcontext).saveShouYiMingXiJsonData(json);
                // 重新填充缓存数据前先清空，避免重复条目
                mList.clear();
                JsonArray obj = XMGsonUtil.parse(json).getAsJsonArray();//解析json，得到对应数据
                for (int i = 0; i < obj.size(); i++) {
                    TaskDetailBean sonBean = XMGsonUtil.mGson.fromJson(obj.get(i).getAsJsonObject(), TaskDetailBean.class);
                    mList.add(sonBean);
                }
                // An empty array, for example "[]", never reaches setData; only the placeholder
                // drawable is loaded into the empty view, with a cross-fade.
                if (mList.size() != 0) {
                    adapter.setData(mList);
                } else {
                    DrawableRequestBuilder drawable = Glide.with(XMApplication.APPcontext).load(R.drawable.beijin222222);
                    drawable.crossFade();
                    drawable.into(mEmpty_iv);
                }
            } catch (Exception e) {
                YcString.showToastText("解析数据异常");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the cache on every resume and reattaches the adapter, so a response saved by a
        // refresh appears when the user comes back.
        if (bean != null) {
            String json = YcSharedPreference.getInstance(XMApplication.APPcontext).getShouYiMingXiJsonData();
            setDataToAdapter(json);
            mListView.setAdapter(adapter);
        }
    }

    private void upData_mingxi() {
        // The user is re-read before building the request, so the cellphone parameter comes from
        // the currently stored account.
        bean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
        request_shouyi = new StringRequest(Request.Method.POST, XMHttpHelper.getRecord_URl + "?",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        Log.debug("d", "success===============vollmingxi" + response);
                        if (XmUtil.isNotEmpty(response)) {
                            try {
                                YcSharedPreference.getInstance(XMApplication.APPcontext).saveShouYiMingXiJsonData(response);
                                JsonArray obj = XMGsonUtil.parse(response).getAsJsonArray();//解析json，得到对应数据
                                for (int i = 0; i < obj.size(); i++) {
                                    //获取数据
                                    TaskDetailBean sonBean = XMGsonUtil.mGson.fromJson(obj.get(i).getAsJsonObject(), TaskDetailBean.class);
                                    mList.add(sonBean);
                                }
                                if (mList.size() != 0) {
                                    adapter.setData(mList);
                                } else {
                                    DrawableRequestBuilder drawable = Glide.with(XMApplication.APPcontext).load(R.drawable.beijin222222);
                                    drawable.crossFade();
                                    drawable.into(mEmpty_iv);
                                }
                            } catch (Exception e) {
                                YcString.showToastText("网络异常");
                            }
                        }
                        // The refresh header is closed on success, on an empty response, after a
                        // parse failure and in the error listener, so it never stays spinning.
                        mListView.onRefreshComplete();
                    }

                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                mListView.onRefreshComplete();
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends the account's cellphone and the app version name as form parameters.
                Map<String, String> map = new HashMap();
                map.put("cellphone", bean.getCellPhone());
                map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
                return map;
            }
        };
        // Each attempt first waits 20000 ms, with one retry; Volley adds timeout × 1.0 for the
        // retry, so the second attempt waits 40 s.
        request_shouyi.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        XMApplication.mRequestQueue.add(request_shouyi);
        request_shouyi.setTag("request_shouyi");
    }

}
