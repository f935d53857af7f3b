package com.eltevio.ibama_children.widget.pullablelistview;

/**
 * 提供给实现滑动刷新的View，使其能正常的向父控件报告其滑动到了最顶部或最低部。
 *
 */
public interface Pullable {
	/**
	 * 是否可以下拉，如果不需要下拉功能可以直接return false
	 * 
	 * @return true如果可以下拉否则返回false
	 */
	boolean canPullDown();

	/**
	 * 判断是否可以上拉，如果不需要上拉功能可以直接return false
	 * 
	 * @return true如果可以上拉否则返回false
	 */
	boolean canPullUp();

}
