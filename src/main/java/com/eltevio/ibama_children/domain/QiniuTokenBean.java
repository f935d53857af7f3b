/*
 * Holds the parsed reply to an upload-token request: a return code, a message and the token that
 * authorizes an upload. Check that retCode equals "1" before using the token.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;

/**
 * 七牛上传凭证
 */
public class QiniuTokenBean implements Serializable {

	private static final long serialVersionUID = 1583590874L;

	/**
	 * 返回信息代码，"1" 为成功
	 */
	private String retCode;

	/**
	 * 返回信息内容
	 */
	private String retMsg;

	/**
	 * 上传凭证
	 */
	private String token;

	public String getRetCode() {
		return retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "QiniuTokenBean [retCode = " + retCode + ", retMsg = " + retMsg + ", token = " + token + "]";
	}
}
