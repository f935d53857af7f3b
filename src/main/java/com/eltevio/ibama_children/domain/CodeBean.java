/*
 * Reuses RegisterBean's fields and accessors under its own type.
 */
package com.eltevio.ibama_children.domain;

/**
 * 只含返回码和信息的结果（分享、相册设置），与 RegisterBean 同形
 */
public class CodeBean extends RegisterBean {

	/**
	 * Its own serialVersionUID, unlike RegisterBean's.
	 */
	private static final long serialVersionUID = 1583590872L;
}
