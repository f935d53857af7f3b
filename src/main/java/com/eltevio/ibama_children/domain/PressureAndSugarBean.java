package com.eltevio.ibama_children.domain;

/**
 * 血压血氧属性的类 类名称：PressureAndSugarBean
 */
public class PressureAndSugarBean {

    //舒张压
    public float diastolic_pressure;
    // 脉搏
    public float maibo;

    //血糖
    public float sugar;

    //收缩压
    public float systolic_pressure;

    // 账号
    public String accountid;

}
