/*
 * Stand-in for the chart library's x axis (MPAndroidChart, not served): where its labels go and
 * how many to skip between two drawn ones.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /**
     * The library's enum also has BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private int labelsToSkip = -1;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    /** Draws every (n+1)th label; a negative value lets the chart choose (here: every one). */
    public void setLabelsToSkip(int count) {
        this.labelsToSkip = count;
    }

    public int getLabelsToSkip() {
        return labelsToSkip < 0 ? 0 : labelsToSkip;
    }
}
