/*
 * Binds this device's IMEI to a phone number after SMS verification. Tapping the send button
 * validates the phone, asks SmsSdkFactory for a code and starts a 60-second countdown that
 * relabels the button. Tapping the confirm button submits the typed code. SmsSdkFactory reports
 * back through the shared handler, and only a successful code submission leads to startToRequest,
 * which sends the phone and IMEI to the server and, on a "0" reply, returns to the login screen.
 * The client created in init must exist before any request is sent.
 */
package com.xm.activity.user;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.http.XmHttpClient;
import com.yc.lockscreen.inter.HttpResponseListener;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.SmsSdkFactory;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.activity.user.LoginActivity;
import com.yc.lockscreen.R;

public class BindNewDrives extends BaseActivity {
    private XmHttpClient client;

    private EditText etPhone;
    private EditText etCode;
    private Button btnSendCode;
    @Override
    protected void findViews() {
        setContentView(R.layout.activity_rebind_newdevices);
        etPhone = (EditText) findViewById(R.id.binddevices_et_phone);
        etCode = (EditText) findViewById(R.id.binddevices_et_code);
        btnSendCode = (Button) findViewById(R.id.binddevices_btn_code);
    }

    @Override
    protected void init() {
        client = new XmHttpClient(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.binddevices_btn_code:
                // The countdown relabels this button, so comparing against the idle label blocks a
                // second send until the timer's onFinish puts that label back.
                if (btnSendCode.getText().equals("发送")) {
                    if (check()) {
                        SmsSdkFactory.getInstance(handler).getVerificationCode(etPhone.getText().toString().trim());
                        startCount(60);
                    }
                }
                break;
            case R.id.binddevices_btn_sure:
                // Only a non-empty code is submitted, and the phone number is read again from its
                // field at submit time.
                if (XmUtil.isNotEmpty(etCode.getText().toString().trim())) {
                    SmsSdkFactory.getInstance(handler).submitVerificationCode(etPhone.getText().toString()
                            .trim(), etCode.getText().toString().trim());
                } else
                    showToast("请输入验证码!");
                break;

            default:
                break;
        }
        // The base class click handling runs after the switch, for every view.
        super.onClick(v);
    }

    /**
     * Returns true only when the phone field is non-empty and passes XmUtil.isPhoneNumberValid;
     * otherwise it shows a toast for the first rule that fails.
     */
    private boolean check() {
        boolean flag = false;
        if (!XmUtil.isNotEmpty(etPhone.getText().toString())) {
            showToast("请填写您的手机号码");
        } else if (!XmUtil.isPhoneNumberValid(etPhone.getText().toString())) {
            showToast("请填写正确的手机号码");
        } else
            flag = true;
        return flag;
    }



    /**
     * Receives SmsSdkFactory callbacks with the event in arg1, the result in arg2 and a payload in
     * obj. Only result -1 takes the success branch; any other result casts obj to Throwable and
     * shows a code error toast.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            if (result == -1) {
                if (event == 3) {
                    // 提交验证码成功
                    startToRequest();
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
        params.add("cellphone", etPhone.getText().toString().trim());
        params.add("imei", XmUtil.getIMEI(this));
        // An empty response shows nothing, "0" confirms the binding and opens login, and any other
        // text shows a failure toast.
        client.get(XMHttpHelper.addEquipment_URl, params, new HttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String response) {
                Log.debug("addEquipment_URl success===============" + response);
                if (XmUtil.isNotEmpty(response)) {
                    if (response.equals("0")) {
                        showToast("绑定成功,请重新登录");
                        startActivity(new Intent(BindNewDrives.this, LoginActivity.class));
                        finish();
                    } else
                        showToast("绑定失败");
                }
            }

            @Override
            public void onFailure(int code, int statusCode, String message) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String message) {
            }
        });
    }

    // 倒计时
    private void startCount(long num) {
        Log.debug("计时");
        // With num 60 the timer runs 60000 ms with 1000 ms ticks, so the label counts down from
        // about 60 to 1 before onFinish restores the idle label.
        new CountDownTimer(num * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                btnSendCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                btnSendCode.setText("发送");
            }
        }.start();
    }

}
