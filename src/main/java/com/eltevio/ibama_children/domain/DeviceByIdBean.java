/*
 * Holds the reply for one device: a return message, a return code and one nested Device record.
 * Both classes are mutable beans with a no-argument constructor and setters, so a reply can be
 * built empty and filled field by field, or built at once through the full constructor. Device is
 * an inner class, so each Device instance belongs to an enclosing DeviceByIdBean, and the outer
 * bean's toString includes the Device text.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;

/**
 *
 * 单个设备信息接口获取的Bean
 * 无心跳的设备信息
 */

public class DeviceByIdBean implements Serializable {

    /**
     * Fixed stream version for Java serialization; changing it makes replies serialized earlier
     * unreadable.
     */
    private static final long serialVersionUID = 650116834L;

    private String retMsg;
    private Device device;
    private String retCode;

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public DeviceByIdBean() {
        super();
    }

    /**
     * Stores the three values as given; device may be null, in which case toString prints device =
     * null.
     */
    public DeviceByIdBean(String retMsg, Device device, String retCode) {
        super();
        this.retMsg = retMsg;
        this.device = device;
        this.retCode = retCode;
    }
    @Override
    public String toString() {
        return "DeviceByIdBean [retMsg = " + retMsg + ", device = " + device + ", retCode = " + retCode + "]";
    }

    /**
     * Non-static inner class: creating one outside the bean needs an enclosing instance, as in
     * bean.new Device(), and Java serialization of a Device also writes that enclosing bean.
     */
    public  class Device implements Serializable {

        private String isnew;
        private String callname;
        private String hardvare_version;
        private String online;
        private String app_version;
        private String deviceid;
        private String uuid;
        /**
         * Primitive long, so it reads 0 until set; getId and setId expose it under the lower-case
         * name.
         */
        private long Id;
        private String qrcode_url;
        private String name;

        public String getIsnew() {
            return isnew;
        }

        public void setIsnew(String isnew) {
            this.isnew = isnew;
        }

        public String getCallname() {
            return callname;
        }

        public void setCallname(String callname) {
            this.callname = callname;
        }

        private String avatar;

        /**
         * Declared per class, so giving it the same value as the outer bean's has no effect on the
         * outer bean.
         */
        private static final long serialVersionUID = 650116834L;

        public String getHardvare_version() {
            return hardvare_version;
        }

        public void setHardvare_version(String hardvare_version) {
            this.hardvare_version = hardvare_version;
        }

        public String getOnline() {
            return online;
        }

        public void setOnline(String online) {
            this.online = online;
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

        public long getId() {
            return Id;
        }

        public void setId(long id) {
            Id = id;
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

        public Device() {
            super();
        }

        /**
         * isnew and callname are not parameters, so after this constructor they stay null until
         * setIsnew and setCallname are called; the other nine fields take the arguments in the
         * order listed.
         */
        public Device(String hardvare_version, String online, String app_version, String deviceid, String uuid, long id, String qrcode_url, String name, String avatar) {
            super();
            this.hardvare_version = hardvare_version;
            this.online = online;
            this.app_version = app_version;
            this.deviceid = deviceid;
            this.uuid = uuid;
            Id = id;
            this.qrcode_url = qrcode_url;
            this.name = name;
            this.avatar = avatar;
        }
        @Override
        public String toString() {
            return "Device [hardvare_version = " + hardvare_version + ", online = " + online + ", app_version = " + app_version + ", deviceid = " + deviceid + ", uuid = " + uuid + ", id = " + Id + ", qrcode_url = " + qrcode_url + ", name = " + name + ", avatar = " + avatar + "]";
        }
    }
}
