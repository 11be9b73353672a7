/*
 * Resets a forgotten password in three steps. btn_code asks the server at isUser_URL whether the
 * phone is registered; only on "{json:1}" does it request an SMS code and start a 60-second
 * cooldown. btn_sure checks the phone, the code and the matching new passwords, then submits the
 * code to SmsSdkFactory. On a successful event 3 the handler calls startToRequest_xiugai, which
 * posts the new password. The phone number is saved in the first step, so the later steps send
 * that saved number.
 */
package com.yc.lockscreen.activity.user;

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
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.SmsSdkFactory;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcString;

public class ForgetPwActivity extends BaseActivity {

    private EditText phoneEd;
    private EditText codeEd;
    private EditText mima1;
    private EditText mima2;

    private Button codeBtn;
    private Button sureBtn;
    private TextView rToSTv;

    /**
     * Set by startToRequest, so btn_code must be used before btn_sure; the code submission and the
     * reset request both send this value.
     */
    private String phone; // 电话号码

    private XmHttpClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // SmsSdkFactory is closed before the activity leaves the collector and before the base
        // teardown runs.
        SmsSdkFactory.close();// 关闭Activity的时候，一定要记得调用这个方法
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /**
     * 导航栏返回的
     */
    @Override
    public void navBack(View view) {
        finish();
        super.navBack(view);
    }

    /**
     * 实体返回键
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_r_to_s:
                startActivity(new Intent(XMApplication.APPcontext, LoginActivity.class));
                finish();
                break;
            case R.id.btn_sure:
                // Each check must pass before the code is submitted. An empty code field stops it
                // silently, with no toast.
                if (check()) { // 电话号码合法
                    if (XmUtil.isNotEmpty(codeEd.getText().toString())) // 判断验证码是否已经输入
                        if (check2()) { // 完成重新验证
                            SmsSdkFactory.getInstance(handler).submitVerificationCode(phone, codeEd.getText().toString());
                            // This label shows work in progress; the handler's failure branch and
                            // a failed reset put "确认" back.
                            sureBtn.setText("修改中请稍后...");
                        }
                }
                break;
            case R.id.btn_code:
                if (check()) {
                    // The label check stops repeat requests during the cooldown. The button is
                    // disabled at once so a second tap cannot send another check while the first
                    // is in flight.
                    if (codeBtn.getText().equals("获取验证码")) {
                        startToRequest();
                        codeBtn.setEnabled(false);
                    }
                }
                break;
        }
    }

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_user_forgetpw);
        setNavTitleStr(this, "忘记密码");// 设置标题
        phoneEd = (EditText) findViewById(R.id.ed_forget_username);
        codeEd = (EditText) findViewById(R.id.ed_forget_identify);
        mima1 = (EditText) findViewById(R.id.ed_mima1);
        mima2 = (EditText) findViewById(R.id.ed_mima2);
        codeBtn = (Button) findViewById(R.id.btn_code);
        codeBtn.setOnClickListener(this);
        sureBtn = (Button) findViewById(R.id.btn_sure);
        sureBtn.setOnClickListener(this);
        rToSTv = (TextView) findViewById(R.id.tv_r_to_s);
        rToSTv.setOnClickListener(this);
    }

    @Override
    protected void init() {
        client = new XmHttpClient(XMApplication.APPcontext);
    }

    /**
     * 触摸事件 隐藏键盘
     */
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // 没有获得焦点的控件时无需隐藏键盘
        if (focus == null) {
            return super.onTouchEvent(event);
        }
        // The touch counts as handled only if the keyboard was actually hidden; super is not
        // called.
        return im.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * 检查用户是否已注册，已注册则获取验证码
     */
    public void startToRequest() {
        RequestParams params = new RequestParams();
        String URL = XMHttpHelper.isUser_URL;
        this.phone = phoneEd.getText().toString();
        params.add("cellphone", phone);
        client.get(URL, params, new HttpResponseListener() {
            @Override
            public void onSuccess(int code, String content) {
                Log.debug("success===============" + content);
                // Any reply other than exactly "{json:1}" re-enables the button. Only "{json:0}"
                // explains that the number is not registered; other replies give no message.
                if (content.equals("") || !content.equals("{json:1}")) {
                    codeBtn.setEnabled(true);
                    if (!content.equals("") && content.equals("{json:0}")) {
                        showToast("该用户没有注册!");
                    }
                } else {
                    // The field is checked and read again because the user may have edited it
                    // during the request, so the SMS goes to the current text.
                    if (check()) {
                        phone = phoneEd.getText().toString();
                        try {
                            // The countdown starts before the code request, so if the request
                            // throws, the button stays disabled until the 60 seconds end.
                            startCount(60);
                            SmsSdkFactory.getInstance(handler).getVerificationCode(phone);// 接受服务器发送的认证码
                        } catch (Exception e) {
                            YcString.showToastText("出了点小故障，请退出虾米后重试。");
                        }
                    }
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int code, int statusCode, String content) {
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                // A network failure re-enables the button, since the cooldown never started.
                codeBtn.setEnabled(true);
            }


        });
    }

    public boolean check() {
        if (this.phoneEd.getText().toString().equals("")) {
            showToast("请填写您的手机号码");
            return false;
        } else if (!XmUtil.isPhoneNumberValid(this.phoneEd.getText().toString())) {
            showToast("请填写正确的手机号码");
            return false;
        }
        return true;
    }

    private void startCount(long count) {
        Log.debug("计时");
        // count is in seconds: 60 becomes a 60000 ms timer with a label update every second.
        new CountDownTimer(count * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeBtn.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // Putting back exactly "获取验证码" is what re-arms the check in onClick.
                codeBtn.setText("获取验证码");
                codeBtn.setEnabled(true);
            }
        }.start();
    }

    // 短信验证回调：arg1 为事件，arg2 为结果（-1 表示成功）
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            if (result == -1) {
                // Only a successful event 3 goes on to the reset. Any failure puts the confirm
                // label back and is reported as a wrong code.
                if (event == 3) { //验证码检验
                    startToRequest_xiugai();
                } else if (event == 2) {
                    showToast("验证码已经发送");
                } else if (event == 1) {
                    showToast("获取国家列表成功");
                }
            } else {
                ((Throwable) data).printStackTrace();
                sureBtn.setText("确认");
                showToast("验证码错误");
            }
        }
    };

    /**
     * 开始重置密码的请求
     */
    public void startToRequest_xiugai() {
        RequestParams params = new RequestParams();
        params.add("cellphone", this.phone);
        // The trimmed first password is sent; check2 compared trimmed values, so this is the text
        // that was confirmed.
        params.add("password", this.mima1.getText().toString().trim());
        params.add("version", XmUtil.getVersionName(XMApplication.APPcontext));
        Log.debug("cellphone ---" + this.phone);
        // POST: the new password goes in the form body, not in the URL
        client.post(XMHttpHelper.setNewPassword_URL, params, new HttpResponseListener() {

            @Override
            public void onSuccess(int acode, String content) {
                Log.debug("success===============" + content);
                // Only the exact body "0" counts as success. Any other body is shown in the toast,
                // and the user can retry.
                if (content.equals("") || !content.equals("0")) {
                    sureBtn.setText("确认");
                    showToast("修改失败 " + content);
                } else {
                    startActivity(new Intent(ForgetPwActivity.this, LoginActivity.class));
                    showToast("修改成功");
                    finish();
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int code, int statusCode, String content) {
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                YcString.showToastText("网络有点慢,请检查你的网络");
            }


        });
    }


    /**
     * The checks run in order (first empty, second empty, mismatch) after trimming, so "abc " and
     * "abc" count as equal.
     */
    public boolean check2() {
        String fitstStr = this.mima1.getText().toString().trim();
        String secondStr = this.mima2.getText().toString().trim();
        if (fitstStr.equals("")) {
            showToast("请填写您的密码");
            return false;
        } else if (secondStr.equals("")) {
            showToast("请填写您的确认密码");
            return false;
        } else if (!fitstStr.equals(secondStr)) {
            showToast("两个密码不一致");
            return false;
        }
        return true;
    }

}
