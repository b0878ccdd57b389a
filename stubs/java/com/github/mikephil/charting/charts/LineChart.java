// Stand-in for MPAndroidChart's LineChart (the chart library is not available here); it draws a plain polyline.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Draws each data set as a polyline with x labels underneath, and reports the point nearest to a
 * tap.
 */
public class LineChart extends View {

    /**
     * Maps every entry into the view inside a density-scaled margin, recomputing the value range
     * before each draw or tap, then strokes one polyline per data set with an x label under each
     * point and, on a finger lift, reports the entry nearest in x.
     */
    private final XAxis xAxis = new XAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float margin;

    private LineData data;
    private Description description;
    private OnChartValueSelectedListener listener;

    // Value range of the current data, worked out before drawing or hit testing.
    private float minX, maxX, minY, maxY;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        margin = 24 * density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.BLUE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!computeRange()) {
            return;
        }
        for (LineDataSet dataSet : data.getDataSets()) {
            Path path = new Path();
            boolean first = true;
            for (Entry entry : dataSet.getValues()) {
                float px = pixelX(entry.getX());
                float py = pixelY(entry.getY());
                if (first) {
                    path.moveTo(px, py);
                    first = false;
                } else {
                    path.lineTo(px, py);
                }
                // Labels always go along the bottom edge here, ignoring the position set on the
                // XAxis, while MPAndroidChart draws them where that position says, TOP by default.
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(entry.getX()),
                        px, getHeight() - margin / 3, textPaint);
            }
            canvas.drawPath(path, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && computeRange()) {
            Entry nearest = null;
            float bestDistance = Float.MAX_VALUE;
            for (LineDataSet dataSet : data.getDataSets()) {
                for (Entry entry : dataSet.getValues()) {
                    float distance = Math.abs(pixelX(entry.getX()) - event.getX());
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        nearest = entry;
                    }
                }
            }
            if (nearest != null && listener != null) {
                // The data set index is always 0 in this stub, while MPAndroidChart reports the
                // index of the set the entry belongs to.
                listener.onValueSelected(nearest, new Highlight(nearest.getX(), nearest.getY(), 0));
            }
        }
        // Every event is taken, so a touch that starts with ACTION_DOWN continues to ACTION_UP.
        return true;
    }

    /**
     * Works out the value range of all entries; false when there is nothing to draw.
     */
    private boolean computeRange() {
        if (data == null) {
            return false;
        }
        boolean any = false;
        minX = Float.MAX_VALUE;
        maxX = -Float.MAX_VALUE;
        minY = 0;
        maxY = 0;
        for (LineDataSet dataSet : data.getDataSets()) {
            for (Entry entry : dataSet.getValues()) {
                minX = Math.min(minX, entry.getX());
                maxX = Math.max(maxX, entry.getX());
                minY = Math.min(minY, entry.getY());
                maxY = Math.max(maxY, entry.getY());
                any = true;
            }
        }
        if (maxY == minY) {
            maxY = minY + 1;
        }
        return any;
    }

    private float pixelX(float x) {
        if (maxX == minX) {
            return getWidth() / 2f;
        }
        return margin + (x - minX) / (maxX - minX) * (getWidth() - 2 * margin);
    }

    private float pixelY(float y) {
        float bottom = getHeight() - margin;
        return bottom - (y - minY) / (maxY - minY) * (bottom - margin);
    }
}
