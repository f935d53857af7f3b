/*
 * Stand-in for the chart library's axis base (MPAndroidChart, not served): the settings the app
 * gives both axes, kept for LineChart to draw with.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase {

    boolean enabled = true;
    boolean drawAxisLine = true;
    boolean drawGridLines = true;
    boolean drawLabels = true;
    boolean gridDashed;
    float textSize = 10f;
    int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Dashed grid lines: dash length, gap, phase (a zero dash draws them solid). */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        // Only whether to dash is kept, and the lengths and phase are ignored. LineChart then
        // dashes 4 dp on and 4 dp off, whereas the library dashes with the given lengths.
        gridDashed = lineLength > 0 && spaceLength > 0;
    }

    public boolean isGridDashed() {
        return gridDashed;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public boolean isDrawAxisLine() {
        return drawAxisLine;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public boolean isDrawGridLines() {
        return drawGridLines;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public boolean isDrawLabels() {
        return drawLabels;
    }

    /** In dp, as the library takes it. */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
