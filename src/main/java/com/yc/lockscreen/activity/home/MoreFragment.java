/*
 * Builds the "More" tab: a header with avatar, login label and invitation code, plus rows for
 * invitation, contact and settings. The UserBean stored under "userkey" decides both the header
 * text and where a tap on the header leads: the first two characters of the cellphone, compared
 * with "yc", and the WeChat auto-login flag together pick the case. While a user is stored, lj
 * posts to the query endpoint, and the returned QueryBean's photo, code and name overwrite the
 * header through initTheData. That request carries the tag "wode" and is cancelled in onStop.
 */
package com.yc.lockscreen.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.yc.lockscreen.activity.user.LoginActivity;
import com.yc.lockscreen.activity.user.WXUserDetailActivity;
import com.yc.lockscreen.bean.QueryBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.cache.ImageLoader;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;
import com.yc.lockscreen.view.CircleImageView;

import cytaren.BusinessQQDialog;

import java.util.HashMap;
import java.util.Map;

public class MoreFragment extends Fragment implements View.OnClickListener  {
    private TextView titleView;
    private CircleImageView headImg;
    private LinearLayout layInvitation, laySetting, layContact, lay_xiahappy;
    private TextView yaoqingma;
    private TextView dengluzhuce;
    /**
     * WeChat login flag copied from the stored user; the code tests it against 1 and -1.
     */
    private int weChatSign;
    private RelativeLayout top_rl;
    private QueryBean qBean;
    private UserBean bean;
    private StringRequest request_wode;
    private ImageLoader loader;
    public static final String tiaozhuan = "TIAOZHUAN";
    /**
     * Starts as "a" so comparisons with "yc" fail when no user is stored; otherwise it holds the
     * first two characters of the cellphone.
     */
    private String cellPrefix = "a";//记录登录账号前缀
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
        if (bean != null) {
            // For example, "yc12345" gives "yc". The cellphone must be non-null and at least two
            // characters long, or substring throws.
            cellPrefix = bean.getCellPhone().substring(0, 2);//账号前两位
            weChatSign = bean.getWeChatAuToLogin();//微信登录标志
            Log.debug("mySetting 赋值6", "aa=" + cellPrefix + "weChatSign=" + weChatSign);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more,container,false);
        findViews(view);
        init();
        return view;
    }
    private void findViews(View view) {
        titleView = (TextView) view.findViewById(R.id.bar_title);
        titleView.setText("更 多");
        headImg = (CircleImageView) view.findViewById(R.id.img_head111);
        top_rl = (RelativeLayout) view.findViewById(R.id.denglu_zhuce_rl);
        dengluzhuce = (TextView) view.findViewById(R.id.dengluzhuce111);
        yaoqingma = (TextView) view.findViewById(R.id.yaoqingmatv);
        // The invitation code from preferences is shown at once and is replaced by "邀请码：" plus the
        // server code once lj succeeds.
        yaoqingma.setText(YcSharedPreference.getInstance(XMApplication.APPcontext).getCode());
        String username = YcSharedPreference.getInstance(XMApplication.APPcontext).getName();
        Log.debug("mySetting bbb", username);
        // Label cases: no user shows the login prompt, "yc" with flag 1 shows the stored name,
        // "yc" with flag -1 shows the login prompt, and every other account or flag value shows
        // the stored name.
        if (bean == null) {
            dengluzhuce.setText("登录/注册");
        } else {
            if (cellPrefix.equals("yc") && weChatSign == 1) {//yc账号且微信登录
                Log.debug("mySetting 赋值1", "aa=" + cellPrefix + "weChatSign=" + weChatSign);
                dengluzhuce.setText(username);
            } else if (cellPrefix.equals("yc") && weChatSign == -1) {
                dengluzhuce.setText("登录/注册");
                Log.debug("mySetting 赋值2", "aa=" + cellPrefix + "weChatSign=" + weChatSign);
            } else {
                dengluzhuce.setText(username);
                Log.debug("mySetting 赋值3", "aa=" + cellPrefix + "weChatSign=" + weChatSign);
            }
        }
        top_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    // The tap test differs from the label test: a "yc" account with any flag other
                    // than 1 goes to LoginActivity. WeChat-logged "yc" accounts and all other
                    // accounts open WXUserDetailActivity, and with no stored user the tap always
                    // goes to login.
                    cellPrefix = bean.getCellPhone().substring(0, 2);//账号前两位
                    int weChatAutoLogin = bean.getWeChatAuToLogin();//微信登录标志
                    if (cellPrefix.equals("yc") && weChatAutoLogin != 1) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), WXUserDetailActivity.class));
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        ((ImageView) view.findViewById(R.id.bar_right_btn1)).setVisibility(View.GONE);
        view.findViewById(R.id.lay_invitation).setOnClickListener(this);
        view.findViewById(R.id.lay_contact).setOnClickListener(this);
        view.findViewById(R.id.lay_setting).setOnClickListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();
            // The loader is recreated and the query is sent again on every resume, so the header
            // is fetched again after returning from another screen. On first display both init and
            // onResume send a request.
            loader = new ImageLoader(XMApplication.APPcontext);
            if (bean != null) {//登陆状态
                lj();
                Log.debug("MenFragment_onResume");
            }
    }
    private void init() {
            // The loader must exist before lj is called, because the response calls initTheData,
            // which uses it.
            loader = new ImageLoader(XMApplication.APPcontext);
            if (bean != null) {//登陆状态
                lj();//链接
            }
    }
    @Override
    public void onClick(View view) {
        // Dispatches the three menu rows registered in findViews by view id.
        switch (view.getId()) {
            case R.id.lay_invitation:
                Intent intentInvitation = new Intent();
                intentInvitation.setClass(XMApplication.APPcontext, YaoQingActivity.class);
                startActivity(intentInvitation);
                break;
            case R.id.lay_contact: // 弹出联系dialog
                BusinessQQDialog.MyDialogs(getActivity());
                break;
            case R.id.lay_setting:
                Intent intent = new Intent();
                intent.setClass(XMApplication.APPcontext, MeSettingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    //拿网络数据
    private void lj() {
        // Posts the cellphone and version. A parse failure shows a toast and returns before qBean
        // is read. Network errors are only logged, so the header keeps its preference values.
        request_wode = new StringRequest(Request.Method.POST, XMHttpHelper.query_URL + "?",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        Log.debug("d", "success===============voll2" + response);   // 请求成功后的回调，回调里面的result就是刚才请求之后返回的数据，string类型
                        Log.debug("d", "success1");
                        Log.debug("d", "success2");
                        if (XmUtil.isNotEmpty(response)) {
                            try {
                                JsonObject obj = XMGsonUtil.parse(response).getAsJsonObject();//解析json
                                qBean = XMGsonUtil.mGson.fromJson(obj, QueryBean.class);
                            } catch (Exception e) {
                                YcString.showToastText("网络异常");
                                return;
                            }
                            // An empty invitation code leaves the header untouched, keeping the
                            // values taken from preferences.
                            if (!qBean.getCode().equals("")) {//如果返回的邀请码不为空
                                initTheData(qBean);//填充控件,需要传递参数
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {    // 请求错误的回调方法
                Log.debug("volley2" + volleyError);
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map map = new HashMap();    //在这个方法里上传各种参数
                map.put("cellphone", bean.getCellPhone());
                map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
                return map;
            }
        };
        // A 20 s first attempt and one retry, with the same policy as the other screens' requests.
        request_wode.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
        XMApplication.mRequestQueue.add(request_wode);
        request_wode.setTag("wode");
    }
    //填充控件数据
    public void initTheData(QueryBean qBean) {
        // The photo URL goes to ImageLoader, and touxiang2 is the fallback drawable for the round
        // head image.
        loader.DisplayImage(qBean.getPhoto(), R.drawable.touxiang2, headImg);//这个是加载图片
        Log.debug("ddd", qBean.getPhoto() + "im");
        yaoqingma.setText("邀请码：" + qBean.getCode());
        // Repeats the -1 rule from findViews, so a "yc" account flagged -1 keeps the login prompt
        // even when the server returns a name.
        if (cellPrefix.equals("yc") && weChatSign == -1) {
            dengluzhuce.setText("登录/注册");
        } else {
            dengluzhuce.setText(qBean.getName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Requests tagged "wode" that are still queued or running are cancelled when the fragment
        // stops, so Volley does not deliver their listeners afterwards.
        if (XMApplication.mRequestQueue != null) {
            XMApplication.mRequestQueue.cancelAll("wode");
            Log.debug("销毁了volley 我的");
        }
        System.gc();
    }
}
