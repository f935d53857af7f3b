/*
 * Event for a device rename: the device id and its new name, both set after construction.
 */
package com.eltevio.ibama_children.domain;

/**
 * 设备改名后发出, 显示设备名的界面据此更新
 */
public class DeviceNameChangeEvent {

	private String deviceid;
	private String devicename;

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getDevicename() {
		return devicename;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}
}
