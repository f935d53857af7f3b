/*
 * An empty subtype of MemosBean.Reminders that adds no fields, only its own serialVersionUID.
 */
package com.eltevio.ibama_children.domain;

/**
 * 一条备忘。NewMemoActivity 只声明了它的列表而不用它；备忘的数据见 MemosBean.Reminders
 */
public class MemoBean extends MemosBean.Reminders {

	private static final long serialVersionUID = 1583590881L;
}
