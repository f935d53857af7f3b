/*
 * Holds the reply to an album settings request: message and code strings plus one PhotoSetup with
 * a user id, a device id, a long step width and an effect type string. Every field moves through
 * plain getters and setters with no checks. PhotoSetup is a non-static inner class, so it is
 * created from an existing bean, as bean.new PhotoSetup(), and keeps a hidden reference to that
 * bean.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;

/**
 * 亲子相册设置
 */
public class PhotoSetupBean implements Serializable {

    private static final long serialVersionUID = 1981151108L;

    private String retMsg;
    private String retCode;
    private PhotoSetup photoSetup;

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

    public PhotoSetup getPhotoSetup() {
        return photoSetup;
    }

    public void setPhotoSetup(PhotoSetup photoSetup) {
        this.photoSetup = photoSetup;
    }

    public PhotoSetupBean() {
        super();
    }

    /**
     * Stores photoSetup as given; when it is null, toString prints photoSetup = null rather than
     * failing.
     */
    public PhotoSetupBean(String retMsg, String retCode, PhotoSetup photoSetup) {
        super();
        this.retMsg = retMsg;
        this.retCode = retCode;
        this.photoSetup = photoSetup;
    }

    public class PhotoSetup implements Serializable {
        /**
         * Has the same serialVersionUID value as the outer class; each class checks only its own,
         * so the shared number does not tie them together.
         */
        private static final long serialVersionUID = 1981151108L;

        private String userid;
        /**
         * step_width is a primitive long, so it reads 0 until set, while the three String fields
         * read null.
         */
        private long step_width;
        private String deviceid;
        private String effect_type;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public long getStep_width() {
            return step_width;
        }

        public void setStep_width(long step_width) {
            this.step_width = step_width;
        }

        public String getDeviceid() {
            return deviceid;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }

        public String getEffect_type() {
            return effect_type;
        }

        public void setEffect_type(String effect_type) {
            this.effect_type = effect_type;
        }

        public PhotoSetup() {
            super();
        }

        public PhotoSetup(String userid, long step_width, String deviceid, String effect_type) {
            super();
            this.userid = userid;
            this.step_width = step_width;
            this.deviceid = deviceid;
            this.effect_type = effect_type;
        }

        @Override
        public String toString() {
            return "PhotoSetup [userid = " + userid + ", step_width = " + step_width + ", deviceid = "
                    + deviceid + ", effect_type = " + effect_type + "]";
        }

    }

    @Override
    public String toString() {
        return "PhotoSetupBean [retMsg = " + retMsg + ", retCode = " + retCode + ", photoSetup = "
                + photoSetup + "]";
    }


}
