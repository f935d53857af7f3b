/*
 * Reads only the return code of the user lookup reply. Unlike the other reply beans, it is not
 * Serializable.
 */
package com.eltevio.ibama_children.domain;

/**
 * 按用户编号查询用户的结果
 */
public class SearchUserBean {

	private String retCode;

	public String getRetCode() {
		return retCode;
	}
}
