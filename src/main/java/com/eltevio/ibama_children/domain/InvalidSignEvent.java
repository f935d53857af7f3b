/*
 * Carries an event type and the server's message, both set once in the constructor and only read
 * back through getters.
 */
package com.eltevio.ibama_children.domain;

/**
 * 签名（Authorization）失效事件：HttpCallback 收到 retCode 1000 时发出，带服务器的 retMsg
 */
public class InvalidSignEvent {

	private String type;
	private String msg;

	public InvalidSignEvent(String type, String msg) {
		this.type = type;
		this.msg = msg;
	}

	public String getType() {
		return type;
	}

	public String getMsg() {
		return msg;
	}
}
