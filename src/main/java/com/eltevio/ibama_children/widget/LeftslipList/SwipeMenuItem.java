/*
 * A settings holder for one menu button. The icon and title are resolved from resource ids through
 * the context when they are set, and the list view reads them back through package-private getters
 * when it builds a row.
 */
package com.eltevio.ibama_children.widget.LeftslipList;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 左滑菜单里的一项：背景、宽度（px）、图标和图标上的文字
 */
public class SwipeMenuItem {

	private Context mContext;
	private Drawable mBackground;
	/**
	 * The button's width in pixels. The row adds these widths up to get how far it can slide, so
	 * an item left at 0 adds no slide distance.
	 */
	private int mWidth;
	private Drawable mIcon;
	private String mTitle;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public void setIcon(int resId) {
		mIcon = mContext.getResources().getDrawable(resId);
	}

	public void setTitle(int resId) {
		mTitle = mContext.getString(resId);
	}

	Drawable getBackground() {
		return mBackground;
	}

	int getWidth() {
		return mWidth;
	}

	Drawable getIcon() {
		return mIcon;
	}

	String getTitle() {
		return mTitle;
	}
}
