// Stand-in of the SMS verification service (the Mob SMS SDK the app's SmsSdkFactory wrapped; no
// registry serves it). It "sends" a random 4-digit code for a phone number and verifies a code
// against the one last issued for that number. Nothing is really sent: tests read the issued code
// with lastCode(phone).
package stub.sms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SmsVerifyService {

    /** 事件：发送验证码 */
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    /** 事件：提交（校验）验证码 */
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    /** 结果：完成 */
    public static final int RESULT_COMPLETE = -1;
    /** 结果：出错，data 为 Throwable */
    public static final int RESULT_ERROR = 0;

    /** 事件回调；成功时 data 为手机号 */
    public interface EventHandler {
        void afterEvent(int event, int result, Object data);
    }

    private static final Map<String, String> issuedCodes = new HashMap<String, String>();
    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
    private static final Random random = new Random();

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    /** 给 phone 发一个新的 4 位验证码（替换之前发的） */
    public static void getVerificationCode(String phone) {
        synchronized (SmsVerifyService.class) {
            issuedCodes.put(phone, String.format("%04d", random.nextInt(10000)));
        }
        afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, phone);
    }

    /** 校验 code 是否为最后发给 phone 的验证码 */
    public static void submitVerificationCode(String phone, String code) {
        String issued;
        synchronized (SmsVerifyService.class) {
            issued = issuedCodes.get(phone);
        }
        if (issued == null) {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new IllegalStateException("no verification code was sent to " + phone));
        } else if (!issued.equals(code)) {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new IllegalArgumentException("wrong verification code for " + phone));
        } else {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
        }
    }

    /** Test hook: the code last issued for phone, or null if none was. */
    public static synchronized String lastCode(String phone) {
        return issuedCodes.get(phone);
    }

    private static void afterEvent(int event, int result, Object data) {
        List<EventHandler> targets;
        synchronized (SmsVerifyService.class) {
            targets = new ArrayList<EventHandler>(handlers);
        }
        for (EventHandler handler : targets) {
            handler.afterEvent(event, result, data);
        }
    }
}
