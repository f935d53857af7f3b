/*
 * Holds the reply to an album query by date: message and code strings and a list of Files, and
 * each Files entry carries its own list of Detailfiles. Both nested types are non-static inner
 * classes, so a Files is made from an existing bean (bean.new Files()) and a Detailfiles from an
 * existing Files (files.new Detailfiles()), and each keeps a hidden link to its enclosing object.
 * Lists are stored and returned by reference without copying. Detailfiles repeats ten of the Files
 * fields, drops userid, deviceid and the nested list, and adds an isClick flag.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 根据日期查询相册结果类
 */
public class ShareFilesByDateBean  implements Serializable {

	private static final long serialVersionUID = 815746489L;

	private String retMsg;

	private List<Files> files;

	private String retCode;

	public String getRetMsg() {
		return retMsg;
	}

	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}

	public List<Files> getFiles() {
		return files;
	}

	public void setFiles(List<Files> files) {
		this.files = files;
	}

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public ShareFilesByDateBean() {
		super();
	}

	/**
	 * Stores the list as given; a null list stays null and toString prints files = null.
	 */
	public ShareFilesByDateBean(String retMsg, List<Files> files, String retCode) {
		super();
		this.retMsg = retMsg;
		this.files = files;
		this.retCode = retCode;
	}

	/**
	 * Serializing a Files also writes its enclosing ShareFilesByDateBean through the hidden outer
	 * reference, so that bean has to be serializable as well, which it is.
	 */
	public class Files implements Serializable {
		private static final long serialVersionUID = 1336628320L;
		//录入时间
		private long put_time;
		//名字
		private String name;
		//文件存储日期
		private String put_date;
		//缩略图
		private String thumbnail;
		//拥有者id
		private String userid;
		//设备id
		private String deviceid;
		//照片
		private List<Detailfiles> detailfiles;
		//文件分类
		private String is_backgroup;
		/**
		 * batchno, Id and put_time are primitive longs and read 0 when never set, while the String
		 * fields read null.
		 */
		private long batchno;
		private String url;
		private long Id;
		//点赞数
		private String praise;
		private String path;

		/**
		 * Each Detailfiles is tied to the Files that created it, so building one takes an existing
		 * Files instance.
		 */
		public class  Detailfiles implements Serializable {
			private static final long serialVersionUID = 1336628320L;
			private String thumbnail;
			private long put_time;
			private String path;
			private String url;
			private long Id;
			private String is_backgroup;
			private String name;
			private long batchno;
			private String praise;
			private String put_date;
			//是否用于选中
			private Boolean isClick = false;

			public Detailfiles() {
				super();
			}

			/**
			 * Copies ten values in this order, which differs from the Files constructor; several
			 * neighbouring parameters are Strings, so a swapped pair compiles without any error.
			 */
			public Detailfiles(String thumbnail, long put_time, String path, String url, long id, String is_backgroup, String name, long batchno, String praise, String put_date) {
				super();
				this.thumbnail = thumbnail;
				this.put_time = put_time;
				this.path = path;
				this.url = url;
				this.Id = id;
				this.is_backgroup = is_backgroup;
				this.name = name;
				this.batchno = batchno;
				this.praise = praise;
				this.put_date = put_date;
			}

			public Boolean getIsClick() {
				return isClick;
			}

			public void setIsClick(Boolean isClick) {
				this.isClick = isClick;
			}

			public String getThumbnail() {
				return thumbnail;
			}

			public void setThumbnail(String thumbnail) {
				this.thumbnail = thumbnail;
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

			public long getId() {
				return Id;
			}

			public void setId(long id) {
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

			public String getPraise() {
				return praise;
			}

			public void setPraise(String praise) {
				this.praise = praise;
			}

			public String getPut_date() {
				return put_date;
			}

			public void setPut_date(String put_date) {
				this.put_date = put_date;
			}


			/**
			 * isClick is left out, so selection state never appears in this text.
			 */
			@Override
			public String toString() {
				return "Detailfiles [thumbnail = " + thumbnail + ", put_time = " + put_time + ", path = " + path + ", url = " + url + ", id = " + Id + ", is_backgroup = " + is_backgroup + ", name = " + name + ", batchno = " + batchno + ", praise = " + praise + ", put_date = " + put_date + "]";
			}
		}

		public long getPut_time() {
			return put_time;
		}

		public void setPut_time(long put_time) {
			this.put_time = put_time;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPut_date() {
			return put_date;
		}

		public void setPut_date(String put_date) {
			this.put_date = put_date;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getDeviceid() {
			return deviceid;
		}

		public void setDeviceid(String deviceid) {
			this.deviceid = deviceid;
		}

		public List<Detailfiles> getDetailfiles() {
			return detailfiles;
		}

		public void setDetailfiles(List<Detailfiles> detailfiles) {
			this.detailfiles = detailfiles;
		}

		public String getIs_backgroup() {
			return is_backgroup;
		}

		public void setIs_backgroup(String is_backgroup) {
			this.is_backgroup = is_backgroup;
		}

		public long getBatchno() {
			return batchno;
		}

		public void setBatchno(long batchno) {
			this.batchno = batchno;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public long getId() {
			return Id;
		}

		public void setId(long id) {
			Id = id;
		}

		public String getPraise() {
			return praise;
		}

		public void setPraise(String praise) {
			this.praise = praise;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public Files() {
			super();
		}

		/**
		 * Takes thirteen values in an order different from the Detailfiles constructor, and keeps
		 * the detailfiles list as given without copying.
		 */
		public Files(long put_time, String name, String put_date, String thumbnail, String userid, String deviceid, List<Detailfiles> detailfiles, String is_backgroup, long batchno, String url, long id, String praise, String path) {
			super();
			this.put_time = put_time;
			this.name = name;
			this.put_date = put_date;
			this.thumbnail = thumbnail;
			this.userid = userid;
			this.deviceid = deviceid;
			this.detailfiles = detailfiles;
			this.is_backgroup = is_backgroup;
			this.batchno = batchno;
			this.url = url;
			this.Id = id;
			this.praise = praise;
			this.path = path;
		}

		/**
		 * detailfiles prints through each Detailfiles.toString in list order, so a large batch
		 * gives a long string.
		 */
		@Override
		public String toString() {
			return "Files [put_time = " + put_time + ", name = " + name + ", put_date = " + put_date + ", thumbnail = " + thumbnail + ", userid = " + userid + ", deviceid = " + deviceid + ", detailfiles = " + detailfiles + ", is_backgroup = " + is_backgroup + ", batchno = " + batchno + ", url = " + url + ", id = " + Id + ", praise = " + praise + ", path = " + path + "]";
		}
	}

	/**
	 * Prints the whole nested tree through the Files and Detailfiles toString methods.
	 */
	@Override
	public String toString() {
		return "ShareFilesByDateBean [retMsg = " + retMsg + ", files = " + files + ", retCode = " + retCode + "]";
	}
}
