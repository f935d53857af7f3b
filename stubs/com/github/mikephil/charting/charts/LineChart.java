/*
 * Stand-in for the chart library's line chart (MPAndroidChart, not served). A plain View that keeps
 * the data and settings it is given and draws them simply: a grid with the left axis' labels, the
 * x labels, each data set as a line (straight or curved) with its points as circles. Touch, drag
 * and zoom are not done (the app switches them off).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;

public class LineChart extends View {

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private LineData data;
    /**
     * Empty by default in this stub, unlike the library, which starts with the text "Description"
     * and draws it until it is set to an empty string.
     */
    private String description = "";
    private boolean drawGridBackground = true;
    private boolean drawBorders;
    private int borderColor = Color.BLACK;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    /** Only matters for dragging, which this chart does not do. */
    public void setDragOffsetX(float offset) {
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /** Touch does nothing on this chart in any case. */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    /** The axis' range: its fixed min/max, else from the data (max rounded up, at least 1 above min). */
    private float[] range(YAxis axis, YAxis.AxisDependency dep) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                if (set.getAxisDependency() != dep) {
                    continue;
                }
                for (int i = 0; i < set.getEntryCount(); i++) {
                    min = Math.min(min, set.getEntryForIndex(i).getVal());
                    max = Math.max(max, set.getEntryForIndex(i).getVal());
                }
            }
        }
        if (axis.getAxisMinValue() != null) {
            min = axis.getAxisMinValue();
        } else if (min == Float.MAX_VALUE) {
            min = 0;
        }
        if (axis.getAxisMaxValue() != null) {
            max = axis.getAxisMaxValue();
        } else {
            // The library pads the top by a share of the range (10 % by default) instead of
            // scaling the maximum, so here a data maximum of 47 becomes ceil(51.7) = 52.
            max = max == -Float.MAX_VALUE ? min + 1 : (float) Math.ceil(max * 1.1f);
        }
        if (max <= min) {
            max = min + 1;
        }
        return new float[] { min, max };
    }

    private void textPaint(AxisBase axis) {
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(dp(axis.getTextSize()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // The label margins are fixed at 32 dp or 8 dp here, whereas the library measures the
        // labels' widths and heights to set the chart's offsets.
        float left = dp(axisLeft.isEnabled() && axisLeft.isDrawLabels() ? 32 : 8);
        float right = w - dp(axisRight.isEnabled() && axisRight.isDrawLabels() ? 32 : 8);
        boolean bottomLabels = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float top = dp(bottomLabels ? 8 : 20);
        float bottom = h - dp(bottomLabels ? 20 : 8);
        if (right <= left || bottom <= top) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(borderColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }

        // y: grid lines and labels of both axes
        float[] leftRange = range(axisLeft, YAxis.AxisDependency.LEFT);
        float[] rightRange = range(axisRight, YAxis.AxisDependency.RIGHT);
        DecimalFormat fmt = new DecimalFormat("0.#");
        YAxis[] axes = { axisLeft, axisRight };
        float[][] ranges = { leftRange, rightRange };
        for (int a = 0; a < 2; a++) {
            YAxis axis = axes[a];
            if (!axis.isEnabled()) {
                continue;
            }
            int n = axis.getLabelCount();
            for (int i = 0; i < n; i++) {
                float value = ranges[a][0] + (ranges[a][1] - ranges[a][0]) * i / (n - 1);
                float y = bottom - (bottom - top) * i / (n - 1);
                if (axis.isDrawGridLines()) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(dp(0.5f));
                    paint.setColor(Color.LTGRAY);
                    paint.setPathEffect(axis.isGridDashed() ? new DashPathEffect(new float[] { dp(4), dp(4) }, 0) : null);
                    canvas.drawLine(left, y, right, y, paint);
                }
                if (axis.isDrawLabels()) {
                    textPaint(axis);
                    paint.setTextAlign(a == 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    canvas.drawText(fmt.format(value), a == 0 ? left - dp(4) : right + dp(4), y + paint.getTextSize() / 3, paint);
                }
            }
            if (axis.isDrawAxisLine()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setPathEffect(null);
                paint.setColor(Color.GRAY);
                canvas.drawLine(a == 0 ? left : right, top, a == 0 ? left : right, bottom, paint);
            }
        }

        // x: labels and axis line
        int count = data == null ? 0 : data.getXVals().size();
        float step = count > 1 ? (right - left) / (count - 1) : 0;
        if (xAxis.isEnabled()) {
            if (xAxis.isDrawAxisLine()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setPathEffect(null);
                paint.setColor(Color.GRAY);
                float y = bottomLabels ? bottom : top;
                canvas.drawLine(left, y, right, y, paint);
            }
            if (xAxis.isDrawLabels()) {
                textPaint(xAxis);
                paint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < count; i += xAxis.getLabelsToSkip() + 1) {
                    float y = bottomLabels ? bottom + dp(4) + paint.getTextSize() : top - dp(4);
                    canvas.drawText(data.getXVals().get(i), left + step * i, y, paint);
                }
            }
        }

        // the lines
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                float[] r = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? leftRange : rightRange;
                path.reset();
                float px = 0, py = 0;
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    float x = left + step * e.getXIndex();
                    float y = bottom - (bottom - top) * (e.getVal() - r[0]) / (r[1] - r[0]);
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else if (set.isDrawCubicEnabled()) {
                        // The library shapes curves from the neighbouring points with a cubic
                        // intensity (0.2 by default), whereas here both control points sit at the
                        // horizontal midpoint, at the previous and the new height.
                        float mx = (px + x) / 2;
                        path.cubicTo(mx, py, mx, y, x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                    px = x;
                    py = y;
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setPathEffect(null);
                paint.setStrokeWidth(dp(set.getLineWidth()));
                paint.setColor(set.getColor());
                canvas.drawPath(path, paint);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    float x = left + step * e.getXIndex();
                    float y = bottom - (bottom - top) * (e.getVal() - r[0]) / (r[1] - r[0]);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
                    if (set.isDrawCircleHoleEnabled()) {
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, dp(set.getCircleRadius()) / 2, paint);
                    }
                    if (set.isDrawValuesEnabled()) {
                        paint.setColor(set.getColor());
                        paint.setTextSize(dp(set.getValueTextSize()));
                        paint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(fmt.format(e.getVal()), x, y - dp(6), paint);
                    }
                }
            }
        }

        if (description.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(9));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, bottom - dp(4), paint);
        }
    }
}
