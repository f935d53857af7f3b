/*
 * Wraps any ListAdapter so that each row becomes a RowLayout holding the adapter's view plus a
 * menu to its right, and tracks gestures itself to slide rows sideways. dispatchTouchEvent records
 * the down point and the touched row, and closes any other open row. onInterceptTouchEvent and
 * onTouchEvent both ask startSwipe whether the gesture is horizontal. Once it is, move events drag
 * the row and the up event snaps it open or shut. mOpenRow is the one open row, cleared on rebind,
 * on a menu click or on a new adapter.
 */
package com.eltevio.ibama_children.widget.LeftslipList;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 可左滑删除的 ListView：每一行放在一个容器里，内容右边藏着由 SwipeMenuCreator 建的菜单。
 * 左滑打开菜单、右滑关上；点菜单项先关上这一行，再回调 OnMenuItemClickListener。
 */
public class SwipeMenuListView extends ListView {

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	/**
	 * How far, in pixels, a finger must move before the gesture counts as a drag. The value comes
	 * from the platform configuration.
	 */
	private int mTouchSlop;

	private float mDownX;
	private float mDownY;
	/**
	 * The row's offset at touch down, so dragging an already open row starts from minus the menu
	 * width rather than from 0.
	 */
	private int mStartOffset;
	/**
	 * This is true from the moment startSwipe accepts a horizontal drag until up or cancel. While
	 * it is set, onTouchEvent handles the events itself.
	 */
	private boolean mSwiping;
	/**
	 * This is set once the gesture moves vertically first. It stays set until the next down, which
	 * blocks a swipe for the rest of that gesture.
	 */
	private boolean mScrolling;
	/** 手指按下的那一行 */
	private RowLayout mTouchRow;
	/** 菜单打开着的那一行 */
	private RowLayout mOpenRow;

	public SwipeMenuListView(Context context) {
		super(context);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Rows from the old adapter are thrown away, so no open row may be remembered.
		mOpenRow = null;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			mScrolling = false;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			// pointToPosition gives an adapter position, while getChildAt takes an index among
			// visible children, hence the subtraction. Header and footer views are not RowLayouts,
			// so they give null.
			View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			mTouchRow = child instanceof RowLayout ? (RowLayout) child : null;
			// 按在别的行上时，先关上已打开的菜单
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				mOpenRow.setOffset(0);
				mOpenRow = null;
			}
			mStartOffset = mTouchRow == null ? 0 : mTouchRow.mOffset;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true takes the rest of the gesture away from the row's child views, such as a
		// clickable content view, once a swipe starts.
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mSwiping && startSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The check is repeated here because, when no child takes the down, events come straight
		// to onTouchEvent without any interception call.
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mSwiping) {
			startSwipe(ev);
		}
		if (!mSwiping) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// The offset follows the finger from where it started, and setOffset clamps it. For
			// example, with a 200 menu, a start of -200 and a finger moved 50 to the right, the
			// offset becomes -150.
			mTouchRow.setOffset(mStartOffset + (int) (ev.getX() - mDownX));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 向左滑（滑动或快速一划）打开，向右关上
			boolean open = ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getX() < mDownX;
			mTouchRow.setOffset(open ? -mTouchRow.mMenuWidth : 0);
			mOpenRow = open ? mTouchRow : null;
			mSwiping = false;
			break;
		}
		return true;
	}

	/**
	 * 横向移动超过 touch slop 且大于纵向时开始左右滑；先纵向移动的这一次手势只滚动列表
	 */
	private boolean startSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		// Touches outside any row, and rows whose menu has zero width, never swipe.
		if (mScrolling || mTouchRow == null || mTouchRow.mMenuWidth == 0) {
			return false;
		}
		// Ties go to scrolling: when dy equals dx beyond the slop, the gesture counts as vertical.
		if (dy > mTouchSlop && dy >= dx) {
			mScrolling = true;
			return false;
		}
		if (dx <= mTouchSlop || dx <= dy) {
			return false;
		}
		mSwiping = true;
		// 列表自己的按下、长按和滚动到此为止
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		if (getParent() != null) {
			// This keeps an enclosing parent from taking over the horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	public interface OnMenuItemClickListener {
		/**
		 * position is the row's adapter position at its last bind, and index is the item's place
		 * in the SwipeMenu.
		 */
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * 一行：内容铺满宽度，菜单紧贴在内容右边；mOffset（-菜单宽 ~ 0）把两者一起左移
	 */
	private class RowLayout extends ViewGroup {
		private View mContent;
		private LinearLayout mMenuView;
		private SwipeMenu mMenu;
		private int mPosition;
		/**
		 * The current sideways shift, from minus mMenuWidth (menu fully shown) to 0 (closed).
		 */
		private int mOffset;
		/**
		 * The sum of the item widths, fixed when the row is built.
		 */
		private int mMenuWidth;

		RowLayout(Context context, SwipeMenu menu) {
			super(context);
			mMenu = menu;
			mMenuView = new LinearLayout(context);
			mMenuView.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				// Each item is a FrameLayout sized to the item's width and the row's full height.
				FrameLayout itemView = new FrameLayout(context);
				itemView.setBackground(item.getBackground());
				ImageView iconView = new ImageView(context);
				iconView.setImageDrawable(item.getIcon());
				iconView.setScaleType(ImageView.ScaleType.CENTER);
				itemView.addView(iconView);
				// 文字叠在图标上
				TextView titleView = new TextView(context);
				titleView.setText(item.getTitle());
				titleView.setTextColor(Color.BLACK);
				titleView.setGravity(Gravity.CENTER);
				itemView.addView(titleView);
				final int index = i;
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row closes before the listener runs. The shared open-row marker is
						// cleared only when it points at this row.
						setOffset(0);
						if (mOpenRow == RowLayout.this) {
							mOpenRow = null;
						}
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
						}
					}
				});
				mMenuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
						LinearLayout.LayoutParams.MATCH_PARENT));
				mMenuWidth += item.getWidth();
			}
			addView(mMenuView);
		}

		void setContent(View content) {
			if (mContent != content) {
				if (mContent != null) {
					removeView(mContent);
				}
				mContent = content;
				// The content goes in at index 0, so it stays first among the children and the
				// menu stays last. A different view replaces the old one rather than being added
				// beside it.
				addView(content, 0);
			}
		}

		void setOffset(int offset) {
			offset = Math.max(-mMenuWidth, Math.min(0, offset));
			if (offset != mOffset) {
				mOffset = offset;
				place();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// setContent must have run before the first measure, because mContent is read here. A
			// positive fixed height in the content's layout params is used exactly; otherwise the
			// content measures with unbounded height and wraps its contents.
			ViewGroup.LayoutParams lp = mContent.getLayoutParams();
			int heightSpec = lp != null && lp.height > 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
				mContent.measure(widthMeasureSpec, heightSpec);
			} else {
				// The content gets exactly the row's width unless that width is itself
				// unspecified.
				mContent.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
						MeasureSpec.EXACTLY), heightSpec);
			}
			int width = mContent.getMeasuredWidth();
			int height = mContent.getMeasuredHeight();
			// The menu is measured at its summed width and the content's height, outside the row's
			// own measured width.
			mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			place();
		}

		private void place() {
			int width = getWidth();
			int height = getHeight();
			// Content and menu shift together. With width 1080, a 200 menu and offset -200, the
			// content spans -200 to 880 and the menu spans 880 to 1080.
			mContent.layout(mOffset, 0, mOffset + width, height);
			mMenuView.layout(width + mOffset, 0, width + mOffset + mMenuWidth, height);
		}
	}

	/**
	 * 把调用者的 Adapter 的每一行包进 RowLayout；其余都交给原 Adapter
	 */
	private class MenuAdapter implements WrapperListAdapter {
		private ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowLayout row;
			// A recycled row keeps the menu built for it. Only the content is refreshed and the
			// row closed, because the recycled view may have been open for another position.
			if (convertView instanceof RowLayout) {
				row = (RowLayout) convertView;
				row.setContent(mAdapter.getView(position, row.mContent, parent));
				if (mOpenRow == row) {
					mOpenRow = null;
				}
				row.setOffset(0);
			} else {
				// 新的一行（同一 view type 的行互相复用）由 SwipeMenuCreator 建菜单
				SwipeMenu menu = new SwipeMenu();
				// With no creator the menu stays empty, so mMenuWidth is 0 and the row never
				// swipes.
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new RowLayout(getContext(), menu);
				row.setContent(mAdapter.getView(position, null, parent));
			}
			// This is updated on every bind so that menu clicks report the row's current adapter
			// position.
			row.mPosition = position;
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		/**
		 * Everything except getView forwards to the wrapped adapter, so view types, ids, enabled
		 * state and change notifications all stay the caller's.
		 */
		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
