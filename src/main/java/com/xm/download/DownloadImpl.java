/*
 * Turns download callbacks into a status-bar notification and, once an APK finishes, into an
 * install prompt. onDownloading converts byte counts to a whole percent and redraws the
 * notification only when that percent rises. onDownloadStateChanged, on completion, either
 * installs the APK and records the award and the download, or passes a non-APK file path to a
 * shared Handler. Both paths draw through the static updateTaskProcess, which keys the
 * notification on notify_id, so progress and completion replace the same entry.
 */
package com.xm.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yc.lockscreen.activity.home.NewHomeActivity;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XMManager;
import com.yc.lockscreen.util.YcSharedPreference;

import java.io.File;
import java.io.IOException;
import com.yc.lockscreen.download.DownloadListener;
import com.yc.lockscreen.download.DownloadTask;

public class DownloadImpl implements DownloadListener {
	private Context mContext;
	/**
	 * Static, so the most recently constructed instance decides which Handler every instance posts
	 * to.
	 */
	private static Handler mHandler = null;

	/**
	 * Serves both as the notification key offset and as the advert ID passed to addAward and saved
	 * in preferences.
	 */
	private int notify_id;
	private String appName;
	
	private int progress = 0;
	
	private static boolean mIsShowNotify = true;
	

	public DownloadImpl(Context ctx, Handler handler, String appName,
			int notify_id) {
		mHandler = handler;
		this.mContext = ctx;
		this.appName = appName;
		this.notify_id = notify_id;
	}

	@Override
	public void onDownloadStateChanged(DownloadTask task, int state) {
		File file = task.getFile();
		switch (state) {
		case DownloadTask.STATE_COMPLETE: // 下载完成
			Log.debug("下载完成！！");
			if (file.getName().endsWith(".apk")) { // 应用下载完成后
				// Files under the private data directory are made readable by others (644) so the
				// system installer, running in another process, can open them.
				if (file.getAbsolutePath().startsWith("/data/data/")) {
					try {
						Runtime.getRuntime().exec(
								"chmod 644 " + file.getAbsolutePath()); // 提升文件权限
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if(task.getFile() != null){
					// The completion notification carries the install intent, so tapping it
					// reopens the installer; FLAG_AUTO_CANCEL removes it on tap, and FLAG_NO_CLEAR
					// keeps it through clear-all.
					updateTaskProcess(
							mContext,
							android.R.drawable.stat_sys_download_done,
							"安装激活，立领现金",
							notify_id,
							Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR,
							createInstallIntent(mContext,
									task.getFile()), appName,
							progress);
					installPackage(mContext, task.getFile().getPath());
					
					
					Log.debug("提交下载完成状态 "+ "\t" + "广告ID" + notify_id);
					
					XMManager.getInstance().addAward(mContext,notify_id+"","1");
					
					Log.debug("下载完成保存下载完成ID：" + notify_id);					
					YcSharedPreference.getInstance(mContext).saveAllDownloadAPP(notify_id + "");
				   
				}
			} else {
				// Non-APK results go back through the Handler as a Bundle entry named filePath;
				// with no Handler set, the result is dropped.
				if (mHandler != null) {
					Message msg = Message.obtain();
					Bundle data = new Bundle();
					data.putString("filePath", task.getFile().getPath());
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			}
			break;
		case DownloadTask.STATE_ABORT: // 下载中断
			if (file.getName().endsWith(".apk") && task.getMode() == DownloadTask.MODE_BREAK) {
			}
			break;
		}

	}

	@Override
	public void onDownloading(DownloadTask task, long size) {
		File file = task.getFile();
		if (file != null && file.getName().endsWith(".apk")) {
			// Multiplying before dividing keeps the whole percent, e.g. 512 of 2048 bytes gives
			// 51200/2048 = 25; the redraw below happens only when the percent has grown by at
			// least one point.
			int tmp = (int) (task.getDownloadSize() * 100 / task.getTotalSize());
			if (tmp - progress >= 1) {
				progress = tmp;
				
				updateTaskProcess(
						
						mContext,
						android.R.drawable.stat_sys_download,
						"下载中..",
						notify_id,
						Notification.FLAG_AUTO_CANCEL,
						createDownloadingNotifyIntent(mContext),appName,
						progress);
			}
		
		}
	}
	
	public static boolean ismIsShowNotify() {
		return mIsShowNotify;
	}

	public static void setmIsShowNotify(boolean mIsShowNotify) {
		DownloadImpl.mIsShowNotify = mIsShowNotify;
	}

	/**
	 * 创建状态栏提示 点击时间
	 * 
	 * @param context
	 *            上下文
	 * @return intent
	 */
	private Intent createDownloadingNotifyIntent(Context context) {
		Intent intent = new Intent(context, NewHomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}

	/**
	 * 创建安装应用的intent
	 * 
	 * @param context
	 *            上下文
	 * @param file
	 *            安装包文件
	 * @return intent
	 */
	private Intent createInstallIntent(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);

		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}

	/**
	 * 安装程序包
	 * 
	 * @param context
	 *            上下文
	 * @param filePath
	 *            程序包路径
	 */
	private void installPackage(Context context, String filePath) {
		if (filePath == null || "".equals(filePath)) {
			return;
		}
		File packageFile = new File(filePath);
		Intent intent = createInstallIntent(context, packageFile);
		context.startActivity(intent);
	}

	/**
	 * 更新下载状态
	 * 
	 * @param context
	 *            上下文
	 * @param iconId
	 *            图标资源ID
	 * @param tickerText
	 *            提示
	 * @param notify_id
	 *            应用ID
	 * @param notifyFlag
	 *            flag标志
	 * @param intent
	 *            点击notify时的intent
	 * @param contentTitle
	 *            通知栏标题
	 * @param progress
	 *            下载进度百分比
	 */
	public static void updateTaskProcess(Context context, int iconId,
			String tickerText, int notify_id, int notifyFlag, Intent intent,
			String contentTitle, int progress) {
		// The tickerText argument ends up as the expanded title, the built string becomes the
		// body, and the ticker itself stays empty.
		Notification notification = new Notification(iconId, "",
				System.currentTimeMillis()); // 随后会调用"setLatestEventInfo"来设置标题信息
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.flags = notifyFlag;
		StringBuffer sb = new StringBuffer();
		sb.append(contentTitle+ "   ");
		// The percent is appended only for 0 to 100, e.g. title "App" and 37 give "App   37%    ";
		// passing -1 shows the title alone.
		if(progress > -1 && progress <= 100){
			sb.append(progress);
			sb.append("%    ");
		}
		
		notification.setLatestEventInfo(context, tickerText, sb.toString(),
				pendingIntent);
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// The 400000 offset gives each notify_id its own slot, so a later call with the same id
		// replaces the earlier notification.
		nm.notify(400000 + notify_id, notification);
	}

}
