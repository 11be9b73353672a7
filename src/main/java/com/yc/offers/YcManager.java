/*
 * Runs each server call of the offers feature on its own new background thread, using the
 * GetDataImpl singleton for the request and then acting on the returned string: saving fields to
 * YcSharedPreference, showing toasts or dialogs, or sending the screen held in mActivity.mInstace
 * to a login page. Several flows chain together. A successful login starts updateOffers and
 * getPackgeForLock, and getAllPackge saves the product list that updateInstall later reads back.
 * Replies are plain strings, with short negative codes for errors and ';' or ',' separated fields
 * for data. Every public method returns at once without waiting for its thread.
 */
package com.yc.offers;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.yc.lockscreen.R;
import com.yc.offers.network.GetDataImpl;
import com.yc.offers.ut.Constants;
import com.yc.offers.ut.Log;
import com.yc.offers.ut.ShareUtils;
import com.yc.offers.ut.Utils;
import com.yc.offers.ut.YcSharedPreference;
import com.yc.offers.ut.YcString;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getInstance creates the shared instance on its first call and hands back that same object
 * afterwards.
 */
public class YcManager {
	private static YcManager ycCpManager = null;

	public static YcManager getInstance() {
		if (ycCpManager == null) {
			ycCpManager = new YcManager();
		}
		return ycCpManager;
	}

	/**
	 * 更新任务列表
	 * */
	public void updateOffers(final Context mCtx) {
		new Thread() {
			@Override
			public void run() {
				// A null reply does nothing. Codes -3, -4 and -5 each clear the saved cellphone
				// and password before sending the screen to the register page, so no stale
				// credentials remain. Code -2 keeps them and offers a rebind dialog instead.
				String result = GetDataImpl.getInstance(mCtx).updateOffers();
				if (result != null) {
					if (result.equals("-2")) {
						//设备数不够
						if (mActivity.mInstace != null) {
							mActivity.mInstace
									.toLogin("http://app.offers.example/shop/points/lock/rebind.html");
						}
						YcString.showDialog(
								mCtx,
								mCtx.getResources().getString(R.string.app_name)
										+ "提示", "一个帐号一个月内只能绑定3台设备，是否绑定新设备？", "确定",
								"取消",
								"http://app.offers.example/shop/points/lock/rebind.html",
								"http://app.offers.example/shop/points/lock/regdly.html");
					}else if(result.equals("-3")){
						//设备被别的帐号绑定了
						YcSharedPreference ycsp = YcSharedPreference.getInstance(mCtx);
						ycsp.setCellphone("");
						ycsp.setPassword("");
						if (mActivity.mInstace != null) {
							mActivity.mInstace.toLogin("http://app.offers.example/shop/points/lock/regdly.html");
						}
						YcString.showToastText(mCtx, "该设备已经被其他帐号绑定!");
					}else if(result.equals("-4")){
						//帐号绑定设备数超过3台
						YcSharedPreference ycsp = YcSharedPreference.getInstance(mCtx);
						ycsp.setCellphone("");
						ycsp.setPassword("");
						if (mActivity.mInstace != null) {
							mActivity.mInstace.toLogin("http://app.offers.example/shop/points/lock/regdly.html");
						}
						YcString.showToastText(mCtx, "该帐号一个月内只能绑定3台设备，请换其他帐号登录!");
					}else if(result.equals("-5")){
						//IP上限
						YcSharedPreference ycsp = YcSharedPreference.getInstance(mCtx);
						ycsp.setCellphone("");
						ycsp.setPassword("");
						if (mActivity.mInstace != null) {
							mActivity.mInstace.toLogin("http://app.offers.example/shop/points/lock/regdly.html");
						}
						YcString.showToastText(mCtx, "该IP下用户数达到上线!");
					}else if (result.length() > 2) {
						YcString.showToastText(mCtx, result);
					} else {
						super.run();
					}
				}
			}
		}.start();
	}

	/**
	 * 领取红包
	 * */
	public void getRed(final Context mCtx) {
		new Thread() {
			@Override
			public void run() {
				String state = GetDataImpl.getInstance(mCtx).getRed();
				// 子线程中显示Toast需要Looper
				Looper.prepare();
				// Only the exact string "0" counts as success. A null reply or any other value
				// shows the failure toast. On success, the registered screen is reloaded and told
				// about the red packet.
				if ("0".equals(state)) {
					Toast.makeText(mCtx, "领取红包成功", Toast.LENGTH_LONG).show();
					if (mActivity.mInstace != null) {
						mActivity.mInstace.reload();
						mActivity.mInstace.redSuccess();
					}
				} else {
					Toast.makeText(mCtx, "领取红包失败", Toast.LENGTH_LONG).show();
				}
				// The toasts above are queued to this thread's Looper, which loop() then runs.
				Looper.loop();
				super.run();
			}
		}.start();
	}

	/**
	 * 获取所有的产品的包名packageName:packageId 产品由后台进行添加
	 * */
	public void getAllPackge(final Context mCtx) {
		new Thread() {
			@Override
			public void run() {
				// The reply is a comma list of name:id pairs. For example, "a.b:7,c.d:9" saves
				// a.b→7 and c.d→9 and stores the list "a.b,c.d".
				String allPackge = GetDataImpl.getInstance(mCtx).getAllPackge();
				if (!TextUtils.isEmpty(allPackge)) {
					Log.debug("allPackge -->" + allPackge);
					// 拿到包名及ID
					String[] allPackges = allPackge.split(",");
					StringBuffer sb = new StringBuffer();
					int lengthNum = allPackges.length;
					for (int i = 0; i < lengthNum; i++) {
						String[] packges = allPackges[i].split(":");
						// Entries without a colon are skipped, but the comma is added by index
						// alone, so a skipped last entry leaves the stored list ending in a comma.
						if (packges.length >= 2) {
							// 保存包名 商品ID
							YcSharedPreference.getInstance(mCtx)
									.savePackNameID(packges[0], packges[1]);
							Log.debug("PackNameAndID -->" + packges[0] + ","
									+ packges[1]);
							sb.append(packges[0]);
							if (i != lengthNum - 1) {
								sb.append(",");
							}
						}
					}
					//保存总的包名
					YcSharedPreference.getInstance(mCtx).setAllPackageList(
							sb.toString());
					Log.debug("AllPackge-->" + sb.toString());
					// 更新安装状态
					YcManager.getInstance().updateInstall(mCtx);
					super.run();
				}
			}
		}.start();
	}

	/**
	 * 记录任务状态，后台加分
	 * */
	public void addAward(final Context mCtx, final String packageId,
			final String state) {
		new Thread() {
			@Override
			public void run() {
				Log.debug("addAward -->   packageId -->" + packageId
						+ "    state -->" + state);
				String result = GetDataImpl.getInstance(mCtx).addAward(
						packageId, state);
				Log.debug("addAward -->" + result);
				// A success reply looks like "message;time". For example, "Done;3600" stores 3600
				// as the task time for packageId and shows "Done". Replies of two characters or
				// fewer, or without exactly two fields, store nothing.
				if (!TextUtils.isEmpty(result)) {
					if (result.length() > 2) {
						String[] results = result.split(";");
						if (results.length == 2) {
							Log.debug("保存时间 " + Long.parseLong(results[1]));
							
							Log.debug("addAward -->" + result);
							YcSharedPreference.getInstance(mCtx)
									.setAPPTaskTime(packageId,
											Long.parseLong(results[1]));
							YcString.showToastText(mCtx, results[0]);
						}
					} else {
						super.run();
					}
				}
			}
		}.start();
	}

	/**
	 * 获取分享推广参数
	 * */
	public void getSpread(final Context mCtx) {
		new Thread() {
			@Override
			public void run() {
				String spread = GetDataImpl.getInstance(mCtx).getSpread();
				Log.debug("spread -->" + spread);
				if (spread != null) {
					// The reply is "content;url;media". With fewer than three fields the share
					// settings stay unchanged, and fields past the third are ignored.
					String[] spreads = spread.split(";");
					if (spreads.length >= 3) {
						ShareUtils.setShareContent(spreads[0]);
						ShareUtils.setTargetUrl(spreads[1]);
						ShareUtils.setShareMedia(spreads[2]);
					}
					super.run();
				}
			}
		}.start();
	}

	/**
	 * 每日签到
	 * */
	public void sign(final Context mCtx, final String packageName) {
		new Thread() {
			@Override
			public void run() {
				String result = GetDataImpl.getInstance(mCtx).sign(packageName);
				Log.debug("sign -->" + result);
				if (result != null) {
					// The message is results[0], the task time results[1] and the task day
					// results[2]. For example, "OK;3600;2" stores time 3600 and day 2 for the
					// product's id.
					if (result.length() > 2) {
						String[] results = result.split(";");
						if (results.length < 2) {
							return;
						}
						// 获取系统当前时间
						String systemTime = GetDataImpl.getInstance(mCtx)
								.getTime();
						Log.debug("getTime -->" + systemTime);
						// The install time is saved only while the stored value is "0", so the
						// first sign-in's server time is kept.
						if (YcSharedPreference.getInstance(mCtx)
								.getAdInstallTime(packageName).equals("0")) {
							YcSharedPreference.getInstance(mCtx)
									.saveAdInstallTime(packageName, systemTime);//记录广告安装时间
						}
						//从本地保存的数据获取包名对应的商品ID
						String packageId = YcSharedPreference.getInstance(mCtx)
								.getPackNameID(packageName);
						try {
							Log.debug("保存时间 " + Long.parseLong(results[1]));
							
							Log.debug("sign -->" + result);
							YcSharedPreference.getInstance(mCtx)
									.setAPPTaskTime(packageId,
											Long.parseLong(results[1]));
							YcSharedPreference.getInstance(mCtx)
									.setAPPTaskDay(packageId,
											Integer.parseInt(results[2]));
							YcString.showToastText(mCtx, results[0]);
						} catch (Exception e) {
							YcSharedPreference.getInstance(mCtx)
									.setAPPTaskTime(packageId, 30L);
						}

					}
					super.run();
				}
			}
		}.start();
	}

	/**
	 * 获取系统当前时间
	 * */
	public void getTime(final Context mCtx) {
		new Thread() {
			@Override
			public void run() {
				// The server time is only logged here, and nothing is stored.
				String result = GetDataImpl.getInstance(mCtx).getTime();
				Log.debug("getTime -->" + result);
				super.run();
			}
		}.start();
	}

	/**
	 * 找出本地已安装且存在于产品列表中的产品，拼接成以逗号分隔的ID字符串，同步到后台
	 * */
	public void updateInstall(final Context mCtx) {
		new Thread() {
			@Override
			public void run() {
				// This builds the comma list of ids for products that are installed. For example,
				// a stored list "a,b,c" with a and c installed gives "idA,idC". The comma depends
				// on the position in the product list, so an uninstalled last product leaves a
				// trailing comma.
				List<String> AllApps = Utils.getAllApps(mCtx);//本地所有应用
				String[] AllPackageList = YcSharedPreference.getInstance(mCtx)
						.getAllPackageList().split(",");//保存的产品列表
				String packageId = "";
				int AllListlength = AllPackageList.length;
				for (int i = 0; i < AllListlength; i++) {
					if (AllApps.contains(AllPackageList[i])) {
						// 本地已安装的应用存在于服务器列表中
						// 拼接得到的包ID组成“”的大字符串
						packageId = packageId
								+ YcSharedPreference.getInstance(mCtx).getPackNameID(AllPackageList[i]);
						if (i != AllListlength - 1) {
							packageId = packageId + ",";
						}
					}
				}
				// The server is called only when at least one product is installed.
				if (!packageId.equals("")) {
					// 如果有已安装的，同步到后台
					String result = GetDataImpl.getInstance(mCtx)
							.updateInstall(packageId);
					Log.debug("updateInstall -->" + result);
				} else {
					Log.debug("没有需要更新的安装包");
				}
				super.run();
			}
		}.start();
	}

	/**
	 * 登录账号赠送积分
	 * */
	public void addIntegral(final Context mCtx) {
		new Thread() {
			@Override
			public void run() {
				{
					String result = GetDataImpl.getInstance(mCtx)
							.addIntegral();
						// Any non-empty reply counts as success. The screen is reloaded and the
						// time of this grant is saved.
						if (!TextUtils.isEmpty(result)) {
						if (mActivity.mInstace != null) {
							mActivity.mInstace.reload();
						}
						YcSharedPreference.getInstance(mCtx)
								.setLastAddIntegralTimer();
						super.run();
					}
				}
			}
		}.start();
	}

	/**
	 * 获取广告产品
	 * */
	public void getPackgeForLock(final Context mCtx) {
		new Thread() {
			@Override
			public void run() {
				String result = GetDataImpl.getInstance(mCtx)
						.getPackgeForLock();
				// The reply is a comma list of "id;link" entries, where an empty reply or "-1"
				// means nothing is synced. Each entry must contain ';', because adPic[1] is read.
				if (!TextUtils.isEmpty(result) && !result.equals("-1")) {
					/**
					 * 检查本地广告有没有新增或者删除的广告
					 * */
					String[] allAdPic = result.split(",");//(id;link)
					String[] allAdPicId = new String[allAdPic.length];
					Map<String, String> PicMap = new HashMap<String, String>();
					int lengthNum = allAdPic.length;
					for (int i = 0; i < lengthNum; i++) {
						String[] adPic = allAdPic[i].split(";");
						allAdPicId[i] = adPic[0];
						PicMap.put(adPic[0], adPic[1]);
					}
					// Local ad images are named id.jpg. A null listing is treated as empty so both
					// comparisons still run.
					String[] PicFile = Utils.getAdPicFile();
					if (PicFile == null) {
						PicFile = new String[0];
					}
					// 把.jpg去除
					for (int i = 0; i < PicFile.length; i++) {
						PicFile[i] = PicFile[i].replace(".jpg", "");
					}
					Log.debug("getPackgeForLock 后台广告-->" + result);
					Log.debug("getPackgeForLock 本地图片 -->"
							+ Arrays.toString(PicFile));
					/**
					 * 获得新增的图片,如果有，则去下载
					 * */
					String[] temp1 = Utils.arrContrast(allAdPicId, PicFile);
					for (String temp : temp1) {
						// Ids whose id.jpg would resolve outside the picture folder, such as names
						// with "../", are skipped.
						if (!isInPicDir(temp)) {
							continue;
						}
						new DownloadImpl(mCtx, PicMap.get(temp), null, temp,
								-1, false);
						Log.debug("getPackgeForLock 新增文件名 -->" + temp
								+ "  链接-->" + PicMap.get(temp));
					}
					String[] temp2 = Utils.arrContrast(PicFile, allAdPicId);
					for (String temp : temp2) {
						if (!isInPicDir(temp)) {
							continue;
						}
						Utils.deleteFile(new File("/sdcard/download/ycoffers/pic/"
								+ temp + ".jpg"));
						Log.debug("getPackgeForLock 删除文件名-->" + temp);
					}
					super.run();
				}
			}
		}.start();
	}

	/**
	 * Both the folder and name.jpg are resolved to canonical paths, and the name is accepted only
	 * when the file's parent is exactly that folder. A null name or an IOException during
	 * resolution rejects it.
	 */
	private static boolean isInPicDir(String name) {
		if (name == null) {
			return false;
		}
		try {
			File dir = new File("/sdcard/download/ycoffers/pic/").getCanonicalFile();
			File file = new File(dir, name + ".jpg").getCanonicalFile();
			return dir.equals(file.getParentFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 登录 0为成功，其他为失败
	 * */
	public void login(final Context mCtx) {
		new Thread() {
			@Override
			public void run() {
				String result = GetDataImpl.getInstance(mCtx).login();
				// Only "0" is success, which then fetches the task list and lock-screen ads on
				// their own threads. A null reply or any other value clears the saved credentials
				// and sends the screen to the register page.
				if (result != null && result.equals("0")) {
					//登入成功
					Log.debug("登录成功");
					YcManager.getInstance().updateOffers(mCtx);// 一登录就获取任务列表
					YcManager.getInstance().getPackgeForLock(mCtx);
				} else {
					//登入失败
					Log.debug("登录失败");
					YcSharedPreference ycsp = YcSharedPreference.getInstance(mCtx);
					ycsp.setCellphone("");
					ycsp.setPassword("");
					if (mActivity.mInstace != null) {
						mActivity.mInstace
								.toLogin("http://app.offers.example/shop/points/lock/reg.html");
					}
				}
				super.run();
			}
		}.start();
	}

	/**
	 * 上传照片
	 * */
	public void uploadPhoto(final Context mCtx) {
		new Thread() {
			@Override
			public void run() {
				Log.debug("开始上传");
				// The upload's result is not read.
				GetDataImpl.getInstance(mCtx).uploadPhoto();
				super.run();
			}
		}.start();
	}

	/** 获取渠道号状态 */
	public void canelStatus(final Context mCtx) {
		new Thread() {
			@Override
			public void run() {
				Log.debug("获取渠道号状态");
				String result = GetDataImpl.getInstance(mCtx).canelStatus();
				// A null or empty reply keeps the previous Constants.CANELSTATUS value.
				if (!TextUtils.isEmpty(result)) {
					Constants.CANELSTATUS = result;
				}
				super.run();
			}
		}.start();
	}
}
