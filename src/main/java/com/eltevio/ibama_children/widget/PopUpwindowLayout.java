/*
 * Rebuilds its children from a list of titles each time initViews runs: one centred white TextView
 * per title, with a one-pixel gray divider between neighbours in the chosen orientation. Each
 * click reports the view, the title count and the item's position to the callback set by
 * setClickListener.
 */
package com.eltevio.ibama_children.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevio.ibama_children.utils.DpPx;

import java.util.ArrayList;

/**
 * 长按弹出的菜单条：每个标题一项，项之间有分隔线；点一项回调 OnClickCallback
 */
public class PopUpwindowLayout extends LinearLayout {

	private OnClickCallback mClickCallback;

	public PopUpwindowLayout(Context context) {
		super(context);
	}

	public PopUpwindowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 点了菜单的第 position 项（共 count 项） */
	public interface OnClickCallback {
		void onItemClick(LinearLayout parentView, int count, int position);
	}

	public void setClickListener(OnClickCallback clickCallback) {
		mClickCallback = clickCallback;
	}

	/**
	 * 按标题建菜单项
	 *
	 * @param vertical true 竖排，false 横排
	 */
	public void initViews(Context context, ArrayList<String> titles, boolean vertical) {
		// Clearing first lets the same layout be refilled with a different list, with no old items
		// or dividers left behind.
		removeAllViews();
		setOrientation(vertical ? VERTICAL : HORIZONTAL);
		// An empty list leaves the layout with no children.
		final int count = titles.size();
		// This gives 12dp of horizontal padding and 6dp of vertical padding.
		int padding = DpPx.dp2px(12, context);
		for (int i = 0; i < count; i++) {
			// A divider goes before every item but the first, so n titles give n - 1 dividers.
			// Child indices therefore differ from positions: item k sits at child 2k.
			if (i > 0) {
				View divider = new View(context);
				divider.setBackgroundColor(Color.GRAY);
				addView(divider, vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, 1)
						: new LayoutParams(1, LayoutParams.MATCH_PARENT));
			}
			TextView item = new TextView(context);
			item.setText(titles.get(i));
			item.setTextColor(Color.WHITE);
			item.setGravity(Gravity.CENTER);
			item.setPadding(padding, padding / 2, padding, padding / 2);
			final int position = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickCallback != null) {
						mClickCallback.onItemClick(PopUpwindowLayout.this, count, position);
					}
				}
			});
			addView(item);
		}
	}
}
