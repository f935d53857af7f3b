/*
 * Base class for fragments that load data lazily inside a pager. It keeps the attaching Context
 * and mirrors the visibility hint into isVisible, so subclasses can test it.
 */
package com.eltevio.ibama_children.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 碎片基类：保存所在的 Context；在 ViewPager 中随页面可见性变化（setUserVisibleHint）设置 isVisible，
 * 可见时调用 lazyLoad() 懒加载数据
 */
public abstract class BaseFragment extends Fragment {

	protected Context mContext;

	/** 当前是否对用户可见 */
	protected boolean isVisible;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			// setUserVisibleHint can run before onCreateView, so a subclass's lazyLoad must cope
			// with views that do not exist yet.
			lazyLoad();
		}
	}

	/** 可见时加载数据，子类自己判断视图是否已准备好 */
	protected abstract void lazyLoad();
}
