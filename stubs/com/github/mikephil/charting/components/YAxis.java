/*
 * Stand-in for the chart library's y axis (MPAndroidChart, not served): its range (a fixed
 * minimum/maximum, or taken from the data) and how many labels it shows.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /** Which y axis a data set is drawn against. */
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private int labelCount = 6;
    private Float axisMin;
    private Float axisMax;

    /** How many labels (and grid lines), evenly from min to max (the chart here always spaces them so). */
    public void setLabelCount(int count, boolean force) {
        // The force argument is ignored here. Without force, the library picks rounded steps
        // between the labels.
        this.labelCount = Math.max(2, count);
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setAxisMinValue(float min) {
        axisMin = min;
    }

    public void setAxisMaxValue(float max) {
        axisMax = max;
    }

    /** The maximum goes back to being taken from the data. */
    public void resetAxisMaxValue() {
        axisMax = null;
    }

    /** The fixed minimum, or null when the data decides it. */
    public Float getAxisMinValue() {
        return axisMin;
    }

    /** The fixed maximum, or null when the data decides it. */
    public Float getAxisMaxValue() {
        return axisMax;
    }
}
