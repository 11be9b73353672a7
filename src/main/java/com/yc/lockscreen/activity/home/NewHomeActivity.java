/*
 * Builds the app's five-page home screen and, while it is being created, starts a batch of
 * background requests whose results go into YcSharedPreference for the fragments and other screens
 * to read. onCreate reads the saved UserBean first, because most requests take the phone number
 * from it. It may then open the login or red-packet screens, tints the status bar, queues the
 * Volley and XmHttpClient calls, builds the tabs in findById and init2, and runs the update check
 * last. The tab row and the NewHomeViewPage stay in step in two ways: onClick moves the pager and
 * swaps the icons, and a page-change listener recolours the labels. A Handler brings the
 * lottery-day result back so a notice dialog is shown at most once while the saved popup flag is
 * set, and pressing back twice within two seconds ends the process.
 */
package com.yc.lockscreen.activity.home;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.hongbao.HongBaoActivity;
import com.yc.lockscreen.activity.hongbao.HongBao_TuDi_Activity;
import com.yc.lockscreen.activity.hongbao.YinDaoActivity;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.activity.money.ZongRenWuActivity;
import com.yc.lockscreen.activity.user.LoginActivity;
import com.yc.lockscreen.adapter.FragmentAdapter1;
import com.yc.lockscreen.bean.AppListBean;
import com.yc.lockscreen.bean.QueryBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.Constants;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XMManager;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;
import com.yc.lockscreen.view.NewHomeViewPage;

import cytaren.DuoBaoNoticeDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class NewHomeActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Label views for the five tabs. Page order is task, duobao, duanzi, shouyi, more, the same
     * order init2 adds the fragments and onClick uses for page numbers.
     */
    private TextView mTabTaskTv;
    private TextView mTabShouYiTv;
    private TextView mDuoBaotv;
    private TextView mDuanZiTv;
    private TextView moreTv;
    private ImageView taskim;
    private ImageView duobaoim;
    private ImageView duanziim;
    private ImageView shouyiim;
    private ImageView moreim;
    private LinearLayout task;
    private LinearLayout duanzi;
    private LinearLayout shouyi;
    private LinearLayout more;

    private NewHomeViewPage mPageVp;
    private FragmentAdapter1 mFragmentAdapter;

    /**
     * Created in init2. The order they are added to mFragmentList fixes them as pages 0 to 4.
     */
    private TaskFragment mTaskFg;
    private XiaHappyFragment mHappyFg;
    private ShouYiFragment mShouYiFg;
    private MoreFragment moreFm;
    private ZongRenWuActivity mFriendFg;
    private DuoBaoFragment mDuoBao;
    private LinearLayout duobao;
    private ImageView shouyi_redpoint_iv, more_redpoint_iv;
    /**
     * Static, so every instance shares the page asked for by the latest launch intent. onCreate
     * overwrites it from the FROMLOCKVIEW extra each time, with 0 when the extra is absent.
     */
    private static int DEFAUTLVIEW;
    // 锁屏页和 TaskMonitorService 通过 MainActivity.mInstace 关掉正在运行的首页
    public static NewHomeActivity mInstace;

    private Window win;
    private WindowManager.LayoutParams winParams;
    /**
     * Holds the latest integer data from the lottery-day request. The same value is sent to
     * openDayHandler as the message code.
     */
    private int openDay;
    private StringRequest winner_inviet_request;
    private StringRequest prize_rank_request;
    private StringRequest openPrize_day_request;
    private StringRequest request_shouyi;
    public static final String SHOUTUHONGBAO = "SHOUTUHONGBAO";
    private StringRequest erweima_request;
    private QueryBean qBean;
    /**
     * Logged-in user loaded in onCreate, or null when nothing is saved. The getParams builders
     * read this field when Volley builds the request body, not when the request object is created.
     */
    private UserBean bean;
    private XmHttpClient client_adNum, client_dbNum, client_showPermit;
    /**
     * Stays null if AnalyticsConfig.getChannel throws, and is then passed unchanged as the channel
     * parameter in getPermission.
     */
    private String channelName;
    private int isFenXiang;
    private XmHttpClient QQ_shortUrlClient, WeCharFrient_shortUrlClient, WeCharCircle_shortUrlClient, Other_shortUrlClient;
    private XmHttpClient shortUrlClient;
    private XmHttpClient gongGao_client;
    private List<AppListBean> mList;
    private StringRequest app_num_request;
    /**
     * Filled once in init2 and handed to FragmentAdapter1. The page indices used by onClick,
     * onPageSelected and the DEFAUTLVIEW mapping depend on this list's order.
     */
    private List<Fragment> mFragmentList = new ArrayList();
    private android.support.v7.app.AlertDialog myDialog = null;
    /**
     * Invite-link template with two %s slots. getErWeiMa fills the first with an empty string and
     * the second with the user's code, and the pid variants are appended later with &, because the
     * template already carries a query string.
     */
    private String marketingUrl2 = "http://app.lockapp.example/dianshang/jifen/lockapp/erweima/reg.html?ditch=%s&code=%s";

    /**
     * These relative paths are joined onto HOST_PATH or Constants.SERVER_URL. The ones ending in
     * cellphone= get the phone number appended straight to the URL, while the rest send their
     * arguments in the POST body.
     */
    private static final String DB_NUM_PATH = "appserver/integralWallAction!loadBaiscGrowth.action";
    private static final String PRIZE_RANK_PATH = "appserver/integralWallAction!loadLotteryWinner.action?cellphone=";
    private static final String AD_NUM_PATH = "http://www.adserver.example/api/app_checkNewTranTasksNum2.action";
    private static final String APP_SHOW_PERMIT = "http://locksrv.adcompany.example/appserver/integralWallAction!checkAppModuleEnable.action";
    private static final String OPEN_PRIZE_PATH = "appserver/integralWallAction!hasOpenLottery.action";
    private static final String WINNER_INVITE_PATH = "appserver/integralWallAction!loadInvitationLotteryWinner.action?cellphone=";
    private static final String SHORT_PATH = "http://www.adserver.example/api/app_toShort.action";
    private static final String GONGGAO_PATH_URL = "appserver/integralWallAction!selectFloatNotices.action";
    private static final String TOTAL_RANK_PATH = "appserver/integralWallAction!loadTotalGrowth.action?cellphone=";
    private static final String QUICK_RANK_PATH = "appserver/integralWallAction!loadQuickGrowth.action?cellphone=";
    private static final String TOTAL_INVITE_PATH = "appserver/integralWallAction!loadTotalInvitation.action?cellphone=";
    private static final String MONTH_INVITE_PATH = "appserver/integralWallAction!loadMonthInvitation.action?cellphone=";
    private static final boolean isRelease = Constants.duoBaoIsRelease;
    /**
     * HOST_PATH follows Constants.duoBaoIsRelease, while GONGGAO_PATH_HEAD below follows
     * Constants.isRelease. The lottery requests and the notice request can therefore go to
     * different hosts when the two flags differ.
     */
    private static final String HOST_PATH = isRelease ? Constants.SERVER_URL : "http://203.0.113.16:8082/";

    private static final String GONGGAO_PATH_HEAD = Constants.isRelease ? Constants.SERVER_URL : "http://192.168.1.247:8080/";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else in onCreate, so the static reference points at this instance
        // even if a later step throws.
        mInstace = this;
        setContentView(R.layout.activity_new_home);
        // Must be read before the requests below are queued, because their parameter builders and
        // branches dereference bean and its phone number.
        bean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
        
        XmUtil.getIMEI(XMApplication.APPcontext);
        Log.debug("是否跳到登录", YcSharedPreference.getInstance(XMApplication.APPcontext).getJiuSheBeiDengLu());
        // Redirects only when the saved flag is exactly 1 and no user is stored. onCreate keeps
        // going afterwards, so the home screen is still built under the login screen.
        if (YcSharedPreference.getInstance(XMApplication.APPcontext).getJiuSheBeiDengLu() == 1&&bean==null) {
            Log.debug("是否跳到登录", YcSharedPreference.getInstance(XMApplication.APPcontext).getJiuSheBeiDengLu());
            startActivity(new Intent(NewHomeActivity.this, LoginActivity.class));
        }
        // Any nonzero stored value opens HongBao_TuDi_Activity on top. It can open in the same
        // onCreate as the login screen above.
        if (YcSharedPreference.getInstance(XMApplication.APPcontext)
              .getTuDiHongBao() != 0) {
            startActivity(new Intent(NewHomeActivity.this, HongBao_TuDi_Activity.class));
        }
        // Any failure to read the channel is ignored and channelName stays null.
        try {
            channelName = AnalyticsConfig.getChannel(XMApplication.APPcontext);
        } catch (Exception e) {
            
        }
        
        
        
        // The translucent flag is set before SystemBarTintManager is created, so its tint view
        // sits behind a see-through status bar. Older versions skip both steps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.colorAccenta);//通知栏所需颜色
        }
        // Read the launch page before findById runs, because init2 picks the first page and its
        // highlight from this value.
        DEFAUTLVIEW = getIntent().getIntExtra("FROMLOCKVIEW", 0);
        Log.debug("mydefault nha code ===", DEFAUTLVIEW);
        // Clears the saved popup flag once more than a day has passed since getPopupTime().
        // 1000*60*60*24 = 86,400,000 ms, so a popup saved at time T becomes eligible again when
        // now − T exceeds that. Any exception leaves the flag as it is.
        try {
            if (YcSharedPreference.getInstance(XMApplication.APPcontext).getPopupWin()) {
                long currentTime = System.currentTimeMillis();
                long popupTime = YcSharedPreference.getInstance(XMApplication.APPcontext).getPopupTime();
                if (currentTime - popupTime > 1000 * 60 * 60 * 24) {
                    YcSharedPreference.getInstance(XMApplication.APPcontext).savePopupWin(false);
                }
            }
        } catch (Exception e) {
            
        }
          
        //获取红包日期
        getOpenPrizeDay();
        // These calls run at the same time and finish in any order. Each writes its own preference
        // key, except getErWeiMa and getShortUrl, which both write the short invite URL, so
        // whichever response comes last wins.
        appTaskNumber();
        getDuoBaoNum();
        getADNum();
        getPermission();
        // Prize and invite-winner data is fetched only for a stored user with a phone number. When
        // isRelease is false, a fixed number written in the code is sent instead of the user's.
        if (bean != null) {
            if (bean.getCellPhone() != null) {
                String cellPhone ;
                if(isRelease){
                    cellPhone = bean.getCellPhone();
                }else {
                    cellPhone = "13000000000";
                }
                //获取红包中奖信息
                DownLoadPrizeRankJsonData(cellPhone);
                DownLoadWinnerInviteJsonData(cellPhone);
            }
        }
        //获取公告
        getGongGaoInfo();
        getErWeiMa();
        getShortUrl();
        getShouYiMingXi();
        XMManager.getInstance().getPackgeForLock(XMApplication.APPcontext);//更新锁屏广告图片
        // Runs after setContentView and after all request calls, so none of the requests depend on
        // views. It ends by building the pager and fragments in init2.
        findById();
        // Runs last, once the tabs exist. Depending on the online config it may start a forced
        // update that exits the process.
        myprepare4UmengUpdate();
        Log.debug("你好","" + XmUtil.getIMEI(XMApplication.APPcontext));
    }

    //获取收益明细
    private void getShouYiMingXi(){
        // Posts the phone number and app version to the record endpoint and stores the raw
        // response text. Parsing is left to whoever reads ShouYiMingXiJsonData, and an empty reply
        // or an error keeps the previous stored value.
        request_shouyi = new StringRequest(Request.Method.POST,
              XMHttpHelper.getRecord_URl + "?",
              new Response.Listener<String>() {

                  @Override
                  public void onResponse(String s) {
                      Log.debug("MyMingXi", "success===============vollmingxi" + s);
                      if (XmUtil.isNotEmpty(s)) {
                          YcSharedPreference.getInstance(XMApplication.APPcontext).saveShouYiMingXiJsonData(s);
                          Log.debug("MyMingXi shouyi ysp===",YcSharedPreference.getInstance(XMApplication.APPcontext).getShouYiMingXiJsonData());
                      }
                  }
              }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("cellphone", bean.getCellPhone());
                map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
                return map;
            }
        };
        // Volley retry policy: 20,000 ms timeout, one retry, backoff multiplier 1.0. The retry
        // also waits 20 s, so an unreachable server costs about 40 s before the empty error
        // listener runs.
        request_shouyi.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        XMApplication.mRequestQueue.add(request_shouyi);
        request_shouyi.setTag("request_xiabi");
    }
    
    /**
     * Asks for the task list and stores only the number of entries that came back. Nothing else
     * from the list is kept here.
     */
    private void appTaskNumber() {
        mList = new ArrayList<AppListBean>();
        app_num_request = new StringRequest(Request.Method.POST,
              XMHttpHelper.getTaskList_URL + "?",
              new Response.Listener<String>() {
                  @Override
                  public void onResponse(String s) {
                      Log.debug("appTaskJson===",s);
                      if (XmUtil.isNotEmpty(s)) {
                          try {
                              // The reply must be a JSON array. An object or bad text throws into
                              // the empty catch, and an empty array skips the save, so this method
                              // never writes a count of 0.
                              JsonArray resultArray = XMGsonUtil.parse(s).getAsJsonArray();
                              Log.debug("appTaskNumber resultArray ===",resultArray.size());
                              if (resultArray != null&& resultArray.size() > 0) {
                                  YcSharedPreference.getInstance(XMApplication.APPcontext).saveAppTaskNumber(resultArray.size());
                                  Log.debug("appTaskNumber yspf ===", YcSharedPreference.getInstance(XMApplication.APPcontext).getAppTaskNumber());
                              }
                          } catch (Exception e) {
                              
                          }
                      }
                  }
              }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // With no stored user, only an imei value written in the code is sent and no
                // cellphone parameter is added.
                if (bean != null) {
                    map.put("cellphone", bean.getCellPhone());
                    Log.debug("cellphone", bean.getCellPhone());
                    map.put("imei", bean.getImei());
                    Log.debug("imei", bean.getImei());
                }else {
                    String mm = "00000000000000";
                    map.put("imei",mm);
                }
                map.put("packageAward", "1");
                map.put("packageNum", "1000");
                map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
                return map;
            }
        };
        app_num_request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        XMApplication.mRequestQueue.add(app_num_request);
        app_num_request.setTag("appTaskNumber");
    }

    /**
     * Fetches page 1 of the floating notices from the GONGGAO_PATH_HEAD host and stores the raw
     * JSON for later readers. Both failure callbacks only log.
     */
    private void getGongGaoInfo() {
        gongGao_client = new XmHttpClient(XMApplication.APPcontext);
        RequestParams params = new RequestParams();
        params.add("page", "1");
        gongGao_client.post(GONGGAO_PATH_HEAD + GONGGAO_PATH_URL, params, new HttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                Log.debug("MyJson GongGao json", response);
                if (XmUtil.isNotEmpty(response)) {
                    YcSharedPreference.getInstance(XMApplication.APPcontext).saveGongGaoInfoData(response);
                    Log.debug("myJson GongGao YcJson ===", YcSharedPreference.getInstance(XMApplication.APPcontext).getGongGaoInfoData());
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                Log.debug("GongGao 1===", message);
            }

            @Override
            public void onFailure(int code, int statusCode, String message) {
                Log.debug("GongGao 2===", message);
            }

            @Override
            public void onFinish() {
            }
        });

    }


    /**
     * 邀请中奖好友
     */
    private void DownLoadWinnerInviteJsonData(final String cellphone) {
        // Sends the phone in the URL and app and version in the body, then stores the raw reply as
        // the invite-winner JSON. An empty reply or an error changes nothing.
        winner_inviet_request = new StringRequest(Request.Method.POST,
              HOST_PATH + WINNER_INVITE_PATH+cellphone,
              new Response.Listener<String>() {
                  @Override
                  public void onResponse(String response) {
                      Log.debug("mypath nha winnerStr===", HOST_PATH + WINNER_INVITE_PATH+cellphone);
                      Log.debug("MyJson nha winnerJson", response);
                      if (XmUtil.isNotEmpty(response)) {
                          YcSharedPreference.getInstance(XMApplication.APPcontext).saveWinnerInviteJsonData(response);
                      }
                  }
              }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("app", "xl");
                map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
                return map;
            }
        };
        winner_inviet_request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        XMApplication.mRequestQueue.add(winner_inviet_request);
        winner_inviet_request.setTag("winner_inviet_request");
    }

    private void getShortUrl() {
        // Reuses the long invite URL saved by an earlier getErWeiMa and stores its short form
        // under the same key that getErWeiMa's own shortening writes.
        String personUrl = YcSharedPreference.getInstance(XMApplication.APPcontext).getErWeiMa();
        Log.debug("mypath shortUrl erweima", personUrl);
        // When the stored invite URL is the string "0", this asks for the invite code instead.
        // onCreate has already queued getErWeiMa, so in that case two query requests are in
        // flight.
        if (personUrl.equals("0")) {
            getErWeiMa();
        } else {
            shortUrlClient = new XmHttpClient(XMApplication.APPcontext);
            RequestParams params = new RequestParams();
            params.add("longUrl", personUrl);
            shortUrlClient.post(SHORT_PATH, params, new HttpResponseListener() {
                  @Override
                  public void onSuccess(int statusCode, String response) {
                      Log.debug("MyJson shortUrl json", response);
                      if (XmUtil.isNotEmpty(response)) {
                          try {
                              // Expects code at the top level and shortUrl inside a data object.
                              // data is read before code is checked, so a reply without a data
                              // object throws and is swallowed, and, like a non-200 code, leaves
                              // the stored URL unchanged.
                              JsonObject jsonObject = XMGsonUtil.parse(response).getAsJsonObject();
                              JsonObject jsonObj = jsonObject.get("data").getAsJsonObject();
                              int code = jsonObject.get("code").getAsInt();
                              Log.debug("myshorturl nha code ===", code);
                              if (code == 200) {
                                  String shortUrl = jsonObj.get("shortUrl").getAsString();
                                  Log.debug("myshorturl nha url ===", shortUrl);

                                  YcSharedPreference.getInstance(XMApplication.APPcontext).saveShortErWeiMaUrl(shortUrl);
                                  Log.debug("myshorturl nha ycspurl ===", YcSharedPreference.getInstance(XMApplication.APPcontext).getShortErWeiMaUrl());
                              }
                          } catch (Exception e) {
                              
                          }

                      }

                  }

                  @Override
                  public void onFailure(int statusCode, String message) {

                  }

                  @Override
                  public void onFailure(int code, int statusCode, String message) {

                  }

                  @Override
                  public void onFinish() {

                  }
            });
        }
    }

    /**
     * Same short-URL exchange as getShortUrl, but pid=2 is appended to the long URL and the result
     * is stored with saveShortUrlShareToQQ. Only getErWeiMa calls it, with the freshly built
     * invite URL.
     */
    private void getQQShortUrl(String personUrl) {
        QQ_shortUrlClient = new XmHttpClient(XMApplication.APPcontext);
        RequestParams params = new RequestParams();
        params.add("longUrl", personUrl + "&pid=2");
        QQ_shortUrlClient.post(SHORT_PATH, params, new HttpResponseListener() {
              @Override
              public void onSuccess(int statusCode, String response) {
                  Log.debug("MyJson QQshortUrl json", response);
                  if (XmUtil.isNotEmpty(response)) {
                      try {
                          JsonObject jsonObject = XMGsonUtil.parse(response).getAsJsonObject();
                          JsonObject jsonObj = jsonObject.get("data").getAsJsonObject();
                          int code = jsonObject.get("code").getAsInt();
                          Log.debug("myshorturl qq code ===", code);
                          if (code == 200) {
                              String shortUrl = jsonObj.get("shortUrl").getAsString();
                              Log.debug("myshorturl qq url ===", shortUrl);

                              YcSharedPreference.getInstance(XMApplication.APPcontext).saveShortUrlShareToQQ(shortUrl);
                              Log.debug("myshorturl qq ycspurl ===", YcSharedPreference.getInstance(XMApplication.APPcontext).getShortUrlShareToQQ());
                          }
                      } catch (Exception e) {
                          
                      }
                  }
              }

            @Override
            public void onFailure(int statusCode, String message) {

            }

            @Override
            public void onFailure(int code, int statusCode, String message) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
    /**
     * Variant with pid=5, stored with saveOtherShortUrl. Failures are silent and keep whatever
     * short URL was stored before.
     */
    private void getOtherShortUrl(String personUrl) {
        Other_shortUrlClient = new XmHttpClient(XMApplication.APPcontext);
        RequestParams params = new RequestParams();
        params.add("longUrl", personUrl + "&pid=5");
        Other_shortUrlClient.post(SHORT_PATH, params, new HttpResponseListener() {
              @Override
              public void onSuccess(int statusCode, String response) {
                  Log.debug("MyJson OthershortUrl json", response);
                  if (XmUtil.isNotEmpty(response)) {
                      try {
                          JsonObject jsonObject = XMGsonUtil.parse(response).getAsJsonObject();
                          JsonObject jsonObj = jsonObject.get("data").getAsJsonObject();
                          int code = jsonObject.get("code").getAsInt();
                          Log.debug("myshorturl other code ===", code);
                          if (code == 200) {
                              String shortUrl = jsonObj.get("shortUrl").getAsString();
                              Log.debug("myshorturl other url ===", shortUrl);

                              YcSharedPreference.getInstance(XMApplication.APPcontext).saveOtherShortUrl(shortUrl);
                              Log.debug("myshorturl other ycspurl ===", YcSharedPreference.getInstance(XMApplication.APPcontext).getOtherShortUrl());
                          }
                      } catch (Exception e) {
                          
                      }
                  }
              }

            @Override
            public void onFailure(int statusCode, String message) {

            }

            @Override
            public void onFailure(int code, int statusCode, String message) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Variant with pid=4, stored with saveShortUrlShareToWeCharCircle. The parse steps and the 200
     * check match the other short-URL methods.
     */
    private void getWeChartCircleShortUrl(String personUrl) {
        WeCharCircle_shortUrlClient = new XmHttpClient(XMApplication.APPcontext);
        RequestParams params = new RequestParams();
        params.add("longUrl", personUrl + "&pid=4");
        WeCharCircle_shortUrlClient.post(SHORT_PATH, params, new HttpResponseListener() {
              @Override
              public void onSuccess(int statusCode, String response) {
                  Log.debug("MyJson CircleshortUrl json", response);
                  if (XmUtil.isNotEmpty(response)) {
                      try {
                          JsonObject jsonObject = XMGsonUtil.parse(response).getAsJsonObject();
                          JsonObject jsonObj = jsonObject.get("data").getAsJsonObject();
                          int code = jsonObject.get("code").getAsInt();
                          Log.debug("myshorturl qq code ===", code);
                          if (code == 200) {
                              String shortUrl = jsonObj.get("shortUrl").getAsString();
                              Log.debug("myshorturl circle url ===", shortUrl);

                              YcSharedPreference.getInstance(XMApplication.APPcontext).saveShortUrlShareToWeCharCircle(shortUrl);
                              Log.debug("myshorturl circle ycspurl ===",
                                    YcSharedPreference.getInstance(XMApplication.APPcontext).getShortUrlShareToWeCharCircle());
                          }
                      } catch (Exception e) {
                          
                      }
                  }
              }

            @Override
            public void onFailure(int statusCode, String message) {

            }

            @Override
            public void onFailure(int code, int statusCode, String message) {

            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * Variant with pid=3, stored with saveShortUrlShareToWeCharFriend. Like its siblings, it sends
     * a new request on every call.
     */
    private void getWeChartFriendShortUrl(String personUrl) {
        WeCharFrient_shortUrlClient = new XmHttpClient(XMApplication.APPcontext);
        RequestParams params = new RequestParams();
        params.add("longUrl", personUrl + "&pid=3");
        WeCharFrient_shortUrlClient.post(SHORT_PATH, params, new HttpResponseListener() {
              @Override
              public void onSuccess(int statusCode, String response) {
                  Log.debug("MyJson FriendshortUrl json", response);
                  if (XmUtil.isNotEmpty(response)) {
                      try {
                          JsonObject jsonObject = XMGsonUtil.parse(response).getAsJsonObject();
                          JsonObject jsonObj = jsonObject.get("data").getAsJsonObject();
                          int code = jsonObject.get("code").getAsInt();
                          Log.debug("myshorturl friend code ===", code);
                          if (code == 200) {
                              String shortUrl = jsonObj.get("shortUrl").getAsString();
                              Log.debug("myshorturl friend url ===", shortUrl);

                              YcSharedPreference.getInstance(XMApplication.APPcontext).saveShortUrlShareToWeCharFriend(shortUrl);
                              Log.debug("myshorturl friend ycspurl ===",
                                    YcSharedPreference.getInstance(XMApplication.APPcontext).getShortUrlShareToWeCharFriend());
                          }
                      } catch (Exception e) {
                          
                      }
                  }
              }

            @Override
            public void onFailure(int statusCode, String message) {

            }

            @Override
            public void onFailure(int code, int statusCode, String message) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void getErWeiMa() {

        // Gets the user's invite code, saves it and the full invite URL, then starts five
        // short-URL requests for that URL: four pid variants and one plain.
        erweima_request = new StringRequest(Request.Method.POST,
              XMHttpHelper.query_URL + "?",
              new Response.Listener<String>() {
                  @Override
                  public void onResponse(String s) {
                      Log.debug("qBean 111===", s);
                      JsonObject obj=null;
                      // If parsing throws, obj stays null and Gson returns null for a null
                      // element. qBean is then null and nothing below is saved.
                      if (s != null && !s.equals("")) {
                          try {
                              obj = XMGsonUtil.parse(s).getAsJsonObject();
                          } catch (Exception e) {
                              e.printStackTrace();
                          }
                          qBean = XMGsonUtil.mGson.fromJson(obj, QueryBean.class);
                          if (qBean != null) {
                              // With a code of ABC, the ditch slot is left empty and code=ABC ends
                              // the query string. This URL is stored as ErWeiMa and becomes the
                              // input that getShortUrl reads on later launches.
                              final String invitedUrlFinal = String.format(marketingUrl2, "", qBean.getCode());
                              YcSharedPreference.getInstance(XMApplication.APPcontext).saveCode("Code", qBean.getCode());
                              Log.debug("myerweimaurl new===", invitedUrlFinal);
                              YcSharedPreference.getInstance(XMApplication.APPcontext).saveErWeiMa("ErWeiMa", invitedUrlFinal);
                            Log.debug("myerweimaurl new===","保存二维码成功"+YcSharedPreference.getInstance(XMApplication.APPcontext).getErWeiMa());
                              // The four variant requests are only started inside this try. Their
                              // responses arrive later in their own listeners, so the catch only
                              // covers failures while starting them.
                              try {
                                  getQQShortUrl(invitedUrlFinal);
                                  getOtherShortUrl(invitedUrlFinal);
                                  getWeChartFriendShortUrl(invitedUrlFinal);
                                  getWeChartCircleShortUrl(invitedUrlFinal);
                              } catch (Exception e) {
                                  
                              }

                              // The plain URL is shortened here too and saved with
                              // saveShortErWeiMaUrl, the same key getShortUrl writes. The later of
                              // the two responses decides the stored value.
                              shortUrlClient = new XmHttpClient(XMApplication.APPcontext);
                              RequestParams params = new RequestParams();
                              params.add("longUrl", invitedUrlFinal);
                              shortUrlClient.post(SHORT_PATH, params, new HttpResponseListener() {
                                    @Override
                                    public void onSuccess(int statusCode, String response) {
                                        Log.debug("MyJson shortUrl json", response);
                                        if (XmUtil.isNotEmpty(response)) {
                                            try {
                                                JsonObject jsonObject = XMGsonUtil.parse(response).getAsJsonObject();
                                                JsonObject jsonObj = jsonObject.get("data").getAsJsonObject();
                                                int code = jsonObject.get("code").getAsInt();
                                                Log.debug("myshorturl again code ===", code);
                                                if (code == 200) {
                                                    String shortUrl = jsonObj.get("shortUrl").getAsString();
                                                    Log.debug("myshorturl again url ===", shortUrl);

                                                    YcSharedPreference.getInstance(XMApplication.APPcontext).saveShortErWeiMaUrl(shortUrl);
                                                    Log.debug("myshorturl again ycspurl ===",
                                                          YcSharedPreference.getInstance(XMApplication.APPcontext).getShortErWeiMaUrl());
                                                }
                                            } catch (Exception e) {
                                                
                                            }

                                        }

                                    }

                                    @Override
                                    public void onFailure(int statusCode, String message) {

                                    }

                                    @Override
                                    public void onFailure(int code, int statusCode, String message) {

                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                              });
                          }
                      }
                  }
              }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.debug("volley2" + volleyError);
                // This is the only request started from onCreate whose failure is shown to the
                // user, as a toast.
                YcString.showToastText("网络不畅通，请稍后再试");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The phone is added only when a user is stored. The version is always sent.
                if (bean != null) {
                    map.put("cellphone", bean.getCellPhone());
                }
                map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
                return map;
            }
        };
        erweima_request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        XMApplication.mRequestQueue.add(erweima_request);
        erweima_request.setTag("f1122");
    }

    /**
     * Reads the version number, size and description, plus upgrade_mode, from online config and
     * starts the normal update check. If the installed versionCode appears in the comma-separated
     * upgrade_mode list, it also shows a blocking dialog with those texts.
     */
    private void prepare4UmengUpdate() {
        MobclickAgent.updateOnlineConfig(this.getApplicationContext());
        String banbenh = MobclickAgent.getConfigParams(this.getApplicationContext(),
              "banbenhao");
        String banbens = MobclickAgent.getConfigParams(this.getApplicationContext(),
              "banbenSize");
        String banbenc = MobclickAgent.getConfigParams(this.getApplicationContext(),
              "banbenContent");
        String update_mode = MobclickAgent.getConfigParams(this.getApplicationContext(), "upgrade_mode");
        Log.debug("ddd", "MainActivity.prepare4UmengUpdate, update_mode = " + update_mode);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        // A null value becomes "0,". String.split drops the trailing empty string, leaving the
        // single entry "0", which no installed versionCode matches, so no dialog appears.
        if (update_mode == null || update_mode == "") {
            update_mode = "0,";
        }
        String[] updatasizes = update_mode.split(",");
        for (int j = 0; j < updatasizes.length; j++) {
            Log.debug("开屏页updatasizes[]", updatasizes[j]);
        }
        int curr_version_name;
        // If the package info cannot be read, the method returns before any dialog is built.
        try {
            curr_version_name = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
            Log.debug("ffffffffffffffffffff", curr_version_name);
        } catch (Exception e1) {
            return;
        }
        String up = "" + curr_version_name;
        for (int i = 0; i < updatasizes.length; i++) {
            if (updatasizes[i].equals(up)) {
                // Neither back nor an outside touch closes this dialog, and the key listener also
                // consumes the search key, so the only ways out are the two buttons.
                myDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
                myDialog.setCanceledOnTouchOutside(false);
                myDialog.setCancelable(false);
                myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                myDialog.show();
                // The custom layout is set on the window only after show(), because the dialog
                // builds its window content on first show. The findViewById calls below then
                // search this layout.
                myDialog.getWindow().setContentView(R.layout.updatamydialog);
                TextView banbanhao = (TextView) myDialog.getWindow().findViewById(R.id.banbanhao);
                banbanhao.setText("最新版本号：" + banbenh);
                TextView banbenSize = (TextView) myDialog.getWindow().findViewById(R.id.banbenSize);
                banbenSize.setText("最新版大小：" + banbens);
                TextView banbenCentent = (TextView) myDialog.getWindow().findViewById(R.id.banbenneirong);
                banbenCentent.setText("更新内容：" + banbenc);
                myDialog.getWindow().findViewById(R.id.gengxin).setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // Starts a forced update check whose results are reported through the
                        // listener set in forceUpdate.
                        forceUpdate();


                    }
                });
                myDialog.getWindow().findViewById(R.id.tuichu).setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // Exit finishes this activity 3000 ms after the toast. The process itself
                        // is not ended here.
                        YcString.showToastText("未更新版本,App将在3秒后退出");
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 3000);

                    }
                });
                break;
            }
        }
    }

    /**
     * Installs a result listener and then starts a forced check. Only the no-update, no-wifi and
     * timeout results show a toast, and status 0 shows nothing from this method.
     */
    public void forceUpdate() {
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int updateStatus,
                                         UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0: // has update
                        break;
                    case 1: // has no update
                        YcString.showToastText("已经是最新版本");
                        break;
                    case 2: // none wifi
                        YcString.showToastText("没有wifi连接， 只在wifi下更新");
                        break;
                    case 3: // time out
                        YcString.showToastText("超时");
                        break;
                }
            }
        });
        UmengUpdateAgent.forceUpdate(this);
    }

    /**
     * Decides between a forced and a normal update from the upgrade_mode list. For upgrade_mode
     * "10,12" and versionCode 12: entry "10" fails to match and runs update(), then "12" matches,
     * forceUpdate runs and the method returns. For "0," only update() runs, once.
     */
    private void myprepare4UmengUpdate() {
        Log.debug("prepare4UmengUpdate()   =================   mynewhomeactivity");
        MobclickAgent.updateOnlineConfig(this.getApplicationContext());
        UmengUpdateAgent.setUpdateOnlyWifi(false);

        String update_mode = MobclickAgent.getConfigParams(this.getApplicationContext(), "upgrade_mode");
        // Same null fallback as prepare4UmengUpdate: "0," splits to a single "0", so only the
        // normal check runs.
        if (update_mode == null || update_mode == "") {
            update_mode = "0,";
        }
        String[] updatasizes = update_mode.split(",");
        try {
            int curr_version_name = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
            String up = "" + curr_version_name;
            for (int i = 0; i < updatasizes.length; i++) {
                if (updatasizes[i].equals(up)) {
                    Log.debug("mynewhomeactivity   updatasizes ===", updatasizes[i]);
                    UmengUpdateAgent.forceUpdate(this);
                    // Set just after forceUpdate. Every dialog button press schedules System.exit,
                    // after 60 * 1000 = 60,000 ms for status 5 and after 5 * 1000 = 5,000 ms for
                    // any other status. A user who declines therefore loses the app shortly
                    // afterwards.
                    UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {

                        @Override
                        public void onClick(int status) {
                            switch (status) {
                                case 5:
                                    YcString.showToastText("请稍等...正在下载更新包!");
                                    YcString.showToastText("未安装更新,60秒后将退出！");
                                  YcString.showToastText("请稍等...正在下载更新包!");
                                  YcString.showToastText("未安装更新,60秒后将退出！");
                                  Handler handler3 = new Handler();
                                  handler3.postDelayed(new Runnable() {
                                     public void run() {
                                         System.exit(0);
                                     }
                                  }, 60 * 1000);
                                    break;
                                default:
                                    YcString.showToastText("更新版本后...方能继续正常使用!");
                                 YcString.showToastText("更新版本后...方能继续正常使用!");
                                 Handler handler2 = new Handler();
                                 handler2.postDelayed(new Runnable() {
                                     public void run() {
                                         System.exit(0);
                                     }
                                 }, 5 * 1000);
                            }
                        }
                    });
                    // Returning here stops the loop, so no normal update() follows a forced one.
                    return;
                } else {
                    // Runs once for every list entry before the first match, or for every entry
                    // when none matches. A list with three non-matching entries triggers update()
                    // three times.
                    UmengUpdateAgent.update(this);
                }
            }
        } catch (Exception e1) {
        }
    }


    /**
     * Asks the lottery endpoint whether lottery day is open. On code 200, data must be an integer,
     * which is kept in openDay and passed to openDayHandler; other codes or bad JSON are ignored.
     */
    private void getOpenPrizeDay() {
        openPrize_day_request = new StringRequest(Request.Method.POST,
              HOST_PATH + OPEN_PRIZE_PATH,
              new Response.Listener<String>() {
                  @Override
                  public void onResponse(String response) {
                      android.util.Log.d("mypath openDay===", HOST_PATH + OPEN_PRIZE_PATH);
                      android.util.Log.d("MyJson openDay", response);
                      if (XmUtil.isNotEmpty(response)) {
                          try {
                              JsonObject jsonObject = XMGsonUtil.parse(response).getAsJsonObject();
                              int code = jsonObject.get("code").getAsInt();
                              Log.debug("myOpenDay code ===", code);
                              if (code == 200) {
                                  openDay = jsonObject.get("data").getAsInt();
                                  // The result goes through the Handler, so the notice dialog is
                                  // opened by a later main-thread message rather than from inside
                                  // the response callback.
                                  Message msg = new Message();
                                  msg.what = openDay;
                                  openDayHandler.sendMessage(msg);
                                  Log.debug("myOpenDay openDay ===", openDay);
                              }
                          } catch (Exception e) {
                              
                          }

                      }
                  }

              }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("app", "xl");
                map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
                return map;
            }
        };
        openPrize_day_request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        XMApplication.mRequestQueue.add(openPrize_day_request);
        openPrize_day_request.setTag("openPrize_day_request");
    }
    /**
     * Refreshed from preferences at the start of every message, so its starting value has no
     * effect on whether the dialog shows.
     */
    private boolean hasPopup = false;
    /**
     * Created during field setup on the UI thread, so it handles messages on the main looper.
     * Example: data 1 with a saved flag of false shows DuoBaoNoticeDialog and saves true. A later
     * launch sees true and skips it until onCreate clears the flag, and data 0 never shows
     * anything.
     */
    private Handler openDayHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.debug("myboolean 111===", hasPopup);
            hasPopup = YcSharedPreference.getInstance(XMApplication.APPcontext).getPopupWin();
            Log.debug("myboolean 222===", hasPopup);
            if (!hasPopup) {
                if (msg.what == 1) {
                    DuoBaoNoticeDialog.MyDialogs(NewHomeActivity.this);
                    hasPopup = true;
                    YcSharedPreference.getInstance(XMApplication.APPcontext).savePopupWin(hasPopup);
                }
            }
        }
    };

    /**
     * Same shape as DownLoadWinnerInviteJsonData: the phone goes in the URL, app and version go in
     * the body, and the raw reply is stored as the prize-rank JSON when it is not empty.
     */
    private void DownLoadPrizeRankJsonData(final String cellphone) {
        prize_rank_request = new StringRequest(Request.Method.POST,
              HOST_PATH + PRIZE_RANK_PATH+cellphone,
              new Response.Listener<String>() {
                  @Override
                  public void onResponse(String response) {
                      Log.debug("mypath nha prizeStr===", HOST_PATH + PRIZE_RANK_PATH+cellphone);
                      Log.debug("MyJson nha prizeJson", response);
                      if (XmUtil.isNotEmpty(response)) {
                          YcSharedPreference.getInstance(XMApplication.APPcontext).savePrizeRankJsonData(response);
                      }
                  }
              }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("app", "xl");
                map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
                return map;
            }
        };
        prize_rank_request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        XMApplication.mRequestQueue.add(prize_rank_request);
        prize_rank_request.setTag("prize_rank_request");
    }


    /**
     * Turns FLAG_TRANSLUCENT_STATUS on with OR or off with AND-NOT, leaving the other window flags
     * alone. For example, flags 0 with on = true end up with only that bit set. onCreate calls it
     * only on KitKat and later, which matches the annotation.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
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
     * Needs the layout from setContentView. It wires the five tab containers to onClick and ends
     * with init2, which needs mPageVp to exist.
     */
    private void findById() {
        mTabTaskTv = (TextView) findViewById(R.id.id_chat_tv_task);
        mDuoBaotv = (TextView) findViewById(R.id.id_chat_tv_duobao);
        mDuanZiTv = (TextView) findViewById(R.id.id_chat_tv_duanz);
        mTabShouYiTv = (TextView) findViewById(R.id.id_contacts_tv1);
        moreTv = (TextView) findViewById(R.id.id_chat_tv_more);
        taskim = (ImageView) findViewById(R.id.task_im);
        duobaoim = (ImageView) findViewById(R.id.duobao_im);
        duanziim = (ImageView) findViewById(R.id.duanzi_im);
        shouyiim = (ImageView) findViewById(R.id.shouyi_im);
        moreim = (ImageView) findViewById(R.id.more_im);
        shouyi_redpoint_iv = (ImageView) findViewById(R.id.redpoint_shouyi_iv);
        Log.debug("myshouyi boolean===", YcSharedPreference.getInstance(XMApplication.APPcontext).getShouYiIsFirstShow());
        // A red dot appears only while its first-show flag is true. onClick has no case for the
        // dots' ids, so clicking a dot itself does nothing; the flag is cleared only through its
        // tab.
        if (YcSharedPreference.getInstance(XMApplication.APPcontext).getShouYiIsFirstShow()) {
            shouyi_redpoint_iv.setVisibility(View.VISIBLE);
            shouyi_redpoint_iv.setOnClickListener(this);
        }
        more_redpoint_iv = (ImageView) findViewById(R.id.redpoint_more_iv);
        Log.debug("mymore boolean===", YcSharedPreference.getInstance(XMApplication.APPcontext).getSettingIsFirstShow());
        if (YcSharedPreference.getInstance(XMApplication.APPcontext).getSettingIsFirstShow()) {
            more_redpoint_iv.setVisibility(View.VISIBLE);
            more_redpoint_iv.setOnClickListener(this);
        }
        task = (LinearLayout) findViewById(R.id.id_tab_task);
        task.setOnClickListener(this);
        duobao = (LinearLayout) findViewById(R.id.id_tab_duobao);
        duobao.setOnClickListener(this);
        duanzi = (LinearLayout) findViewById(R.id.id_tab_duanzi);
        duanzi.setOnClickListener(this);
        shouyi = (LinearLayout) findViewById(R.id.id_tab_shouyi);
        shouyi.setOnClickListener(this);
        more = (LinearLayout) findViewById(R.id.id_tab_more);
        more.setOnClickListener(this);
        mPageVp = (NewHomeViewPage) findViewById(R.id.id_page_vp);
        mPageVp.setOffscreenPageLimit(0);
        // Called last, after every icon and label field is assigned, because init2 recolours them
        // for the starting page.
        init2();

    }

    /**
     * Creates the five fragments in page order, attaches them through FragmentAdapter1 and selects
     * the starting page from DEFAUTLVIEW.
     */
    private void init2() {
        mTaskFg = new TaskFragment();
        mDuoBao = new DuoBaoFragment();
        mHappyFg = new XiaHappyFragment();
        mShouYiFg = new ShouYiFragment();
        moreFm = new MoreFragment();
        mFragmentList.add(mTaskFg);
        mFragmentList.add(mDuoBao);
        mFragmentList.add(mHappyFg);
        mFragmentList.add(mShouYiFg);
        mFragmentList.add(moreFm);


        mFragmentAdapter = new FragmentAdapter1(getSupportFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        // DEFAUTLVIEW values 2 to 5 open pages 1 to 4 and dim the task tab, which is otherwise
        // shown as selected. The page is selected before the listener below is added, so the
        // highlight is set by hand here.
        if (DEFAUTLVIEW == 2) {
            mPageVp.setCurrentItem(1);

            taskim.setBackgroundResource(R.drawable.aa77);
            mTabTaskTv.setTextColor(Color.parseColor("#787878"));

            duobaoim.setBackgroundResource(R.drawable.duobaotouch_pic);
            mDuoBaotv.setTextColor(Color.parseColor("#eb5532"));

        } else if (DEFAUTLVIEW == 3) {
            mPageVp.setCurrentItem(2);

            taskim.setBackgroundResource(R.drawable.aa77);
            mTabTaskTv.setTextColor(Color.parseColor("#787878"));

            duanziim.setBackgroundResource(R.drawable.aa6);
            mDuanZiTv.setTextColor(Color.parseColor("#eb5532"));
        } else if (DEFAUTLVIEW == 4) {
            mPageVp.setCurrentItem(3);

            taskim.setBackgroundResource(R.drawable.aa77);
            mTabTaskTv.setTextColor(Color.parseColor("#787878"));

            shouyiim.setBackgroundResource(R.drawable.aa3);
            mTabShouYiTv.setTextColor(Color.parseColor("#eb5532"));
        } else if (DEFAUTLVIEW == 5) {
            mPageVp.setCurrentItem(4);

            taskim.setBackgroundResource(R.drawable.aa77);
            mTabTaskTv.setTextColor(Color.parseColor("#787878"));

            moreim.setBackgroundResource(R.drawable.aa5);
            moreTv.setTextColor(Color.parseColor("#eb5532"));
        } else {
            // Any other value, including the default 0, opens page 2. The task icon is not dimmed
            // in this branch, unlike the value-3 branch that opens the same page.
            mPageVp.setCurrentItem(2);
            duanziim.setBackgroundResource(R.drawable.aa6);
            mDuanZiTv.setTextColor(Color.parseColor("#eb5532"));
        }
        // Only recolours labels. Icons change only in onClick, so a page change that does not come
        // from a tab click leaves the icons as they were.
        mPageVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Every label is reset first so that exactly one label keeps the highlight colour
                // after the switch.
                resetTextView();
                switch (position) {
                    case 0:
                        mTabTaskTv.setTextColor(Color
                              .parseColor("#eb5532"));
                        break;
                    case 1:
                        mDuoBaotv.setTextColor(Color.parseColor("#eb5532"));
                        break;
                    case 2:
                        mDuanZiTv.setTextColor(Color.parseColor("#eb5532"));
                        break;
                    case 3:
                        mTabShouYiTv.setTextColor(Color.parseColor("#eb5532"));
                        break;
                    case 4:
                        moreTv.setTextColor(Color.parseColor("#eb5532"));
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * 重置颜色
     */
    private void resetTextView() {
        // Sets all five labels to the unselected grey. onPageSelected then colours the active one.
        mTabTaskTv.setTextColor(Color.parseColor("#787878"));
        mDuoBaotv.setTextColor(Color.parseColor("#787878"));
        mDuanZiTv.setTextColor(Color.parseColor("#787878"));
        mTabShouYiTv.setTextColor(Color.parseColor("#787878"));
        moreTv.setTextColor(Color.parseColor("#787878"));
    }

    @Override
    public void onClick(View v) {
        // Each tab case moves the pager and sets all five icons, so only the chosen tab shows its
        // selected drawable. Label colours follow through onPageSelected, which the pager fires
        // only when the page actually changes.
        switch (v.getId()) {
            case R.id.id_tab_task:
                mPageVp.setCurrentItem(0);
                taskim.setBackgroundResource(R.drawable.aa7);
                duobaoim.setBackgroundResource(R.drawable.duobaountouch_pic);
                duanziim.setBackgroundResource(R.drawable.aa66);
                shouyiim.setBackgroundResource(R.drawable.aa33);
                moreim.setBackgroundResource(R.drawable.aa55);
                break;
            case R.id.id_tab_duobao:
                mPageVp.setCurrentItem(1);
                taskim.setBackgroundResource(R.drawable.aa77);
                duobaoim.setBackgroundResource(R.drawable.duobaotouch_pic);
                duanziim.setBackgroundResource(R.drawable.aa66);
                shouyiim.setBackgroundResource(R.drawable.aa33);
                moreim.setBackgroundResource(R.drawable.aa55);
                break;
            case R.id.id_tab_duanzi:
                mPageVp.setCurrentItem(2);
                taskim.setBackgroundResource(R.drawable.aa77);
                duobaoim.setBackgroundResource(R.drawable.duobaountouch_pic);
                duanziim.setBackgroundResource(R.drawable.aa6);
                shouyiim.setBackgroundResource(R.drawable.aa33);
                moreim.setBackgroundResource(R.drawable.aa55);
                break;
            case R.id.id_tab_shouyi:
                mPageVp.setCurrentItem(3);
                taskim.setBackgroundResource(R.drawable.aa77);
                duobaoim.setBackgroundResource(R.drawable.duobaountouch_pic);
                duanziim.setBackgroundResource(R.drawable.aa66);
                shouyiim.setBackgroundResource(R.drawable.aa3);
                moreim.setBackgroundResource(R.drawable.aa55);
                // Clicking the shouyi tab hides its dot and saves the flag as false, so the dot
                // stays hidden on later launches.
                if (YcSharedPreference.getInstance(XMApplication.APPcontext).getShouYiIsFirstShow()) {
                    shouyi_redpoint_iv.setVisibility(View.GONE);
                    YcSharedPreference.getInstance(XMApplication.APPcontext).saveShouYiIsFirstShow(false);
                }
                break;
            case R.id.id_tab_more:
                mPageVp.setCurrentItem(4);
                taskim.setBackgroundResource(R.drawable.aa77);
                duobaoim.setBackgroundResource(R.drawable.duobaountouch_pic);
                duanziim.setBackgroundResource(R.drawable.aa66);
                shouyiim.setBackgroundResource(R.drawable.aa33);
                moreim.setBackgroundResource(R.drawable.aa5);
                // Same one-time clearing for the more tab's dot and its setting flag.
                if (YcSharedPreference.getInstance(XMApplication.APPcontext).getSettingIsFirstShow()) {
                    more_redpoint_iv.setVisibility(View.GONE);
                    YcSharedPreference.getInstance(XMApplication.APPcontext).saveSettingIsFirstShow(false);
                }
                break;
        }
    }

    /**
     * Time of the last back press that showed the exit hint; 0 means the first press always shows
     * it.
     */
    private long exitTime = 0;

    public void onBackPressed() {
        // Two presses within 2000 ms exit. A press at t = 0 shows the hint, a second at t = 1500
        // exits, and one at t = 2500 shows the hint again and restarts the window.
        if ((System.currentTimeMillis() - this.exitTime) > 2000) {
            YcString.showToastText(getString(R.string.hint_isExit));
            this.exitTime = System.currentTimeMillis();
        } else {
            // Resets GongGaoTYP to 0, sends the task back and finishes. System.exit(0) then ends
            // the whole process, including any pending requests and handlers.
            YcSharedPreference.getInstance(XMApplication.APPcontext).saveGongGaoTYP("GongGaoTYP", 0);
            this.moveTaskToBack(true);
            finish();
            System.exit(0);
        }
    }

    /**
     * Calls Display.getRealMetrics through reflection and returns the full screen height in
     * pixels, system bars included. If the lookup or the call fails, it returns 0.
     */
    private int getDpi() {
        int dpi = 0;
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            dpi = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;

    }

    //获取今日夺宝次数
    private void getDuoBaoNum() {
        // Posts app and phone and saves today's duobao chances. With a stored user but no phone it
        // opens LoginActivity instead. With no stored user at all, bean.getCellPhone() throws into
        // the empty catch, so neither happens.
        try {
            client_dbNum = new XmHttpClient(XMApplication.APPcontext);
            final RequestParams params = new RequestParams();
            params.add("app", "xl");
            if (bean.getCellPhone() != null) {
                params.add("cellphone", bean.getCellPhone());
                client_dbNum.post(Constants.SERVER_URL + DB_NUM_PATH, params, new HttpResponseListener() {
                      @Override
                      public void onSuccess(int statusCode, String response) {
                          Log.debug("mypath dbNumStr=", DB_NUM_PATH);
                          if (XmUtil.isNotEmpty(response)) {
                              Log.debug("MyJson dbjson", response);
                              try {
                                  // Reads data.todayChance as an integer. Any missing level or
                                  // non-numeric value throws into the catch, and the previous
                                  // stored count stays.
                                  int dbNum = XMGsonUtil.parse(response).getAsJsonObject().get("data").getAsJsonObject().get("todayChance").getAsInt();
                                  YcSharedPreference.getInstance(XMApplication.APPcontext).saveDBNumber(dbNum);
                                  Log.debug("MyNum  夺宝js===", dbNum);
                                  Log.debug("MyNum  夺宝yc===", YcSharedPreference.getInstance(XMApplication.APPcontext).getDBNumber());
                              } catch (Exception e) {
                                  
                              }
                          }
                      }

                      @Override
                      public void onFailure(int statusCode, String message) {
                      }

                      @Override
                      public void onFailure(int code, int statusCode, String message) {
                      }

                      @Override
                      public void onFinish() {
                      }
                });
            } else {
                startActivity(new Intent(NewHomeActivity.this, LoginActivity.class));
            }
        } catch (Exception e) {
            
        }
    }


    //获取新广告任务数量
    private void getADNum() {
        // Same shape as getDuoBaoNum, sent to AD_NUM_PATH, except that data is a plain integer
        // saved as the ad task count. A user with no phone makes this, getDuoBaoNum and
        // getPermission each start LoginActivity.
        try {
            client_adNum = new XmHttpClient(XMApplication.APPcontext);
            final RequestParams params = new RequestParams();
            params.add("app", "xl");
            if (bean.getCellPhone() != null) {
                params.add("cellphone", bean.getCellPhone());
                client_adNum.post(AD_NUM_PATH, params, new HttpResponseListener() {
                      @Override
                      public void onSuccess(int statusCode, String response) {
                          Log.debug("mypath adNumStr=", AD_NUM_PATH);
                          if (XmUtil.isNotEmpty(response)) {
                              Log.debug("MyJson adjson", response);
                              try {
                                  int adNum = XMGsonUtil.parse(response).getAsJsonObject().get("data").getAsInt();
                                  YcSharedPreference.getInstance(XMApplication.APPcontext).saveADNumber(adNum);
                                  Log.debug("MyNum   广告js===", adNum);
                                  Log.debug("MyNum   广告yc===", YcSharedPreference.getInstance(XMApplication.APPcontext).getADNumber());
                              } catch (Exception e) {
                                  
                              }
                          }
                      }

                      @Override
                      public void onFailure(int statusCode, String message) {
                      }

                      @Override
                      public void onFailure(int code, int statusCode, String message) {
                      }

                      @Override
                      public void onFinish() {
                      }
                });
            } else {
                startActivity(new Intent(NewHomeActivity.this, LoginActivity.class));
            }
        } catch (Exception e) {
           
        }
    }

    /**
     * Runs on every return to the foreground, not only at launch. Each screen below opens again on
     * every resume while its stored value is still 0, and both can open in the same resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        XmUtil.getIMEI(XMApplication.APPcontext);
        isFenXiang = YcSharedPreference.getInstance(XMApplication.APPcontext).getISfenxiang();

        Log.debug("是否分享", isFenXiang + "");
        if (isFenXiang == 0) {
            startActivity(new Intent(NewHomeActivity.this, YinDaoActivity.class));
        }
        int isTanFenXiangHongBao = YcSharedPreference.getInstance(XMApplication.APPcontext).getTanHongBao();
        if (isTanFenXiangHongBao == 0) {
            startActivity(new Intent(NewHomeActivity.this, HongBaoActivity.class));
        }
    }



    /**
     * Sends app, version, channel and phone. Only on code 200 does it save data as the app-task
     * permission; other codes and parse errors keep the old value.
     */
    private void getPermission() {
        try {
            client_showPermit = new XmHttpClient(XMApplication.APPcontext);
            final RequestParams params = new RequestParams();
            params.add("app", "xl");
            params.add("version", XmUtil.getVersionName(XMApplication.APPcontext));
            params.add("channel", channelName);
            if (bean.getCellPhone() != null) {
                params.add("cellphone", bean.getCellPhone());
                client_showPermit.post(APP_SHOW_PERMIT, params, new HttpResponseListener() {
                      @Override
                      public void onSuccess(int statusCode, String response) {
                          Log.debug("mypath appTaskPermitStr=", APP_SHOW_PERMIT);
                          if (XmUtil.isNotEmpty(response)) {
                              Log.debug("MyJson adjson", response);
                              try {
                                  JsonObject jsonObject = XMGsonUtil.parse(response).getAsJsonObject();
                                  if (jsonObject.get("code").getAsInt() == 200) {
                                      int data = jsonObject.get("data").getAsInt();
                                      YcSharedPreference.getInstance(XMApplication.APPcontext).saveAppTaskPermit(data);
                                      Log.debug("AppPermit   data===", data);
                                      Log.debug("AppPermit   datayc===", YcSharedPreference.getInstance(XMApplication.APPcontext).getAppTaskPermit());
                                  }

                              } catch (Exception e) {
                                  
                              }
                          }
                      }

                      @Override
                      public void onFailure(int statusCode, String message) {
                      }

                      @Override
                      public void onFailure(int code, int statusCode, String message) {
                      }

                      @Override
                      public void onFinish() {
                      }
                });
            } else {
                startActivity(new Intent(NewHomeActivity.this, LoginActivity.class));
            }
        } catch (Exception e) {
            
        }
    }

}
