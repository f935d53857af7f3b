/*
 * A ScrollView holding one vertical LinearLayout of fixed 40 dp rows: offset blank rows, one row
 * per item, then offset blank rows again. The view's own height is forced to 2*offset+1 rows.
 * Because of the leading blanks, scrolling to i times the row height puts item i in the middle
 * row, so any scroll position maps to an index by dividing by the row height. Final selection
 * reaches the listener through select, called from a row click or from the settle runnable that a
 * finger lift starts. Rows passed during a scroll go only to the overridable onSelecting.
 */
package com.eltevio.ibama_children.widget.health;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直滚动的文字列表，中间一行为选中项。
 * offset 为选中项上下各显示的行数；滑动停下时停到最近的一行并回调，点一行也选中它。
 */
public class WheelView extends ScrollView {

	public interface OnWheelPickerListener {
		void wheelSelect(int position, String content);
	}

	private static final int COLOR_SELECTED = 0xffff8a1e;
	private static final int COLOR_NORMAL = 0xff999999;

	private LinearLayout views;
	private List<String> items = new ArrayList<String>();
	private int offset = 1;
	/**
	 * Row height in pixels, fixed at 40 dp in init; settled scroll positions are multiples of it.
	 */
	private int itemHeight;
	private int selectedIndex = 0;
	private int lastScrollY;
	private OnWheelPickerListener listener;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setVerticalScrollBarEnabled(false);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				context.getResources().getDisplayMetrics());
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	public void setOffset(int offset) {
		this.offset = offset;
		// Rebuilds every row, so setOffset and setItems can be called in either order.
		fill();
	}

	public void setItems(List<String> list) {
		// Copies the list, so later changes to the caller's list are not shown.
		items = new ArrayList<String>(list);
		fill();
	}

	/** 选中第 position 项(滚到中间) */
	public void setSelection(final int position) {
		// Out-of-range positions are ignored; this call never notifies the listener.
		if (position < 0 || position >= items.size()) {
			return;
		}
		selectedIndex = position;
		refreshColors();
		// Posted because before layout the child has no height, and ScrollView would clamp the
		// scroll to 0.
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, position * itemHeight);
			}
		});
	}

	public void setOnWheelPickerListener(OnWheelPickerListener listener) {
		this.listener = listener;
	}

	/** 空行 offset 个 + 各项 + 空行 offset 个 */
	private void fill() {
		views.removeAllViews();
		for (int i = 0; i < offset; i++) {
			views.addView(createItem("", -1));
		}
		for (int i = 0; i < items.size(); i++) {
			views.addView(createItem(items.get(i), i));
		}
		for (int i = 0; i < offset; i++) {
			views.addView(createItem("", -1));
		}
		refreshColors();
		requestLayout();
	}

	private TextView createItem(String text, final int index) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setText(text);
		if (index >= 0) {
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					smoothScrollTo(0, index * itemHeight);
					select(index);
				}
			});
		}
		return tv;
	}

	private void refreshColors() {
		// The child-count bound keeps the loop inside the rows actually built.
		for (int i = 0; i < items.size() && offset + i < views.getChildCount(); i++) {
			((TextView) views.getChildAt(offset + i)).setTextColor(i == selectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	/** 选中一项并回调 */
	protected void select(int index) {
		selectedIndex = index;
		refreshColors();
		if (listener != null) {
			listener.wheelSelect(index, items.get(index));
		}
	}

	/** 滚动中经过中间一行的项 */
	protected void onSelecting(int index, String content) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is fixed to the visible rows whatever the parent asks; e.g. offset 1 and 80
		// px rows give 240 px.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int index = nearest(t);
		// Reports only when the nearest index changes between the old and new position, not on
		// every pixel.
		if (index != nearest(oldt) && index >= 0) {
			onSelecting(index, items.get(index));
		}
	}

	private int nearest(int scrollY) {
		if (items.isEmpty()) {
			return -1;
		}
		// Rounds to the closest row and clamps into the item range: with 80 px rows, scrollY 130
		// gives 1.625, which rounds to 2.
		int index = Math.round((float) scrollY / itemHeight);
		return Math.max(0, Math.min(items.size() - 1, index));
	}

	/** 手指抬起后等滚动停下，再停到最近的一行 */
	private final Runnable settle = new Runnable() {
		@Override
		public void run() {
			int y = getScrollY();
			// Polls every 50 ms until two readings match, meaning the fling has stopped, before
			// snapping.
			if (y != lastScrollY) {
				lastScrollY = y;
				postDelayed(this, 50);
				return;
			}
			int index = nearest(y);
			if (index >= 0) {
				// Snaps so the item sits exactly in the middle row, then reports it.
				smoothScrollTo(0, index * itemHeight);
				select(index);
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Seeded with the lift position, so the first check can tell whether the view is still
			// moving.
			lastScrollY = getScrollY();
			postDelayed(settle, 50);
		}
		return super.onTouchEvent(ev);
	}
}
