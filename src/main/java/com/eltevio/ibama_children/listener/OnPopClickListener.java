/*
 * A single callback that reports, as an int, which popup button was pressed.
 */
package com.eltevio.ibama_children.listener;

/**
 * 弹框按钮的点击：0 取消，1 确定
 */
public interface OnPopClickListener {

	void onClick(int which);
}
