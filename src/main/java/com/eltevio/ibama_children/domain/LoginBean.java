/*
 * Holds the reply to a login request: a message and code string, an authorization string, and a
 * nested User with account details. Every field moves through a plain getter and setter, so
 * nothing checks or links values, and a bean built with the three-argument constructor keeps
 * Authorization null until setAuthorization is called. User is a non-static inner class, so each
 * User is created from an existing bean, as in bean.new User(). Serializing a User also writes the
 * enclosing LoginBean through its hidden outer reference.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;

/**
 * 登陆结果的类
 */
public class LoginBean implements Serializable {

	private static final long serialVersionUID = 2021913450L;

	//成功或失败的信息
	private String retMsg;
	//对象
	private User user;
	//成功或失败的结果提示
	private String retCode;

	public String getRetMsg() {
		return retMsg;
	}

	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public LoginBean() {
		super();
	}

	public LoginBean(String retMsg, User user, String retCode) {
		super();
		this.retMsg = retMsg;
		this.user = user;
		this.retCode = retCode;
	}

	public class User implements Serializable {

		private static final long serialVersionUID = 2021913450L;

		//保证绑定设备，大于零表示有绑定设备
        private int bindDeviceNum;


		public int getBindDeviceNum() {
			return bindDeviceNum;
		}

		public void setBindDeviceNum(int bindDeviceNum) {
			this.bindDeviceNum = bindDeviceNum;
		}

		//账户ID
		private String userid;
		//是否为管理员
		private String is_admin;
		//对应的UUID
		private String uuid;
		//头像
		private String avatar;
		private String name;
		//用户昵称
		private String nickname;

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getIs_admin() {
			return is_admin;
		}

		public void setIs_admin(String is_admin) {
			this.is_admin = is_admin;
		}

		public String getUuid() {
			return uuid;
		}

		public void setUuid(String uuid) {
			this.uuid = uuid;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public User() {
			super();
		}

		/**
		 * Fills only the six string fields, so bindDeviceNum keeps its default of 0, which by the
		 * field's own rule means no bound device.
		 */
		public User(String userid, String is_admin, String uuid, String avatar, String name, String nickname) {
			super();
			this.userid = userid;
			this.is_admin = is_admin;
			this.uuid = uuid;
			this.avatar = avatar;
			this.name = name;
			this.nickname = nickname;
		}

		@Override
		public String toString() {
			// bindDeviceNum is left out of this text, so two users that differ only in device
			// count print the same.
			return "User [userid = " + userid + ", is_admin = " + is_admin + ", uuid = " + uuid + ", avatar = " + avatar + ", name = " + name + ", nickname = " + nickname + "]";
		}


	}

	public String getAuthorization() {
		return Authorization;
	}

	public void setAuthorization(String authorization) {
		Authorization = authorization;
	}

	/**
	 * Prints user through User.toString, or null when no user is set, and includes Authorization
	 * even though no constructor sets it.
	 */
	@Override
	public String toString() {
		return "LoginBean [retMsg=" + retMsg + ", user=" + user + ", Authorization=" + Authorization
				+ ", retCode=" + retCode + "]";
	}



	private String Authorization;

}
