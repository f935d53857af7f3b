/*
 * Holds a video-call settings response: a return message and code plus one Callsetup record with a
 * user id, a device id and separate visit, video and voice settings. Every setting value is a
 * string stored as given, with no parsing or validation here, and both classes are Serializable.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;

/**
 * 视频通话设置对象
 *
 */
public class CallsetupBean implements Serializable {

	/**
	 * Shared by the outer class and Callsetup; changing it breaks deserializing instances written
	 * with the old value.
	 */
	private static final long serialVersionUID = 678149526L;
	
    private String  retMsg;
    /**
     * Null on a bean built with the no-argument constructor until setCallsetup is called, so
     * callers should check it before reading settings.
     */
    private Callsetup  callsetup;
    private String  retCode;

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public Callsetup getCallsetup() {
        return callsetup;
    }

    public void setCallsetup(Callsetup callsetup) {
        this.callsetup = callsetup;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public CallsetupBean() {
    }

    public CallsetupBean(String retMsg, Callsetup callsetup, String retCode) {
        this.retMsg = retMsg;
        this.callsetup = callsetup;
        this.retCode = retCode;
    }

    @Override
    public String toString() {
        // Concatenating callsetup calls Callsetup.toString, so the settings appear inline, and a
        // null record prints as null.
        return "CallsetupBean [retMsg = " + retMsg + ", callsetup = " + callsetup + ", retCode = " + retCode + "]";
    }

    
    /**
     * A non-static inner class, so a Callsetup must be created from a CallsetupBean instance, and
     * serializing it also writes that enclosing bean.
     */
    public class Callsetup implements Serializable
    {
        private static final long serialVersionUID=678149526L;
        private String  userid;
        private String  visit_set;
        private String  deviceid;
        private String  video_set;
        private String  voice_set;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getVisit_set() {
            return visit_set;
        }

        public void setVisit_set(String visit_set) {
            this.visit_set = visit_set;
        }

        public String getDeviceid() {
            return deviceid;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }

        public String getVideo_set() {
            return video_set;
        }

        public void setVideo_set(String video_set) {
            this.video_set = video_set;
        }

        public String getVoice_set() {
            return voice_set;
        }

        public void setVoice_set(String voice_set) {
            this.voice_set = voice_set;
        }

        public Callsetup() {
        }

        /**
         * The arguments run userid, visit_set, deviceid, video_set, voice_set. All of them are
         * Strings, so swapped arguments still compile.
         */
        public Callsetup(String userid, String visit_set, String deviceid, String video_set, String voice_set) {
            this.userid = userid;
            this.visit_set = visit_set;
            this.deviceid = deviceid;
            this.video_set = video_set;
            this.voice_set = voice_set;
        }

        @Override
        public String toString() {
            return "Callsetup [userid = " + userid + ", visit_set = " + visit_set + ", deviceid = " + deviceid + ", video_set = " + video_set + ", voice_set = " + voice_set + "]";
        }
        
    }

}
