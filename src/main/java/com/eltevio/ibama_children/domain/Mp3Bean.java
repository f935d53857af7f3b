/*
 * Describes one local audio file along with the list and sharing state kept for it. The id,
 * artist, duration, size and key fields are only written here and are read back only through
 * toString. The title, path, play flag, share state and dialog flag have both getters and setters.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;

/**
 * 本地音乐
 */
public class Mp3Bean implements Serializable {

	private static final long serialVersionUID = 1583590875L;

	// 音乐id
	private long id;
	// 标题
	private String title;
	// 艺术家
	private String artist;
	// 时长
	private long duration;
	// 文件大小
	private long size;
	// 文件路径
	private String url;
	// 0:未播放 1:播放中
	private int isPlay;
	// "1":未分享 "2":已分享 "3":分享中
	private String isShare;
	// 5:取消上传对话框显示中
	private int showdialog;
	// 七牛上传的 key
	private String key;

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getIsPlay() {
		return isPlay;
	}

	public void setIsPlay(int isPlay) {
		this.isPlay = isPlay;
	}

	public String getIsShare() {
		return isShare;
	}

	public void setIsShare(String isShare) {
		this.isShare = isShare;
	}

	/**
	 * The lowercase getter name stands as written; the value 5 marks that the cancel-upload dialog
	 * is showing.
	 */
	public int getshowdialog() {
		return showdialog;
	}

	public void setShowdialog(int showdialog) {
		this.showdialog = showdialog;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		// isPlay and showdialog are left out, so the text shows only the file's data and share
		// state.
		return "Mp3Bean [id = " + id + ", title = " + title + ", artist = " + artist + ", duration = " + duration
				+ ", size = " + size + ", url = " + url + ", isShare = " + isShare + ", key = " + key + "]";
	}
}
