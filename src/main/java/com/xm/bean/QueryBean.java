/*
 * Serializable holder for one user's profile and account figures. It covers the activation code,
 * photo path, nickname, sex, job, level, downline count, cashable income, level percentage, coin
 * balance, draw count, blocked points, total earnings and a notice-check state. Each value is a
 * private field behind a getter and setter that does no checking.
 */
package com.xm.bean;

import java.io.Serializable;

public class QueryBean implements Serializable
{
	/**激活码*/
	private String code;
	/**头像路径*/
	private String photo;
	/**昵称*/
	private String name;
	/**性别(M,F)*/
	private String sex;
	/**职业 学生0、教师1、医生2、工程师3、公务员4、商人5、研究生6、在职人员7、无业人士8*/
	private String job;
	/**账号等级*/
	private int level;
	/**下线数量*/
	private int discipleNum;
	/**可转现收益*/
	private int income;
	/**现金可转等级百分比*/
	private float levelPercent;
	/**金币*/
	private int jingbi;
	//抽奖次 发现金币
    private int choujiang;
	//盲分
	private int blockedIntegral;
    //总赚取金币
	private String sumIncome;
	
	// 是否检查强制推送
	private int noticeState;
	public int getBlockedIntegral() {
		return blockedIntegral;
	}
	public void setBlockedIntegral(int blockedIntegral) {
		this.blockedIntegral = blockedIntegral;
	}
	/**
	 * Sex and job are free strings; the field comments list M/F and job codes 0 to 8, but nothing
	 * here rejects any other value.
	 */
	public String getSex() 
	{
		return sex;
	}
	public void setSex(String sex) 
	{
		this.sex = sex;
	}
	public String getJob() 
	{
		return job;
	}
	public void setJob(String job) 
	{
		this.job = job;
	}
	public String getName() 
	{
		return name;
	}
	public void setName(String name) 
	{
		this.name = name;
	}
	public int getLevel() 
	{
		return level;
	}
	public void setLevel(int level) 
	{ 
		this.level = level;
	}
	public int getDiscipleNum() 
	{
		return discipleNum;
	}
	public void setDiscipleNum(int discipleNum) 
	{
		this.discipleNum = discipleNum;
	}
	public int getIncome() 
	{
		return income;
	}
	public void setIncome(int income) 
	{
		this.income = income;
	}
	
	public int getJingbi() 
	{
		return jingbi;
	}
	public void setJingbi(int jingbi) 
	{
		this.jingbi = jingbi;
	}
	public String getCode() 
	{
		return code;
	}
	public void setCode(String code) 
	{
		this.code = code;
	}
	/**
	 * The only float figure; the other numeric account values are ints.
	 */
	public float getLevelPercent() 
	{
		return levelPercent;
	}
	public void setLevelPercent(float levelPercent) 
	{
		this.levelPercent = levelPercent;
	}
	public String getPhoto() 
	{
		return photo;
	}
	public void setPhoto(String photo) 
	{
		this.photo = photo; 
	}
	public int getChoujiang() {
		return choujiang;
	}
	public void setChoujiang(int choujiang) {
		this.choujiang = choujiang;
	}
	/**
	 * Total earnings are a String while income and jingbi are ints, so combining them needs
	 * parsing first.
	 */
	public String getSumIncome() {
		return sumIncome;
	}
	public void setSumIncome(String sumIncome) {
		this.sumIncome = sumIncome;
	}
	public int getNoticeState() {
		return noticeState;
	}
	public void setNoticeState(int noticeState) {
		this.noticeState = noticeState;
	}
	
}
