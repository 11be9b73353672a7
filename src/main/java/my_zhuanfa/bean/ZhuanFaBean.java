/*
 * Plain serializable data holder for one forwarding task. Its thirteen fields are set either all
 * at once through the full constructor or one by one through setters, with no checks or derived
 * values. Every numeric field is boxed, so any of them can be null, and unboxing one without a
 * check throws NullPointerException.
 */
package my_zhuanfa.bean;

// 按 greenDAO 2.1.0 生成器的输出形式手写
/**
 * Entity mapped to table "ZHUAN_FA_BEAN".
 * 转发任务（ZhuanFaBean-db），对应 com.yc.lockscreen.bean.AdvertsBean（数值为 Integer）：
 * bid 广告id，murl 分享链接，ourl 展示页面，platforms 平台列表（如 "微信朋友圈,微信好友"），
 * profit 单价（分），maxDisplayTimes 总次数，creq 已用次数，statu 状态，hasShared 1 已分享 0 未分享，poster 公众号海报。
 */
public class ZhuanFaBean implements java.io.Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible changes, such as adding
     * fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stays null until a value is assigned, and the no-argument constructor leaves every field
     * null.
     */
    private Long id;
    private Integer creq;
    private Integer maxDisplayTimes;
    private Integer statu;
    private Integer profit;
    private String icon;
    private String title;
    private String murl;
    private String ourl;
    private String bid;
    private String platforms;
    private Integer hasShared;
    private String poster;

    public ZhuanFaBean() {
    }

    /**
     * Argument order matters because neighbouring parameters share a type: creq, maxDisplayTimes,
     * statu and profit are all Integer, and swapping two of them still compiles.
     */
    public ZhuanFaBean(Long id, Integer creq, Integer maxDisplayTimes, Integer statu, Integer profit, String icon, String title, String murl, String ourl, String bid, String platforms, Integer hasShared, String poster) {
        this.id = id;
        this.creq = creq;
        this.maxDisplayTimes = maxDisplayTimes;
        this.statu = statu;
        this.profit = profit;
        this.icon = icon;
        this.title = title;
        this.murl = murl;
        this.ourl = ourl;
        this.bid = bid;
        this.platforms = platforms;
        this.hasShared = hasShared;
        this.poster = poster;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCreq() {
        return creq;
    }

    public void setCreq(Integer creq) {
        this.creq = creq;
    }

    /**
     * Nothing here keeps creq at or below maxDisplayTimes; any such comparison is left to callers.
     */
    public Integer getMaxDisplayTimes() {
        return maxDisplayTimes;
    }

    public void setMaxDisplayTimes(Integer maxDisplayTimes) {
        this.maxDisplayTimes = maxDisplayTimes;
    }

    public Integer getStatu() {
        return statu;
    }

    public void setStatu(Integer statu) {
        this.statu = statu;
    }

    public Integer getProfit() {
        return profit;
    }

    public void setProfit(Integer profit) {
        this.profit = profit;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMurl() {
        return murl;
    }

    public void setMurl(String murl) {
        this.murl = murl;
    }

    public String getOurl() {
        return ourl;
    }

    public void setOurl(String ourl) {
        this.ourl = ourl;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    /**
     * One string holding the whole comma-separated list, returned as stored without splitting.
     */
    public String getPlatforms() {
        return platforms;
    }

    public void setPlatforms(String platforms) {
        this.platforms = platforms;
    }

    /**
     * Per the class comment, 1 means shared and 0 means not shared; null is also possible and is
     * neither.
     */
    public Integer getHasShared() {
        return hasShared;
    }

    public void setHasShared(Integer hasShared) {
        this.hasShared = hasShared;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

}
