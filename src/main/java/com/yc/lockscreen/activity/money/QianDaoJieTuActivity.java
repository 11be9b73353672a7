package com.yc.lockscreen.activity.money;

/**
 * 签到列表里的截图任务：与 JieTuTaskActivity 一样，就是 TaskDetailActivity 任务详情页。
 */
public class QianDaoJieTuActivity extends TaskDetailActivity {
}
