package com.yc.lockscreen.activity.money;

/**
 * 签到列表里的截图任务：与 JieTuTaskActivity 一样，在任务详情页上传截图。
 */
public class QianDaoJieTuActivity extends JieTuTaskActivity {
}
