/*
 * Plain row object carrying one persisted download between DownloadManager and DownloadStore;
 * download_size is stored in column size and creattime in column createtime.
 */
package com.yc.lockscreen.download;

class DownloadRecord
{
	public String network_info;
	public String url;
	public String file;
	public int download_size;
	/**
	 * Starts at -1 and keeps that value unless it is set from a task or a row.
	 */
	public int total_size = -1;
	public int state;
	public int download_mode;
	public String file_name;
	public String eTag;
	public long creattime;
	public DownloadRecord()
	{
		
	}
	
	public DownloadRecord(String url, String file,int mode)
	{
		this();
		this.url = url;
		this.file = file;
		download_mode = mode;
	}
	
	public String toString()
	{
		// Joins every field into one bracketed line for logging.
		return "["+url+" "+file+" "+state+" "+download_size+" "+total_size+"  "+ file_name+"  "+network_info+" "+eTag+" "+creattime +"]";
	}
}
