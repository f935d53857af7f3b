/*
 * SMS code request result: return code, message and the code itself, read-only and Serializable.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;

/**
 * 获取短信验证码的结果
 */
public class GetCodeBean implements Serializable {

	private static final long serialVersionUID = 1583590873L;

	/**
	 * 返回信息代码，"1" 为成功
	 */
	private String retCode;

	/**
	 * 返回信息内容
	 */
	private String retMsg;

	/**
	 * 发给手机的验证码
	 */
	private String smsCode;

	public String getRetCode() {
		return retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public String getSmsCode() {
		return smsCode;
	}

	@Override
	public String toString() {
		// Puts all three fields into one line, the code value included.
		return "GetCodeBean [retCode = " + retCode + ", retMsg = " + retMsg + ", smsCode = " + smsCode + "]";
	}
}
