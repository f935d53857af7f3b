/*
 * Holds a conversation partner's uuid, type and avatar address as plain mutable fields.
 */
package com.eltevio.ibama_children.domain;

/**
 * 会话及对方的资料：对方的 uuid、类型和头像地址（UserUtils 据此画会话头像）
 */
public class ContainEMConversation {

	private String uuid;
	private String type;
	private String avatar;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
