/*
 * Runs server calls from GetDataImpl on new background threads and stores the parsed results in
 * YcSharedPreference, local files or ShareUtils. Each public method starts its own thread and
 * returns at once, so callers get no result and no completion signal. getAllPackge saves the
 * server's package list and then calls updateInstall, which reads that saved list back, keeps the
 * packages that are installed and reports them to the server. The other methods handle award
 * replies, task submission, lock-screen picture syncing and share content, and each one parses a
 * delimited server string.
 */
package com.yc.lockscreen.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.network.GetDataImpl;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XMManager {

	private static XMManager xmManager = null;

	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static XMManager getInstance() {
		if (xmManager == null) {
			xmManager = new XMManager();
		}
		return xmManager;
	}

	/**
	 * 获取包名列表
	 * 
	 * @param mCtx
	 */
	public void getAllPackge(final Context mCtx) {
		new Thread() {
			@Override
			public void run() {
				String allPackge = GetDataImpl.getInstance(mCtx).getAllPackge();
				if (!TextUtils.isEmpty(allPackge)) {
					Log.debug("allPackge -->" + allPackge);
					// The server sends "name:id" pairs joined by commas, and only the package name is
					// kept, as updateInstall compares it with the installed packages. For example,
					// "a:1,b:2" is saved as "a,b".
					String allPackges[] = allPackge.split(",");
					StringBuffer sb = new StringBuffer();
					int lengthNum = allPackges.length;
					for (int i = 0; i < lengthNum; i++) {
						// 2 -->包名、ID
						String[] packges = allPackges[i].split(":");
						// Entries without a ":" part are dropped.
						if (packges.length >= 2) {
							Log.debug("PackNameAndID -->" + packges[0] + ","
									+ packges[1]);
							sb.append(packges[0]);
							if (i != lengthNum - 1) {
								sb.append(",");
							}
						}
					}
					YcSharedPreference.getInstance(mCtx).setAllPackageList(
							sb.toString());
					Log.debug("AllPackge-->" + sb.toString());
					// This runs only after the list is saved, because updateInstall reads the list
					// back from preferences.
					XMManager.getInstance().updateInstall(mCtx);
					super.run();
				}
			}
		}.start();
	}

	/**
	 * @param mCtx
	 * @param packageId
	 * @param state
	 */
	public void addAward(final Context mCtx, final String packageId,
			final String state) {
		new Thread() {
			@Override
			public void run() {
				Log.debug("addAward 111-->   packageId -->" + packageId
						+ "    state -->" + state);
				String result = GetDataImpl.getInstance(mCtx).addAward(
						packageId, state);
				if (!TextUtils.isEmpty(result)) {
					Log.debug("addAward 222-->" + result);
					// Replies of two characters or fewer carry no message and are ignored; longer
					// replies are expected to look like "message;time".
					if (result.length() <= 2) {
						super.run();
					} else {
						final String[] results = result.split(";");
						// Only a two-part reply is used: the time part is stored for this package
						// and the message part is shown in a toast. A non-numeric time part throws
						// NumberFormatException, which ends the thread before either step.
						if (results.length == 2) {
							// 保存任务时间
							Log.debug("保存时间 "
									+ Long.parseLong(results[1]));
							Log.debug("addAward 333-->" + result);
							YcSharedPreference.getInstance(mCtx)
									.setAPPTaskTime(packageId,Long.parseLong(results[1]));
							// 显示提示（Toast 需在主线程显示）
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(mCtx, results[0], Toast.LENGTH_SHORT)
											.show();
								}
							});
						}
					}
				}
			}
		}.start();
	}

	/**
	 * 更新已安装的安装包（获取已安装的安装包）
	 * 
	 * @param mCtx
	 */
	public void updateInstall(final Context mCtx) {
		new Thread() {
			@Override
			public void run() {
				List<String> AllApps = PackageUtils.getAllApps(mCtx);
				// Keeps the server-listed packages that PackageUtils reports as installed and
				// joins them with commas.
				String[] AllPackageList = YcSharedPreference.getInstance(mCtx).getAllPackageList().split(",");
				int AllListlength=AllPackageList.length;
				String packageName="";
				for(int i=0;i<AllListlength;i++){
					if(AllApps.contains(AllPackageList[i])){
						packageName+=AllPackageList[i];
						if(i!=AllListlength-1){
							packageName+=",";
						}
					}
				}
				// Nothing is sent to the server when none of the listed packages is installed.
				if(!packageName.equals("")){
					GetDataImpl.getInstance(mCtx).updateInstall(packageName);
					Log.debug("更新的已安装的安装包 -->" + packageName);
				}else{
					Log.debug("没有需要更新的安装包");
				}
				super.run();
			}
		}.start();
	}

	/**
	 * 任务提交
	 * 
	 * @param mCtx
	 * @param packageName
	 */
	public void sign(final Context mCtx, final String packageName) {
		new Thread() {
			@Override
			public void run() {
				String result = GetDataImpl.getInstance(mCtx).sign(packageName);
				Log.debug("sign -->result提交任务" + result);
				if (result != null) {
					// 服务器返回是0,处理后续操作
					if (result.equals("0")) {
						// 获取服务器时间
						String systemTime = GetDataImpl.getInstance(mCtx).getTime();
						Log.debug("getTime -->" + systemTime);
						// The install time is saved only while the stored value is "0", so a
						// repeated success for the same package shows no toast and does not set
						// the update flags again.
						if (YcSharedPreference.getInstance(mCtx).getAdInstallTime(packageName).equals("0")) {
							YcSharedPreference.getInstance(mCtx).saveAdInstallTime(packageName, systemTime);
							YcString.showToastText("恭喜你，任务已完成");
							YcString.showToastText("恭喜你，任务已完成");
							YcString.showToastText("恭喜你，任务已完成");
							YcSharedPreference.getInstance(XMApplication.APPcontext).saveIsUpdate("IsUpdate", "1");
							YcSharedPreference.getInstance(XMApplication.APPcontext).saveIsUpdate2("IsUpdate2", "1");
						}
					} else {
						// 服务器返回不是0,处理后续操作
						try {
							// Any reply other than "0" is shown to the user as the failure reason.
							YcString.showToastText("任务提交失败 "
									+ result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					super.run();
				}
			}
		}.start();
	}

	public void getPackgeForLock(final Context mCtx) {
		new Thread() {
			@Override
			public void run() {
				String result = GetDataImpl.getInstance(mCtx).getPhotoForLock();
				Log.debug("getPhotoForLock1 -->"
						+ GetDataImpl.getInstance(mCtx).getPhotoForLock());
				// The reply is a comma-separated list of "link;id" entries; an empty reply or "-1"
				// means there is nothing to sync.
				if (!TextUtils.isEmpty(result) && !result.equals("-1")) {
					String[] allAdPic = result.split(",");
					String[] allAdPicId = new String[allAdPic.length];
					Map<String, String> PicMap = new HashMap<String, String>();
					int lengthNum = allAdPic.length;
					for (int i = 0; i < lengthNum; i++) {
						String[] adPic = allAdPic[i].split(";");
						// An entry without a ";" leaves a null slot in allAdPicId and adds no map
						// entry.
						if (adPic.length > 1) {
							// 2 -->链接、ID
							PicMap.put(adPic[1], adPic[0]);
							allAdPicId[i] = adPic[1];
						}
					}
					String[] PicFile = XmUtil.getPicFile();
					if (PicFile == null) {
						PicFile=new String[0];
					}
					for (int i = 0; i < PicFile.length; i++) {
						// Local file names lose ".jpg" so they can be compared directly with the
						// server ids.
						PicFile[i] = PicFile[i].replace(".jpg", "");
					}
					Log.debug("getPhotoForLock 后台广告-->" + result);
					Log.debug("getPhotoForLock 本地图片 -->"
							+ Arrays.toString(PicFile));
					// 下载本地还没有的图片
					for (String temp : XmUtil
							.arrContrast(allAdPicId, PicFile)) {
						XmUtil.downloadPics(mCtx, PicMap.get(temp), temp
								+ ".jpg");
						Log.debug("getPhotoForLock 新增文件名 -->" + temp + "  链接-->"
								+ PicMap.get(temp));
					}
					// 删除后台已没有的本地图片
					for (String temp : XmUtil
							.arrContrast(PicFile, allAdPicId)) {
						// When getFilePath returns null, the delete is skipped.
						File filePath = XmUtil.getFilePath(
								"download/ycoffers/pic/", temp + ".jpg");
						if (filePath != null) {
							XmUtil.deleteFile(filePath);
							Log.debug("getPhotoForLock 删除文件名-->" + temp);
						}
					}
					super.run();

				}
			}
		}.start();
	}

	public void getSpread(final Context mCtx) {
		new Thread() {
			@Override
			public void run() {
				String spread = GetDataImpl.getInstance(mCtx).getSpread();
				Log.debug("spread -->" + spread);
				if (spread != null) {
					String[] spreads = spread.split(";");
					// The reply is expected as "content;url;image"; with fewer than three parts
					// the share settings stay unchanged.
					if (spreads.length >= 3) {
						/**
						 * 设置分享内容
						 */
						ShareUtils.getInstance().setShareContent(spreads[0]);
						/**
						 * 设置点击分享内容的跳转链接
						 */
						ShareUtils.getInstance().setTargetUrl(spreads[1]);
						/**
						 * 设置分享图片
						 */
						ShareUtils.getInstance().setShareMedia(spreads[2]);
					}
					super.run();
				}

			}
		}.start();
	}
}
