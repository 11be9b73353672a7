/*
 * Carries the details of one task and its linked product as plain fields with getters and setters,
 * holding each value exactly as set, without validation. Unlike AdvertsBean it is not
 * Serializable, and it has no behaviour beyond storing values.
 */
package com.yc.lockscreen.bean;

public class AppTaskDetailBaen {
	private int id;// 任务id
	private int type;// 任务类型
	private int productId;// 商品ID
	private String productName;// 商品名称
	private String productPackageUrl;// 商品apk地址
	/**
	 * The size is an int, so it must fit the int range; this class does not fix its unit.
	 */
	private int fileSize;// 文件大小
	private String productIcon;// 商品图标
	private String name;// 便利贴名称
	private int taskValue;// 任务金币
	private String context;// 便利贴内容
	private String proDesc;// 商品类型
	private String proSummary;// 商品介绍
	/**
	 * The screenshot flag is an int rather than a boolean, so any int can be stored and callers
	 * decide which values mean yes.
	 */
	private int sreenshotState;// 是否要截图
	private String productSnapshots;// 截图的地址，使用此截图去对比
	/**
	 * Delay and value are kept as strings, so any numeric meaning has to be parsed by the caller.
	 */
	private String delay;// 回扣持续时间
	private String value;// 奖励时长获取零钱

	/**
	 * This field has its own accessors and is independent of id, although both carry the same
	 * label; setting one never changes the other.
	 */
	private int taskid;// 任务id

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getProductIcon() {
		return productIcon;
	}

	public void setProductIcon(String productIcon) {
		this.productIcon = productIcon;
	}

	public int getTaskid() {
		return taskid;
	}

	public void setTaskid(int taskid) {
		this.taskid = taskid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProductPackageUrl() {
		return productPackageUrl;
	}

	public void setProductPackageUrl(String productPackageUrl) {
		this.productPackageUrl = productPackageUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTaskValue() {
		return taskValue;
	}

	public void setTaskValue(int taskValue) {
		this.taskValue = taskValue;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getProDesc() {
		return proDesc;
	}

	public void setProDesc(String proDesc) {
		this.proDesc = proDesc;
	}

	public String getProSummary() {
		return proSummary;
	}

	public void setProSummary(String proSummary) {
		this.proSummary = proSummary;
	}

	public int getSreenshotState() {
		return sreenshotState;
	}

	public void setSreenshotState(int sreenshotState) {
		this.sreenshotState = sreenshotState;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductSnapshots() {
		return productSnapshots;
	}

	public void setProductSnapshots(String productSnapshots) {
		this.productSnapshots = productSnapshots;
	}

	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}

}
