package com.eltevio.ibama_children.domain;

/**
 * 绑定设备后发出的事件（不带数据）：收到的界面重新加载设备列表
 */
public class BindDeviceUpdateEvent {
}
