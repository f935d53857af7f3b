/*
 * Page transformer: a page at or left of centre moves normally at full size, and a page entering
 * from the right stays in place, fading in as it grows to full size.
 */
package com.eltevio.ibama_children.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 卡片切换动画：向左滑出的页面照常移动，从右边进来的页面在原处淡入并由 75% 放大
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		if (position < -1 || position > 1) {
			// 屏幕外的页面
			view.setAlpha(0);
		} else if (position <= 0) {
			// Views are reused across positions, so values the right-hand branch set are reset
			// here.
			view.setAlpha(1);
			view.setTranslationX(0);
			view.setScaleX(1);
			view.setScaleY(1);
		} else {
			view.setAlpha(1 - position);
			// 抵消默认的滑动，让页面留在原处
			view.setTranslationX(pageWidth * -position);
			// At position 0.5 the scale is 0.75 + 0.25 × 0.5 = 0.875 and alpha is 0.5; at 1 it is
			// 0.75 and fully transparent.
			float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
		}
	}
}
