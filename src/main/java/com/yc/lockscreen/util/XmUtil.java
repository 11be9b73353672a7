/*
 * Gathers static helpers used across the app: input checks, click throttles, device identifiers
 * cached in YcSharedPreference, manifest metadata, network and permission checks, task app launch
 * and download, lock-screen picture download into external storage, and a few UI helpers. The
 * throttle timestamps and the task timer are static fields shared by all callers without locking.
 * The task timer depends on call order: StartTheTime, then endTheTime, then finishTheTime.
 */
package com.yc.lockscreen.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yc.lockscreen.activity.main.TaskMonitorService;
import com.yc.lockscreen.download.DownloadImpl;
import com.yc.lockscreen.download.DownloadTask;
import com.yc.lockscreen.network.NetworkImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class XmUtil {

	/** 锁屏广告图片目录 */
	private static final String PIC_DIR = "download/ycoffers/pic/";

	/** 下载的应用目录 */
	private static final String APK_DIR = "download/ycoffers/";

	/**
	 * Holds the time of the last click that isFastClick accepted, in epoch milliseconds.
	 */
	private static long lastClickTime;

	private static long lastClickTime20;

	/**
	 * Holds the time of the last update request that isFastUpDataRequest accepted.
	 */
	private static long lastUpDataTime;

	/** 任务体验计时起点 */
	private static long startTime;

	/**
	 * 有内容（非 null 且不是空串）时返回 true。
	 */
	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}

	public static boolean isPhoneNumberValid(String phone) {
		// Accepts exactly 11 digits, where the first digit is 1 and the second is 3 to 9.
		return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
	}

	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		// A rejected call does not move lastClickTime, so the window is measured from the last
		// accepted click. Clicks at 0, 600 and 1100 ms give false, true, false.
		if (time - lastClickTime < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static boolean isFastClick20() {
		long time = System.currentTimeMillis();
		// Same rule as isFastClick, but with its own timestamp and a 2000 ms window.
		if (time - lastClickTime20 < 2000) {
			return true;
		}
		lastClickTime20 = time;
		return false;
	}

	public static boolean isFastUpDataRequest() {
		long time = System.currentTimeMillis();
		// Same rule again, with a 3000 ms window and a separate timestamp.
		if (time - lastUpDataTime < 3000) {
			return true;
		}
		lastUpDataTime = time;
		return false;
	}

	/** 分转元，如 "150" 得 "1.50" */
	public static String changeF2Y(String fen) {
		// Dividing by 100 always terminates, so divide never throws here. "12345" gives "123.45"
		// and "1.5" gives "0.02". Input that is not a number throws NumberFormatException.
		return new BigDecimal(fen).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP)
				.toString();
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string instead of throwing when the package info cannot be read.
			return "";
		}
	}

	public static String getIMEI(Context context) {
		YcSharedPreference sp = YcSharedPreference.getInstance(context);
		String imei = sp.getPHONEIMEI();
		// The value is cached in preferences. The first call tries the device id, then ANDROID_ID,
		// then a fixed default, and stores whatever it finds, so later calls skip the lookups.
		if (TextUtils.isEmpty(imei)) {
			try {
				imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			} catch (SecurityException e) {
				imei = null;
			}
			if (TextUtils.isEmpty(imei)) {
				imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			if (TextUtils.isEmpty(imei)) {
				imei = "00000000000000";
			}
			sp.setPHONEIMEI(imei);
		}
		return imei;
	}

	public static String getIMSI(Context context) {
		YcSharedPreference sp = YcSharedPreference.getInstance(context);
		String imsi = sp.getIMSI();
		if (TextUtils.isEmpty(imsi)) {
			try {
				imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			} catch (SecurityException e) {
				imsi = null;
			}
			if (TextUtils.isEmpty(imsi)) {
				// An empty string is stored in this case, and isEmpty stays true, so the lookup
				// runs again on every call.
				imsi = "";
			}
			sp.setIMSI(imsi);
		}
		return imsi;
	}

	/** 渠道名，取自 manifest 的 UMENG_CHANNEL */
	public static String getUmengChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				// When metaData exists but has no such key, String.valueOf returns the text
				// "null", not an empty string.
				return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}

	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the result is false.
		return info != null && info.isConnected();
	}

	/** 是否已打开“查看使用情况”权限，5.0 以下不需要 */
	public static boolean isNoSwitch(Context context) {
		// Below API 21 the result is always true, with no check.
		if (Build.VERSION.SDK_INT < 21) {
			return true;
		}
		AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
				context.getPackageName());
		// Only MODE_ALLOWED counts. MODE_DEFAULT and any other mode return false.
		return mode == AppOpsManager.MODE_ALLOWED;
	}

	public static boolean isWeixinAvilible(Context context) {
		return isInstalled(context, "com.tencent.mm");
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isXiaoMiBrand() {
		// Checks manufacturer and brand case-insensitively, so either field matching is enough.
		return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "xiaomi".equalsIgnoreCase(Build.BRAND);
	}

	/** 注销：清除保存的用户 */
	public static void logout(Context context) {
		// Clears the whole "userkey" preferences file. commit writes synchronously before
		// returning.
		context.getSharedPreferences("userkey", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** 打开已安装的任务应用；未安装返回 false，由调用者去下载 */
	public static boolean openPackage(Context context, String packageName, Activity activity, int sreenshotState,
			int packageId, int taskId, String productName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// A null intent means the package is not installed or has no launcher activity; the caller
		// gets false and nothing is started.
		if (intent == null) {
			return false;
		}
		Log.debug("openPackage", packageName + " id=" + packageId + " task=" + taskId + " " + productName);
		activity.startActivity(intent);
		// 已安装的应用同样计时，和安装后打开时一样由 TaskMonitorService 计时并提交
		context.startService(new Intent(context, TaskMonitorService.class).putExtra("productName", productName));
		return true;
	}

	/** 后台下载任务应用，通知 id 为 400000 + packageId */
	public static void downloadApp(Context context, String apkUrl, String fileName, int packageId) {
		File file = getFilePath(APK_DIR, fileName);
		DownloadTask task = new DownloadTask(apkUrl, file, DownloadTask.MODE_BREAK);
		NetworkImpl.downloadProxy(context, task, new DownloadImpl(context, null, fileName, packageId));
	}

	/** 该广告 id 是否是经本应用下载完成的 */
	public static boolean isDownloadApp(Context context, String packageId) {
		String all = YcSharedPreference.getInstance(context).getAllDownloadAPP();
		// The stored value is a semicolon-separated list matched by exact entry. For "3;15", id
		// "15" matches but "1" does not.
		return Arrays.asList(all.split(";")).contains(packageId);
	}

	public static File getFilePath(String relDir, String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory(), relDir);
		// Returns null when the directory is missing and cannot be created. Callers such as
		// downloadPics check for this.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return new File(dir, fileName);
	}

	public static void deleteFile(File file) {
		if (file.exists()) {
			file.delete();
		}
	}

	/** 本地锁屏图片文件名，如 "12.jpg" */
	public static String[] getPicFile() {
		File dir = new File(Environment.getExternalStorageDirectory(), PIC_DIR);
		dir.mkdirs();
		// list returns null when the path is not a readable directory, so callers must handle null
		// as well as an empty array.
		return dir.list();
	}

	/** a 中有而 b 中没有的元素 */
	public static String[] arrContrast(String[] a, String[] b) {
		List<String> result = new ArrayList<String>();
		List<String> bList = Arrays.asList(b);
		for (String s : a) {
			// Nulls in a are skipped, duplicates in a are kept, and a's order is preserved. For a
			// {"1.jpg", "2.jpg"} and b {"2.jpg"} the result is {"1.jpg"}.
			if (s != null && !bList.contains(s)) {
				result.add(s);
			}
		}
		return result.toArray(new String[result.size()]);
	}

	/** 下载一张锁屏广告图片到图片目录 */
	public static void downloadPics(Context context, String url, String fileName) {
		File file = getFilePath(PIC_DIR, fileName);
		if (file == null || url == null) {
			return;
		}
		// The body is written to a .tmp file and renamed only after the copy finishes, so an
		// interrupted download never appears under the final name. On any exception the tmp file
		// is deleted.
		File tmp = new File(file.getPath() + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
			tmp.renameTo(file);
		} catch (Exception e) {
			Log.debug("downloadPics", e);
			tmp.delete();
		}
	}

	/** 前台任务 */
	public static ComponentName gettopActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// From API 21 the platform limits this list to the caller's own tasks, so the result may
		// describe only this app.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return null;
		}
		return tasks.get(0).topActivity;
	}

	public static void StartTheTime() {
		// Records the start of a task session; endTheTime measures from here.
		startTime = System.currentTimeMillis();
	}

	public static long endTheTime() {
		// After finishTheTime resets startTime to 0, this returns the full current epoch time, not
		// a duration.
		return System.currentTimeMillis() - startTime;
	}

	public static void finishTheTime() {
		startTime = 0;
	}

	/** 两个毫秒时间之间相差的整天数 */
	public static long getQuot(String startMillis, String endMillis) {
		// Integer division truncates toward zero: 1.9 days gives 1, and an end before the start
		// gives a negative count. Both strings must parse as longs.
		return (Long.parseLong(endMillis) - Long.parseLong(startMillis)) / (24 * 60 * 60 * 1000L);
	}

	/** 链接的二维码 */
	public static Bitmap createImage(Context context, String url) {
		int size = 400;
		try {
			// Produces a 400 by 400 module grid; each cell becomes one pixel, black when set and
			// white otherwise, in an ARGB_8888 bitmap.
			BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			Log.debug("createImage", e);
			return null;
		}
	}

	/** 复制到剪贴板 */
	public static boolean copyStr(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Returns false instead of throwing when the clipboard service is unavailable.
		if (cm == null) {
			return false;
		}
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
		return true;
	}

	/** text 的 [start, end) 一段改用 color */
	public static CharSequence setTextViewColor(String text, int start, int end, int color) {
		SpannableString span = new SpannableString(text);
		// start and end must lie within text, with start no greater than end, or setSpan throws.
		span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/** 渠道邀请码，取自 manifest 的 INVITE_CODE，没有时为空 */
	public static String getChannelInviteCode(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Checking the key for null first returns an empty string when it is absent, instead
			// of the "null" text that getUmengChannel can return.
			if (info.metaData != null && info.metaData.get("INVITE_CODE") != null) {
				return String.valueOf(info.metaData.get("INVITE_CODE"));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}
}
