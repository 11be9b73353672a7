/*
 * Handles the callbacks for one advertised app's download. While an .apk downloads it tracks
 * whole-percent progress. When the download completes it makes the file readable, posts a
 * notification, launches the system installer, reports an award and records the id in preferences.
 * Non-apk completions are handed to a Handler that all instances share. The notification id and
 * the award key both come from the notify_id passed to the constructor.
 */
package com.yc.lockscreen.download;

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

public class DownloadImpl implements DownloadListener {

	/**
	 * Static, so one flag is shared by every instance and is read and written only through the
	 * static accessors below.
	 */
	private static boolean mIsShowNotify = true;

	/**
	 * app名字
	 */
	private String appName;

	/**
	 * Static, so each new instance replaces the handler for every existing instance; non-apk
	 * completions go to whichever handler was passed last.
	 */
	private static Handler mHandler;

	private Context mContext;

	/**
	 * app对应通知id
	 */
	private int notify_id;

	/**
	 * Last whole percentage recorded by onDownloading, from 0 to 100, passed as the progress value
	 * when the completion notification is posted.
	 */
	private long progress = 0;

	public DownloadImpl(Context context, Handler handler, String appName, int notify_id) {
		mHandler = handler;
		mContext = context;
		this.appName = appName;
		this.notify_id = notify_id;
	}

	@Override
	public void onDownloadStateChanged(DownloadTask task, int state) {
		File file = task.getFile();
		switch (state) {
		case DownloadTask.STATE_COMPLETE: {
			Log.debug("下载完成！！");
			if (file.getName().endsWith(".apk")) {
				// Files in app-private storage get mode 644 so other processes, such as the
				// package installer, can read them; a failure is only printed and installation
				// still proceeds.
				if (file.getAbsolutePath().startsWith("/data/data/")) {
					try {
						Runtime.getRuntime().exec(new String[] { "chmod", "644", file.getAbsolutePath() });
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				/**
				 * 下载完成
				 */
				if (task.getFile() != null) {
					// The notification is posted first, then the installer is started, then the
					// award is reported with notify_id as a string, and finally the id is saved to
					// preferences.
					updateTaskProcess(mContext, android.R.drawable.stat_sys_download_done, "安装激活，立领现金", notify_id,
							Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR,
							createInstallIntent(mContext, task.getFile()), appName, progress);
					installPackage(mContext, task.getFile().getPath());
					Log.debug("提交下载完成状态 " + "\t广告ID" + notify_id);
					XMManager.getInstance().addAward(mContext, notify_id + "", "1");

					/**
					 * 保存下载完成的ID
					 */
					Log.debug("下载完成保存下载完成ID：" + notify_id);
					YcSharedPreference.getInstance(mContext).saveAllDownloadAPP(notify_id + "");

				}

			} else {
				// The path goes out in the Bundle under key "filePath"; with no handler the
				// completion is dropped.
				if (mHandler != null) {
					Message msg = Message.obtain();
					Bundle bundle = new Bundle();
					bundle.putString("filePath", task.getFile().getPath());
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}
			break;
		}
		case DownloadTask.STATE_ABORT: {
			if (file.getName().endsWith(".apk")) {
				if (task.getMode() == DownloadTask.MODE_BREAK) {

				}
			}
			break;
		}
		default:
			break;
		}
	};

	@Override
	public void onDownloading(DownloadTask task, long size) {
		File file = task.getFile();
		if (file != null && file.getName().endsWith(".apk")) {
			// Integer percent, for example 512 of 2048 bytes gives 25; progress only moves up when
			// it rises by at least one point, so it never decreases.
			long tmp = task.getDownloadSize() * 100 / task.getTotalSize();
			if (tmp - progress >= 1) {
				progress = tmp;
			}
		}
	}

	/**
	 * 是否显示通知的状态
	 * 
	 * @return
	 */
	public static boolean ismIsShowNotify() {
		return mIsShowNotify;
	}

	public static void setmIsShowNotify(boolean mIsShowNotify) {
		DownloadImpl.mIsShowNotify = mIsShowNotify;
	}

	private Intent createDownloadingNotifyIntent(Context context) {

		Intent intent = new Intent(context, NewHomeActivity.class);

		/**
		 * 加上FLAGACTIVITYNEWTASK 标志位，才可以自启动Activity,否则提示需要加入FLAG
		 */
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private Intent createInstallIntent(Context context, File file) {
		// The APK MIME type routes the file to the system package installer, and NEW_TASK lets it
		// start from a non-Activity context.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;

	}

	private void installPackage(Context context, String filePath) {
		// A null or empty path is skipped silently, and no installer is launched.
		if (filePath != null && !"".equals(filePath)) {
			Intent intent = createInstallIntent(context, new File(filePath));
			context.startActivity(intent);
		}
	}

	public static void updateTaskProcess(Context context, int iconid, String tickerText, int notify_id, int flag,
			Intent intent, String ContentTitle, long taskProcess) {

		// The notification gets an empty ticker text and exactly the flags passed in.
		Notification notification = new Notification(iconid, "", System.currentTimeMillis());
		PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.flags = flag;
		StringBuffer sb = new StringBuffer();
		sb.append(ContentTitle + "   ");
		if (taskProcess > -1 && taskProcess <= 100) {
			sb.append(taskProcess);
			sb.append("%    ");
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is offset by 400000, so notify_id 17 gives 400017; calling again with the same
		// notify_id replaces that notification.
		nm.notify(400000 + notify_id, notification);
	}
}
