/*
 * Pairs a primitive boolean hasRegist with a return code and message; the flag reads false
 * whenever it has not been set.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;

/**
 * 判断用户是否已经注册
 */

public class HasRegistBean implements Serializable{

    private static final long serialVersionUID = 1583590868L;

    /**
     * 返回的用户是否已经成功注册
     */
    private boolean hasRegist;

    /**
     * 返回信息代码
     */
    private String retCode;

    /**
     * 返回信息内容
     */
    private String retMsg;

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

    public boolean getHasRegist() {
        return hasRegist;
    }

    public void setHasRegist(boolean hasRegist) {
        this.hasRegist = hasRegist;
    }

    public HasRegistBean() {
        super();
    }

    /**
     * Arguments come as retMsg, retCode, hasRegist, the reverse of the field declaration order, so
     * check their positions when calling.
     */
    public HasRegistBean(String retMsg, String retCode, boolean hasRegist) {
        super();
        this.retMsg = retMsg;
        this.retCode = retCode;
        this.hasRegist = hasRegist;
    }
    @Override
    public String toString() {
        return "HasRegistBean [retMsg = " + retMsg + ", retCode = " + retCode + ", hasRegist = " + hasRegist + "]";
    }

}
