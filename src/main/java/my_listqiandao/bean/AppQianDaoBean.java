package my_listqiandao.bean;

// 按 greenDAO 2.1.0 生成器的输出形式手写
/**
 * Entity mapped to table "APP_QIAN_DAO_BEAN".
 * 签到任务缓存（AppQianDaoList-db），字段与 beltarix.bean.AppSqliteBean 相同。
 */
public class AppQianDaoBean {

    private Long id;
    private String productIcon;
    private String productPackageUrl;
    private Integer taskid;
    private Integer fileSize;
    private String name;
    private Integer taskValue;
    private String taskNeed;
    private String proSummary;
    private String proDesc;
    private Integer type;
    private String productSnapshots;
    private String productName;
    private Integer productId;
    private Integer sreenshotState;
    private Integer state;
    private Integer taskState;
    private Integer verifyState;
    private Integer appid;

    public AppQianDaoBean() {
    }

    public AppQianDaoBean(Long id, String productIcon, String productPackageUrl, Integer taskid, Integer fileSize, String name, Integer taskValue, String taskNeed, String proSummary, String proDesc, Integer type, String productSnapshots, String productName, Integer productId, Integer sreenshotState, Integer state, Integer taskState, Integer verifyState, Integer appid) {
        this.id = id;
        this.productIcon = productIcon;
        this.productPackageUrl = productPackageUrl;
        this.taskid = taskid;
        this.fileSize = fileSize;
        this.name = name;
        this.taskValue = taskValue;
        this.taskNeed = taskNeed;
        this.proSummary = proSummary;
        this.proDesc = proDesc;
        this.type = type;
        this.productSnapshots = productSnapshots;
        this.productName = productName;
        this.productId = productId;
        this.sreenshotState = sreenshotState;
        this.state = state;
        this.taskState = taskState;
        this.verifyState = verifyState;
        this.appid = appid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public String getProductPackageUrl() {
        return productPackageUrl;
    }

    public void setProductPackageUrl(String productPackageUrl) {
        this.productPackageUrl = productPackageUrl;
    }

    public Integer getTaskid() {
        return taskid;
    }

    public void setTaskid(Integer taskid) {
        this.taskid = taskid;
    }

    public Integer getFileSize() {
        return fileSize;
    }

    public void setFileSize(Integer fileSize) {
        this.fileSize = fileSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getTaskValue() {
        return taskValue;
    }

    public void setTaskValue(Integer taskValue) {
        this.taskValue = taskValue;
    }

    public String getTaskNeed() {
        return taskNeed;
    }

    public void setTaskNeed(String taskNeed) {
        this.taskNeed = taskNeed;
    }

    public String getProSummary() {
        return proSummary;
    }

    public void setProSummary(String proSummary) {
        this.proSummary = proSummary;
    }

    public String getProDesc() {
        return proDesc;
    }

    public void setProDesc(String proDesc) {
        this.proDesc = proDesc;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getProductSnapshots() {
        return productSnapshots;
    }

    public void setProductSnapshots(String productSnapshots) {
        this.productSnapshots = productSnapshots;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Integer getSreenshotState() {
        return sreenshotState;
    }

    public void setSreenshotState(Integer sreenshotState) {
        this.sreenshotState = sreenshotState;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getTaskState() {
        return taskState;
    }

    public void setTaskState(Integer taskState) {
        this.taskState = taskState;
    }

    public Integer getVerifyState() {
        return verifyState;
    }

    public void setVerifyState(Integer verifyState) {
        this.verifyState = verifyState;
    }

    public Integer getAppid() {
        return appid;
    }

    public void setAppid(Integer appid) {
        this.appid = appid;
    }

}
