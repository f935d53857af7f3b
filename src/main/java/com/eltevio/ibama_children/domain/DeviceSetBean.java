/*
 * Carries an int light, an int fontSize and two String values, isAutoVideoVisit and isAuto, each
 * with a getter and a setter.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;

/**
 *
 * 获取设备设置信息Bean
 */

public class DeviceSetBean implements Serializable {

    private static final long serialVersionUID = 20205415L;

    private int light;
    private String isAutoVideoVisit;
    private String isAuto;
    private int fontSize;

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * The int field is widened to long on return, while setLight still takes an int.
     */
    public long getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public String getIsAutoVideoVisit() {
        return isAutoVideoVisit;
    }

    public void setIsAutoVideoVisit(String isAutoVideoVisit) {
        this.isAutoVideoVisit = isAutoVideoVisit;
    }

    public String getIsAuto() {
        return isAuto;
    }

    public void setIsAuto(String isAuto) {
        this.isAuto = isAuto;
    }

    public DeviceSetBean() {
        super();
    }

    /**
     * fontSize is not a parameter, so a bean built here keeps fontSize 0 until setFontSize is
     * called.
     */
    public DeviceSetBean(int light, String isAutoVideoVisit, String isAuto) {
        super();
        this.light = light;
        this.isAutoVideoVisit = isAutoVideoVisit;
        this.isAuto = isAuto;
    }
    @Override
    public String toString() {
        return "DeviceSetBean [light = " + light + ", isAutoVideoVisit = " + isAutoVideoVisit + ", isAuto = " + isAuto + "]";
    }
}
