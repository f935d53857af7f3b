/*
 * Holds one parsed reminder-list reply: a return code, a message and the device's reminders, each
 * a nested Reminders record. Both types are Serializable, so a whole Reminders can travel inside
 * an Intent extra. Fields have getters only, so their values come from deserializing the reply.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 备忘录列表（appUser/getReminders）
 */
public class MemosBean implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after the class changes.
	 */
	private static final long serialVersionUID = 1583590877L;

	/**
	 * 返回信息代码，"1" 为成功
	 */
	private String retCode;

	/**
	 * 返回信息内容
	 */
	private String retMsg;

	/**
	 * 设备的备忘
	 */
	private List<Reminders> reminders;

	public String getRetCode() {
		return retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public List<Reminders> getReminders() {
		return reminders;
	}

	/**
	 * 一条备忘（编辑时整条传给 NewMemoActivity）；repeat_type "0" 不重复、"1" 每天、"2" 每周、"3" 每月
	 */
	public static class Reminders implements Serializable {

		/**
		 * Has its own fixed id because a Reminders is serialized on its own when passed to an
		 * activity.
		 */
		private static final long serialVersionUID = 1583590878L;

		private int id;
		private String name;
		private String userid;
		private String content;
		private String date;
		private String time;
		private String template_value;
		/**
		 * Kept as a string code rather than a number, so compare it with equals against "0" to
		 * "3".
		 */
		private String repeat_type;
		private long record_time;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getUserid() {
			return userid;
		}

		public String getContent() {
			return content;
		}

		public String getDate() {
			return date;
		}

		public String getTime() {
			return time;
		}

		public String getTemplate_value() {
			return template_value;
		}

		public String getRepeat_type() {
			return repeat_type;
		}

		public long getRecord_time() {
			return record_time;
		}
	}
}
