/*
 * Extends PhotoInfo so that the album list can load the inherited id and paths like any image, and
 * show albumName next to it.
 */
package com.eltevio.ibama_children.widget.selectphoto;

import com.eltevio.ibama_children.domain.PhotoInfo;

import java.util.List;

/**
 * 一个相册（媒体库中的一个目录）：封面为它的第一张图片，图片 id 和路径即封面的
 */
public class AlbumInfo extends PhotoInfo {

	private String albumName;
	/**
	 * The album list shows list.size() as the photo count, so this must be set before the album is
	 * displayed.
	 */
	private List<PhotoInfo> list;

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
