/*
 * Draws a level bar: a background bitmap at its natural size, then a rounded rectangle in
 * processColor whose width grows with currentCount / maxCount. onMeasure sizes the view to the
 * background bitmap and records the fill bitmap's size as the bar's full extent. The fill bitmap
 * is decoded only for that size. Drawing relies on measurement having run first. Only
 * setCurrentProcess triggers a redraw; the other setters take effect on the next draw.
 */
package com.eltevio.ibama_children.widget.powerProcessBar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.eltevio.ibama_children.R;

public class PowerProcessView extends View {

	private float maxCount = 100;// 总数
	private float currentCount = 0;// 当前数量
	private Paint mPaint;
	private int mWidth, mHeight;
	public static final int COLOR_GRAY = 0xff666666;
	public static final int COLOR_GRAY_MORE = 0xff999999;
	private int processColor;
	private Bitmap bmpBg;
	private Bitmap bmp;
	private int round;

	public PowerProcessView(Context context) {
		super(context);
		initView(context);
	}

	public PowerProcessView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PowerProcessView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		bmpBg = BitmapFactory.decodeResource(getResources(), R.drawable.box);

		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.filling);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		round = dipToPx(1);

		processColor = COLOR_GRAY_MORE;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawBitmap(bmpBg, 0, 0, null);

		// A zero maximum becomes Integer.MAX_VALUE, so section is about 0 rather than the result
		// of dividing by zero. The new maximum stays stored.
		if (maxCount == 0.0f)
			maxCount = Integer.MAX_VALUE;
		float section = currentCount / maxCount;

		mPaint.setColor(processColor);

		// Inset equal to half the height difference, which centres the bar vertically. For
		// example, a background 30 high and a fill 20 high give be = 5, so the bar runs from 5 to
		// 25. With mWidth 100 and section 0.5, the right edge is (100 + 5) * 0.5 = 52.5.
		float be = ((bmpBg.getHeight() - mHeight) / 2.0f);
		RectF rectBg = new RectF(be, be, (mWidth + be) * section,
				(bmpBg.getHeight() - be));
		canvas.drawRoundRect(rectBg, round, round, mPaint);
	}

	private int dipToPx(int dip) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		// Rounds half away from zero. For example, 1 dip at density 2.75 gives 2.75 + 0.5 = 3.25,
		// truncated to 3 px.
		return (int) (dip * scale + 0.5f * (dip >= 0 ? 1 : -1));
	}

	/**
	 * 设置进度条颜色
	 * 
	 * @param color
	 */
	public void setProcessColor(int color) {
		processColor = color;
	}

	/**
	 * 设置最大进度
	 * 
	 * @param max
	 */
	public void setMaxProcess(float max) {
		// Neither re-clamps currentCount nor invalidates, so call setCurrentProcess afterwards to
		// show the change.
		maxCount = max;
	}

	/**
	 * 设置当前进度
	 * 
	 * @param process
	 */
	public void setCurrentProcess(float process) {
		// Only the upper bound is clamped; negative progress passes through unchanged.
		currentCount = process > maxCount ? maxCount : process;
		invalidate();
	}

	public float getMaxCount() {
		return maxCount;
	}

	public float getCurrentCount() {
		return currentCount;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		mWidth = bmp.getWidth();
		mHeight = bmp.getHeight();

		setMeasuredDimension(bmpBg.getWidth(), bmpBg.getHeight());
	}
}
