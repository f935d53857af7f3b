/*
 * Holds the reply to a device power query as strings: message and code, power and singal, online
 * status, rayStatus, device and bracelet ids, a record time and a cache key. Each field has a
 * plain getter and setter. isonline is reached through two getters and two setters that all touch
 * that one field.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;

/**
 * 电量的结果类
 */
public class PowerBean implements Serializable {

	private static final long serialVersionUID = 843597654L;

	private String retMsg;

	//是否在线
	private String isonline;
	//阳关值
	private String rayStatus;

	private String deviceid;

	private String recordTime;

	public String getIsonline() {
		return isonline;
	}


	public void setIsonline(String isonline) {
		this.isonline = isonline;
	}


	public String getRayStatus() {
		return rayStatus;
	}


	public void setRayStatus(String rayStatus) {
		this.rayStatus = rayStatus;
	}



	/**
	 * Returns the same isonline field as getIsonline, so either name gives the same value.
	 */
	public String getIsOnline() {
		return isonline;
	}


	public String getDeviceid() {
		return deviceid;
	}


	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}


	public String getRecordTime() {
		return recordTime;
	}


	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}


	public String getBraceletid() {
		return braceletid;
	}


	public void setBraceletid(String braceletid) {
		this.braceletid = braceletid;
	}


	public String getCacheKey() {
		return cacheKey;
	}


	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}


	public String getRetCode() {
		return retCode;
	}


	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}


	private String braceletid;

	private String cacheKey;




	public String getRetMsg() {
		return retMsg;
	}

	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}

	/**
	 * Writes isonline, the same field setIsonline writes, so whichever is called last wins.
	 */
	public void setOnline(String isonline) {
		this.isonline = isonline;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	private String retCode;


	private String power;

	public String getSingal() {
		return singal;
	}

	public void setSingal(String singal) {
		this.singal = singal;
	}


	private String singal;

	public PowerBean() {
		super();
	}

	/**
	 * Sets only four fields; isonline, rayStatus, deviceid, recordTime, braceletid and cacheKey
	 * stay null.
	 */
	public PowerBean(String retMsg, String power, String retCode, String singal) {
		super();
		this.retMsg = retMsg;
		this.power = power;
		this.retCode = retCode;
		this.singal = singal;
	}

	/**
	 * Prints only the four constructor fields, so the other six never show up in this text.
	 */
	@Override
	public String toString() {
		return "PowerBean [retMsg = " + retMsg + ", power = " + power + ", retCode = "
				+ retCode + ", singal = " + singal + "]";
	}

}
