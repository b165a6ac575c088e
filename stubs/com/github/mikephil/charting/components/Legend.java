/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: how a
 * chart's legend is drawn. Only what this app calls, written from its callers.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public class Legend {

    public enum LegendPosition {
        RIGHT_OF_CHART_CENTER
    }

    private int textColor = Color.BLACK;
    private Typeface typeface;
    private float textSize = 9f;
    private LegendPosition position = LegendPosition.RIGHT_OF_CHART_CENTER;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /** In dp. */
    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }
}
