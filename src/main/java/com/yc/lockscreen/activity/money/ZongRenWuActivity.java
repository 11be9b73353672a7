package com.yc.lockscreen.activity.money;

import com.xm.activity.money.MakeMoneyActivity;

/**
 * 总任务：旧版的 MakeMoneyActivity（应用任务 / 签到任务两个页签）。
 */
public class ZongRenWuActivity extends MakeMoneyActivity {
}
