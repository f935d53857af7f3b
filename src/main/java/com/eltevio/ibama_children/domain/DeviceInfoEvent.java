/*
 * Event that carries the selected device's id, name, uuid and health users; only the id has a
 * getter.
 */
package com.eltevio.ibama_children.domain;

import java.util.List;

/**
 * 首页选中设备的信息（设备id、名称、uuid 和设备上的健康用户），发给各卡片
 */
public class DeviceInfoEvent {

	/**
	 * Set once in the constructor, with no getter.
	 */
	private final String msg;
	private String deviceid;
	private String devicename;
	private String deviceUuid;
	/**
	 * Public with no accessor, so receivers read and write it directly.
	 */
	public List<UserHealthDataDetailBean> userHealthDataList;

	public DeviceInfoEvent(String msg) {
		this.msg = msg;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}

	public void setDeviceUuid(String deviceUuid) {
		this.deviceUuid = deviceUuid;
	}
}
