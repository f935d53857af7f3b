/*
 * Holds the parsed list of reminder templates, where each Templates entry carries only its content
 * text. A reply without templates leaves the list null, so check the list as well as retCode
 * before iterating.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 备忘录模板（appUser/getReminderTemplates）
 */
public class RemindersBean implements Serializable {

	private static final long serialVersionUID = 1583590879L;

	/**
	 * 返回信息代码，"1" 为成功
	 */
	private String retCode;

	/**
	 * 返回信息内容
	 */
	private String retMsg;

	private List<Templates> templates;

	public String getRetCode() {
		return retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public List<Templates> getTemplates() {
		return templates;
	}

	/**
	 * 一个模板：选中后它的内容既是模板名也是备忘内容
	 */
	public static class Templates implements Serializable {

		private static final long serialVersionUID = 1583590880L;

		private String content;

		public String getContent() {
			return content;
		}
	}
}
