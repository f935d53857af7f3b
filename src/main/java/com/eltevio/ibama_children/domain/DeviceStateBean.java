/*
 * Holds the fields of the device's state reply; numbers are kept as Strings except timestamp and
 * the Wi-Fi level.
 */
package com.eltevio.ibama_children.domain;

import java.util.List;

/**
 * 设备状态：设备对 deviceState 指令的回复（cmd_value 中的 JSON）
 * 电量、WiFi 开关与附近的 WiFi、身边是否有人，以及带回的手环数据和请求的时间戳
 */
public class DeviceStateBean {

	private String battery;//设备电量(JSON 中是整数)
	private String wifiIsOn;//"1" WiFi 开启, "0" 使用 3G
	private String peopleAround;//"1" 身边有人
	/**
	 * The caller compares it with the timestamp it sent to match a reply to its request.
	 */
	private long timestamp;//请求时带去的时间戳, 设备原样带回
	private List<Wifi> wifi;//附近的 WiFi

	/**
	 * The bracelet fields have getters but no setters.
	 */
	private String braceletId;//手环ID
	private String braceletBattery;//手环电量
	private String ifConnected;//手环是否连接
	private String steps;//步数
	private String calories;//热量
	private String distance;//距离
	private String heartRate;//心率

	/**
	 * Public with no accessors, unlike the fields above.
	 */
	public String sys;//收缩压
	public String dp;//舒张压
	public String sug;//血糖
	public String maibo;//脉搏

	public String getBattery() {
		return battery;
	}

	public void setBattery(String battery) {
		this.battery = battery;
	}

	public String getWifiIsOn() {
		return wifiIsOn;
	}

	public void setWifiIsOn(String wifiIsOn) {
		this.wifiIsOn = wifiIsOn;
	}

	public String getPeopleAround() {
		return peopleAround;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public List<Wifi> getWifi() {
		return wifi;
	}

	public void setWifi(List<Wifi> wifi) {
		this.wifi = wifi;
	}

	public String getBraceletId() {
		return braceletId;
	}

	public String getBraceletBattery() {
		return braceletBattery;
	}

	public String getIfConnected() {
		return ifConnected;
	}

	public String getSteps() {
		return steps;
	}

	public String getCalories() {
		return calories;
	}

	public String getDistance() {
		return distance;
	}

	public String getHeartRate() {
		return heartRate;
	}

	/**
	 * 一个 WiFi 热点：desc 非空表示要密码(已连接的是 R.string.connected), level 为信号强度
	 */
	public class Wifi {
		private String desc;
		private int level;
		private String ssid;
		private String bssid;

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public String getSsid() {
			return ssid;
		}

		public void setSsid(String ssid) {
			this.ssid = ssid;
		}

		public String getBssid() {
			return bssid;
		}

		public void setBssid(String bssid) {
			this.bssid = bssid;
		}
	}
}
