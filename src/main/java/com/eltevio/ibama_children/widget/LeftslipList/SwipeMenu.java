/*
 * Holds the ordered items of one row's swipe menu. An item's index in this list is the index
 * reported when it is clicked.
 */
package com.eltevio.ibama_children.widget.LeftslipList;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的左滑菜单：按加入顺序排列的菜单项
 */
public class SwipeMenu {

	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
