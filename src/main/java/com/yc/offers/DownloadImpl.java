/*
 * Downloads one offer file as soon as it is constructed, using the xUtils HttpUtils client, and
 * then reacts to the result. An .apk is handed to the package installer. A push download keeps a
 * non-clearable notification updated with its progress. A nonzero adID is reported to XMManager as
 * an award of type "1". All notifications for an ad use the id 400000 plus adID, so progress,
 * completion and cancellation address the same entry.
 */
package com.yc.offers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.yc.lockscreen.util.Log;

import java.io.File;
import com.yc.lockscreen.activity.home.NewHomeActivity;
import com.yc.lockscreen.util.XMManager;

public class DownloadImpl {

	private Context mContext;
	private String appName;
	private String appFileName;
	private static boolean mIsShowNotify = true;
	/**
	 * Static, so the handler from the most recent construction replaces the one given to every
	 * earlier instance.
	 */
	private static Handler mHandler;
	private int adID;
    /**
     * Decides whether progress and completion are shown as notifications; it is unboxed in every
     * callback.
     */
    private Boolean isPush;
	public DownloadImpl(Context ctx, String downloadUrl, Handler handler,
			String appName, int adID, Boolean isPush) {
		 mHandler=handler;
		mContext = ctx;
		this.appName = appName;
		this.isPush=isPush;
		this.adID=adID;
		// The download starts before the constructor returns, so every field it reads has to be
		// assigned above this call.
		StartDown(downloadUrl);
		Log.debug("DownloadImpl" + downloadUrl);
		Log.debug("adID-->" + adID);
	}

	private void StartDown(String downloadUrl) {	
		// The file name is the last path segment: for .../a/b.apk it is b.apk. Because split drops
		// trailing empty strings, a URL ending in a slash yields the last non-empty segment.
		String [] urlParts=downloadUrl.split("/");
		appFileName=urlParts[urlParts.length-1];			
		HttpUtils http = new HttpUtils();
		String savePath;
		// adID -1 marks an image, saved under pic with appName as its name. Every other download
		// keeps its URL file name.
		if (adID == -1) {
			// 图片
			savePath = "/sdcard/download/ycoffers/pic/" + appName + ".jpg";
		} else {
			// 保存在外部存储卡目录中
			savePath = "/sdcard/download/ycoffers/" + appFileName;
		}
		http.download(downloadUrl, savePath, false, false,
		// 不断点续传、不自动重命名
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						Log.debug(responseInfo.toString());
						// Rebuilt from appFileName; this equals savePath for every adID other than
						// -1.
						String fileName = "/sdcard/download/ycoffers/"
								+ appFileName ;				
						if (appFileName.endsWith(".apk")) {
							mContext.startActivity(createInstallIntent(mContext, new File(fileName)));									
						}
						// Replaces the progress entry with a completion entry at 100% whose tap
						// opens the installer.
						if(isPush){
							String title="安装激活，立领现金";
							updateTaskProcess(mContext, android.R.drawable.stat_sys_download_done, title, adID,
									Notification.FLAG_NO_CLEAR, createInstallIntent(mContext,new File(fileName)), appName,100);
						}
						if(adID!=0){
							XMManager.getInstance().addAward(mContext, adID+"","1");
						}
						
							}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (isPush) {
							// the progress notification can't be cleared by the user; a finished apk posts its own below
							((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(400000 + adID);
						}
						// A failure whose message says the file is already complete is handled
						// like a successful .apk download, except that no award is added.
						if (msg.equals("maybe the file has downloaded completely")) {
							if (appFileName.endsWith(".apk")) {
								String fileName = "/sdcard/download/ycoffers/"
										+ appFileName;
								mContext.startActivity(createInstallIntent(
										mContext, new File(fileName)));
                                if(isPush){
                                	String title="安装激活，立领现金";
									updateTaskProcess(mContext, android.R.drawable.stat_sys_download_done,title,adID, Notification.FLAG_NO_CLEAR,createInstallIntent(mContext,new File(fileName)),appName,100);	
								}
							}																	
						}		
						Log.debug("HttpUtils 下载失败   " + msg);
					}
					@Override
					public void onStart() {
						super.onStart();
						Log.debug("HttpUtils 开始下载");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// The percentage is computed in double, e.g. 512 of 2048 bytes gives 25. A
						// total of 0 with 0 loaded gives NaN, which the int cast turns into 0.
						int process = (int)(((double) current / (double) total) * 100);
						Log.debug("HttpUtils 下载进度-->" + process);
						if(isPush){		
							String tickText="下载中..";						
						
							// Each progress callback re-posts the same notification id, so the
							// entry updates in place rather than piling up.
							updateTaskProcess(mContext,
									android.R.drawable.stat_sys_download,
									tickText, adID,
									-99,
									createDownloadingNotifyIntent(mContext), appName, process);
						}
						super.onLoading(total, current, isUploading);
					}

				});
		
	}

	public static boolean ismIsShowNotify() {
		return mIsShowNotify;
	}

	public static void setmIsShowNotify(boolean mIsShowNotify) {
		DownloadImpl.mIsShowNotify = mIsShowNotify;
	}

	
	/**
	 * 创建下载中
	 * 
	 * @param context
	 * @return
	 */
	private Intent createDownloadingNotifyIntent(Context context) {
		// Tapping the in-progress notification opens NewHomeActivity. NEW_TASK lets it start from
		// a notification outside any task.
		Intent intent = new Intent(context, NewHomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * 创建安装包意图
	 * 
	 * @param context
	 * @param file
	 * @return
	 */
	private Intent createInstallIntent(Context context, File file) {
		// Points ACTION_VIEW at the file with the package-archive MIME type, so the system
		// installer handles it.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// NEW_TASK is required because the installer is started from mContext, which need not be
		// an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	/**
	 * 安装已下载的包
	 * 
	 * @param context
	 * @param path
	 */
	private void installPackage(Context context, String path) {

		if (path != null && !"".equals(path)) {
			context.startActivity(createInstallIntent(context, new File(path)));
		}		
	}
	/**
	 * 更新任务进度显示
	 * 
	 * @param context
	 * @param icon
	 * @param tickerText
	 * @param notify_id
	 * @param flag
	 * @param intent
	 * @param contentTitle
	 * @param process
	 */
	public static void updateTaskProcess(Context context, int icon,
			String tickerText, int notify_id, int flag, Intent intent, String contentTitle,int process) {
		final Notification nf;
		nf = new Notification(icon, "", 0);
		// Request code 0 with FLAG_UPDATE_CURRENT means calls with an equal intent share one
		// PendingIntent, updated to the latest call's intent.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		nf.flags = Notification.FLAG_NO_CLEAR;
		StringBuffer nBuffer=new StringBuffer();
		nBuffer.append(contentTitle+"   ");
		// The body is contentTitle plus a percentage, and the percentage is added only for values
		// 0 to 100. For example, 42 gives "name   42%    ", and a negative value shows the title
		// alone.
		if(process>-1&&process<=100){
			nBuffer.append(process);
			nBuffer.append("%    ");
		}
		
		nf.setLatestEventInfo(context, tickerText,nBuffer.toString(), pi);
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// EReceive cancels this same 400000-offset id once the package finishes installing.
		nm.notify(400000 + notify_id, nf);

	}

}
