// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry serves: only the members the app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A pie (or doughnut) chart: one arc per entry of its PieData, sized by value, starting at the top
 * and going clockwise; a tap on a slice reports that entry with its index as the highlight x.
 */
public class PieChart extends ViewGroup {

    private PieData data;
    private String noDataText = "No chart data available.";
    private boolean drawHole = true;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private CharSequence centerText = "";
    private float phaseY = 1f;
    /**
     * The description and legend can only be configured here; onDraw never draws them, while the
     * library draws both when they are enabled.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener listener;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint transparentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint noDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBox = new RectF();

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A ViewGroup, as the library's charts are, that draws itself.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        slicePaint.setStyle(Paint.Style.FILL);
        holePaint.setColor(Color.WHITE);
        transparentPaint.setColor(Color.WHITE);
        transparentPaint.setAlpha(105);
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setTextSize(12f * density);
        noDataPaint.setColor(Color.rgb(247, 189, 51));
        noDataPaint.setTextAlign(Paint.Align.CENTER);
        noDataPaint.setTextSize(12f * density);
        setClickable(true);
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public PieData getData() {
        return data;
    }

    /** True when there is no data or the data holds no entries. */
    public boolean isEmpty() {
        return data == null || data.getEntryCount() <= 0;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return drawHole;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setCenterTextColor(int color) {
        centerTextPaint.setColor(color);
    }

    /** Size in dp. */
    public void setCenterTextSize(float sizeDp) {
        centerTextPaint.setTextSize(sizeDp * getResources().getDisplayMetrics().density);
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextPaint.setTypeface(typeface);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Grows the slices from nothing to their full size over durationMillis. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private float radius() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(width, height) / 2f;
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = centerX();
        float cy = centerY();
        if (isEmpty()) {
            if (noDataText != null && !noDataText.isEmpty()) {
                canvas.drawText(noDataText, cx, cy, noDataPaint);
            }
            return;
        }
        float radius = radius();
        circleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);
        PieDataSet set = data.getDataSet();
        float sum = data.getYValueSum();
        float space = set.getSliceSpace();
        float angle = 270f;
        if (sum > 0f) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                PieEntry entry = set.getEntryForIndex(i);
                float sweep = entry == null ? 0f : Math.abs(entry.getY()) / sum * 360f * phaseY;
                if (sweep > 0f) {
                    slicePaint.setColor(set.getColor(i));
                    // The slice space is left out at the end of each slice, unless it is the only one.
                    float drawn = sweep >= 360f || sweep <= space ? sweep : sweep - space;
                    canvas.drawArc(circleBox, angle, drawn, true, slicePaint);
                }
                angle += sweep;
            }
        }
        if (drawHole) {
            if (transparentCircleRadiusPercent > holeRadiusPercent) {
                canvas.drawCircle(cx, cy, radius * transparentCircleRadiusPercent / 100f, transparentPaint);
            }
            canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100f, holePaint);
        }
        // Only slices, the hole and the centre text are drawn. The library also draws each slice's
        // entry label and value by default, which this stub never does.
        String[] lines = centerText.toString().split("\n");
        float lineHeight = centerTextPaint.getFontSpacing();
        float y = cy - lineHeight * (lines.length - 1) / 2f - (centerTextPaint.ascent() + centerTextPaint.descent()) / 2f;
        for (String line : lines) {
            canvas.drawText(line, cx, y, centerTextPaint);
            y += lineHeight;
        }
    }

    /** The index of the slice under (x, y), or -1 outside the ring. */
    private int sliceAt(float x, float y) {
        if (isEmpty()) {
            return -1;
        }
        float dx = x - centerX();
        float dy = y - centerY();
        double distance = Math.sqrt(dx * dx + dy * dy);
        float radius = radius();
        if (distance > radius || (drawHole && distance < radius * holeRadiusPercent / 100f)) {
            return -1;
        }
        // Angle clockwise from the top, 0..360.
        double angle = Math.toDegrees(Math.atan2(dy, dx)) + 90.0;
        if (angle < 0) {
            angle += 360.0;
        }
        PieDataSet set = data.getDataSet();
        float sum = data.getYValueSum();
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = entry == null || sum <= 0f ? 0f : Math.abs(entry.getY()) / sum * 360f;
            if (sweep > 0f && angle >= start && angle < start + sweep) {
                return i;
            }
            start += sweep;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            if (listener != null) {
                int index = sliceAt(event.getX(), event.getY());
                if (index >= 0) {
                    PieEntry entry = data.getDataSet().getEntryForIndex(index);
                    listener.onValueSelected(entry, new Highlight(index, entry.getY(), 0));
                } else {
                    listener.onNothingSelected();
                }
            }
            return true;
        }
        return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Children are never laid out in this stub; the library's charts lay each child out over the
     * chart's bounds.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
