package com.yc.lockscreen.activity.money;

import com.xm.activity.money.ForwardingActivity;

/**
 * 转发任务列表：旧版的 ForwardingActivity。
 */
public class ZhuanFaActivity extends ForwardingActivity {
}
