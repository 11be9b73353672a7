/*
 * Changes a logged-in user's password. init loads the saved UserBean from "userkey", check
 * validates the three fields, and submitNewPassword posts the phone, old password, new password
 * and app version through the shared Volley queue. A reply of exactly "-2" means the old password
 * was wrong. Any other reply logs the user out and closes the screen. bean must be loaded before a
 * request's parameters are built, because getParams reads the phone from it.
 */
package com.yc.lockscreen.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;

import java.util.HashMap;
import java.util.Map;

public class ChangePassWordActivity extends BaseActivity {

    private EditText orignalEd;
    private EditText brandNewEd;
    private EditText confirmEd;
    private Button updateBtn;

    /**
     * Loaded once in init and read only when getParams builds the request body.
     */
    private UserBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    /**
     * Any click sent to this listener starts validation and, if that passes, a submission.
     * findViews registers it only on updateBtn.
     */
    @Override
    public void onClick(View v) {
        if (check())
            submitNewPassword();
    }

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_user_cpw);
        setNavTitleStr(this, getResources().getString(R.string.pw_title));// 设置标题
        orignalEd = (EditText) findViewById(R.id.ed_pw_og);
        brandNewEd = (EditText) findViewById(R.id.ed_pw_bn);
        confirmEd = (EditText) findViewById(R.id.ed_pw_cf);
        updateBtn = (Button) findViewById(R.id.btn_sure);
        updateBtn.setOnClickListener(this);
    }

    @Override
    protected void init() {
        bean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
    }

    /**
     * The fields are compared untrimmed, so a single space passes the empty check. The new and
     * confirm texts must match exactly, whitespace included.
     */
    public boolean check() {
        if (this.orignalEd.getText().toString().equals("") || this.brandNewEd.getText().toString().equals("") ||
                this.confirmEd.getText().toString().equals("")) {
            showToast("请输入相关密码");
            return false;
        }
        if (!this.brandNewEd.getText().toString().equals(this.confirmEd.getText().toString())) {
            showToast("两次新密码不一致");
            return false;
        }
        return true;
    }

    @Override
    public void navBack(View view) {
        finish();
        super.navBack(view);
    }

    private StringRequest request_wode;

    /**
     * 提交新密码给服务器
     */
    private void submitNewPassword() {
        // The anonymous subclass overrides getParams, which supplies the POST form fields; "?" is
        // appended to the URL.
        request_wode = new StringRequest(Request.Method.POST, XMHttpHelper.modifyPassword_URl + "?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.debug("修改密码", "success===============voll2" + response);
                // Only the exact body "-2" is treated as a wrong old password; every other body
                // takes the logout path.
                if (response.equals("-2")) {
                    YcString.showToastText("原来密码输入不正确");
                } else {
                    XmUtil.logout(ChangePassWordActivity.this);
                    finish();
                    YcString.showToastText("已清空原密码，请重新登录");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error is only logged, and the user gets no message.
                Log.debug("volley2" + volleyError);
            }
        }) {


            // Volley calls this when it builds the body, so the EditText values are read at send
            // time, not when the request is created.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("cellphone", bean.getCellPhone());
                map.put("password", orignalEd.getText().toString());
                map.put("password2", brandNewEd.getText().toString());
                map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
                return map;
            }
        };
        XMApplication.mRequestQueue.add(request_wode);
        // The tag is set after the request is queued; it lets the queue find or cancel this
        // request as "xiugai".
        request_wode.setTag("xiugai");
    }
}
