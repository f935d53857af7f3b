/*
 * Carries one pressure reading as public floats with a long record_time, plus maxdisp, mindisp,
 * maxsysp and minsysp bounds, all without accessors or checks.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;

/**
 * 血压血氧属性的类 类名称：PressureBean
 */
public class PressureBean implements Serializable {

    private static final long serialVersionUID = 1L;
    //舒张压

    public float diastolic_pressure;
    //收缩压
    public float systolic_pressure;
    // 记录时间
    public long record_time;
    // 脉搏
    public float maibo;
    public float maxdisp;

    public float mindisp;

    public float maxsysp;

    public float minsysp;

}
