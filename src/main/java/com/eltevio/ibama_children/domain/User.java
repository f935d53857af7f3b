/*
 * Mutable holder for a display nickname and nothing else about the user.
 */
package com.eltevio.ibama_children.domain;

/**
 * 当前用户的资料（昵称）
 */
public class User {

	private String nick;

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
}
