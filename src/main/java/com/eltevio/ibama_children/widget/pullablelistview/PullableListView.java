/*
 * Tells PullToRefreshLayout when this list sits fully at one end. An empty list allows both pulls.
 * Otherwise the first or last item must be visible, with its edge not past the list's top or
 * bottom.
 */
package com.eltevio.ibama_children.widget.pullablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 PullToRefreshLayout 中的 ListView：在最顶部时可下拉，在最底部时可上拉
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		if (getCount() == 0) {
			return true;
		}
		// The getChildCount() check guards getChildAt(0) while items exist but no rows have been
		// laid out yet.
		return getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0;
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		return getLastVisiblePosition() == getCount() - 1 && getChildCount() > 0
				&& getChildAt(getChildCount() - 1).getBottom() <= getMeasuredHeight();
	}
}
