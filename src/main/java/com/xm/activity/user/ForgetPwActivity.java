/*
 * Starts password recovery by verifying a phone number over SMS. Tapping the code button calls
 * startToRequest, which asks the server about the number; on the "{json:1}" reply it validates the
 * number, starts a 60-second countdown and asks SmsSdkFactory to send a code. Tapping sure submits
 * the typed code for the number kept in phone, and SmsSdkFactory answers through the shared
 * handler, which opens RegisterPWActivity tagged "ForgetPw" after a successful submission.
 * onDestroy closes SmsSdkFactory and removes the screen from ActivityCollector.
 */
package com.xm.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.SmsSdkFactory;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.activity.user.LoginActivity;
import com.yc.lockscreen.R;

/**
 * 描述：忘记密码界面
 */

public class ForgetPwActivity extends BaseActivity {
    private XmHttpClient client;

    private TextView rToSTv;//返回登录

    private EditText phoneEd;//手机
    private EditText codeEd;//验证码

    private Button backBtn;//返回
    private Button codeBtn;//发送验证码
    private Button sureBtn;//确定

    /**
     * Set from the field when the lookup starts and again after validation; the sure button
     * submits against this value, so it is null until the code button has been tapped once.
     */
    private String phone;//确定手机号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityCollector.addActivity(this); // 添加到栈
    }

    @Override
    protected void onDestroy() {
        SmsSdkFactory.close();
        ActivityCollector.removeActivity(this); //从栈中移除
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_r_to_s:
                // finish only marks this screen to close, so the login screen can still be started
                // right after it.
                this.finish();
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.btn_sure:
                if(XmUtil.isNotEmpty(codeEd.getText().toString())){
                    SmsSdkFactory.getInstance(handler).submitVerificationCode(phone, codeEd.getText().toString());
                }
                else {
                    showToast("请填写短信验证码");
                }
                break;
            case R.id.bar_back_btn:
                this.finish();
                break;
            case R.id.btn_code:
                // While the countdown shows its remaining seconds this tap does nothing; onFinish
                // restores this exact label and so re-enables the lookup.
                if (codeBtn.getText().equals("获取验证码"))
                    startToRequest();
                break;
            default:
                break;
        }
    }

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_user_forgetpw);
        phoneEd = (EditText) findViewById(R.id.ed_forget_username);
        codeEd = (EditText) findViewById(R.id.ed_forget_identify);
        codeBtn = (Button) findViewById(R.id.btn_code);
        codeBtn.setOnClickListener(this);
        sureBtn = (Button) findViewById(R.id.btn_sure);
        sureBtn.setOnClickListener(this);
        rToSTv = (TextView) findViewById(R.id.tv_r_to_s);
        rToSTv.setOnClickListener(this);
        backBtn = (Button) findViewById(R.id.bar_back_btn);
        backBtn.setOnClickListener(this);
    }

    @Override
    protected void init() {
        client = new XmHttpClient(this);
    }

    /**
     * Touches that reach the activity hide the soft keyboard; the event counts as handled only
     * when a view has focus and the keyboard was actually hidden.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        View focus = getCurrentFocus();
        return focus != null && imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * Same contract as in the send step: arg1 is the event, arg2 the result, obj the payload, and
     * only result -1 is success. A successful submission passes the verified phone and the
     * "ForgetPw" tag to RegisterPWActivity but leaves this screen open.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            if (result == -1) {
                if (event == 3) {
                    Intent intent = new Intent(ForgetPwActivity.this,
                            RegisterPWActivity.class)
                            .putExtra("cellphone", phone).putExtra("tag", "ForgetPw");
                    startActivity(intent);
                } else if (event == 2) {
                    // 获取验证码成功
                    showToast("验证码已经发送");
                } else if (event == 1) {
                    //返回支持发送验证码的国家列表
                    showToast("获取国家列表成功");
                }
            } else {
                ((Throwable) data).printStackTrace();
                showToast("验证码错误");
            }
        }
    };

    public void startToRequest() {
        RequestParams params = new RequestParams();
        String url = XMHttpHelper.isUser_URL;
        // The number is captured before the lookup so the request carries the value as typed at
        // the moment of the tap.
        phone = phoneEd.getText().toString();
        params.add("cellphone", phone);
        client.get(url, params, new HttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String response) {
                Log.debug("success===============" + response);
                // The reply is matched as an exact string: "{json:1}" goes on to validation and
                // sending, "{json:0}" shows the not-registered toast, and any other text is
                // ignored.
                if (!response.equals("") && response.equals("{json:1}")) {
                    // Format validation runs only after the server lookup, so the lookup is sent
                    // for whatever the field holds.
                    if (check()) {
                        phone = phoneEd.getText().toString();
                        startCount(60);
                        SmsSdkFactory.getInstance(handler).getVerificationCode(phone);
                    }
                } else if (!response.equals("") && response.equals("{json:0}"))
                    showToast("该用户没有注册!");
            }

            @Override
            public void onFailure(int code, int statusCode, String message) {
            }

            @Override
            public void onFailure(int statusCode, String message) {
            }

            @Override
            public void onFinish() {
            }
        });

    }

    /**
     * Returns true only for a non-empty number that passes XmUtil.isPhoneNumberValid, showing a
     * toast for the first rule that fails.
     */
    public boolean check() {
        boolean flag = false;
        if (phoneEd.getText().toString().equals("")) {
            showToast("请填写您的手机号码");
        } else if (!XmUtil.isPhoneNumberValid(phoneEd.getText().toString())) {
            showToast("请填写正确的手机号码");
        } else
            flag = true;
        return flag;
    }

    private void startCount(long num) {
        Log.debug("计时");
        // 60 seconds at one-second ticks; the label shows the whole seconds left until onFinish
        // puts back the label the code button checks for.
        new CountDownTimer(num * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                codeBtn.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                codeBtn.setText("获取验证码");
            }
        }.start();
    }
}
