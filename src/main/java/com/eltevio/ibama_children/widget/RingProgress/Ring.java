/*
 * A mutable data holder for one ring. RingProgress uses the two colours for a sweep gradient and
 * draws value and name only for the first ring.
 */
package com.eltevio.ibama_children.widget.RingProgress;

/**
 * RingProgress 的一个环：进度（0-100）、显示的数值、名称、起止颜色（沿环渐变）
 */
public class Ring {

    /**
     * A percentage. Values outside 0-100 are kept here and clamped only at draw time.
     */
    private int progress;
    private String value;
    private String name;
    private int startColor;
    private int endColor;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStartColor() {
        return startColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }
}
