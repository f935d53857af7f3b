/*
 * Stacks three children vertically (a head tip, the Pullable content and a load-more tip) and
 * shifts all of them by the current pull offset. dispatchTouchEvent turns finger moves into
 * pullDownY, which is positive at the top, or pullUpY, which is negative at the bottom. It moves
 * the state from INIT through RELEASE_TO_REFRESH or RELEASE_TO_LOAD to REFRESHING or LOADING, and
 * calls the listener on release. refreshFinish shows the result, then after HIDE_DELAY resets the
 * state and both offsets. The content child is found only in onFinishInflate, after the layout has
 * been inflated.
 */
package com.eltevio.ibama_children.widget.pullablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.utils.DpPx;

/**
 * 下拉刷新、上拉加载更多的布局。布局文件中放一个实现了 Pullable 的子控件；
 * 头部和底部的提示在这里生成。内容在最顶部时下拉，在最底部时上拉，
 * 拉过提示的高度后松手即开始刷新或加载，完成后调用 refreshFinish。
 */
public class PullToRefreshLayout extends ViewGroup {

	/**
	 * refreshFinish treats only this value as success; any other int shows the failure text.
	 */
	public static final int SUCCEED = 0;

	/**
	 * INIT covers both idle and a pull that has not passed refreshDist; the RELEASE states mean
	 * that letting go now starts work; REFRESHING and LOADING freeze the offset until
	 * refreshFinish.
	 */
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	// 手指移动距离与拉动距离之比
	private static final float RATIO = 2;
	// 显示结果后收起的延时
	private static final int HIDE_DELAY = 500;

	private int state = INIT;
	private OnRefreshListener mListener;
	/**
	 * pullDownY is at least 0 and pullUpY is at most 0, and at most one is nonzero, because each
	 * move feeds only one branch and a new pull starts only while the other is zero.
	 */
	private float pullDownY;
	private float pullUpY;
	/**
	 * The previous event's Y, so each move adds only the step since the last event.
	 */
	private float lastY;
	private int refreshDist;
	private TextView headView;
	private TextView loadmoreView;
	private View pullableView;

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 60 dp is both the distance a pull must pass and the height of each tip, so a pull held
		// at the threshold shows the whole tip.
		refreshDist = DpPx.dp2px(60, context);
		headView = tipView(context);
		loadmoreView = tipView(context);
		// The tips are added in the constructor, so the children inflated from the layout come
		// after them.
		addView(headView);
		addView(loadmoreView);
	}

	private TextView tipView(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(getResources().getColor(R.color.text_date_memo_bg));
		return view;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 刷新或加载结束（SUCCEED 为成功）：显示结果后收起头部和底部
	 */
	public void refreshFinish(int refreshResult) {
		int text = refreshResult == SUCCEED ? R.string.refresh_succeed : R.string.refresh_fail;
		headView.setText(text);
		loadmoreView.setText(text);
		// The delay keeps the result text visible for HIDE_DELAY ms before the next layout pass
		// puts everything back at offset 0.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				state = INIT;
				pullDownY = 0;
				pullUpY = 0;
				requestLayout();
			}
		}, HIDE_DELAY);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// If more than one child implements Pullable, the last one found is used.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Pullable) {
				pullableView = getChildAt(i);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Pullable pullable = (Pullable) pullableView;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A 120 px finger move becomes a 60 px pull, so the content trails the finger at half
			// speed.
			float dy = (ev.getY() - lastY) / RATIO;
			lastY = ev.getY();
			// While work runs, the offset stays where it is, but lastY has already been updated,
			// so a later pull starts from the current finger position.
			if (state == REFRESHING || state == LOADING) {
				break;
			}
			// Either continue an existing pull-down in any direction (moving back shrinks it,
			// clamped at 0), or start one only when nothing is pulled up, the finger moves down
			// and the content is at its top.
			if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && pullable.canPullDown())) {
				pullDownY = Math.max(0, pullDownY + dy);
				// With refreshDist at 180 px, a pullDownY of 170 stays INIT with the pull hint,
				// and 185 becomes RELEASE_TO_REFRESH.
				state = pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT;
				headView.setText(state == INIT ? R.string.pull_to_refresh : R.string.release_to_refresh);
				requestLayout();
			} else if (pullUpY < 0 || (dy < 0 && pullable.canPullUp())) {
				pullUpY = Math.min(0, pullUpY + dy);
				state = -pullUpY >= refreshDist ? RELEASE_TO_LOAD : INIT;
				loadmoreView.setText(state == INIT ? R.string.pullup_to_load : R.string.release_to_load);
				requestLayout();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release past the threshold, the offset is pinned at exactly one tip height so the
			// tip stays fully visible while working, and the listener is called once.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				pullDownY = refreshDist;
				headView.setText(R.string.refreshing);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				state = LOADING;
				pullUpY = -refreshDist;
				loadmoreView.setText(R.string.loading);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else if (state == INIT && (pullDownY > 0 || pullUpY < 0)) {
				pullDownY = 0;
				pullUpY = 0;
				requestLayout();
			}
			break;
		default:
			break;
		}
		// While any offset shows, the child gets a copy of the event turned into CANCEL instead of
		// the real one, so it neither scrolls nor takes a click; the copy is recycled after
		// dispatch.
		if (pullDownY > 0 || pullUpY < 0) {
			// 拉动时内容不滚动、不响应点击
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		super.dispatchTouchEvent(ev);
		// The method returns true in every case, so this layout keeps receiving the rest of the
		// gesture.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int tip = MeasureSpec.makeMeasureSpec(refreshDist, MeasureSpec.EXACTLY);
		int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		headView.measure(w, tip);
		loadmoreView.measure(w, tip);
		if (pullableView != null) {
			pullableView.measure(w, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// Because only one offset is nonzero, their sum is the signed shift: positive moves
		// everything down to reveal the head, and negative moves it up to reveal the footer.
		int offset = (int) (pullDownY + pullUpY);
		// At offset 0 with a refreshDist of 180, the head occupies -180..0, just above the visible
		// area.
		headView.layout(0, offset - refreshDist, width, offset);
		if (pullableView != null) {
			pullableView.layout(0, offset, width, offset + height);
		}
		loadmoreView.layout(0, offset + height, width, offset + height + refreshDist);
	}

	/**
	 * 刷新和加载更多的监听
	 */
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
