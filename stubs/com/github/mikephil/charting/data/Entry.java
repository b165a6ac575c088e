/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: one
 * value of a chart, at the index of its label. Only what this app calls, written from its callers.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float value;
    private final int xIndex;

    public Entry(float value, int xIndex) {
        this.value = value;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return value;
    }

    public int getXIndex() {
        return xIndex;
    }
}
