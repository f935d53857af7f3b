/*
 * Stand-in for the chart library's legend (MPAndroidChart, not served): only whether it is shown.
 * LineChart draws no legend (the app switches it off).
 */
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
