/*
 * Callback pair through which a download task reports byte progress and state changes;
 * DownloadImpl is the implementation shown here.
 */
package com.yc.lockscreen.download;

public abstract interface DownloadListener
{
	/**
	 * 下载内容大小已经改变
	 * @param task
	 * @param size 目前下载的大小
	 */
	public abstract void onDownloading(DownloadTask task,long size);
	
	/**
	 * 下载状态改变
	 * @param task
	 * @param state 目前的下载状态,@see DownloadTask#getState()
	 */
	public abstract void onDownloadStateChanged(DownloadTask task,int state);
}
