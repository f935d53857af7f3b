/*
 * Groups a chart reply into three lists, Yeardata, Monthdata and Weekdata, alongside a return
 * message and code, all reachable through getters and setters.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 获取一周 和 一月 一年 的 血压 和 心率
 */
public class HeartsChartBean implements Serializable {

    private static final long serialVersionUID = 456954430L;

    /**
     * All three lists stay null until set.
     */
    private List<Yeardata> yeardata;
    private List<Monthdata> monthdata;
    private String retMsg;
    private String retCode;
    private List<Weekdata> weekdata;

    public List<Yeardata> getYeardata() {
        return yeardata;
    }

    public void setYeardata(List<Yeardata> yeardata) {
        this.yeardata = yeardata;
    }

    public List<Monthdata> getMonthdata() {
        return monthdata;
    }

    public void setMonthdata(List<Monthdata> monthdata) {
        this.monthdata = monthdata;
    }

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

    public List<Weekdata> getWeekdata() {
        return weekdata;
    }

    public void setWeekdata(List<Weekdata> weekdata) {
        this.weekdata = weekdata;
    }

    public HeartsChartBean() {
        super();
    }

    /**
     * Parameters come as yeardata, monthdata, retCode, retMsg, weekdata, so retCode comes before
     * retMsg here, the reverse of the field order; swapping those two arguments stores the code as
     * the message.
     */
    public HeartsChartBean(List<Yeardata> yeardata, List<Monthdata> monthdata, String retCode, String retMsg, List<Weekdata> weekdata) {
        super();
        this.yeardata = yeardata;
        this.monthdata = monthdata;
        this.retMsg = retMsg;
        this.retCode = retCode;
        this.weekdata = weekdata;
    }
    /**
     * Lists each field in the constructor's order, with every list printed through its elements'
     * toString.
     */
    @Override
    public String toString() {
        return "HeartsBean [yeardata = " + yeardata + ", monthdata = " + monthdata + ", retCode = " + retCode + ", retMsg = " + retMsg + ", weekdata = " + weekdata + "]";
    }
}
