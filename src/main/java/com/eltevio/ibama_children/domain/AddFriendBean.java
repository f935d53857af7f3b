/*
 * Result of a user search: a return code and message plus the matching users' nickname, id, uuid
 * and avatar, all read-only.
 */
package com.eltevio.ibama_children.domain;

import java.util.List;

/**
 * 搜索用户的结果（appUser/searchUsers）
 */
public class AddFriendBean {

	private String retCode;
	private String retMsg;
	private List<UserBean> user;

	public String getRetCode() {
		return retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public List<UserBean> getUser() {
		return user;
	}

	/**
	 * Static, so items can be made without an outer AddFriendBean.
	 */
	public static class UserBean {
		private String nickname;
		private String userid;
		private String uuid;
		private String avatar;

		public String getNickname() {
			return nickname;
		}

		public String getUserid() {
			return userid;
		}

		public String getUuid() {
			return uuid;
		}

		public String getAvatar() {
			return avatar;
		}
	}
}
