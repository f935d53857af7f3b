/*
 * Carries one message as public fields: int id and readflag, String type, content, name, datatime
 * and flagEdit, and boolean flagDelet.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;

/**
 * 消息实体类
 * 类名称：PushMessageBean
 */
public class PushMessageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String type;
	public String content;
	public String name;
	public String datatime;
	public String flagEdit;
	public boolean flagDelet;
	public int readflag;

}
