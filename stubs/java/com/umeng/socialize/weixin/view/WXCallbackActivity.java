// Stand-in of Umeng Social SDK (com.umeng.socialize) WXCallbackActivity: the SDK is not served by
// any registry. The WeChat client's callback screen; the stand-in sign-in never uses it.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
