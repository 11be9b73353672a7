/*
 * Holds one new-user task filled in by Gson from the server's reply; Gson sets the private fields
 * directly, so there are only getters.
 */
package com.xm.bean;

/**
 * 新手任务（getNewTask 接口返回的一项，Gson 解析）
 */
public class NewTaskBean {

	private int taskValue;// 奖励（分）

	private String taskContext;// 任务说明

	private int isComplete;// 1 已完成

	public int getTaskValue() {
		return taskValue;
	}

	public String getTaskContext() {
		return taskContext;
	}

	public int getIsComplete() {
		return isComplete;
	}
}
