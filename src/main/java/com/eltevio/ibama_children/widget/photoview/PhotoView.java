/*
 * An ImageView drawn through its own matrix. baseMatrix fits the drawable, centered, into the
 * view. suppMatrix holds the user's zoom and pan. applyMatrix combines them into drawMatrix after
 * pulling the image back within bounds. Pinch and double tap change the scale in suppMatrix, drags
 * move it only while zoomed, and every change ends in applyMatrix. The base is rebuilt whenever
 * the bitmap or the view size changes.
 */
package com.eltevio.ibama_children.widget.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片居中完整显示，双指缩放、双击放大或还原，放大后可拖动
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 3f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	// 图片居中完整显示的变换
	private final Matrix baseMatrix = new Matrix();
	// 用户的缩放和拖动
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Scratch matrix, rebuilt in applyMatrix as base followed by supp.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final float[] values = new float[9];
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PhotoView(Context context) {
		super(context);
		// The MATRIX scale type is what makes setImageMatrix take effect.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the result between 1 and 3 and applies only the remaining ratio: at scale
				// 2.5, a factor of 1.4 would give 3.5, so the target is 3 and the applied factor
				// is 1.2.
				float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
				float factor = target / getScale();
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// When zoomed in, return to the fitted view; otherwise double the size around the
				// tap point.
				if (getScale() > 1f) {
					suppMatrix.reset();
				} else {
					suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getScale() <= 1f) {
					return false;
				}
				// distanceX and distanceY are old minus new position, so they are negated to
				// follow the finger.
				suppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		suppMatrix.reset();
		updateBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// 放大时拖动的是图片，不交给外层翻页
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
		}
		// Always consumes the event, so the view keeps receiving the whole gesture.
		return true;
	}

	private float getScale() {
		suppMatrix.getValues(values);
		// suppMatrix only ever gets uniform scaling and translation, so its X scale is the zoom
		// factor.
		return values[Matrix.MSCALE_X];
	}

	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		// Needs a drawable and a laid-out size; onSizeChanged calls this again once the size is
		// known.
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		applyMatrix();
	}

	/**
	 * 合成变换并限制拖动范围：比控件小的方向居中，比控件大的方向不留空白
	 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		float dx = offset(rect.left, rect.right, getWidth());
		float dy = offset(rect.top, rect.bottom, getHeight());
		// The correction goes into suppMatrix too, so the next gesture starts from the clamped
		// position.
		suppMatrix.postTranslate(dx, dy);
		drawMatrix.postTranslate(dx, dy);
		setImageMatrix(drawMatrix);
	}

	private static float offset(float start, float end, int size) {
		// Smaller than the view on this axis: center it, e.g. size 1000 and span 100..700 gives
		// 400/2 - 100 = 100, moving the image to 200..800.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		// Larger than the view: close a gap at the start or the end, e.g. span 50..1550 returns
		// -50.
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
