/*
 * Group details result: return code, message, group name and members.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 群信息：群名称、群成员
 */
public class GroupsInfoBean {

	private String retCode;
	private String retMsg;
	private String name;
	private List<Users> users;

	public String getRetCode() {
		return retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public String getName() {
		return name;
	}

	public List<Users> getUsers() {
		return users;
	}

	public static class Users implements Serializable {
		/**
		 * Fixed at 1, unlike the other beans' ids.
		 */
		private static final long serialVersionUID = 1L;
		private String uuid;
		private String userid;
		private String nickname;

		public String getUuid() {
			return uuid;
		}

		public String getUserid() {
			return userid;
		}

		public String getNickname() {
			return nickname;
		}
	}
}
