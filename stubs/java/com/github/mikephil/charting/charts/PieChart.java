// Stand-in for MPAndroidChart's PieChart: a View drawing one slice per entry of its PieDataSet.
//
// Geometry: centre (cx, cy) = (getWidth() / 2, getHeight() / 2); radius r = min(getWidth(), getHeight()) / 2
// - MARGIN_PX (10 px); hole radius = r * holeRadius / 100 (setHoleRadius, in percent, default 50).
// Angles are canvas degrees (0 = 3 o'clock, growing clockwise). Slice i sweeps 360 * value_i / sum of
// values; slice 0 starts at -90 (12 o'clock) and each next slice starts where the previous one ends. With n
// equal slices, the point at distance (holeR + r) / 2 from the centre at angle -90 + (i + 0.5) * 360 / n
// lies inside slice i: x = cx + d * cos(a), y = cy + d * sin(a).
// Entry labels ("Idle\n3": one line per "\n" part) are drawn centred at that middle point of each slice; the
// translucent circle (transparent-circle colour and alpha, radius in percent of r), then the hole (hole
// colour) and the centre text go on top.
//
// Taps: on ACTION_UP at a distance from the centre between the hole radius and r, the listener gets
// onValueSelected(entry i, new Highlight(i)) for the slice containing the point's angle; anywhere else
// (hole, outside, no data) it gets onNothingSelected().
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class PieChart extends View {
    static final float MARGIN_PX = 10f;

    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private OnChartValueSelectedListener listener;
    private boolean rotationEnabled = true;
    private boolean drawEntryLabels = true;
    private float holeRadius = 50f;
    private int holeColor = Color.WHITE;
    private float transparentCircleRadius = 55f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private CharSequence centerText = "";
    private float centerTextSizeDp = 12f;
    private int centerTextColor = Color.BLACK;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setCenterTextSize(float sizeDp) {
        centerTextSizeDp = sizeDp;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - MARGIN_PX;
    }

    private float total(PieDataSet set) {
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getY();
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        if (r <= 0) {
            return;
        }
        float holeR = r * holeRadius / 100f;
        float density = getResources().getDisplayMetrics().density;
        PieDataSet set = data == null ? null : data.getDataSet();
        float total = set == null ? 0 : total(set);
        if (total > 0) {
            RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
            float start = -90f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                float sweep = 360f * set.getEntryForIndex(i).getY() / total;
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, start, sweep, true, paint);
                start += sweep;
            }
        }
        paint.setColor(transparentCircleColor);
        paint.setAlpha(transparentCircleAlpha);
        canvas.drawCircle(cx, cy, r * transparentCircleRadius / 100f, paint);
        paint.setColor(holeColor);
        canvas.drawCircle(cx, cy, holeR, paint);
        if (drawEntryLabels && total > 0) {
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(13f * density);
            float d = (holeR + r) / 2f;
            float start = -90f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                float sweep = 360f * set.getEntryForIndex(i).getY() / total;
                double a = Math.toRadians(start + sweep / 2f);
                String label = set.getEntryForIndex(i).getLabel();
                if (label != null) {
                    drawLines(canvas, label.split("\n"), cx + d * (float) Math.cos(a), cy + d * (float) Math.sin(a));
                }
                start += sweep;
            }
        }
        textPaint.setColor(centerTextColor);
        textPaint.setTextSize(centerTextSizeDp * density);
        drawLines(canvas, centerText.toString().split("\n"), cx, cy);
    }

    /** Draws the lines centred, as a block, on (x, y). */
    private void drawLines(Canvas canvas, String[] lines, float x, float y) {
        float lineHeight = textPaint.getFontSpacing();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = y - (lines.length - 1) * lineHeight / 2f - (fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], x, baseline + i * lineHeight, textPaint);
        }
    }

    /** Index of the slice under (x, y), or -1 in the hole, outside, or without data. */
    private int sliceAt(float x, float y) {
        PieDataSet set = data == null ? null : data.getDataSet();
        if (set == null || total(set) <= 0) {
            return -1;
        }
        float r = radius();
        double dx = x - getWidth() / 2f;
        double dy = y - getHeight() / 2f;
        double distance = Math.hypot(dx, dy);
        if (distance > r || distance < r * holeRadius / 100f) {
            return -1;
        }
        double angle = Math.toDegrees(Math.atan2(dy, dx)) + 90;
        if (angle < 0) {
            angle += 360;
        }
        float total = total(set);
        float end = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += 360f * set.getEntryForIndex(i).getY() / total;
            if (angle < end) {
                return i;
            }
        }
        return set.getEntryCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            int i = sliceAt(event.getX(), event.getY());
            if (i < 0) {
                listener.onNothingSelected();
            } else {
                listener.onValueSelected(data.getDataSet().getEntryForIndex(i), new Highlight(i));
            }
        }
        return true;
    }
}
