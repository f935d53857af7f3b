/*
 * Carries a bracelet data update: a success flag, the selected bracelet and its position in a
 * list, the account id, and the latest readings such as blood pressure, blood sugar, pulse, steps,
 * calories, distance and heart rate. Some values are public fields while others sit behind getters
 * and setters, and every reading is kept as an unparsed string.
 */
package com.eltevio.ibama_children.domain;

import java.util.List;

/**
 * 手环数据
 *
 */
public class BraceletDataEvent {

	/**
	 * Starts true, so an event counts as successful unless the sender sets it to false.
	 */
	public boolean isGetDataSuccess = true;//是否获得正确的结果
	public UserHealthDataDetailBean.Bracelet bracelet;
	private boolean isOnline;//手环是否在线
	public List<Breacelets> bracelets;//手环的列表
	public int position;//对应的手环位置
	public boolean isShowTipOpen = false;//时间提示是否开启
	public String accountid;//用户ID
	
	public UserHealthDataDetailBean.Sugars sugars;
	public String dp;//舒张压 ---pd 
	public String sys;//收缩压 ---ps
	public String sug;//血糖值 ---mgdl
	public String maibo;//脉搏
	public PressureBean pressures;//病人压力检测详情
	public MaxAndMinSugarBean maxAndMinSugar;//血糖情况
	public PressureBean maxAndMinPressure;



	/**
	 * These private fields are reached only through the accessors below, and each setter stores
	 * its argument as given.
	 */
	private String braceletId;//病人关联手环ID
	private String braceletBattery;//病人手环电量
	private String ifConnected;//病人手环是否连接
	private String steps;//病人的步数
	private String calories;//病人的热量
	private String distance;//病人的距离(单位km)
	private String heartRate;//病人的心率(单位BPM  每分钟心跳数)
	
	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public String getCalories() {
		return calories;
	}

	public void setCalories(String calories) {
		this.calories = calories;
	}
	
	public String getBraceletBattery() {
		return braceletBattery;
	}
	
	public void setBraceletBattery(String braceletBattery) {
		this.braceletBattery = braceletBattery;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	public String getIfConnected() {
		return ifConnected;
	}
	
	public void setIfConnected(String ifConnected) {
		this.ifConnected = ifConnected;
	}
	
	public String getSteps() {
		return steps;
	}
	
	public void setSteps(String steps) {
		this.steps = steps;
	}
	
	public String getBraceletId() {
		return braceletId;
	}

	public void setBraceletId(String braceletId) {
		this.braceletId = braceletId;
	}
	
	public String getHeartRate() {
		return heartRate;
	}
	
	public void setHeartRate(String heartRate) {
		this.heartRate = heartRate;
	}

}
