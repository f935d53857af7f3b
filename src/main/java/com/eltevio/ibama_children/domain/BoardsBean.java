/*
 * Board list result: a return code and message plus the device's messages, all Serializable so the
 * objects can go into an Intent or Bundle.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 留言板列表（appUser/getWords）
 */
public class BoardsBean implements Serializable {

	private static final long serialVersionUID = 1583590875L;

	/**
	 * 返回信息代码，"1" 为成功
	 */
	private String retCode;

	/**
	 * 返回信息内容
	 */
	private String retMsg;

	/**
	 * 设备的留言
	 */
	private List<Words> words;

	public String getRetCode() {
		return retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public List<Words> getWords() {
		return words;
	}

	/**
	 * 一条留言：文字留言 content 非空；语音留言 content 为 ""，voice_url 为录音地址、voice_time 为秒数
	 */
	public static class Words implements Serializable {

		private static final long serialVersionUID = 1583590876L;

		private int id;
		/**
		 * Starts as "" rather than null, so an item built without content falls on the voice side
		 * of the rule above.
		 */
		private String content = "";
		private String voice_url;
		private String voice_time;
		private String nickname;
		private String deviceid;
		/**
		 * A long, unlike voice_time, which is kept as a String.
		 */
		private long record_time;

		public int getId() {
			return id;
		}

		public String getContent() {
			return content;
		}

		public String getVoice_url() {
			return voice_url;
		}

		/**
		 * Named unlike the field voice_time and its siblings; it returns that field.
		 */
		public String getVoiceTime() {
			return voice_time;
		}

		public String getNickname() {
			return nickname;
		}

		public String getDeviceid() {
			return deviceid;
		}

		public long getRecord_time() {
			return record_time;
		}
	}
}
