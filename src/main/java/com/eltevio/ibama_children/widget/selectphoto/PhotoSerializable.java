/*
 * Wraps a photo list in one Serializable object so it can travel as a single Intent or Bundle
 * extra; every item in the list must itself be serializable.
 */
package com.eltevio.ibama_children.widget.selectphoto;

import com.eltevio.ibama_children.domain.PhotoInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 在界面之间传递的图片列表
 */
public class PhotoSerializable implements Serializable {

	private static final long serialVersionUID = 1583590902L;

	private List<PhotoInfo> list;

	public List<PhotoInfo> getList() {
		return list;
	}

	public void setList(List<PhotoInfo> list) {
		this.list = list;
	}
}
