package com.xm.activity.user;

import com.yc.lockscreen.activity.user.LoginActivity;

/**
 * QQ/微信登录（分享任务要求第三方登录时打开）：即主版本的登录页，其中有微信登录。
 */
public class SsoLoginActivity extends LoginActivity {
}
