/*
 * Mutable data holder for one app task. It describes the product behind the task (id, icon, name,
 * description, summary, package download URL, screenshot URL, file size) and the task itself
 * (type, name, value, context, delay, screenshot state). Each field has a plain getter and setter
 * with no validation, so ints default to 0 and strings to null until set. Unlike the other beans
 * it does not implement Serializable.
 */
package com.xm.bean;

/**
 * App任务详情
 *
 */
public class AppTaskDetailBaen {

	/**
	 * Kept apart from the id field further down; each has its own accessors, so setting one never
	 * changes the other.
	 */
	private int taskid;
	private int productId;
	//ICON图标
	private String productIcon;
	private String productName;
	private int type;	
	private String name;
	private int taskValue;
	private String context;
	private String proDesc;
	private String proSummary;
	private int sreenshotState;
	//APP下载地址
	private String productPackageUrl;
	//APP截图地址
	private String productSnapshots;
	
	//延迟进入app分析时间	
	private String delay;
	//APP文件大小
	private int fileSize;
    //任务ID
	private int id;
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
	/**
	 * The size is an int, so it holds at most 2,147,483,647 of whatever unit the caller stores.
	 */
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
	/**
	 * The delay is held as a String, not a number, so a caller that needs a time value must parse
	 * it.
	 */
	public String getDelay() {
		return delay;
	}
	public void setDelay(String delay) {
		this.delay = delay;
	}
	public String getProductIcon() {
		return productIcon;
	}
	public void setProductIcon(String productIcon) {
		this.productIcon = productIcon;
	}

	
}
