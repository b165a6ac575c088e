/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: a pie
 * chart's labels and its data set. Only what this app calls, written from its callers.
 */
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import java.util.List;

public class PieData {

    private final List<String> xVals;
    private final PieDataSet dataSet;
    private Typeface valueTypeface;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    /** The label of an entry's x-index, or "" where there is none. */
    public String getXVal(int index) {
        return index >= 0 && index < xVals.size() ? xVals.get(index) : "";
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }

    public void setValueTypeface(Typeface valueTypeface) {
        this.valueTypeface = valueTypeface;
    }
}
