/*
 * Rebinds an account to this device: the user types a phone number, asks SmsSdkFactory for a
 * verification code, then submits the code, and SmsSdkFactory reports each outcome back through
 * the handler. When the handler sees a successful event 3, startToRequest sends the typed phone
 * and this device's IMEI to the server. A reply of exactly "0" overwrites the stored user profile
 * through saveUserData, opens NewHomeActivity and closes this screen. The send button also shows
 * the resend cooldown, which startCount drives.
 */
package com.yc.lockscreen.activity.user;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.home.NewHomeActivity;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.SmsSdkFactory;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;

/**
 * 重新绑定新手机
 */
public class BindNewDrives extends BaseActivity {

    private EditText etPhone;
    private EditText etCode;
    private Button btnSendCode;
    private TextView fanhui;
    /**
     * phone and pwd come from the launching Intent in init, and saveUserData stores these values,
     * not the text in etPhone.
     */
    private String phone;
    private String pwd;
    private XmHttpClient client;

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_rebind_newdevices);
        etPhone = (EditText) findViewById(R.id.binddevices_et_phone);
        etCode = (EditText) findViewById(R.id.binddevices_et_code);
        btnSendCode = (Button) findViewById(R.id.binddevices_btn_code);
        fanhui = (TextView) findViewById(R.id.tv_r_to_s);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(BindNewDrives.this, LoginActivity.class));// 返回
            }
        });
    }

    @Override
    protected void init() {
        client = new XmHttpClient(XMApplication.APPcontext);
        // getStringExtra returns null for a missing extra, so saveUserData would then store null
        // for that field.
        phone = getIntent().getStringExtra("cellphone");
        pwd = getIntent().getStringExtra("password");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.binddevices_btn_code:
                // This compares the label, so taps are ignored while the countdown shows
                // "重新发送(n)". Short-circuit evaluation means check() and its toasts run only once
                // the label is back to "发送".
                if (btnSendCode.getText().equals("发送") && check()) {
                    try {
                        SmsSdkFactory.getInstance(handler).getVerificationCode(etPhone.getText().toString().trim());
                        // A count of 60 gives a 60000 ms timer that ticks every 1000 ms.
                        startCount(60);
                        btnSendCode.setEnabled(false);
                    } catch (Exception e) {
                        YcString.showToastText("出了点小故障,请退出虾米后重试");
                        return;
                    }
                }
                break;
            case R.id.binddevices_btn_sure:
                // The result of submitting the code does not come back here; it arrives later in
                // handler, which then starts the bind request.
                if (XmUtil.isNotEmpty(etCode.getText().toString().trim())) {
                    SmsSdkFactory.getInstance(handler).submitVerificationCode(etPhone.getText().toString().trim(), etCode.getText().toString().trim());
                } else
                    showToast("请输入验证码!");
                break;
        }
        // The base onClick runs after the switch for every click, including ids the switch does
        // not handle.
        super.onClick(v);
    }


    /**
     * The empty check runs before the format check, and each failure returns right after its
     * toast, so the user sees only the first problem.
     */
    private boolean check() {
        if (!XmUtil.isNotEmpty(this.etPhone.getText().toString())) {
            showToast("请填写您的手机号码");
            return false;
        } else if (!XmUtil.isPhoneNumberValid(this.etPhone.getText().toString())) {
            showToast("请填写正确的手机号码");
            return false;
        }
        return true;
    }

    /**
     * 开始绑定请求
     */
    public void startToRequest() {
        RequestParams params = new RequestParams();
        params.add("cellphone", this.etPhone.getText().toString().trim());
        params.add("imei", XmUtil.getIMEI(XMApplication.APPcontext));
        client.get(XMHttpHelper.addEquipment_URl, params, new HttpResponseListener() {
            @Override
            public void onSuccess(int code, String content) {
                Log.debug("addEquipment_URl success===============" + content);
                if (XmUtil.isNotEmpty(content)) {
                    // Only the exact body "0" counts as bound. Any other non-empty body shows
                    // failure, and an empty body shows nothing.
                    if (content.equals("0")) {
                        showToast("绑定成功");
                        saveUserData();// 保存数据
                        startActivity(new Intent(XMApplication.APPcontext, NewHomeActivity.class));
                        // finish() runs after the home screen starts, so Back from home does not
                        // return to the bind form.
                        finish();
                    } else showToast("绑定失败");
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int code, int statusCode, String content) {
            }

            // Only this two-argument failure callback tells the user anything; the other onFailure
            // and onFinish do nothing.
            @Override
            public void onFailure(int statusCode, String errorResponse) {
                YcString.showToastText("网络有点慢,检查下网络吧");
            }
        });
    }

    private void startCount(long count) {
        Log.debug("计时");
        new CountDownTimer(count * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so 59400 ms left shows as 59.
                btnSendCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // Setting the label back to exactly "发送" is what lets onClick send again.
                btnSendCode.setText("发送");
                btnSendCode.setEnabled(true);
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
            // On success, event 3 starts the bind request and events 2 and 1 only show toasts. Any
            // other event is ignored.
            if (result == -1) {
                if (event == 3) {
                    startToRequest();
                } else if (event == 2) {
                    showToast("验证码已经发送");
                } else if (event == 1) {
                    showToast("获取国家列表成功");
                }
            } else {
                ((Throwable) data).printStackTrace();
                showToast("验证码错误");
            }
        }
    };

    /**
     * 保存用户的数据到本地  （新的绑定）
     */
    public void saveUserData() {
        // A fresh UserBean with the device's current IMEI and IMSI replaces whatever object was
        // stored under "userkey", the same key ChangePassWordActivity reads.
        UserBean userbean = new UserBean();
        userbean.setCellPhone(phone);
        userbean.setPassWord(pwd);
        userbean.setImei(XmUtil.getIMEI(XMApplication.APPcontext));
        userbean.setImsi(XmUtil.getIMSI(XMApplication.APPcontext));
        YcSharedPreference.saveObj2SP(XMApplication.APPcontext, userbean, "userkey");
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

}
