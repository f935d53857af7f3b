package com.eltevio.ibama_children.widget.selectphoto;

import com.eltevio.ibama_children.domain.PhotoInfo;

import java.util.List;

/**
 * 一个相册（媒体库中的一个目录）：封面为它的第一张图片
 */
public class AlbumInfo {

	private int imageId;
	private String filePath;
	private String absolutePath;
	private String albumName;
	private List<PhotoInfo> list;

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

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public List<PhotoInfo> getList() {
		return list;
	}

	public void setList(List<PhotoInfo> list) {
		this.list = list;
	}
}
