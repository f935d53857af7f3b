/*
 * Holds the reply to a medicine-reminder query: message and code strings plus a list of Reminds
 * entries. The list is stored and returned by reference, so changes a caller makes to it show
 * through the bean. Reminds is a non-static inner class, so each entry needs an enclosing
 * MedicineRemindBean to be built and carries a hidden link back to it.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 吃药提醒查询的结果类
 */
public class MedicineRemindBean implements Serializable {

	private static final long serialVersionUID = 1931848724L;

	private String retMsg;
	private String retCode;
	private List<Reminds> reminds;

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

	public List<Reminds> getReminds() {
		return reminds;
	}

	public void setReminds(List<Reminds> reminds) {
		this.reminds = reminds;
	}

	public MedicineRemindBean() {
		super();
	}

	/**
	 * Takes the list as given, without copying; a null list stays null and toString then prints
	 * reminds = null.
	 */
	public MedicineRemindBean(String retMsg, String retCode, List<Reminds> reminds) {
		super();
		this.retMsg = retMsg;
		this.retCode = retCode;
		this.reminds = reminds;
	}

	public class Reminds implements Serializable {
		private static final long serialVersionUID = 724402945L;
		private String statu;
		private String braceletid;
		/**
		 * Id and recordtime are primitive longs that read 0 until set, whereas the four String
		 * fields read null.
		 */
		private long Id;
		private String remindtime;
		private long recordtime;
		private String remindtype;

		public String getStatu() {
			return statu;
		}

		public void setStatu(String statu) {
			this.statu = statu;
		}

		public String getBraceletid() {
			return braceletid;
		}

		public void setBraceletid(String braceletid) {
			this.braceletid = braceletid;
		}

		public long getId() {
			return Id;
		}

		public void setId(long id) {
			Id = id;
		}

		public String getRemindtime() {
			return remindtime;
		}

		public void setRemindtime(String remindtime) {
			this.remindtime = remindtime;
		}

		public long getRecordtime() {
			return recordtime;
		}

		public void setRecordtime(long recordtime) {
			this.recordtime = recordtime;
		}

		public String getRemindtype() {
			return remindtype;
		}

		public void setRemindtype(String remindtype) {
			this.remindtype = remindtype;
		}

		public Reminds() {
			super();
		}

		public Reminds(String statu, String braceletid, long id, String remindtime, long recordtime, String remindtype) {
			super();
			this.statu = statu;
			this.braceletid = braceletid;
			Id = id;
			this.remindtime = remindtime;
			this.recordtime = recordtime;
			this.remindtype = remindtype;
		}

		@Override
		public String toString() {
			return "Reminds [statu = " + statu + ", braceletid = " + braceletid + ", Id = " + Id + ", remindtime = " + remindtime + ", recordtime = " + recordtime + ", remindtype = " + remindtype + "]";
		}
	}

	@Override
	public String toString() {
		// List contents print through each Reminds.toString, in list order.
		return "RemindBean [retMsg = " + retMsg + ", retCode = " + retCode + ", reminds = " + reminds + "]";
	}
}
