package com.yc.lockscreen.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing
 * fields breaks loading copies serialized earlier.
 */
public class QueryBean implements Serializable {

	private String age;
	private String aihao;

	private String paibie;
	private String sex;
	
	private String job;//职业

	private String name;// 昵称

	private int level;// 师门等级

	private int discipleNum;// 徒弟数量

	private int income;// 今日收益

	/**
	 * An int total, while sumIncome below is a String; they need converting before comparing.
	 */
	private int jingbi;// 总金币
	private int xiabi; //下级收益

	/**
	 * One value serves as both invite code and account, so changing it changes both.
	 */
	private String code;// 邀请码 && 用户账号

	/**
	 * A float, so fractional progress is kept.
	 */
	private float levelPercent;

	private String photo;
	
	private int choujiang;//抽奖
	
	private int blockedIntegral;//冻结金币

	private String sumIncome;// 累计收益
	
	private int noticeState;
	
	private String address;

	private String floatNotice;

	public String getFloatNotice() {
		return floatNotice;
	}

	public void setFloatNotice(String floatNotice) {
		this.floatNotice = floatNotice;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getAihao() {
		return aihao;
	}

	public void setAihao(String aihao) {
		this.aihao = aihao;
	}

	public String getPaibie() {
		return paibie;
	}

	public void setPaibie(String paibie) {
		this.paibie = paibie;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getDiscipleNum() {
		return discipleNum;
	}

	public void setDiscipleNum(int discipleNum) {
		this.discipleNum = discipleNum;
	}

	public int getIncome() {
		return income;
	}

	public void setIncome(int income) {
		this.income = income;
	}

	public int getJingbi() {
		return jingbi;
	}

	public void setJingbi(int jingbi) {
		this.jingbi = jingbi;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public float getLevelPercent() {
		return levelPercent;
	}

	public void setLevelPercent(float levelPercent) {
		this.levelPercent = levelPercent;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getChoujiang() {
		return choujiang;
	}

	public void setChoujiang(int choujiang) {
		this.choujiang = choujiang;
	}

	public int getBlockedIntegral() {
		return blockedIntegral;
	}

	public void setBlockedIntegral(int blockedIntegral) {
		this.blockedIntegral = blockedIntegral;
	}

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getXiabi() {
		return xiabi;
	}

	public void setXiabi(int xiabi) {
		this.xiabi = xiabi;
	}

}
