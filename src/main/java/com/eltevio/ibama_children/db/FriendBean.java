/*
 * Contact record passed between screens as a Serializable and stored as one row in the friends
 * table. The table keeps all fields but isClick, which holds only while the object is in memory.
 */
package com.eltevio.ibama_children.db;

import java.io.Serializable;

/**
 * 联系人（好友列表 appUser/getFriends 的一项，也存在当前用户数据库的 friends 表里）
 * type：0 单聊；1 群聊；2 新朋友
 */
public class FriendBean implements Serializable {

	private static final long serialVersionUID = 1583590874L;

	private String userid;
	private String name;
	private String uuid;
	private String avatar;
	/**
	 * Kept as a String, so comparisons must be against the text codes, not ints.
	 */
	private String type;

	/**
	 * 建群时是否被选中
	 */
	private boolean isClick;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean getIsClick() {
		return isClick;
	}

	public void setIsClick(boolean isClick) {
		this.isClick = isClick;
	}
}
