/*
 * Wraps SmsVerifyService as a singleton. On the first getInstance call it registers a single event
 * handler with the service, and it forwards each event as a Message to whichever Handler was
 * passed most recently. Callers request or check a code through the two instance methods. close
 * unregisters the handler and drops the instance, so the next getInstance starts over with a fresh
 * registration.
 */
package com.yc.lockscreen.util;

import android.os.Handler;
import android.os.Message;

import stub.sms.SmsVerifyService;

/**
 * 短信验证码服务的封装（单例）。
 * getInstance(handler) 登记接收结果的 Handler；结果以 Message 送达：
 * arg1 为事件（2 验证码已发送，3 验证码校验），arg2 为结果（-1 成功，其它为出错），
 * obj 不为 null（出错时是 Throwable）。
 * 页面关闭时要调用 close() 注销。
 */
public class SmsSdkFactory {

    private static SmsSdkFactory instance;

    /**
     * Replaced on every getInstance call, so only the most recent caller receives results.
     */
    private Handler handler;

    private final SmsVerifyService.EventHandler eventHandler = new SmsVerifyService.EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            // Posting a Message delivers the result on the Handler's thread rather than on the
            // thread that calls afterEvent.
            Message msg = new Message();
            msg.arg1 = event;
            msg.arg2 = result;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    };

    private SmsSdkFactory() {
    }

    public static SmsSdkFactory getInstance(Handler handler) {
        if (instance == null) {
            instance = new SmsSdkFactory();
            // Registration happens once per instance. Later calls with a new Handler only swap the
            // target.
            SmsVerifyService.registerEventHandler(instance.eventHandler);
        }
        instance.handler = handler;
        return instance;
    }

    /** 发送验证码到 phone */
    public void getVerificationCode(String phone) {
        SmsVerifyService.getVerificationCode(phone);
    }

    /** 校验 phone 收到的验证码 */
    public void submitVerificationCode(String phone, String code) {
        SmsVerifyService.submitVerificationCode(phone, code);
    }

    /** 注销 Handler */
    public static void close() {
        if (instance != null) {
            SmsVerifyService.unregisterEventHandler(instance.eventHandler);
            // After this, a later getInstance creates a new instance and registers its handler
            // again.
            instance = null;
        }
    }
}
