/*
 * Changes the logged-in user's password. A tap on the sure button runs check, which needs all
 * three fields filled and the new and confirm entries equal; then startToRequest reads the
 * UserBean saved under "userkey" and posts the phone, old password, new password and app version.
 * A "0" reply logs the user out through XmUtil.logout and closes the screen, while other replies
 * and failures are only logged. The screen joins ActivityCollector on create and leaves it on
 * destroy.
 */
package com.xm.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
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
 * 描述：修改密码
 */
public class ChangePassWordActivity extends BaseActivity {
    private XmHttpClient client;

    private EditText orignalEd;
    private EditText brandNewEd;
    private EditText confirmEd;
    private Button updateBtn;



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
        // Only the sure button is registered with this listener, so every click goes straight to
        // validation without an id switch.
        if (check()) {
            startToRequest();
        }
    }

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_user_cpw);
        setNavTitleStr(this, getResources().getString(R.string.pw_title));

        orignalEd = (EditText) findViewById(R.id.ed_pw_og);
        brandNewEd = (EditText) findViewById(R.id.ed_pw_bn);
        confirmEd = (EditText) findViewById(R.id.ed_pw_cf);
        updateBtn = (Button) findViewById(R.id.btn_sure);
        updateBtn.setOnClickListener(this);
    }

    @Override
    protected void init() {
        client = new XmHttpClient(this);
    }

    public void startToRequest() {
        UserBean obj = (UserBean)YcSharedPreference.getObjFromSp(this, "userkey");
        // Without a saved user there is no phone number to send, so the request is skipped without
        // any message.
        if (obj == null) {
            return;
        }

        RequestParams params = new RequestParams();
        params.add("cellphone", obj.getCellPhone());
        params.add("password", orignalEd.getText().toString());
        // The confirm field is only compared locally in check and is not sent.
        params.add("password2", brandNewEd.getText().toString());
        params.add("version", XmUtil.getVersionName(this));
        client.post(XMHttpHelper.modifyPassword_URl, params, new HttpResponseListener() {

            @Override
            public void onFailure(int code, int statusCode, String message) {
                Log.debug(getClass(), "fail===============" + message);
            }
            @Override
            public void onSuccess(int statusCode, String response) {
                Log.debug(getClass(), "success===============" + response);
                if ("0".equals(response)) {
                    XmUtil.logout(ChangePassWordActivity.this);
                    ChangePassWordActivity.this.finish();
                }
            }
            @Override
            public void onFailure(int statusCode, String message) {
                Log.debug(getClass(), "fail===============" + message);
            }
            @Override
            public void onFinish() {
            }
        });
    }

    public boolean check() {
        boolean flag = false;
        // Empty fields are tested before the match, so an all-empty form shows the fill-in toast
        // rather than the mismatch toast.
        if( orignalEd.getText().toString().equals("") ||
                brandNewEd.getText().toString().equals("") ||
                confirmEd.getText().toString().equals(""))
            showToast("请输入相关密码");
        else if(!brandNewEd.getText().toString().equals(confirmEd.getText().toString()))
            showToast("两次新密码不一致");
        else
            flag = true;
        return flag;
    }

    @Override
    public void navBack(View view) {
        this.finish();
        super.navBack(view);
    }
}
