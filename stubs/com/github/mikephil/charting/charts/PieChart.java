/*
 * Stand-in for MPAndroidChart's pie chart (com.github.mikephil.charting), which no registry here
 * serves. Only what this app calls, written from its callers: one slice per entry in proportion to
 * its value, a hole, a legend right of the pie, a description and a centre text.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Touch does nothing in this stub; in MPAndroidChart a drag rotates the pie and a tap highlights a
 * slice.
 */
public class PieChart extends View {

    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;

    private PieData data;
    private String description = "";
    private int descriptionColor = Color.BLACK;
    private float descriptionTextSize;
    private CharSequence centerText;
    private float centerTextSize = 12f;
    private Typeface centerTextTypeface;
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private boolean holeColorTransparent;
    private boolean drawSliceText = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float phaseX = 1f;
    private float phaseY = 1f;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        descriptionTextSize = 12f * density;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionColor(int color) {
        descriptionColor = color;
    }

    /** In pixels. */
    public void setDescriptionTextSize(float size) {
        descriptionTextSize = size;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** A transparent hole shows what lies behind the chart; otherwise the hole is white. */
    public void setHoleColorTransparent(boolean transparent) {
        holeColorTransparent = transparent;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** In percent of the pie's radius: a half-transparent ring drawn around the hole. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** Whether each slice carries its label. */
    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    /** Sweeps the slices in (x) and grows the pie (y) from nothing, each over its own time. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        phaseX = 0f;
        phaseY = 0f;
        animate(durationMillisX, true);
        animate(durationMillisY, false);
    }

    private void animate(int durationMillis, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) {
                    phaseX = (Float) animation.getAnimatedValue();
                } else {
                    phaseY = (Float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDescription(canvas);
        // With no data, this stub leaves the chart blank apart from the description, while
        // MPAndroidChart draws its no-data message.
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getEntries();
        float total = 0f;
        for (Entry e : entries) {
            total += Math.max(0f, e.getVal());
        }

        float width = getWidth() - getPaddingLeft() - getPaddingRight() - legendWidth();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = (Math.min(width, height) / 2f - set.getSelectionShift() * density) * phaseY;
        drawLegend(canvas, cx + Math.min(width, height) / 2f + 8f * density);
        if (total <= 0f || radius <= 0f) {
            return;
        }

        // Slices are rings from the hole's edge to the rim, so a transparent hole stays unpainted.
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        float ringRadius = (radius + inner) / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius - inner);
        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.max(0f, entries.get(i).getVal()) / total * 360f * phaseX;
            if (sweep > set.getSliceSpace()) {
                paint.setColor(set.getColor(i));
                oval.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
                canvas.drawArc(oval, angle + set.getSliceSpace() / 2f, sweep - set.getSliceSpace(), false, paint);
                drawSliceText(canvas, set, entries.get(i), cx, cy, ringRadius, angle + sweep / 2f);
            }
            angle += sweep;
        }
        paint.setStyle(Paint.Style.FILL);
        if (drawHole) {
            if (transparentCircleRadius > holeRadius) {
                paint.setColor(Color.argb(100, 255, 255, 255));
                paint.setStyle(Paint.Style.STROKE);
                float outer = radius * transparentCircleRadius / 100f;
                paint.setStrokeWidth(outer - inner);
                canvas.drawCircle(cx, cy, (outer + inner) / 2f, paint);
                paint.setStyle(Paint.Style.FILL);
            }
            if (!holeColorTransparent) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, inner, paint);
            }
            if (drawCenterText && centerText != null) {
                drawCenterText(canvas, cx, cy, inner);
            }
        }
    }

    private void drawSliceText(Canvas canvas, PieDataSet set, Entry entry, float cx, float cy,
                               float r, float angle) {
        if (!drawSliceText && !set.isDrawValuesEnabled()) {
            return;
        }
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTextSize(set.getValueTextSize() * density);
        textPaint.setTypeface(data.getValueTypeface());
        textPaint.setTextAlign(Paint.Align.CENTER);
        float x = cx + r * (float) Math.cos(Math.toRadians(angle));
        float y = cy + r * (float) Math.sin(Math.toRadians(angle));
        if (drawSliceText) {
            canvas.drawText(data.getXVal(entry.getXIndex()), x, y, textPaint);
            y += textPaint.getTextSize();
        }
        if (set.isDrawValuesEnabled()) {
            canvas.drawText(String.format("%.1f", entry.getVal()), x, y, textPaint);
        }
    }

    private void drawCenterText(Canvas canvas, float cx, float cy, float holeRadius) {
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(centerTextSize * density);
        textPaint.setTypeface(centerTextTypeface);
        textPaint.setTextAlign(Paint.Align.LEFT);
        int width = Math.max(1, (int) (holeRadius * 1.4f));
        StaticLayout layout = new StaticLayout(centerText, textPaint, width,
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.save();
        canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    private boolean hasLegend() {
        // Only the RIGHT_OF_CHART_CENTER position draws a legend in this stub; MPAndroidChart lays
        // the legend out at its other positions as well.
        return data != null && legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART_CENTER;
    }

    private void setLegendPaint() {
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextSize(legend.getTextSize() * density);
        textPaint.setTypeface(legend.getTypeface());
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    /** The width that the legend needs: its widest label, a colour box and margins. */
    private float legendWidth() {
        if (!hasLegend()) {
            return 0f;
        }
        setLegendPaint();
        float widest = 0f;
        for (Entry e : data.getDataSet().getEntries()) {
            widest = Math.max(widest, textPaint.measureText(data.getXVal(e.getXIndex())));
        }
        return widest + textPaint.getTextSize() * 1.5f + 16f * density;
    }

    /** Lists each entry's label beside its slice's colour, the list centred on the pie's height. */
    private void drawLegend(Canvas canvas, float left) {
        if (!hasLegend()) {
            return;
        }
        setLegendPaint();
        List<Entry> entries = data.getDataSet().getEntries();
        float box = textPaint.getTextSize();
        float line = box * 1.6f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()
                - line * entries.size()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float y = top + line * i;
            paint.setColor(data.getDataSet().getColor(i));
            canvas.drawRect(left, y, left + box, y + box, paint);
            canvas.drawText(data.getXVal(entries.get(i).getXIndex()), left + box * 1.5f,
                    y + box * 0.85f, textPaint);
        }
    }

    private void drawDescription(Canvas canvas) {
        if (description == null || description.length() == 0) {
            return;
        }
        textPaint.setColor(descriptionColor);
        textPaint.setTextSize(descriptionTextSize);
        textPaint.setTypeface(null);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description, getWidth() - getPaddingRight() - 4f * density,
                getHeight() - getPaddingBottom() - 4f * density, textPaint);
    }
}
