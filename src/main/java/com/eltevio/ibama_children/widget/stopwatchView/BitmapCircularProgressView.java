/*
 * Draws an arc-shaped progress ring from two bitmaps: a background image drawn in full, and a
 * progress image revealed only inside a pie wedge whose sweep grows with the current percent. The
 * view sizes itself to the background bitmap, and both bitmaps are drawn from the top-left corner,
 * so they are expected to share that size. setProgress stores the percent and invalidates.
 * setProcessAnim drives setProgress from a ValueAnimator. The setters swap either bitmap and
 * redraw.
 */
package com.eltevio.ibama_children.widget.stopwatchView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.eltevio.ibama_children.R;

/**
 * 进度条外环
 *
 */
public class BitmapCircularProgressView extends View {
    //修改外环，用这个参数来判断是否是mabp
    private boolean isMAbmp = false;
    private PorterDuffXfermode mMode;
    private Paint mXferPaint;
    private RectF mOval;
    private int mPercent;

    private Bitmap bmpBg,bgProcess;

    /**
     * Both constructors do the same setup: decode the default background and progress bitmaps, and
     * prepare one shared paint whose xfermode onDraw switches on and off.
     */
    public BitmapCircularProgressView(Context context) {

        super(context);

        setFocusable(true);
        bmpBg = BitmapFactory.decodeResource(getResources(), R.drawable.ring_bg);
        bgProcess = BitmapFactory.decodeResource(getResources(), R.drawable.ring_bg_1);

        // SRC_IN keeps the source pixels only where the destination layer already has alpha;
        // onDraw uses this to clip the progress bitmap to the wedge.
        mMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        mXferPaint = new Paint();
        mXferPaint.setColor(0xffff0000);
        mXferPaint.setXfermode(mMode);
        mXferPaint.setAntiAlias(true);

        mOval = new RectF();
        mOval.left = 0;
        mOval.top = 0;

        mPercent = 0;
    }

    public BitmapCircularProgressView(Context context,AttributeSet attrs) {

        super(context, attrs);

        setFocusable(true);
        bmpBg = BitmapFactory.decodeResource(getResources(), R.drawable.ring_bg);
        bgProcess = BitmapFactory.decodeResource(getResources(), R.drawable.ring_bg_1);

        mMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        mXferPaint = new Paint();
        mXferPaint.setColor(0xffff0000);
        mXferPaint.setXfermode(mMode);
        mXferPaint.setAntiAlias(true);

        mOval = new RectF();
        mOval.left = 0;
        mOval.top = 0;

        mPercent = 0;
    }
    public void setProcessBackgroud(int res){
        bgProcess = BitmapFactory.decodeResource(getResources(), res);
        invalidate();
    }
    public void setProcessbg(int res){
        bmpBg = BitmapFactory.decodeResource(getResources(), res);
        invalidate();
    }
    public void setProcessBackgroud(int res,boolean isAbmp){
        bgProcess = BitmapFactory.decodeResource(getResources(), res);
        isMAbmp = isAbmp;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {


        // draw dst
        mXferPaint.setXfermode(null);
        // The xfermode was cleared just above because the previous onDraw left SRC_IN on the
        // shared paint; the background must be drawn normally onto the real canvas.
        canvas.drawBitmap(bmpBg, 0, 0, mXferPaint);

        // The offscreen layer, the size of the background bitmap, holds only the wedge and the
        // progress bitmap, so SRC_IN compares against the wedge alone and not against the
        // background drawn beneath.
        int saveCount = canvas.saveLayer(0, 0, bmpBg.getWidth(), bmpBg.getHeight(), null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        mOval.left = 0;
        mOval.top = 0;
        mOval.right = bmpBg.getWidth();
        // Bottom also uses the width, so the oval is a square. The arc drawn next starts at -235
        // degrees (clockwise from 3 o'clock, i.e. lower left) with useCenter true. It sweeps
        // percent*290/100+1 degrees in integer math: 50 gives 146, and 0 still gives 1. This
        // leaves a 70-degree gap centred at the bottom even at 100.
        mOval.bottom = bmpBg.getWidth();

        //画弧度
        canvas.drawArc(mOval,-235,mPercent*290/100+1,true,mXferPaint);
        // From here the progress bitmap lands only on the wedge's pixels, so the paint's red
        // colour never shows.
        mXferPaint.setXfermode(mMode);

        // draw src
        canvas.drawBitmap(bgProcess, 0, 0, mXferPaint);

        // Restoring composites the layer, now the clipped progress image, over the background.
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are ignored; the view is always a square the width of the
        // background bitmap.
        setMeasuredDimension(bmpBg.getWidth(), bmpBg.getWidth());
    }

    /**
     * 设置弧度 0-100
     * @param percent
     */
    public void setProgress(int percent){
        // The value is not clamped; callers in this package cap it at 100 themselves.
        mPercent = percent;
        invalidate();
    }


    /**
     * 加载画弧度动画
     * @param percent 弧度
     */
    public void setProcessAnim(int percent){
                // Runs from 0 to percent over a fixed 5000 ms whatever the target, updating
                // through setProgress on every frame.
                ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setIntValues(0,percent);

        valueAnimator.setDuration(5000);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                setProgress((Integer) animation.getAnimatedValue());

            }
        });

        valueAnimator.start();
    }


}
