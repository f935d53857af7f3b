/*
 * Minimal reply shape with only a return code and a message, so any endpoint that returns just
 * those two fields can be parsed into it.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;

/**
 * 注册结果；只含返回码和信息的接口（修改资料、删除等）也用它解析
 */
public class RegisterBean implements Serializable {

	private static final long serialVersionUID = 1583590871L;

	/**
	 * 返回信息代码，"1" 为成功
	 */
	private String retCode;

	/**
	 * 返回信息内容
	 */
	private String retMsg;

	public String getRetCode() {
		return retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}

	@Override
	public String toString() {
		return "RegisterBean [retCode = " + retCode + ", retMsg = " + retMsg + "]";
	}
}
