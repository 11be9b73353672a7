/*
 * Shows the task screen. onCreateView reads the stored user and three values from
 * YcSharedPreference: the ad-task count, the app-task count and the app-task permit. findViews
 * then sets up the badges, bar buttons and notice bar from those values. Every click goes through
 * the one onClick switch. Each onResume re-reads the counts to refresh the badge texts and, when a
 * user is stored, posts a query whose response saves the notice text and name and shows the notice
 * in the marquee. findViews must run before onResume, because onResume writes to adNumber_tv and
 * appNumber_tv.
 */
package com.yc.lockscreen.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.activity.money.ZhuanFaActivity;
import com.yc.lockscreen.activity.money.ZongRenWuActivity;
import com.yc.lockscreen.activity.more.NoticeActivity;
import com.yc.lockscreen.bean.QueryBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;

import cytaren.TipsDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务Fragment.
 */
public class TaskFragment extends Fragment implements View.OnClickListener {

    private TextView adNumber_tv, titleView, appNumber_tv;
    private ImageView bar_left_iv, bar_right_iv;
    private FrameLayout adTask_notice_layout, appTask_notice_layout;
    private RelativeLayout layout_apptask;
    /**
     * A count above zero shows its badge with the number, and appPermit equal to 1 makes the
     * app-task row visible; all three are re-read from preferences on every onResume.
     */
    private int adTask_number, appTask_number, appPermit;
    private ImageView zhuanfa_img;
    private ImageView yingyong_img;
    /**
     * Read only in onCreateView, so a user stored later is not picked up until the view is created
     * again; when null, onResume skips the query and getParams never reads it.
     */
    private UserBean mBean;
    private LinearLayout gonggaoll;
    private ImageView guanbi;
    private MarqueeTextView gonggao;
    /**
     * Holds the last parsed query response and is replaced on each successful parse.
     */
    private QueryBean qBean;
    private StringRequest request_gonggao;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        // The same "userkey" object is read by the other screens to decide whether a user is
        // stored.
        mBean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
        adTask_number = YcSharedPreference.getInstance(XMApplication.APPcontext).getADNumber();
        appTask_number = YcSharedPreference.getInstance(XMApplication.APPcontext).getAppTaskNumber();
        appPermit = YcSharedPreference.getInstance(XMApplication.APPcontext).getAppTaskPermit();
        findViews(view);
        return view;
    }

    private void findViews(View view) {
        titleView = (TextView) view.findViewById(R.id.bar_title);
        titleView.setText("任务");

        adNumber_tv = (TextView) view.findViewById(R.id.tv_ad_number);
        adTask_notice_layout = (FrameLayout) view.findViewById(R.id.layout_adtask_notice);
        layout_apptask = (RelativeLayout) view.findViewById(R.id.layout_apptask);
        appNumber_tv = (TextView) view.findViewById(R.id.tv_app_number);
        appTask_notice_layout = (FrameLayout) view.findViewById(R.id.layout_apptask_notice);

        bar_left_iv = (ImageView) view.findViewById(R.id.bar_left_iv);
        bar_left_iv.setBackgroundResource(R.drawable.gonggaologo);
        bar_left_iv.setOnClickListener(this);
        bar_right_iv = (ImageView) view.findViewById(R.id.bar_right_btn_zhuanqian);
        bar_right_iv.setBackgroundResource(R.drawable.tixiang);
        bar_right_iv.setOnClickListener(this);

        zhuanfa_img = (ImageView) view.findViewById(R.id.zhuanfa_task_iv);
        // With a count of 0 the badge layout keeps whatever visibility the layout file gives it.
        if (adTask_number > 0) {
            adTask_notice_layout.setVisibility(View.VISIBLE);
            adNumber_tv.setText(String.valueOf(adTask_number));
        }
        zhuanfa_img.setOnClickListener(this);
        // yingyong_img is only looked up and given a listener when appPermit is 1, so the
        // yingyong_task_iv case in onClick can only fire then.
        if (appPermit == 1) {
            layout_apptask.setVisibility(View.VISIBLE);
            yingyong_img = (ImageView) view.findViewById(R.id.yingyong_task_iv);
            if (appTask_number > 0) {
                appTask_notice_layout.setVisibility(View.VISIBLE);
                appNumber_tv.setText(String.valueOf(appTask_number));
            }
            yingyong_img.setOnClickListener(this);
        }


        // 公告栏
        gonggaoll = (LinearLayout) view.findViewById(R.id.gonggao_taskfm);
        // Any stored value other than 0 hides the notice bar; the close button stores 1, so the
        // bar stays hidden on every later creation of this view.
        if (YcSharedPreference.getInstance(XMApplication.APPcontext).getGongGaoTYP() != 0) {
            gonggaoll.setVisibility(View.GONE);
        }
        guanbi = (ImageView) view.findViewById(R.id.guanbianniu_taskfm);
        guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is saved before hiding, so the check above keeps the bar hidden after
                // the fragment or app is restarted.
                YcSharedPreference.getInstance(XMApplication.APPcontext).saveGongGaoTYP(
                        "GongGaoTYP", 1);
                gonggaoll.setVisibility(View.GONE);
            }
        });
        // The marquee text is only filled by the query response in loadQueryInfo.
        gonggao = (MarqueeTextView) view.findViewById(R.id.gonggaotvZ_taskfm);
    }


    @Override
    public void onClick(View v) {
        // One listener serves all four image views, and the clicked view's id picks the target
        // screen or dialog.
        switch (v.getId()) {
            case R.id.bar_left_iv:
                Intent notice_intent = new Intent(getActivity(), NoticeActivity.class);
                startActivity(notice_intent);
                break;
            case R.id.bar_right_btn_zhuanqian:
                TipsDialog.MyDialogs(getActivity());
                break;
            case R.id.zhuanfa_task_iv:
                Intent zhuanfa_intent = new Intent(getActivity(), ZhuanFaActivity.class);
                startActivity(zhuanfa_intent);
                break;
            case R.id.yingyong_task_iv:
                Intent yingyong_intent = new Intent(getActivity(), ZongRenWuActivity.class);
                startActivity(yingyong_intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The query only runs with a stored user, because getParams reads mBean.getCellPhone().
        if (mBean != null) {
            loadQueryInfo();
        }
        // Counts are re-read so that returning from a task screen shows current numbers; a count
        // of 0 leaves the badge text as it was.
        adTask_number = YcSharedPreference.getInstance(XMApplication.APPcontext).getADNumber();
        appTask_number = YcSharedPreference.getInstance(XMApplication.APPcontext).getAppTaskNumber();
        appPermit = YcSharedPreference.getInstance(XMApplication.APPcontext).getAppTaskPermit();
        if (adTask_number > 0) {
            adNumber_tv.setText(String.valueOf(adTask_number));
        }
        if (appPermit == 1) {
            if (appTask_number > 0) {
                appNumber_tv.setText(String.valueOf(appTask_number));
            }
        }
    }

    /**
     * 加载数据。内容查询
     */
    private void loadQueryInfo() {
        // POST to query_URL with "?" appended; the parameters travel in the form body built by
        // getParams, not in the URL.
        request_gonggao = new StringRequest(Request.Method.POST, XMHttpHelper.query_URL + "?", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A null or empty response is ignored, and any parse or mapping exception returns
                // before anything is logged or saved.
                if (XmUtil.isNotEmpty(s)) {
                    JsonObject jsonObj;
                    try {
                        jsonObj = XMGsonUtil.parse(s).getAsJsonObject();
                        qBean = XMGsonUtil.mGson.fromJson(jsonObj, QueryBean.class);
                    } catch (Exception e) {
                        return;
                    }
                    Log.debug("冻结金额1 " + qBean.getBlockedIntegral());
                    Log.debug("获得Code" + qBean.getCode());
                    // Only a non-null code is checked; whatever its value, the notice and name are
                    // saved and the notice is shown.
                    if (qBean.getCode() != null) {
                        // 保存公告 到本地
                        YcSharedPreference.getInstance(XMApplication.APPcontext).saveGongGaoString(
                                "GongGaoString", qBean.getFloatNotice());
                        //用户名
                        YcSharedPreference.getInstance(XMApplication.APPcontext).saveName(
                                "Name", qBean.getName());
                        gonggao.setText(qBean.getFloatNotice());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors are only logged, so the marquee keeps its previous text.
                Log.debug("volley2" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the body, so the cellphone value is read at
                // send time.
                Map<String, String> map = new HashMap<String, String>();
                map.put("cellphone", mBean.getCellPhone());
                map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
                return map;
            }
        };
        // 20000 ms timeout, one retry and backoff multiplier 1.0; Volley grows the timeout by
        // timeout × multiplier, so the retry waits 20000 + 20000 = 40000 ms.
        request_gonggao.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        XMApplication.mRequestQueue.add(request_gonggao);
        // The tag is set after queuing and lets cancelAll("homegongao") drop this request.
        request_gonggao.setTag("homegongao");
    }

}
