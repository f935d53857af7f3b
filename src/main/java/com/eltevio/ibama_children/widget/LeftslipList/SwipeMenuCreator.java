/*
 * A callback that fills an empty SwipeMenu each time a new row container is built.
 */
package com.eltevio.ibama_children.widget.LeftslipList;

/**
 * 为每一行建左滑菜单：往 menu 里加 SwipeMenuItem
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
