/*
 * Holds a device list reply: a return message and code plus a list of Devices entries. Each entry
 * mixes seven String fields reachable through getters and setters with the public fields flagDelet
 * and flagEdit and a boxed isXuanZhong that no constructor sets. Devices is an inner class, so
 * every entry belongs to an enclosing DevicesBean, and the outer toString prints the list, which
 * in turn calls each entry's toString.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 获取设备列表Bean
 */

public class DevicesBean implements Serializable {

    private static final long serialVersionUID = 119115585L;

    private String retMsg;
    private String retCode;
    /**
     * Null when never set, in which case getDevices returns null rather than an empty list.
     */
    private List<Devices> devices;

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public List<Devices> getDevices() {
        return devices;
    }

    public void setDevices(List<Devices> devices) {
        this.devices = devices;
    }

    public DevicesBean() {
        super();
    }

    public DevicesBean(String retMsg, String retCode, List<Devices> devices) {
        super();
        this.retMsg = retMsg;
        this.retCode = retCode;
        this.devices = devices;
    }
    @Override
    public String toString() {
        return "DevicesBean [retMsg = " + retMsg + ", retCode = " + retCode + ", devices = " + devices + "]";
    }


    /**
     * Non-static inner class: building one needs an enclosing DevicesBean, for example bean.new
     * Devices(), and Java serialization of an entry writes that bean as well.
     */
    public  class Devices implements Serializable {

        private static final long serialVersionUID = 119115585L;

        /**
         * Public and read or written directly; it starts false and is left out of both
         * constructors and toString.
         */
        public boolean flagDelet = false;

        public String flagEdit;

        /**
         * Boxed Boolean, so it is null until setIsXuanZhong is called; unboxing that null into a
         * boolean throws NullPointerException.
         */
        private Boolean isXuanZhong;

        private String hardvare_version;
        private String app_version;
        private String deviceid;
        private String uuid;
        private String qrcode_url;
        private String avatar;
        private String name;

        public Devices() {
            super();
        }

        /**
         * The parameters list name before avatar, so callers must pass those two values in that
         * order. flagDelet, flagEdit and isXuanZhong keep their defaults: false, null and null.
         */
        public Devices(String hardvare_version, String app_version, String deviceid, String uuid, String qrcode_url, String name, String avatar) {
            super();
            this.hardvare_version = hardvare_version;
            this.app_version = app_version;
            this.deviceid = deviceid;
            this.uuid = uuid;
            this.qrcode_url = qrcode_url;
            this.avatar = avatar;
            this.name = name;
        }

        public String getHardvare_version() {
            return hardvare_version;
        }

        public void setHardvare_version(String hardvare_version) {
            this.hardvare_version = hardvare_version;
        }

        public String getApp_version() {
            return app_version;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public String getDeviceid() {
            return deviceid;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getQrcode_url() {
            return qrcode_url;
        }

        public void setQrcode_url(String qrcode_url) {
            this.qrcode_url = qrcode_url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public Boolean getIsXuanZhong() {
            return isXuanZhong;
        }

        public void setIsXuanZhong(Boolean isXuanZhong) {
            this.isXuanZhong = isXuanZhong;
        }

        @Override
        public String toString() {
            return "Devices [hardvare_version = " + hardvare_version + ", app_version = " + app_version + ", deviceid = " + deviceid + ", uuid = " + uuid + ", qrcode_url = " + qrcode_url + ", name = " + name + ", avatar = " + avatar + "]";
        }
    }
}
