/*
 * Draws concentric arcs sized from the padded view: the stroke is a tenth of the shorter side,
 * ring 0 sits at the edge, and each later ring moves 1.25 strokes inward. setData replaces the
 * rings and runs a 0-to-1 animator whose fraction scales every sweep, redrawing on each frame.
 * Touch handling turns the distance from the centre into the nearest ring's index and hands that
 * Ring to OnSelectRing.
 */
package com.eltevio.ibama_children.widget.RingProgress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 同心的进度环：第一个环在最外面，往里一个套一个。环从 12 点顺时针画到它的进度，
 * setData 时从 0 动画到进度；中间写第一个环的数值和名称。点圆里一处，选中离它最近的环。
 */
public class RingProgress extends View {

    /**
     * Filled from setData's list, so later changes to the caller's list do not show here.
     */
    private final List<Ring> rings = new ArrayList<Ring>();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private OnSelectRing onSelectRing;
    private boolean drawBg;
    private int bgColor = Color.LTGRAY;
    private boolean corner = true;
    /** 动画进行到的比例 0..1 */
    private float fraction = 1f;
    private ValueAnimator animator;

    public RingProgress(Context context) {
        this(context, null);
    }

    public RingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setOnSelectRing(OnSelectRing onSelectRing) {
        this.onSelectRing = onSelectRing;
    }

    /** 是否画环底下的整圈底色 */
    public void setDrawBg(boolean drawBg, int color) {
        this.drawBg = drawBg;
        this.bgColor = color;
        invalidate();
    }

    /** 环的两头是否画成圆角 */
    public void setCorner(boolean corner) {
        this.corner = corner;
        invalidate();
    }

    /** 换上这些环，进度在 animTime 毫秒里从 0 长到各自的值 */
    public void setData(List<Ring> data, int animTime) {
        rings.clear();
        rings.addAll(data);
        // Cancelling the old animator stops it from writing fraction alongside the new one.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private float size() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
    }

    private float stroke() {
        return size() / 10f;
    }

    /** 第 i 个环中线的半径 */
    private float radius(int i) {
        // For example, a 400-pixel area gives stroke 40 and radii 180, 130, 80 and 30, then -20
        // for ring 4, which is not drawn.
        return size() / 2f - stroke() / 2f - i * stroke() * 1.25f;
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before layout gives the view a size, or when padding leaves no room.
        if (size() <= 0) {
            return;
        }
        float cx = centerX(), cy = centerY();
        ringPaint.setStrokeWidth(stroke());
        ringPaint.setStrokeCap(corner ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        for (int i = 0; i < rings.size(); i++) {
            float r = radius(i);
            // A ring that would fall at or inside the centre is not drawn, and neither is any ring
            // after it.
            if (r <= 0) {
                break;
            }
            Ring ring = rings.get(i);
            oval.set(cx - r, cy - r, cx + r, cy + r);
            // The full background circle goes under each ring just before its arc, with the shader
            // cleared so the plain colour shows.
            if (drawBg) {
                ringPaint.setShader(null);
                ringPaint.setColor(bgColor);
                canvas.drawArc(oval, 0, 360, false, ringPaint);
            }
            // SweepGradient starts at 3 o'clock while the arcs start at -90 degrees, so the start
            // colour appears a quarter turn past the arc's start.
            SweepGradient gradient = new SweepGradient(cx, cy, ring.getStartColor(), ring.getEndColor());
            ringPaint.setShader(gradient);
            // For example, progress 75 at fraction 0.5 gives 360 * 75 / 100 * 0.5 = 135 degrees.
            float sweep = 360f * Math.max(0, Math.min(100, ring.getProgress())) / 100f * fraction;
            canvas.drawArc(oval, -90, sweep, false, ringPaint);
        }
        ringPaint.setShader(null);
        if (!rings.isEmpty()) {
            Ring first = rings.get(0);
            textPaint.setTextSize(stroke());
            // The value text is one stroke in size, with its baseline on the centre. The name is
            // half that size and one stroke lower.
            canvas.drawText(first.getValue() == null ? "" : first.getValue(), cx, cy, textPaint);
            textPaint.setTextSize(stroke() / 2f);
            canvas.drawText(first.getName() == null ? "" : first.getName(), cx, cy + stroke(), textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The down is claimed only when there are rings, which is what lets the later up event
        // arrive here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return !rings.isEmpty();
        }
        if (event.getAction() != MotionEvent.ACTION_UP || rings.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float d = (float) Math.hypot(event.getX() - centerX(), event.getY() - centerY());
        // Taps outside the outer edge are consumed but select nothing.
        if (d > size() / 2f) {
            return true;
        }
        int best = -1;
        // Picks the ring whose radius is closest to the tap distance. With radii 180, 130 and 80,
        // a tap at 95 is 15 from ring 2, so ring 2 is chosen. The strict comparison keeps the
        // outer ring on a tie.
        for (int i = 0; i < rings.size() && radius(i) > 0; i++) {
            if (best < 0 || Math.abs(radius(i) - d) < Math.abs(radius(best) - d)) {
                best = i;
            }
        }
        if (best >= 0 && onSelectRing != null) {
            onSelectRing.Selected(rings.get(best));
        }
        return true;
    }
}
