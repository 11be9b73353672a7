package com.yc.lockscreen.activity.main;

import com.yc.lockscreen.activity.home.NewHomeActivity;

/**
 * 旧名字：首页现在是 NewHomeActivity。锁屏页进入首页前、TaskMonitorService 回到桌面时
 * 通过 MainActivity.mInstace（继承自 NewHomeActivity 的静态字段）关掉正在运行的首页。
 */
public class MainActivity extends NewHomeActivity {
}
