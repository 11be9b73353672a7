/*
 * Shows the user's redemption records. onCreate tints the status bar on API 19 and up, binds the
 * views and loads the saved user. Without a network it shows a placeholder image; with a network
 * and a saved user it posts a Volley request for that user's phone number. The reply's data array
 * is turned into OrderBean objects and handed to the adapter, or an empty-state image is shown
 * when the array is empty. Back presses also remove the activity from ActivityCollector.
 */
package com.yc.lockscreen.activity.money;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.adapter.OrderAdapter;
import com.yc.lockscreen.bean.OrderBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.Constants;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 兑换记录
 */
public class DuiBaOrderActivity extends AppCompatActivity {

    private static final String HOST_PATH = Constants.SERVER_URL;//域名路径
    private static  final  String ORDER_PATH ="yichuadserver/advert/advert/integralWallAction!queryCredits.action?cellphone=";
    /**
     * Chooses the request body in getParams: true sends the saved user's phone, false sends a
     * fixed number instead.
     */
    private static final boolean isRelease =true;
    private Button mImageBtn_back;//返回按钮
    private UserBean mBean;
    private ListView mListView;
    private OrderAdapter mAdapter;
    private List<OrderBean> mLists;
    private ImageView mEmptyImage;
    private StringRequest order_request;

    /** Sets SystemBarTint  */
    private WindowManager.LayoutParams winParams;
    private Window win;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dui_ba_order);
        // Added here and removed in onBackPressed, so the collector tracks this screen while it is
        // open.
        ActivityCollector.addActivity(this);

        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);

            // enable status bar tint
            tintManager.setStatusBarTintEnabled(true);

            //给状态栏设置颜色
            tintManager.setStatusBarTintResource(R.color.colorAccenta);
        }

        findViews();

        // Null when no user is saved under "userkey"; then no request is made and the list stays
        // empty.
        mBean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
        //没有网络的时候显示背景图片
        boolean isNetWork = XmUtil.isNetWorkConnected(XMApplication.APPcontext);
        if (!isNetWork){
            DrawableRequestBuilder requestBuilder = Glide.with(XMApplication.APPcontext).load(R.drawable.share_wb_bg);
            requestBuilder.crossFade();
            requestBuilder.into(mEmptyImage);
        }else {
            // This guard also covers getParams, which calls mBean.getCellPhone() without its own
            // null check.
            if (mBean != null) {
                mEmptyImage.setImageBitmap(null);
                String cellphone = mBean.getCellPhone();
                getOrderData(cellphone,isRelease);
            }
        }
        // The adapter is created after getOrderData returns. This works because Volley delivers
        // the response later on the main thread, after onCreate has finished and mAdapter is set.
        mAdapter=new OrderAdapter();
        mListView.setAdapter(mAdapter);
    }

    private void getOrderData(String cellphone,boolean isRelease4testOfCellPhone) {
        // A fresh list on each call, so a repeated load does not append to earlier results.
        mLists=new ArrayList<>();
        // The phone number goes both into the query string here and into the POST body from
        // getParams.
        order_request = new StringRequest(Request.Method.POST, (HOST_PATH + ORDER_PATH + cellphone), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("MyJson",response);
                if (XmUtil.isNotEmpty(response)){
                    // Expects a JSON object whose "data" member is an array, e.g. {"data":[...]};
                    // each element becomes one OrderBean.
                    JsonArray jsonArray = XMGsonUtil.parse(response).getAsJsonObject().get("data").getAsJsonArray();
                    // An empty array means no records, so the empty-state image replaces the list.
                    if (jsonArray.size()==0){
                        DrawableRequestBuilder requestBuilder = Glide.with(XMApplication.APPcontext).load(R.drawable.duiba_order_bg);
                        requestBuilder.crossFade();
                        requestBuilder.into(mEmptyImage);
                    }else {
                        mEmptyImage.setImageBitmap(null);
                        for (int i = 0; i < jsonArray.size(); i++) {
                            OrderBean orderBean = XMGsonUtil.mGson.fromJson(jsonArray.get(i).getAsJsonObject(), OrderBean.class);
                            Log.d("MyJson",orderBean.toString());
                            mLists.add(orderBean);
                        }
                        mAdapter.setData(mLists);
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Failures are ignored, so the screen keeps whatever image it had before the request.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String,String>();
                // Reads the class constant isRelease, not the method's parameter, so the parameter
                // does not change what is sent.
                if (isRelease){
                    map.put("cellphone", mBean.getCellPhone());
                }else {
                    //此处是测试手机号码,上线之前注意替换
                    map.put("cellphone","13000000000");
                }
                map.put("app","xl");
                map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
                return map;
            }
        };

        // Sets a 20-second timeout with Volley's default retry count and backoff multiplier.
        order_request.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        XMApplication.mRequestQueue.add(order_request);
        // The tag names this request so a cancelAll by tag can remove it from the shared queue.
        order_request.setTag("order_request");
    }

    private void findViews() {
        // Both this button and the view with id ibtnback_duihuanba go through onBackPressed, so
        // each also removes the collector entry.
        mImageBtn_back = (Button) findViewById(R.id.imagebtn_duihuanba);
        mImageBtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.ibtnback_duihuanba).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mEmptyImage = (ImageView) findViewById(R.id.duiba_empty_iv);
        mListView = (ListView) findViewById(R.id.duiba_order_lv);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; removal from the collector follows.
        super.onBackPressed();
        ActivityCollector.removeActivity(this);
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        // Sets or clears only the translucent-status bit and leaves the other window flags as they
        // were before writing them back.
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
}
