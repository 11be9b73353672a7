package com.yc.lockscreen.activity.lock;

/**
 * 锁屏和解锁监听服务：就是 com.yc.lock.lockview.LockScreenService（关闭系统锁屏、注册亮屏/灭屏广播接收器），
 * 以主版本的名字启动和停止。
 */
public class LockScreenService extends com.yc.lock.lockview.LockScreenService {
}
