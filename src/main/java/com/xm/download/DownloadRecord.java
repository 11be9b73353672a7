/*
 * Persistable snapshot of one download task's fields, built by DownloadManager for the store;
 * toString joins them in brackets for logging.
 */
package com.xm.download;

class DownloadRecord {
	public String url;
	public String file;
	public int state;
	public int download_size;
	/**
	 * Stays -1 until a size is set.
	 */
	public int total_size = -1;
	public String file_name;
	public String network_info;
	public int download_mode;
	public String eTag;
	public long creattime;
	public DownloadRecord() {	}
	public DownloadRecord(String url, String file, int downloadMode) {
		this();
		this.url = url;
		this.file = file;
		download_mode = downloadMode;
	}

	public String toString() {
		return "[" + url + " " + file + " " + state + " " + download_size + " " + total_size
			   + "  " + file_name + "  " + network_info + " " + eTag + " " + creattime + "]";
	}
	
	

}
