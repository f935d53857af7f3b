/*
 * Holds the reply to a profile update: a return code, a message, and a nested User that carries
 * only the avatar URL. user is filled only when the reply includes it, so check getUser() for null
 * before reading the avatar.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;

/**
 * 修改用户资料（头像、密码）的结果；修改头像时带回新的头像地址
 */
public class UpdateUserBean implements Serializable {

	private static final long serialVersionUID = 1583590872L;

	/**
	 * 返回信息代码，"1" 为成功
	 */
	private String retCode;

	/**
	 * 返回信息内容
	 */
	private String retMsg;

	private User user;

	public String getRetCode() {
		return retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public User getUser() {
		return user;
	}

	public static class User implements Serializable {

		private static final long serialVersionUID = 1583590873L;

		/**
		 * 头像地址
		 */
		private String avatar;

		public String getAvatar() {
			return avatar;
		}
	}
}
