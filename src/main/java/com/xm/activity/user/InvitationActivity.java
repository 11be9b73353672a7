/*
 * Lets a newly logged-in user enter an invitation code or skip it, then saves the login and opens
 * NewHomeActivity. The phone and password arrive as intent extras read in init, so the launching
 * screen must supply them. The first sure button validates the code and sends the phone and
 * parentId to the server; a "0" reply saves the user and opens the home screen. The second sure
 * button saves the user and opens the home screen without any request.
 */
package com.xm.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.activity.home.NewHomeActivity;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.R;

/**
 * 描述：登录成功的邀请码界面
 */
public class InvitationActivity extends BaseActivity {
    private XmHttpClient client;

    private Button sureOneBtn;
    private Button sureTwoBtn;
    private EditText parentIdEd;
    private Button backBtn;

    /**
     * Both values come only from the launching intent and are null if those extras are missing;
     * saveUserData stores them as they are.
     */
    private String phoneStr;  //手机号密码
    private String passwordStr;
    private String TAG = "InvitationActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityCollector.addActivity(this); // 添加到栈
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this); //从栈中移除
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_back_btn:
                this.finish();
                break;
            case R.id.btn_sure_one:
                if (check())
                    startToRequest();
                break;

            case R.id.btn_sure_two:
                saveUserData();
                // This screen is not finished here, so it stays on the back stack behind the home
                // screen.
                startActivity(new Intent(this, NewHomeActivity.class)); // 直接进入 主界面
                break;
            default:
                break;
        }
    }

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_user_login_invite);
        parentIdEd = (EditText) findViewById(R.id.ed_login_invite);
        sureOneBtn = (Button) findViewById(R.id.btn_sure_one);
        sureOneBtn.setOnClickListener(this);
        sureTwoBtn = (Button) findViewById(R.id.btn_sure_two);
        sureTwoBtn.setOnClickListener(this);
        backBtn = (Button) findViewById(R.id.bar_back_btn);
        backBtn.setOnClickListener(this);
    }

    @Override
    protected void init() {
        client = new XmHttpClient(this);

        Intent intent = getIntent();
        phoneStr = intent.getStringExtra("cellphone");
        passwordStr = intent.getStringExtra("password");
    }

    public void startToRequest() {

        RequestParams params = new RequestParams();
        params.add("cellphone", phoneStr);
        params.add("parentId", parentIdEd.getText().toString().trim());
        client.get(XMHttpHelper.spread_URL, params, new HttpResponseListener() {

            @Override
            public void onFailure(int code, int statusCode, String message) {
                Log.debug(TAG, "fail===============" + message);
            }
            @Override
            public void onSuccess(int statusCode, String response) {
                Log.debug(TAG, "success===============" + response);
                // "0" saves the user and opens home, "-1" or "-2" show the wrong-code toast, and
                // any other text does nothing.
                if (!response.equals("") && response.equals("0")) {
                    saveUserData();
                    startActivity(new Intent(InvitationActivity.this, NewHomeActivity.class));
                } else if (response.equals("-1") || response.equals("-2")) {
                    showToast("邀请码不正确");
                }
            }
            @Override
            public void onFailure(int statusCode, String message) {
                Log.debug(TAG, "fail===============" + message);
            }
            @Override
            public void onFinish() {
            }
        });

    }

    /**
     * Rejects only an empty or whitespace-only code; startToRequest sends the same trimmed value.
     */
    public boolean check() {
        boolean flag = true;
        if (parentIdEd.getText().toString().trim().equals("")) {
            showToast("请填写您的密码");
            flag = false;
        }

        return flag;
    }

    /**
     * 保存用户登录信息
     */
    public void saveUserData() {
        // A new UserBean is built from the intent values and the device IMEI and IMSI, then stored
        // under "userkey", the key ChangePassWordActivity reads to get the phone number.
        UserBean obj = new UserBean();
        obj.setCellPhone(phoneStr);
        obj.setPassWord(passwordStr);
        obj.setImei(XmUtil.getIMEI(this));
        obj.setImsi(XmUtil.getIMSI(this));
        YcSharedPreference.saveObj2SP(this, obj, "userkey");
    }

    /**
     * Touches that reach the activity hide the soft keyboard, returning true only when a focused
     * view existed and the keyboard was hidden.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        View focus = getCurrentFocus();
        return focus != null && imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
