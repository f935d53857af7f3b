/*
 * Background music list: a return code, message and files, each with an id, name, background flag
 * and a play flag.
 */
package com.eltevio.ibama_children.domain;

import java.util.List;

/**
 * 幻灯片背景音乐列表：设备上共享的音乐
 */
public class BackMusicBean {

	private String retMsg;
	private String retCode;
	private List<Files> files;

	public String getRetMsg() {
		return retMsg;
	}

	public String getRetCode() {
		return retCode;
	}

	public List<Files> getFiles() {
		return files;
	}

	/**
	 * An inner, not static, class, so each Files object needs an enclosing BackMusicBean to be
	 * made.
	 */
	public class Files {
		private String Id;
		private String filename;
		//"1" 是当前的背景音乐
		private String is_backgroup;
		//是否正在播放
		private int isPlay;

		public String getId() {
			return Id;
		}

		public String getFilename() {
			return filename;
		}

		public String getIs_backgroup() {
			return is_backgroup;
		}

		public int getIsPlay() {
			return isPlay;
		}

		public void setIsPlay(int isPlay) {
			this.isPlay = isPlay;
		}
	}
}
