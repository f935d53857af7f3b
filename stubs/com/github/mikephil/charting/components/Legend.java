/*
 * Stand-in for the chart library's legend (MPAndroidChart, not served). LineChart draws no legend
 * (the app switches it off), so there is nothing to keep.
 */
package com.github.mikephil.charting.components;

public class Legend {

    /**
     * Ignored here, whereas the library shows or hides the legend.
     */
    public void setEnabled(boolean enabled) {
    }
}
