/*
 * Stand-in for HoloGraphLibrary's pie graph (com.echo.holographlibrary), which no registry here
 * serves. Only what this app calls, written from its callers: a ring of slices in proportion to
 * their values, animated to their goal values.
 */
package com.echo.holographlibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

/**
 * Draws the slices as arcs of one ring whose thickness is a third of the radius, starting at the
 * top and running clockwise, each sweeping its share of the summed non-negative values; nothing is
 * drawn when that sum or the radius is zero. animateToGoalValues moves each slice from its current
 * value toward its goal value, redrawing on every frame.
 */
public class PieGraph extends View {

    private final ArrayList<PieSlice> slices = new ArrayList<PieSlice>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int duration = 300;
    private Interpolator interpolator = new LinearInterpolator();

    public PieGraph(Context context) {
        this(context, null);
    }

    public PieGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public ArrayList<PieSlice> getSlices() {
        return slices;
    }

    public void addSlice(PieSlice slice) {
        slices.add(slice);
        invalidate();
    }

    public void removeSlices() {
        slices.clear();
        invalidate();
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /** Moves every slice from its value to its goal value over the duration. */
    public void animateToGoalValues() {
        final float[] from = new float[slices.size()];
        for (int i = 0; i < from.length; i++) {
            from[i] = slices.get(i).getValue();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                for (int i = 0; i < from.length && i < slices.size(); i++) {
                    PieSlice slice = slices.get(i);
                    slice.setValue(from[i] + (slice.getGoalValue() - from[i]) * f);
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0f;
        for (PieSlice slice : slices) {
            total += Math.max(0f, slice.getValue());
        }
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (total <= 0f || radius <= 0f) {
            return;
        }
        float thickness = radius / 3f;
        float r = radius - thickness / 2f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStrokeWidth(thickness);
        float angle = 270f;
        for (PieSlice slice : slices) {
            float sweep = Math.max(0f, slice.getValue()) / total * 360f;
            paint.setColor(slice.getColor());
            canvas.drawArc(oval, angle, sweep, false, paint);
            angle += sweep;
        }
    }
}
