package com.xm.download;

public interface DownloadListener {
	void onDownloadStateChanged(DownloadTask task, int state);
	void onDownloading(DownloadTask task, long size);
}
