/*
 * Holds a bracelet list response: a return message and code plus entries that pair a nickname and
 * bracelet id with step and sleep-time totals and an account id. The outer bean and its entries
 * are Serializable and have plain accessors.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;
import java.util.List;

public class BraceletsBean implements Serializable
{

	private static final long serialVersionUID = 1270045080L;

	private String retMsg;
	private String retCode;
	private List<Bracelets> bracelets;

	public String getRetMsg() {
		return retMsg;
	}

	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public List<Bracelets> getBracelets() {
		return bracelets;
	}

	public void setBracelets(List<Bracelets> bracelets) {
		this.bracelets = bracelets;
	}

	public BraceletsBean(){}

	public BraceletsBean(String retMsg, String retCode, List<Bracelets> bracelets) {
		this.retMsg = retMsg;
		this.retCode = retCode;
		this.bracelets = bracelets;
	}

	@Override
	public String toString() {
		return "BraceletsBean [retMsg = " + retMsg + ", retCode = " + retCode + ", bracelets = " + bracelets + "]";
	}

	/**
	 * A non-static inner class, so each entry needs an enclosing BraceletsBean to be created and
	 * carries that bean along when serialized. It shares the outer class's serialVersionUID value.
	 */
	public class Bracelets implements Serializable
	{
		//一级数据
		private static final long serialVersionUID = 1270045080L;

		private String nickname;
		private String braceletid;
		/**
		 * Stored as long, so an unset value reads as 0 rather than null.
		 */
		private long steps;
		private long sleeptime;
		public String accountid;
		
		public String getNickname() {
			return nickname;
		}
		
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getBraceletid() {
			return braceletid;
		}

		public void setBraceletid(String braceletid) {
			this.braceletid = braceletid;
		}

		public long getSteps() {
			return steps;
		}

		public void setSteps(long steps) {
			this.steps = steps;
		}

		public long getSleeptime() {
			return sleeptime;
		}

		public void setSleeptime(long sleeptime) {
			this.sleeptime = sleeptime;
		}

		public Bracelets(){}

		/**
		 * Leaves accountid null; set the public field directly when it is needed.
		 */
		public Bracelets(String nickname, String braceletid, long steps, long sleeptime) {
			this.nickname = nickname;
			this.steps = steps;
			this.sleeptime = sleeptime;
			this.braceletid = braceletid;
		}

		@Override
		public String toString() {
			// Prints four fields and does not include accountid.
			return "Bracelets [nickname = " + nickname + ",  braceletid = " + braceletid + ", steps = " + steps + ", sleeptime = " + sleeptime + "]";
		}
		
	}
}
