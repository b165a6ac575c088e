/*
 * Stand-in for HoloGraphLibrary (com.echo.holographlibrary), which no registry here serves: one
 * slice of a PieGraph. Only what this app calls, written from its callers.
 */
package com.echo.holographlibrary;

import android.graphics.Color;

public class PieSlice {

    private String title;
    private int color = Color.GRAY;
    private float value;
    private float goalValue;

    public void setTitle(String title) {
        this.title = title;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    /** The value that PieGraph.animateToGoalValues moves this slice to. */
    public float getGoalValue() {
        return goalValue;
    }

    public void setGoalValue(float goalValue) {
        this.goalValue = goalValue;
    }
}
