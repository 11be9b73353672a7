/*
 * Walks the Alipay bind and rebind screens through their field checks and SMS code step. The tap
 * helper clears the toast record, clicks and requires one exact toast, so each check sees only
 * what that click showed. Steps that wait on the server use waitFor instead. The code typed in
 * comes from SmsVerifyService.lastCode for the user's phone, and success is confirmed from the
 * account and name stored on the server.
 */
package com.yc.lockscreen.withdraw;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.yc.lockscreen.AppTestBase;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.convert.BindAipay;
import com.yc.lockscreen.activity.convert.ReBindAipay;
import com.yc.lockscreen.activity.home.MeSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.sms.SmsVerifyService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding (from 提现) and rebinding (from the settings) an Alipay account. */
public class AlipayTest extends AppTestBase {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id, String toast) {
        // Without the reset, an earlier toast with the same text could satisfy the check. The
        // assert runs right after the click, so only toasts shown during the click count.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindChecksTheFieldsThenBindsWithTheSmsCode() throws Exception {
        signIn("13800000001", "123456");
        final Activity a = Robolectric.buildActivity(BindAipay.class).setup().get();
        // Empty fields are reported in order: the account first, then the name, each on its own
        // tap.
        tap(a, R.id.bindalipay_btn_sendcode, "请输入支付宝账号!");
        type(a, R.id.et_aiplay_account, "pay@example.com");
        tap(a, R.id.bindalipay_btn_sendcode, "请输入支付宝关联姓名!");
        type(a, R.id.et_name, "张三");
        a.findViewById(R.id.bindalipay_btn_sendcode).performClick();
        waitFor(() -> "验证码已经发送".equals(ShadowToast.getTextOfLatestToast()));
        // After sending, the send button is disabled.
        assertFalse(a.findViewById(R.id.bindalipay_btn_sendcode).isEnabled());
        tap(a, R.id.bindalipay_btn_sure, "请输入验证码!");
        type(a, R.id.et_code, SmsVerifyService.lastCode("13800000001"));
        a.findViewById(R.id.bindalipay_btn_sure).performClick();
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful bind finishes the screen.
        assertTrue(a.isFinishing());
        assertEquals("pay@example.com", server.user("13800000001").alipayAccount);
        assertEquals("张三", server.user("13800000001").alipayName);
    }

    @Test
    public void rebindFromTheSettings() throws Exception {
        signIn("13800000001", "123456");
        Activity settings = Robolectric.buildActivity(MeSettingActivity.class).setup().get();
        // The settings row starts the rebind screen; its intent is reused to build that screen.
        settings.findViewById(R.id.lay_rebind_aipay).performClick();
        Intent i = shadowOf(settings).getNextStartedActivity();
        assertEquals(ReBindAipay.class.getName(), i.getComponent().getClassName());
        final Activity a = Robolectric.buildActivity(ReBindAipay.class, i).setup().get();
        tap(a, R.id.bindalipay_btn_sure, "请输入旧支付宝账号!");
        type(a, R.id.rebind_etold_aliplay, "old@example.com");
        tap(a, R.id.bindalipay_btn_sure, "请输入新支付宝账号!");
        type(a, R.id.rebind_etnew_aliplay, "new@example.com");
        type(a, R.id.rebind_etname, "张三");
        a.findViewById(R.id.bindalipay_btn_sendcode).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // a wrong code is refused and nothing is bound
        String code = SmsVerifyService.lastCode("13800000001");
        // Picks a code sure to differ from the real one: "0000", or "1111" when the real code is
        // "0000".
        type(a, R.id.rebind_etcode, code.equals("0000") ? "1111" : "0000");
        a.findViewById(R.id.bindalipay_btn_sure).performClick();
        // The expected toast ends with a space and is compared exactly.
        waitFor(() -> "验证码错误 ".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the server still has no account (null).
        assertEquals(null, server.user("13800000001").alipayAccount);
        type(a, R.id.rebind_etcode, code);
        a.findViewById(R.id.bindalipay_btn_sure).performClick();
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // The retry with the real code binds the new account.
        assertEquals("new@example.com", server.user("13800000001").alipayAccount);
    }
}
