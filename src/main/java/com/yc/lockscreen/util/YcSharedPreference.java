/*
 * Keeps the app's small persistent settings in one private SharedPreferences file, reached through
 * a single lazily created instance. getInstance builds that instance on its first call, and each
 * instance method then reads or writes one key. Every save goes through edit() and commit(), so
 * the write is synchronous; some methods return commit's boolean and the rest drop it. Getters
 * return a fixed default when the key is absent, and several save methods take the key name from
 * the caller while their getter reads one fixed literal. Two static method pairs instead store any
 * serializable object as a Base64 string in a preferences file the caller names.
 */
package com.yc.lockscreen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class YcSharedPreference {

    /**
     * PREFERENCE_NAME names the file behind the instance, and the other string fields are key
     * names; renaming any of them makes values already stored under the old name unreachable,
     * since getters then fall back to their defaults.
     */
    private String PREFERENCE_NAME = "yc.com";
    private String FAVORITE = "favorite";
    private String ALLPACKAGE = "AllPackage";
    private String LASTIATIME = "lastIaTime";
    private String INSTALLTIME = "installTime";
    private String INSTALLEDAPP = "installedAPP";
    private String DOWNLOADAPP = "downloadAPP";
    private String CELLPHONE = "cellphone";
    private String PASSWORD = "password";
    private String WECHATAUTOLOGIN = "wechatautologin";
    private String LASTADDINTEGRALTIMER = "lastAddIntegralTimer";
    private String LASTCLEARSDTIMER = "lastClearSDTimer";
    private String ISFIRSTIN = "isFirstIn";
    private String IMEI = "imei";
    private String IMSI = "imsi";
    /**
     * Once set, this stays for the life of the process, so the Context passed on the first
     * getInstance call decides which preferences object every caller shares.
     */
    private static YcSharedPreference instance = null;
    private SharedPreferences sharedPreferences = null;
    private String SHOUYIREDPOINTHASSHOW = "shouyiredpointhasshow";
    private String SETTINGREDPOINTHASSHOW = "settingredpointhasshow";
    private String QUICKRANKJSONDATA = "quickRankJsonData";
    private String TOTALRANKJSONDATA = "totalRankJsonData";
    private String PRIZERANKJSONDATA = "prizeRankJsonData";
    private String MONTHINVITEJSONDATA = "monthInviteJsonData";
    private String TOTALINVITEJSONDATA = "totalInviteJsonData";
    private String WINNERINVITEJSONDATA = "winnerInviteJsonData";
    private String SLIDEVIEW = "slideViewTwo";
    private String HASOPENED = "hasOpened";
    private String POPUPTIME = "popupTime";
    private String SHORTERWEIMAURL = "short_erweima_url";

    /**
     * Reached only from getInstance. The field is still null when the body runs, so the file is
     * opened here each time; MODE_PRIVATE keeps it readable only by this app.
     */
    private YcSharedPreference(Context a_context) {
        if (null == sharedPreferences) {
            sharedPreferences = a_context.getSharedPreferences(
                    PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * Only the first call creates the object; later calls return it and ignore their Context
     * argument.
     */
    public static YcSharedPreference getInstance(final Context a_context) {
        if (null == instance) {
            instance = new YcSharedPreference(a_context);
        }
        return instance;
    }

    public void setFavorite(Boolean aboolean) {
        this.sharedPreferences.edit().putBoolean(FAVORITE, aboolean).commit();
    }

    public Boolean getFavorite() {
        return this.sharedPreferences.getBoolean(FAVORITE, false);
    }

    public void setAllPackageList(String apkName) {
        this.sharedPreferences.edit().putString(ALLPACKAGE, apkName).commit();
    }

    public String getAllPackageList() {
        return this.sharedPreferences.getString(ALLPACKAGE, "");
    }

    /**
     * Stores the current wall-clock time in milliseconds; getLastIaime returns 0 until this has
     * run once, so an elapsed-time check against it sees the whole epoch as the gap.
     */
    public boolean saveLastIaTime() {
        return sharedPreferences.edit().putLong(LASTIATIME, System.currentTimeMillis()).commit();
    }

    public long getLastIaime() {
        return sharedPreferences.getLong(LASTIATIME, 0);
    }

    /**
     * Overwrites on every call, so the stored install time is the time of the latest call, not the
     * first.
     */
    public boolean saveInstallTime() {
        return sharedPreferences.edit().putLong(INSTALLTIME, System.currentTimeMillis()).commit();
    }

    public long getInstallTime() {
        return sharedPreferences.getLong(INSTALLTIME, 0);
    }

    public void saveSlideViewOne(boolean yn) {
        sharedPreferences.edit().putBoolean(SLIDEVIEW, yn).commit();
    }

    public boolean getSlideViewOne() {
        return sharedPreferences.getBoolean(SLIDEVIEW, false);
    }

    /**
     * The literal key "isNewUserOpenTwo" is shared with saveIsNewUserOpen; both must keep the same
     * spelling.
     */
    public boolean getIsNewUserOpen() {
        return sharedPreferences.getBoolean("isNewUserOpenTwo", false);
    }

    public void saveIsNewUserOpen(boolean yn) {
        sharedPreferences.edit().putBoolean("isNewUserOpenTwo", yn).commit();
    }

    public boolean saveShouYiIsFirstShow(boolean bool) {
        return this.sharedPreferences.edit().putBoolean(SHOUYIREDPOINTHASSHOW, bool).commit();
    }

    public boolean getShouYiIsFirstShow() {
        return this.sharedPreferences.getBoolean(SHOUYIREDPOINTHASSHOW, false);
    }

    public boolean saveSettingIsFirstShow(boolean bool) {
        return this.sharedPreferences.edit().putBoolean(SETTINGREDPOINTHASSHOW, bool).commit();
    }

    public boolean getSettingIsFirstShow() {
        return this.sharedPreferences.getBoolean(SETTINGREDPOINTHASSHOW, false);
    }

    /**
     * The int entries from here to getAppTaskPermit each default to 0 when never saved.
     */
    public void saveADNumber(int number) {
        this.sharedPreferences.edit().putInt("adnumber", number).commit();
    }

    public int getADNumber() {
        return this.sharedPreferences.getInt("adnumber", 0);
    }

    public void saveDBNumber(int number) {
        this.sharedPreferences.edit().putInt("dbNumber", number).commit();
    }

    public int getDBNumber() {
        return this.sharedPreferences.getInt("dbNumber", 0);
    }

    public void saveAppTaskNumber(int number) {
        this.sharedPreferences.edit().putInt("appTaskNumber", number).commit();
    }

    public int getAppTaskNumber() {
        return this.sharedPreferences.getInt("appTaskNumber", 0);
    }

    public void saveAppTaskPermit(int permit) {
        this.sharedPreferences.edit().putInt("AppTaskPermit", permit).commit();
    }

    public int getAppTaskPermit() {
        return this.sharedPreferences.getInt("AppTaskPermit", 0);
    }

    /**
     * Appends to a semicolon-joined list instead of replacing it: stored "" plus "a" gives "a",
     * then adding "b" gives "a;b". Duplicates are not checked, so saving "a" again gives "a;b;a".
     */
    public boolean saveInstalledAPP(String apkName) {
        String oldPackName = getInstalledAPP();
        String NewPackName = "";
        if (TextUtils.isEmpty(oldPackName)) {
            NewPackName = apkName;
        } else {
            NewPackName = oldPackName + ";" + apkName;
        }
        return this.sharedPreferences.edit().putString(INSTALLEDAPP, NewPackName).commit();
    }

    public String getInstalledAPP() {
        return this.sharedPreferences.getString(INSTALLEDAPP, "");
    }

    /**
     * Same join as saveInstalledAPP, but under DOWNLOADAPP; an empty stored value means the new
     * name is written alone with no leading separator.
     */
    public boolean saveAllDownloadAPP(String apkName) {

        String oldPackNameID = getAllDownloadAPP();
        String NewPackNameID = "";
        if (TextUtils.isEmpty(oldPackNameID)) {
            NewPackNameID = apkName;
        } else {
            NewPackNameID = oldPackNameID + ";" + apkName;
        }
        return this.sharedPreferences.edit().putString(DOWNLOADAPP, NewPackNameID).commit();
    }

    public String getAllDownloadAPP() {
        return this.sharedPreferences.getString(DOWNLOADAPP, "");
    }

    /**
     * The key is built from the package name, e.g. "com.x" becomes "com.xID", so each package gets
     * its own entry in the shared file.
     */
    public boolean savePackNameID(String apkName, String newTaskID) {

        return sharedPreferences.edit().putString(apkName + "ID", newTaskID).commit();
    }

    public String getPackNameID(String apkName) {

        // Returns the string "0", not an empty string, when no ID was saved for this package.
        return this.sharedPreferences.getString(apkName + "ID", "0");
    }

    public String getShortErWeiMaUrl() {

        // This getter and the three short-URL getters below all default to the string "0" when
        // nothing is stored.
        return this.sharedPreferences.getString(SHORTERWEIMAURL, "0");
    }

    public void saveShortErWeiMaUrl(String url) {

        this.sharedPreferences.edit().putString(SHORTERWEIMAURL, url).commit();
    }

    public String getOtherShortUrl() {

        return this.sharedPreferences.getString("OtherShortUrl", "0");
    }

    public void saveOtherShortUrl(String url) {

        this.sharedPreferences.edit().putString("OtherShortUrl", url).commit();
    }


    public String getShortUrlShareToQQ() {
        return this.sharedPreferences.getString("ShareQQShortUrl", "0");
    }

    public void saveShortUrlShareToQQ(String url) {
        this.sharedPreferences.edit().putString("ShareQQShortUrl", url).commit();
    }


    public String getShortUrlShareToWeCharFriend() {
        return this.sharedPreferences.getString("ShareToWeCharFriendShortUrl", "0");
    }

    public void saveShortUrlShareToWeCharFriend(String url) {
        this.sharedPreferences.edit().putString("ShareToWeCharFriendShortUrl", url).commit();
    }


    public String getShortUrlShareToWeCharCircle() {
        return this.sharedPreferences.getString("ShortShareToWeCharCircleUrl", "0");
    }

    public void saveShortUrlShareToWeCharCircle(String url) {
        this.sharedPreferences.edit().putString("ShortShareToWeCharCircleUrl", url).commit();
    }


    /**
     * savePackType and getPackType both use the literal "SreenshotState"; the two must stay
     * spelled the same or reads fall back to 0.
     */
    public boolean savePackType(int type) {
        return sharedPreferences.edit().putInt("SreenshotState", type).commit();
    }

    public int getPackType() {
        return sharedPreferences.getInt("SreenshotState", 0);
    }


    /**
     * The save method is named YingDao and the getter YinDao, but both use the key "YingDaoType".
     */
    public boolean saveYingDaoType(int type) {
        return this.sharedPreferences.edit().putInt("YingDaoType", type).commit();
    }

    public int getYinDaoType() {
        return this.sharedPreferences.getInt("YingDaoType", 0);
    }

    /**
     * Stores under apkName + "TASKID", a different key from savePackNameID's apkName + "ID";
     * getTaskID reads it back with "" as default.
     */
    public boolean saveTaskID(String apkName, String newTaskID) {

        return sharedPreferences.edit().putString(apkName + "TASKID", newTaskID).commit();
    }

    /**
     * The key comes from the caller, while getIphone reads only "iphone", so getIphone sees the
     * value only when the caller passed exactly that string.
     */
    public boolean saveIphone(String iphone, int value) {

        return sharedPreferences.edit().putInt(iphone, value).commit();
    }

    public int getIphone() {

        return sharedPreferences.getInt("iphone", 0);
    }

    /**
     * Same caller-supplied-key pattern: getHongBaoNum reads only "HongBaoNum".
     */
    public boolean saveHongBaoNum(String HongBaoNum, int value) {

        return sharedPreferences.edit().putInt(HongBaoNum, value).commit();
    }

    public int getHongBaoNum() {

        return sharedPreferences.getInt("HongBaoNum", 0);
    }

    /**
     * getHongBaoJE reads only the key "HongBaoJE", so the caller must pass that name for the value
     * to be seen.
     */
    public boolean saveHongBaoJE(String HongBaoJE, int value) {

        return sharedPreferences.edit().putInt(HongBaoJE, value).commit();
    }

    public int getHongBaoJE() {

        return sharedPreferences.getInt("HongBaoJE", 0);
    }

    /**
     * getISfenxiang reads "ISfenxiang" and, unlike most int getters here, defaults to 1.
     */
    public boolean saveISfenxiang(String ISfenxiang, int value) {

        return sharedPreferences.edit().putInt(ISfenxiang, value).commit();
    }

    public int getISfenxiang() {

        return sharedPreferences.getInt("ISfenxiang", 1);
    }

    /**
     * getJiuSheBeiDengLu reads only "JiuSheBeiDengLu".
     */
    public boolean saveJiuSheBeiDengLu(String JiuSheBeiDengLu, int value) {


        return sharedPreferences.edit().putInt(JiuSheBeiDengLu, value).commit();
    }

    public int getJiuSheBeiDengLu() {

        return sharedPreferences.getInt("JiuSheBeiDengLu", 0);
    }

    /**
     * getTuDiHongBao reads only "TuDiHongBao".
     */
    public boolean saveTuDiHongBao(String TuDiHongBao, int value) {


        return sharedPreferences.edit().putInt(TuDiHongBao, value).commit();
    }

    public int getTuDiHongBao() {

        return sharedPreferences.getInt("TuDiHongBao", 0);
    }

    /**
     * getSuoPing reads the lowercase key "suoping", so a caller passing "SuoPing" writes an entry
     * the getter never reads.
     */
    public boolean saveSuoPing(String suoping, int value) {


        return sharedPreferences.edit().putInt(suoping, value).commit();
    }

    public int getSuoPing() {

        return sharedPreferences.getInt("suoping", 0);
    }

    public void saveHandLockScreen(boolean lockScreen){
        sharedPreferences.edit().putBoolean("HandLockScreen",lockScreen).commit();
    }

    public boolean getHandLockScreen(){
        return sharedPreferences.getBoolean("HandLockScreen",false);
    }

    /**
     * getYiCiFenXiang reads "YiCiFenXiang" with mixed case, unlike this parameter's camel-case
     * name.
     */
    public boolean saveYiCiFenXiang(String yiciFenxiang, int value) {

        return sharedPreferences.edit().putInt(yiciFenxiang, value).commit();
    }

    public int getYiCiFenXiang() {

        return sharedPreferences.getInt("YiCiFenXiang", 0);
    }

    public boolean saveTanHongBao(String TanHongBao, int value) {

        return sharedPreferences.edit().putInt(TanHongBao, value).commit();
    }

    /**
     * Defaults to 1 when unset, like getISfenxiang.
     */
    public int getTanHongBao() {

        return sharedPreferences.getInt("TanHongBao", 1);
    }

    public boolean saveGongGaoTYP(String GongGaoTYP, int value) {

        return sharedPreferences.edit().putInt(GongGaoTYP, value).commit();
    }

    public int getGongGaoTYP() {

        return sharedPreferences.getInt("GongGaoTYP", 0);
    }

    /**
     * getGongGaoString reads "GongGaoString" and falls back to a fixed Chinese text rather than an
     * empty string.
     */
    public boolean saveGongGaoString(String GongGaoString, String value) {

        return sharedPreferences.edit().putString(GongGaoString, value).commit();
    }

    public String getGongGaoString() {

        return sharedPreferences.getString("GongGaoString", "公告");
    }

    public boolean saveCode(String Code, String value) {

        return sharedPreferences.edit().putString(Code, value).commit();
    }

    public String getCode() {

        return sharedPreferences.getString("Code", "0");
    }

    public boolean saveName(String Name, String value) {

        return sharedPreferences.edit().putString(Name, value).commit();
    }

    public String getName() {

        // Returns a fixed Chinese label when no name has been saved, so callers cannot tell a
        // missing name from that label by value alone.
        return sharedPreferences.getString("Name", "登录/注册");
    }

    public boolean saveIsUpdate(String IsUpdate, String value) {

        return sharedPreferences.edit().putString(IsUpdate, value).commit();
    }

    public String getIsUpdate() {

        return sharedPreferences.getString("IsUpdate", "0");
    }

    /**
     * Takes its key from the caller like saveIsUpdate; getIsUpdate2 reads only "IsUpdate2", so
     * both methods must agree on that name.
     */
    public boolean saveIsUpdate2(String IsUpdate, String value) {

        return sharedPreferences.edit().putString(IsUpdate, value).commit();
    }

    public String getIsUpdate2() {

        return sharedPreferences.getString("IsUpdate2", "0");
    }

    /**
     * getIsUpdate3 reads only "IsUpdate3", so the caller must pass that name for the value to be
     * seen.
     */
    public boolean saveIsUpdate3(String IsUpdate, String value) {

        return sharedPreferences.edit().putString(IsUpdate, value).commit();
    }

    public String getIsUpdate3() {

        return sharedPreferences.getString("IsUpdate3", "0");
    }

    public boolean saveErWeiMa(String ErWeiMa, String value) {

        return sharedPreferences.edit().putString(ErWeiMa, value).commit();
    }

    public String getErWeiMa() {

        return sharedPreferences.getString("ErWeiMa", "0");
    }

    public String getTaskID(String apkName) {

        return sharedPreferences.getString(apkName + "TASKID", "");
    }

    /**
     * Stores under pName + "TIME", a per-package key separate from the "ID" and "TASKID" entries
     * for the same package.
     */
    public boolean saveAdInstallTime(String pName, String time) {

        return sharedPreferences.edit().putString(pName + "TIME", time).commit();
    }

    public String getAdInstallTime(String pName) {

        // The time is kept as a string, and "0" is returned when none was saved.
        String installTime = sharedPreferences.getString(pName + "TIME", "0");
        // The value is passed to this package's Log.debug with a fixed suffix before returning.
        Log.debug(installTime + "ddddddddddddddddddddd");
        return installTime;
    }

    //保存任务的需要时间
    public boolean setAPPTaskTime(String adId, Long time) {

        // Logs the ad id and raw value before writing.
        Log.debug("保存任务需要时间" + "   adID -->" + adId + "  time-->" + time);

        // The value is stored as given. getAPPTaskTime treats it as seconds. A null time throws
        // on unboxing.
        return this.sharedPreferences.edit().putLong(adId, time).commit();
    }

    public Long getAPPTaskTime(String adId) {

        // Converts stored seconds to milliseconds: stored 60 gives 60000, and a missing key uses
        // 180, giving 180000. Because the key is the bare ad id, it shares the file's namespace
        // with every fixed key.
        return this.sharedPreferences.getLong(adId, 180) * 1000;
    }

    // 保存任务的需要天数
    public boolean setAPPTaskDay(String adId, int days) {

        Log.debug("保存任务需要时间" + "   adID -->" + adId + "  time-->" + days);

        // The int is widened and stored as a long under adId + "day". It must be read with
        // getLong, because getInt on a long entry throws ClassCastException.
        return this.sharedPreferences.edit().putLong(adId + "day", days).commit();
    }

    public Long getAPPTaskDay(String adId) {

        // Returns 0 when no days were saved; the result is boxed to Long.
        return this.sharedPreferences.getLong(adId + "day", 0);
    }


    public void setCellphone(String cellphone) {
        sharedPreferences.edit().putString(CELLPHONE, cellphone).commit();
    }

    public String getCellphone() {
        return this.sharedPreferences.getString(CELLPHONE, "");
    }

    public void saveQuDaoNumInfoData(String jsonData) {
        sharedPreferences.edit().putString("QuDaoNumInfo", jsonData).commit();
    }

    public String getQuDaoNumInfoData() {
        // Unlike most JSON getters here, this one defaults to the string "0" rather than "".
        return sharedPreferences.getString("QuDaoNumInfo", "0");
    }

    // 保存公告信息
    public void saveGongGaoInfoData(String jsonData) {
        sharedPreferences.edit().putString("GongGaoInfo", jsonData).commit();
    }

    public String getGongGaoInfoData() {
        // Returns an empty string when nothing was saved, so callers parsing it should check for
        // emptiness first.
        return sharedPreferences.getString("GongGaoInfo", "");
    }

    // 保存收益明细数据
    public void saveShouYiMingXiJsonData(String jsonData) {
        sharedPreferences.edit().putString("shouyimingxi", jsonData).commit();
    }

    public String getShouYiMingXiJsonData() {
        return sharedPreferences.getString("shouyimingxi", "");
    }

    public void saveXiaBiJsonData(String jsonData) {
        sharedPreferences.edit().putString("xiabidata", jsonData).commit();
    }

    public String getXiaBiJsonData() {
        return sharedPreferences.getString("xiabidata", "");
    }

    // 保存快速排名数据
    public void saveQuickRankJsonData(String jsonData) {
        // Each rank and invite JSON entry is stored whole, replacing the previous value; nothing
        // here merges or validates the JSON.
        sharedPreferences.edit().putString(QUICKRANKJSONDATA, jsonData).commit();
    }

    public String getQuickRankJsonData() {
        return sharedPreferences.getString(QUICKRANKJSONDATA, "");
    }

    // 保存总排名数据
    public void saveTotalRankJsonData(String jsonData) {
        sharedPreferences.edit().putString(TOTALRANKJSONDATA, jsonData).commit();
    }

    public String getTotalRankData() {
        return sharedPreferences.getString(TOTALRANKJSONDATA, "");
    }

    // 保存获奖排名数据
    public void savePrizeRankJsonData(String jsonData) {
        sharedPreferences.edit().putString(PRIZERANKJSONDATA, jsonData).commit();
    }

    public String getPrizeRankJsonData() {
        return sharedPreferences.getString(PRIZERANKJSONDATA, "");
    }

    // 保存月邀请排名数据
    public void saveMonthInviteJsonData(String jsonData) {
        sharedPreferences.edit().putString(MONTHINVITEJSONDATA, jsonData).commit();
    }

    public String getMonthInviteJsonData() {
        return sharedPreferences.getString(MONTHINVITEJSONDATA, "");
    }

    // 保存总邀请排名数据
    public void saveTotalInviteJsonData(String jsonData) {
        sharedPreferences.edit().putString(TOTALINVITEJSONDATA, jsonData).commit();
    }

    public String getTotalInviteJsonData() {
        return sharedPreferences.getString(TOTALINVITEJSONDATA, "");
    }

    // 保存获奖名单数据
    public void saveWinnerInviteJsonData(String jsonData) {
        sharedPreferences.edit().putString(WINNERINVITEJSONDATA, jsonData).commit();
    }

    public String getWinnerInviteJsonData() {
        return sharedPreferences.getString(WINNERINVITEJSONDATA, "");
    }

    // 保存弹窗状态
    public void savePopupWin(boolean yn) {
        sharedPreferences.edit().putBoolean(HASOPENED, yn).commit();
    }

    public boolean getPopupWin() {
        return sharedPreferences.getBoolean(HASOPENED, false);
    }

    // 保存弹窗显示时间
    public void savePopupTime(Long time) {
        // The Long is unboxed for putLong, so a null time throws before anything is written.
        sharedPreferences.edit().putLong(POPUPTIME, time).commit();
    }

    public Long getPopupTime() {
        // Returns 0 when no popup time was saved; callers comparing against the current time see a
        // large gap on first run.
        return sharedPreferences.getLong(POPUPTIME, 0);
    }

    public void setPassword(String password) {
        // The password is written as the given string into the same private file as every other
        // entry.
        sharedPreferences.edit().putString(PASSWORD, password).commit();
    }

    public String getPassword() {
        return sharedPreferences.getString(PASSWORD, "");
    }

    public void setWeChatAutoLogin(int yn) {
        // Stored as an int under WECHATAUTOLOGIN.
        sharedPreferences.edit().putInt(WECHATAUTOLOGIN, yn).commit();
    }

    public void setLastAddIntegralTimer() {
        // Records the current time in milliseconds, and getLastAddIntegralTimer returns 0 until
        // the first call.
        sharedPreferences.edit().putLong(LASTADDINTEGRALTIMER, System.currentTimeMillis()).commit();
    }

    public Long getLastAddIntegralTimer() {
        return sharedPreferences.getLong(LASTADDINTEGRALTIMER, 0);
    }

    public void setPHONEIMEI(String imei){
        sharedPreferences.edit().putString(IMEI, imei).commit();
    }

    public String getPHONEIMEI(){
        return sharedPreferences.getString(IMEI, "");
    }

    public void setIMSI(String imsi){
        sharedPreferences.edit().putString(IMSI, imsi).commit();
    }

    public String getIMSI(){
        return sharedPreferences.getString(IMSI, "");
    }

    public void setLastClearSDCare() {
        // Same timestamp pattern as setLastAddIntegralTimer, under LASTCLEARSDTIMER.
        sharedPreferences.edit().putLong(LASTCLEARSDTIMER, System.currentTimeMillis()).commit();
    }

    public Long getLastClearSDCare() {
        return sharedPreferences.getLong(LASTCLEARSDTIMER, 0);
    }

    public void setIsFirstIn() {
        // Writes only false; no method here writes true back, so once called, getIsFirstIn keeps
        // returning false.
        sharedPreferences.edit().putBoolean(ISFIRSTIN, false).commit();
    }

    public boolean getIsFirstIn() {
        // Defaults to true, so a fresh install reads as first entry until setIsFirstIn runs.
        return sharedPreferences.getBoolean(ISFIRSTIN, true);
    }

    /**
     * @param t       存入的对象
     * @param spName  SharePreferences的名称
     * @param keyName 键名
     */
    public static <T> void saveObj2SP(Context ct, T t, String spName, String keyName) {
        // Opens a preferences file named spName, separate from the singleton's file unless the
        // caller passes the same name.
        SharedPreferences sp = ct.getSharedPreferences(spName, Context.MODE_PRIVATE);
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            // Java serialization: t must be Serializable, or writeObject throws
            // NotSerializableException, an IOException caught below, and nothing is stored. A null
            // t is written as a null reference and reads back as null.
            oos.writeObject(t);
            // The DEFAULT flag adds line breaks to the Base64 output; getObjFromSp decodes with
            // the same flag, which accepts them.
            String produce = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(keyName, produce);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing oos also closes baos, which holds only memory; on an IOException during
            // close, the entry may already have been committed.
            if (oos != null)
                try {
                    oos.flush();
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    public static <T> void saveObj2SP(Context ct, T t, String spName) {
        // Uses spName as both the file name and the key, so it pairs with the two-argument
        // getObjFromSp.
        saveObj2SP(ct, t, spName, spName);
    }

    /**
     * 取出来的对象类型必须与存入时的类型一致
     *
     * @param spName  要取出来的SharedPrefrences的名称
     * @param keyName 键值
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObjFromSp(Context context, String spName, String keyName) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // A missing key yields "", which decodes to an empty byte array.
        String base64 = sp.getString(keyName, "");

        // Android's Base64.decode throws IllegalArgumentException on malformed input, and that
        // exception is not caught here.
        byte[] base64Bytes = Base64.decode(base64, Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
        ObjectInputStream ois = null;
        T t = null;
        try {
            // With an empty array, the ObjectInputStream constructor throws EOFException while
            // reading the stream header; it is caught below and null is returned.
            ois = new ObjectInputStream(bais);
            // The cast is unchecked, so a stored object of another type does not fail here; it
            // surfaces as ClassCastException where the caller assigns the result.
            t = (T) ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null means the stored object was null, the key was missing, or reading or class lookup
        // failed; callers cannot tell these cases apart.
        return t;
    }

    public static <T> T getObjFromSp(Context context, String spName) {
        // Reads the key named like the file, matching what the three-argument saveObj2SP writes.
        return getObjFromSp(context, spName, spName);
    }
}
