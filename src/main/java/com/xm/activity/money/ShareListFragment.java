/*
 * Lists shareable articles fetched from the adverts URL and lets the user open or share each one
 * after checks on login and a server flag. init builds the adapter over mList, wires
 * pull-to-refresh and row taps, reads the stored user and makes the first request. onResume
 * re-reads the user and asks the server whether extra details are needed, keeping the answer in
 * the static isInputData. Row taps go to registration when no user is stored, to the details
 * screen while isInputData is true, and otherwise to ShareWebBrower with the row's ZhuanFaBean.
 * The btn_down button, handled in onClick, either opens SSO login or starts sharing.
 */
package com.xm.activity.money;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.activity.user.RegisterActivity;
import com.xm.activity.user.SsoLoginActivity;
import com.yc.lockscreen.activity.user.WXUserDetailActivity;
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
import com.yc.lockscreen.util.YcString;
import com.yc.lockscreen.view.CustomListView;
import com.yc.lockscreen.activity.money.ShareWebBrower;
import com.yc.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

import my_zhuanfa.bean.ZhuanFaBean;

/***
 * 分享列表fragment
 *
 */
@SuppressLint("NewApi")
public class ShareListFragment extends Fragment implements View.OnClickListener {
    /**
     * Built over mList in init; every change to mList here is followed by notifyDataSetChanged.
     */
    private AdvertsBeanAdapter adapter;
    private List<ZhuanFaBean> mList;
    private CustomListView mListView;
    private ImageView emptyImage;
    private XmHttpClient client;
    /**
     * Stored login under "userkey"; null sends row taps to RegisterActivity and makes
     * startToRequest send a fixed account.
     */
    private UserBean bean;
    /**
     * Static, so every instance shares it; set from the server's answer with code 200: true for
     * "need", false otherwise.
     */
    public static Boolean isInputData = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_depth, container, false);

        init(view);
        return view;
    }

    public void init(View view) {
        mListView = (CustomListView) view.findViewById(R.id.mListView);
        mList = new ArrayList<ZhuanFaBean>();
        adapter = new AdvertsBeanAdapter(getActivity(), mList);
        // 加入listview
        mListView.setAdapter(adapter);
        // Only pull-to-refresh is enabled; loading further pages is turned off.
        mListView.setCanLoadMore(false);
        emptyImage = (ImageView) view.findViewById(R.id.empty_view);
        mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The old rows are dropped before the new request, so a refresh replaces the list
                // instead of appending to it; the adapter is told at once.
                mList.clear();
                adapter.notifyDataSetChanged();
                startToRequest();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The checks run in this order, so a missing user takes precedence over
                // isInputData.
                if (bean == null) {
                    //未登录
                    startActivity(new Intent(getActivity(), RegisterActivity.class));
                } else if (isInputData) {
                    // 需要填写资料
                    startActivity(new Intent(getActivity(),
                            WXUserDetailActivity.class));
                } else {
                    // 打开文章详情页
                    ZhuanFaBean bean = mList.get(position - 1);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ShareWebBrower.class);
                    Bundle bundle = new Bundle();
                    // The key "ZhuanFaBean" must match the one ShareWebBrower reads back with
                    // getSerializableExtra.
                    bundle.putSerializable("ZhuanFaBean", bean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        client = new XmHttpClient(getActivity());
        bean = (UserBean) YcSharedPreference
                .getObjFromSp(getActivity(), "userkey");
        startToRequest();
    }

    public void startToRequest() {

        RequestParams params = new RequestParams();
        // The account is the stored user's phone, or a fixed number when no user is stored.
        if (bean != null) {
            params.add("account", bean.getCellPhone());
        } else {
            params.add("account", "18888888888");
        }
        params.add("app", "xl");
        client.get(XMHttpHelper.getAllAdverts_URL, params,
                new HttpResponseListener() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        Log.debug("success===============" + response);
                        if (XmUtil.isNotEmpty(response)) {
                            // The reply must be a JSON object whose "data" member is an array;
                            // each element becomes a ZhuanFaBean.
                            JsonArray resultArray = XMGsonUtil.parse(response)
                                    .getAsJsonObject().get("data").getAsJsonArray();
                            for (int i = 0; i < resultArray.size(); i++) {
                                ZhuanFaBean sonBean = XMGsonUtil.mGson
                                        .fromJson(resultArray.get(i)
                                                .getAsJsonObject(), ZhuanFaBean.class);
                                // Every element is kept, in the order the server sent it.
                                mList.add(sonBean);
                            }
                            if (mList.size() > 0) {
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty result shows the empty image instead of redrawing the
                                // list.
                                emptyImage.setVisibility(View.VISIBLE);
                            }

                            mListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                        // Only this failure form shows a toast; the three-argument form below is
                        // empty.
                        YcString.showToastText("网络错误");
                    }

                    @Override
                    public void onFinish() {
                        // Closes the refresh header, which onSuccess closes itself only for a
                        // non-empty reply.
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int code, int statusCode,
                                          String message) {
                    }
                });

    }

    /****
     * 查询是否需要登录
     */
    private void needToLoginByqqOrWeixin() {
        // Without a stored user no cellphone is sent, and the answer still sets or clears
        // isInputData.
        RequestParams params = new RequestParams();
        if (bean != null) {
            params.add("cellphone", bean.getCellPhone());
        }
        client.get(XMHttpHelper.getNeedToLoginBySSO_URL, params,
                new HttpResponseListener() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        Log.debug("success===============" + response);
                        if (XmUtil.isNotEmpty(response)) {
                            try {
                                JsonObject obj = XMGsonUtil.parse(response)
                                        .getAsJsonObject();
                                // Both "code" and "data" are read as strings; a missing member or
                                // a non-primitive value throws into the catch below, leaving
                                // isInputData unchanged.
                                String code = obj.get("code").getAsString();
                                String data = obj.get("data").getAsString();
                                Log.debug("data-- >" + data);
                                // Code 200 with "need" sets the flag and code 200 with any other
                                // data clears it; any other code leaves it as it was.
                                if (code.equals("200") && data.equals("need")) {
                                    Log.debug("设置为要登录");
                                    isInputData = true;
                                } else if (code.equals("200")) {
                                    isInputData = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The remaining callbacks are empty, so a failed request also leaves
                    // isInputData as it was.
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(int code, int statusCode,
                                          String message) {
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored user is read again, so a login made from this screen is seen on return.
        bean = (UserBean) YcSharedPreference
                .getObjFromSp(getActivity(), "userkey");
        // Runs each time the screen returns, so isInputData follows the server's latest answer; on
        // first show the list request from init has already started.
        needToLoginByqqOrWeixin();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_down:
                // Only isInputData is checked here, not the stored user: with no user and the flag
                // false, sharing starts at once.
                if (isInputData) {
                    // 需要登录
                    startActivity(new Intent(getActivity(), SsoLoginActivity.class));
                } else {
                    // 开始申请分享
                    int position = mListView.getPositionForView(v);
                    ZhuanFaBean bean = mList.get(position - 1);
                    // Shares the row's title, icon and murl through ShareUtils.
                    ShareUtils.getInstance().getSahre(getActivity(), bean.getTitle(),
                            bean.getIcon(), bean.getMurl());
                }

                break;

        }
    }

}
