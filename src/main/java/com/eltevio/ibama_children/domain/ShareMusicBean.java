/*
 * Holds the reply to a shared-music query: message and code strings and a list of ShareFiles. Each
 * entry has a name and filename, path, url, a String Id, a date and time, a batch number, a praise
 * count and an isPlay int. Lists pass in and out by reference without copying. ShareFiles is a
 * non-static inner class, so each entry is built from an existing bean and keeps a hidden link to
 * it, and serialization follows that link as well.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 音乐分享结果类
 */
public class ShareMusicBean implements Serializable {


	private static final long serialVersionUID = 824823289L;
	//成功与否信息
	private String retMsg;
	//对象
	private List<ShareFiles> files;
	//成功与否结果信息
	private String retCode;

	public String getRetMsg() {
		return retMsg;
	}

	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}

	public List<ShareFiles> getFiles() {
		return files;
	}

	public void setFiles(List<ShareFiles> files) {
		this.files = files;
	}

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public ShareMusicBean() {
		super();
	}

	/**
	 * Stores the list as given; a null list stays null and toString prints files = null.
	 */
	public ShareMusicBean(String retMsg, List<ShareFiles> files, String retCode) {
		super();
		this.retMsg = retMsg;
		this.files = files;
		this.retCode = retCode;
	}

	public class ShareFiles implements Serializable {

		private static final long serialVersionUID = 895060167L;
		//点赞数
		private String praise;
		//录入时间
		private long put_time ;
		private String path ;
		private String url;
		/**
		 * Id here is a String, whereas the album entries in ShareFilesByDateBean keep Id as a
		 * long, so values can't move between them without conversion.
		 */
		private String Id;
		private String is_backgroup ;
		private String filename;
		private String name ;
		private long batchno;
		private String put_date;
		//是否正在播放
		private int isPlay;

		public int getIsPlay() {
			return isPlay;
		}

		public void setIsPlay(int isPlay) {
			this.isPlay = isPlay;
		}

		public String getFilename() {
			return filename;
		}

		public void setFilename(String filename) {
			this.filename = filename;
		}

		public String getPraise() {
			return praise;
		}

		public void setPraise(String praise) {
			this.praise = praise;
		}

		public long getPut_time() {
			return put_time;
		}

		public void setPut_time(long put_time) {
			this.put_time = put_time;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getId() {
			return Id;
		}

		public void setId(String id) {
			Id = id;
		}

		public String getIs_backgroup() {
			return is_backgroup;
		}

		public void setIs_backgroup(String is_backgroup) {
			this.is_backgroup = is_backgroup;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public long getBatchno() {
			return batchno;
		}

		public void setBatchno(long batchno) {
			this.batchno = batchno;
		}

		public String getPut_date() {
			return put_date;
		}

		public void setPut_date(String put_date) {
			this.put_date = put_date;
		}

		public ShareFiles() {
			super();
		}

		/**
		 * Sets ten fields in this order; isPlay is not among them and stays 0.
		 */
		public ShareFiles(String praise, long put_time, String path, String url, String id, String is_backgroup, String filename, String name, long batchno, String put_date) {
			super();
			this.praise = praise;
			this.put_time = put_time;
			this.path = path;
			this.url = url;
			this.Id = id;
			this.is_backgroup = is_backgroup;
			this.filename = filename;
			this.name = name;
			this.batchno = batchno;
			this.put_date = put_date;
		}

		/**
		 * isPlay is left out of the text, so play state never shows here.
		 */
		@Override
		public String toString() {
			return "Files [praise = " + praise + ", put_time = " + put_time + ", path = " + path + ", url = " + url + ", id = " + Id + ", is_backgroup = " + is_backgroup + ", filename = " + filename + ", name = " + name + ", batchno = " + batchno + ", put_date = " + put_date + "]";
		}
	}

	@Override
	public String toString() {
		return "ShareMusicBean [retMsg = " + retMsg + ", files = " + files + ", retCode = " + retCode + "]";
	}
}
