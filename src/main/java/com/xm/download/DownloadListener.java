/*
 * Callback pair for download tasks: state changes and progress reports.
 */
package com.xm.download;

import com.yc.lockscreen.download.DownloadTask;

public interface DownloadListener {
	void onDownloadStateChanged(DownloadTask task, int state);
	void onDownloading(DownloadTask task, long size);
}
