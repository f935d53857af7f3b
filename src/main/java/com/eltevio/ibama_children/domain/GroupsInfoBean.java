package com.eltevio.ibama_children.domain;

import java.io.Serializable;

/**
 * 群信息：群成员
 */
public class GroupsInfoBean {

	public static class Users implements Serializable {
		private static final long serialVersionUID = 1L;
		private String uuid;

		public String getUuid() {
			return uuid;
		}
	}
}
