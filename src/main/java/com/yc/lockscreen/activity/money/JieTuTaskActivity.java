package com.yc.lockscreen.activity.money;

/**
 * 截图任务（sreenshotState 1）：与 TaskDetailActivity 同一个任务详情页，
 * 同样的 extras，详情里带示例截图，打开应用时把 sreenshotState 交给 XmUtil.openPackage。
 */
public class JieTuTaskActivity extends TaskDetailActivity {
}
