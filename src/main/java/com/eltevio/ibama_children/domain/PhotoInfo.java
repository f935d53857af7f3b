package com.eltevio.ibama_children.domain;

import java.io.Serializable;

/**
 * 相册中的一张本地图片（媒体库中的一行）
 */
public class PhotoInfo implements Serializable {

	/**
	 * A fixed value keeps serialized copies readable as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1583590901L;

	// 媒体库中的图片 id
	private int imageId;
	// "file://" + 路径，供图片加载使用
	private String filePath;
	// 文件的绝对路径
	private String absolutePath;
	// 是否已勾选
	private boolean choose;

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
