/*
 * Holds a server reply about a bracelet sitting record: a text return code, a text message, and a
 * nested Sit record with status, time, id and bracelet id. Both classes are plain Serializable
 * holders, each with a no-argument constructor and an all-field constructor. Their field names
 * match the keys in the sample reply shown in the doc comment.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;

public class SitBean implements Serializable {
	/**
	 * This fixed serialVersionUID must stay as it is, or SitBean objects serialized earlier will
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1040026036L;
	/**
	 * sit : {"statu":"traing","sittime":1400017252,"id":1,"braceletid":"234534534534"}
	 * retCode : 0
	 * retMsg : 数据记录成功,手环ID已存在更新
	 */
	private Sit sit;
	/**
	 * The code is kept as text, as in the sample "0", so callers must compare it as a string.
	 */
	private String retCode;
	private String retMsg;
	public SitBean() {
		super();
	}
	public SitBean(Sit sit, String retCode, String retMsg) {
		super();
		this.sit = sit;
		this.retCode = retCode;
		this.retMsg = retMsg;
	}
	public Sit getSit() {
		return sit;
	}
	public void setSit(Sit sit) {
		this.sit = sit;
	}
	public String getRetCode() {
		return retCode;
	}
	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}
	public String getRetMsg() {
		return retMsg;
	}
	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}
	@Override
	public String toString() {
		// A null sit prints as "null"; otherwise Sit.toString is embedded in the output.
		return "SitBean [sit = " + sit + ", retCode = " + retCode + ", retMsg = " + retMsg + "]";
	}
	
	/**
	 * Sit is a non-static inner class, so every Sit holds a reference to its enclosing SitBean.
	 * Outside SitBean it can only be created as outer.new Sit(). Serializing a Sit also serializes
	 * that enclosing SitBean.
	 */
	public class Sit implements Serializable{
		private static final long serialVersionUID = 1334601500L;
		/**
		 * statu : traing
		 * sittime : 1400017252
		 * id : 1
		 * braceletid : 234534534534
		 */

		private String statu;
		/**
		 * The value is stored exactly as given; nothing here converts units or checks its range.
		 */
		private long sittime;
		private long id;
		private String braceletid;

		public Sit() {
			super();
		}
		public Sit(String statu, long sittime, long id, String braceletid) {
			super();
			this.statu = statu;
			this.sittime = sittime;
			this.id = id;
			this.braceletid = braceletid;
		}
		public String getStatu() {
			return statu;
		}
		public void setStatu(String statu) {
			this.statu = statu;
		}
		public long getSittime() {
			return sittime;
		}
		public void setSittime(long sittime) {
			this.sittime = sittime;
		}
		public long getId() {
			return id;
		}
		public void setId(long id) {
			this.id = id;
		}
		public String getBraceletid() {
			return braceletid;
		}
		public void setBraceletid(String braceletid) {
			this.braceletid = braceletid;
		}
		@Override
		public String toString() {
			return "Sit [statu = " + statu + ", sittime = " + sittime + ", id = " + id + ", braceletid = " + braceletid
					+ "]";
		}
		
		
	}
}
