/*
 * Shows a prize-ranking board of up to ten names in fixed TextViews, with a notice image, a notice
 * text and a take-prize button whose look depends on the win flag. Rankings come from a Volley
 * POST in upData, which caches the raw JSON in shared preferences. initData and getJsonData
 * rebuild strList, winFlag and lotteryNum from that cache when the views are bound and on every
 * resume, then setDataToView paints them. A background thread reads a current date into
 * myMounthDay, which the touch handler compares with lotteryNum to decide whether a refresh
 * request is sent.
 */
package com.yc.lockscreen.activity.money;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.yc.lockscreen.activity.main.WebBrower;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.activity.user.RegisterActivity;
import com.yc.lockscreen.bean.PrizeRankBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.util.Constants;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;
import com.yc.lockscreen.view.FlowLayout;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NameRankFragment extends Fragment {
    private View mView;
    private FlowLayout mFlowLayout;
    private UserBean mBean;
    private ImageView mEmpty_iv_notice;
    private TextView tv_notice_word;

    /**
     * Names in the order of the server's lastQuickTop array; written by upData and getJsonData,
     * read by setDataToView.
     */
    private List<String> strList = new ArrayList<>();
    /**
     * The ten name views in tv0..tv9 order, so index i of strList lands in tvi.
     */
    private List<TextView> tvList = new ArrayList<>();
    private TextView tv0;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tv6;
    private TextView tv7;
    private TextView tv8;
    private TextView tv9;

    private Button btn_take_prize;

    private boolean hasTouch = false;
    private static final boolean isRelease = Constants.duoBaoIsRelease;
    /**
     * Base URL for both the rank request and the detail page, picked once by the release flag.
     */
    private static final String HOST_PATH = isRelease ? Constants.SERVER_URL : "http://203.0.113.10:8082/";

    private static final String PRIZE_RANK_PATH = "yichuadserver/integralWallAction!loadLotteryWinner.action?cellphone=";
    private static final String PRIZE_DETAIL_PATH = "yichuadserver/xiamilock/awards/active-detail.html";
    private List<PrizeRankBean> beanList;
    /**
     * Set from the JSON "win" field; setDataToView shows the take-prize button for 1 and hides it
     * for 0, and changes nothing for other values.
     */
    private int winFlag;
    /**
     * Read from the JSON "lotteryNum" field and compared as an int with myMounthDay; stays 0 until
     * a non-empty ranking has been parsed.
     */
    private int lotteryNum;
    /**
     * A yyyyMMdd string written by the background thread; null until that thread finishes, and
     * stays null if its request fails.
     */
    private String myMounthDay;
    private StringRequest prize_rank_request;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null user bean means nobody is logged in; findViews, upData and initData all branch on
        // it.
        mBean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
        beanList = new ArrayList<>();
        mView = inflater.inflate(R.layout.fragment_name_rank, container, false);

        findViews(mView);

        // 获取服务器时间
        new Thread(new Runnable() {
            @Override
            public void run() {
                getMounthDay();
            }
        }).start();

        return mView;
    }

    // 获取当前的服务器月份和日期
    private void getMounthDay() {
        // Takes the date from the HTTP Date header of the response; URLConnection.getDate returns
        // 0 when the header is absent, which would format as the epoch day.
        try {
            URL url = new URL("http://www.baidu.com");
            URLConnection uc = url.openConnection();
            uc.connect();
            long ld = uc.getDate();
            Date date = new Date(ld);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat formate = new SimpleDateFormat(
                    "EEE MMM dd HH:mm:ss zzz yyyy", Locale.UK);
            // The format uses the device's default time zone, so the day string follows local time
            // rather than the header's time zone.
            myMounthDay = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        Log.d("nhaonResume str ===", "111111111111111111111111111111");
        // Re-reads the cached JSON on every resume, so data cached by upData while the fragment
        // was in the background is painted again.
        initData();
        for (String str : strList) {
            Log.d("nhaonResume str ===", str);
        }
        for (TextView tv : tvList) {
            Log.d("nhaonResume tv===", tv.toString());
        }
        Log.d("nhaonResume str ===", "2222222222222222222222222222");
        super.onResume();
    }

    private void findViews(View view) {
        mFlowLayout = (FlowLayout) view.findViewById(R.id.prize_rank_flowlayout);
        if (mBean != null) { // 已经登录
            // The refresh gesture is only wired up for a logged-in user, which is what lets upData
            // read mBean without a null check.
            mFlowLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The request is considered only when XmUtil.isFastUpDataRequest
                            // returns false; the toast below is shown whether or not upData
                            // actually ran.
                            if (!XmUtil.isFastUpDataRequest()) {
                                // Refreshes on the lottery day, or when no ranking has been read yet (lotteryNum 0).
                                if (myMounthDay != null
                                        && (Integer.parseInt(myMounthDay) == lotteryNum
                                        || lotteryNum == 0)) {
                                    upData();
                                }
                                // 统一提示
                                YcString.showToastText("正在更新榜单.请稍后...");

                            }

                            // Darkens the board while pressed; ACTION_UP restores the lighter
                            // colour.
                            mFlowLayout.setBackgroundColor(Color.parseColor("#E5E5E5"));
                            break;
                        case MotionEvent.ACTION_UP:
                            mFlowLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
                            // Repaints from the current fields; since upData answers
                            // asynchronously, a response arriving after the finger lifts shows
                            // only on a later repaint.
                            setDataToView();
                            YcString.showToastText("已经是最新榜单");
                            break;
                    }

                    // Returning true consumes ACTION_DOWN, which is required for this view to keep
                    // receiving the matching ACTION_UP.
                    return true;
                }
            });
        }
        tv0 = (TextView) view.findViewById(R.id.tv0);
        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        tv3 = (TextView) view.findViewById(R.id.tv3);
        tv4 = (TextView) view.findViewById(R.id.tv4);
        tv5 = (TextView) view.findViewById(R.id.tv5);
        tv6 = (TextView) view.findViewById(R.id.tv6);
        tv7 = (TextView) view.findViewById(R.id.tv7);
        tv8 = (TextView) view.findViewById(R.id.tv8);
        tv9 = (TextView) view.findViewById(R.id.tv9);
        if (tvList != null) {
            // Cleared first so that calling findViews again replaces the ten views instead of
            // appending a second set.
            tvList.clear(); // 清理掉所有元素,重新添加
        }
        tvList.add(tv0);
        tvList.add(tv1);
        tvList.add(tv2);
        tvList.add(tv3);
        tvList.add(tv4);
        tvList.add(tv5);
        tvList.add(tv6);
        tvList.add(tv7);
        tvList.add(tv8);
        tvList.add(tv9);

        mEmpty_iv_notice = (ImageView) view.findViewById(R.id.prize_rank_empty_iv);
        tv_notice_word = (TextView) view.findViewById(R.id.tv_notice_word);

        btn_take_prize = (Button) view.findViewById(R.id.btn_take_prize);

        // Logged-out users get a notice image and text in place of a ranking; logged-in users
        // start with no image until data decides.
        if (mBean == null) {
            // 未登录时候提示语
            DrawableRequestBuilder requestBuilder = Glide.with(XMApplication.APPcontext).load(R.drawable.xm_unlogin);
            requestBuilder.crossFade();
            requestBuilder.into(mEmpty_iv_notice);
            tv_notice_word.setText("请先注册登录");
        } else {
            mEmpty_iv_notice.setImageBitmap(null);
        }

        btn_take_prize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out tap opens registration; otherwise the activity-detail page opens in
                // WebBrower with the cellphone and IMEI as query parameters.
                if (mBean == null) {
                    startActivity(new Intent(XMApplication.APPcontext, RegisterActivity.class));
                } else {
                    String cellPhone;
                    // Non-release builds send a fixed cellphone number instead of the user's own.
                    if (isRelease) {
                        cellPhone = mBean.getCellPhone();

                    } else {
                        cellPhone = "13000000001";
                    }
                    startActivity(new Intent(XMApplication.APPcontext, WebBrower.class)
                            .putExtra("Url", HOST_PATH + PRIZE_DETAIL_PATH + "?cellphone=" + cellPhone
                                    + "&imei=" + mBean.getImei())
                            .putExtra("title", "活动详情"));
                    Log.d("mypath dbf ===", HOST_PATH + PRIZE_DETAIL_PATH + "?cellphone=" + cellPhone
                            + "&imei=" + mBean.getImei());
                }
            }
        });

        // Runs last so the cached ranking is painted only after every view it touches has been
        // found.
        initData();

    }

    /**
     * Builds and queues the ranking request; it relies on mBean being non-null, because the
     * cellphone goes both into the URL and into the POST body.
     */
    private void upData() {
        prize_rank_request = new StringRequest(Request.Method.POST,
                HOST_PATH + PRIZE_RANK_PATH + mBean.getCellPhone(),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String prizeJson) {
                        com.yc.lockscreen.util.Log.debug("myPath prizeStr===", HOST_PATH + PRIZE_RANK_PATH + mBean.getCellPhone());
                        com.yc.lockscreen.util.Log.debug("MyJson nha prizeJson", prizeJson);

                        boolean notEmpty = XmUtil.isNotEmpty(prizeJson);
                        try {
                            // Only when XmUtil.isNotEmpty returns true is the payload cached and
                            // parsed. The raw JSON is saved before parsing so initData can rebuild
                            // the list after the fragment is recreated.
                            if (notEmpty) {
                                // 本地进行数据保存
                                YcSharedPreference.getInstance(XMApplication.APPcontext).savePrizeRankJsonData(prizeJson);
                                // Expects a "data" object holding "lastQuickTop", "win" and
                                // "lotteryNum"; a missing field or wrong type throws, and the
                                // catch below leaves the fields as they were.
                                JsonObject jsonObj = XMGsonUtil.parse(prizeJson).getAsJsonObject().getAsJsonObject("data");
                                JsonArray jsonArray = jsonObj.get("lastQuickTop").getAsJsonArray();
                                // An empty winner list means the draw has not happened: the earlier
                                // names and win flag are dropped and the views emptied.
                                if (jsonArray.size() == 0) {
                                    strList.clear();
                                    winFlag = 0;
                                    setDataToView();
                                    DrawableRequestBuilder requestBuilder = Glide.with(XMApplication.APPcontext).load(R.drawable.xm_unopen_prize);
                                    requestBuilder.crossFade();
                                    requestBuilder.into(mEmpty_iv_notice);
                                    btn_take_prize.setVisibility(View.GONE);
                                    tv_notice_word.setText("本期还未开奖,请随时留意开奖事宜!");
                                } else {
                                    if (strList != null) {
                                        strList.clear();
                                    }
                                    mEmpty_iv_notice.setImageBitmap(null);
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        PrizeRankBean prizeRankBean = XMGsonUtil.mGson.fromJson(jsonArray.get(i).getAsJsonObject(),
                                                PrizeRankBean.class);
                                        Log.d("MyJson prizeStr", prizeRankBean.getWall());
                                        strList.add(prizeRankBean.getWall());
                                    }

                                    Log.d("MyJson list prizeStr", strList.toString());

                                    winFlag = jsonObj.get("win").getAsInt();
                                    lotteryNum = jsonObj.get("lotteryNum").getAsInt();
                                    Log.d("MyJson winFlag ===", "" + winFlag);
                                    Log.d("MyJson lotteryNum ===", "" + lotteryNum);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Body parameters of the POST: the cellphone (fixed in non-release builds), an app
                // code and the installed version name.
                Map<String, String> map = new HashMap<>();
                if (isRelease) {
                    map.put("cellphone", mBean.getCellPhone());
                } else {
                    map.put("cellphone", "13000000002");
                }
                map.put("app", "xl");
                map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
                return map;
            }
        };
        // Volley's DefaultRetryPolicy grows the timeout by timeout times the multiplier, so the
        // first attempt waits 20000 ms and the single retry waits 40000 ms.
        prize_rank_request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        XMApplication.mRequestQueue.add(prize_rank_request);
        // The tag lets the queue cancel this request by name through RequestQueue.cancelAll.
        prize_rank_request.setTag("prize_rank_request");
    }

    /**
     * Nothing happens when logged out or when no ranking has been cached yet, so the views keep
     * whatever findViews gave them.
     */
    private void initData() {
        if (mBean != null) {
            // 取出保存的Json字符串
            String prizeJson = YcSharedPreference.getInstance(XMApplication.APPcontext).getPrizeRankJsonData();
            if (prizeJson != null && !prizeJson.equals("")) {
                getJsonData(prizeJson);
            }
        }
    }

    /**
     * Parses the same JSON layout as upData, but repaints in both branches, so cached data always
     * reaches the views.
     */
    private void getJsonData(String prizeJson) {
        boolean notEmpty = XmUtil.isNotEmpty(prizeJson);
        try {
            if (notEmpty) {
                JsonObject jsonObj = XMGsonUtil.parse(prizeJson).getAsJsonObject().getAsJsonObject("data");
                JsonArray jsonArray = jsonObj.get("lastQuickTop").getAsJsonArray();
                // An empty winner list resets the names and win flag and shows the not-yet-drawn
                // notice; lotteryNum keeps its earlier value.
                if (jsonArray.size() == 0) {
                    strList.clear();
                    winFlag = 0;
                    setDataToView();
                    DrawableRequestBuilder requestBuilder = Glide.with(XMApplication.APPcontext).load(R.drawable.xm_unopen_prize);
                    requestBuilder.crossFade();
                    requestBuilder.into(mEmpty_iv_notice);
                    btn_take_prize.setVisibility(View.GONE);
                    tv_notice_word.setText("本期还未开奖,请随时留意开奖事宜!");
                } else {
                    if (strList != null) {
                        strList.clear();
                    }
                    mEmpty_iv_notice.setImageBitmap(null);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        PrizeRankBean prizeRankBean = XMGsonUtil.mGson.fromJson(jsonArray.get(i).getAsJsonObject(),
                                PrizeRankBean.class);
                        Log.d("MyJson prizeStr", prizeRankBean.getWall());
                        strList.add(prizeRankBean.getWall());
                    }

                    Log.d("MyJson list prizeStr", strList.toString());

                    // A missing "win" or "lotteryNum" throws here after strList has already been
                    // refilled, so the names change but the flags and views do not.
                    winFlag = jsonObj.get("win").getAsInt();
                    lotteryNum = jsonObj.get("lotteryNum").getAsInt();
                    Log.d("MyJson winFlag ===", "" + winFlag);
                    Log.d("MyJson lotteryNum ===", "" + lotteryNum);

                    setDataToView();
                }

                return;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sets the button and notice for the current winFlag, then copies strList into the views; for
     * example, with three names tv0..tv2 show them and tv3..tv9 are blanked.
     */
    private void setDataToView() {
        if (winFlag == 0) {
            btn_take_prize.setVisibility(View.GONE);
            tv_notice_word.setText("转发任务做得越多,中奖概论越高!");
            tv_notice_word.setTextColor(Color.parseColor("#A8A8A8"));
        } else if (winFlag == 1) {
            btn_take_prize.setVisibility(View.VISIBLE);
            tv_notice_word.setText("恭喜您，您中奖了!");
            tv_notice_word.setTextColor(Color.parseColor("#E75735"));
        }

        // One entry per view in tvList; with fewer entries, the remaining views are emptied.
        for (int i = 0; i < tvList.size(); i++) {
            // With more than ten names, the loop bound is tvList.size(), so only the first ten are
            // shown; for example, with twelve names the last two never appear.
            tvList.get(i).setText(i < strList.size() ? strList.get(i) : "");
        }

    }
}
