/*
 * Holds a reading reply: a list of HeartData entries behind getters and setters, plus public
 * pressures and sugars lists that are read and written directly. HeartData is a static nested
 * class with value-based equals and hashCode, while Sugars is an inner class tied to an enclosing
 * bean.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 获取到的日 心跳, 血糖, 血压 的数据Bean
 * heartrate
 * sugar血糖
 * braceletid手环ID
 * recordtime记录时间
 */

public class HeartRateHistoryBean implements Serializable {


    private static final long serialVersionUID = 1L;

    private List<HeartData> hearts;
    private String retCode;
    private String retMsg;

    /**
     * Public fields with no accessors; toString does not include them, so logging the bean shows
     * only hearts and the return values.
     */
    public List<PressureBean> pressures;
    public List<Sugars> sugars;

    @Override
    public String toString() {
        return "HeartRateHistoryBean [retMsg = " + retMsg + ", retCode = " + retCode + ", hearts = " + hearts + "]";
    }

    public void setHearts(List<HeartData> hearts) {
        this.hearts = hearts;
    }

    public List<HeartData> getHearts() {
        return hearts;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getRetMsg() {
        return retMsg;
    }

    /**
     * Static nested class, so it can be created with new HeartRateHistoryBean.HeartData() without
     * an enclosing bean.
     */
    public static class HeartData {

        private int index;
        private long recordtime;
        private float heartrate;
        private String braceletid;
        @Override
        public String toString()
        {
            return "HeartData [index = " + index + ", braceletid = " + braceletid + ", heartrate = " + heartrate + ", recordtime = " + recordtime + "]";
        }
        public void setIndex(int index) {
            this.index = index;
        }
        public int getIndex() {
            return index;
        }
        public void setBraceletid(String braceletid) {
            this.braceletid = braceletid;
        }
        public String getBraceletid() {
            return braceletid;
        }
        public void setHeartrate(float heartrate) {
            this.heartrate = heartrate;
        }
        public float getHeartrate() {
            return heartrate;
        }
        public void setRecordtime(long recordtime) {
            this.recordtime = recordtime;
        }
        public long getRecordtime() {
            return recordtime;
        }

        /**
         * Hashes only heartrate and recordtime, matching equals; the shift and xor fold the long's
         * two halves together. With heartrate 0.0f and recordtime 5: 31*1+0 = 31, then 31*31+5 =
         * 966.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + Float.floatToIntBits(heartrate);
            result = prime * result + (int) (recordtime ^ (recordtime >>> 32));
            return result;
        }

        /**
         * Two entries are equal when their heartrate bits and recordtime match, whatever their
         * index or braceletid; comparing bits makes NaN equal to NaN and 0.0f unequal to -0.0f,
         * and the getClass check keeps subclasses unequal.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            HeartData other = (HeartData) obj;
            if (Float.floatToIntBits(heartrate) != Float.floatToIntBits(other.heartrate))
                return false;
            if (recordtime != other.recordtime)
                return false;
            return true;
        }
    }

    /**
     * Inner class with public fields only, so entries need an enclosing bean, as in bean.new
     * Sugars().
     */
    public class Sugars implements Serializable {

        private static final long serialVersionUID = 1L;
        public long record_time;
        public float sugar;
    }
}
