/*
 * Stands in for MPAndroidChart's common base of line and bar charts
 * (com.github.mikephil.charting.charts.BarLineChartBase), written from this app's calls: x labels
 * along the bottom, a left (and optional right) y axis with formatted labels, grid lines and
 * limit lines. The stand-in does not zoom or pan; the drag/scale/pinch settings are only kept.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

    private static final int Y_LABEL_COUNT = 6;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawGridBackground = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    protected float mYMin;
    protected float mYMax = 1f;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    /** The y range: the left axis's fixed ends where set, else the data's range with 10% on top. */
    @Override
    protected void calcMinMax() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        if (mData != null) {
            for (DataSet<? extends Entry> set : mData.getDataSets()) {
                for (Entry e : set.getYVals()) {
                    min = Math.min(min, e.getVal());
                    max = Math.max(max, e.getVal());
                }
            }
        }
        if (min > max) {
            min = 0f;
            max = 0f;
        }
        // Only the left axis's fixed ends are read, and the right axis reuses this one range.
        // MPAndroidChart works out each y axis's range from that axis's own settings.
        Float fixedMin = mAxisLeft.getAxisMinValue();
        Float fixedMax = mAxisLeft.getAxisMaxValue();
        mYMin = fixedMin != null ? fixedMin : min;
        mYMax = fixedMax != null ? fixedMax : max + (max - mYMin) * 0.1f;
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1f;
        }
    }

    /** Pixel x of an x index's centre. */
    protected abstract float getXPosition(int xIndex);

    /** The x index whose slot holds this pixel x (not clamped). */
    protected abstract int getXIndexAt(float x);

    protected abstract void drawData(Canvas canvas);

    protected abstract void drawHighlight(Canvas canvas, Highlight h);

    protected abstract void drawValues(Canvas canvas);

    /** Pixel y of a value, scaled by the animation phase. */
    protected float getYPosition(float value) {
        return yPosition(value, mPhaseY);
    }

    /** The entry whose x slot holds the touch, from the data set whose point is nearest in y. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        int count = mData.getXValCount();
        if (count == 0) {
            return null;
        }
        int xIndex = Math.max(0, Math.min(count - 1, getXIndexAt(x)));
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        List<? extends DataSet<? extends Entry>> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            Entry e = sets.get(i).getEntryForXIndex(xIndex);
            if (e == null) {
                continue;
            }
            float dist = Math.abs(getYPosition(e.getVal()) - y);
            if (dist < bestDist) {
                bestDist = dist;
                best = new Highlight(e.getXIndex(), i);
            }
        }
        return best;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            drawDescriptionAndLegend(canvas);
            return;
        }
        float[] yValues = new float[Y_LABEL_COUNT];
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            // The labels sit at five equal, unrounded steps between the range ends. MPAndroidChart
            // rounds its axis steps to readable values.
            yValues[i] = mYMin + (mYMax - mYMin) * i / (Y_LABEL_COUNT - 1);
        }
        String[] leftLabels = axisLabels(mAxisLeft, yValues);
        String[] rightLabels = axisLabels(mAxisRight, yValues);
        float xTextSize = dp(mXAxis.getTextSize());
        mViewPortHandler.restrainViewPort(
                mAxisLeft.isEnabled() ? widest(leftLabels, mAxisLeft) + dp(8) : dp(10),
                dp(15),
                mAxisRight.isEnabled() ? widest(rightLabels, mAxisRight) + dp(8) : dp(10),
                xTextSize + dp(8) + legendHeight());
        RectF c = mViewPortHandler.getContentRect();

        mPaint.setPathEffect(null);
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(c, mPaint);
        }

        // y axes: grid lines, labels and the axis lines
        mPaint.setStrokeWidth(dp(1));
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            float y = yPosition(yValues[i], 1f);
            if (mAxisLeft.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                canvas.drawLine(c.left, y, c.right, y, mPaint);
            }
            drawAxisLabel(canvas, mAxisLeft, leftLabels[i], c.left - dp(4), y, Paint.Align.RIGHT);
            drawAxisLabel(canvas, mAxisRight, rightLabels[i], c.right + dp(4), y, Paint.Align.LEFT);
        }
        mPaint.setColor(Color.GRAY);
        if (mAxisLeft.isEnabled()) {
            canvas.drawLine(c.left, c.top, c.left, c.bottom, mPaint);
        }
        if (mAxisRight.isEnabled()) {
            canvas.drawLine(c.right, c.top, c.right, c.bottom, mPaint);
        }

        // x axis along the bottom: grid lines, the labels set, every (skip + 1)th
        canvas.drawLine(c.left, c.bottom, c.right, c.bottom, mPaint);
        List<String> xVals = mData.getXVals();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(xTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        int count = mData.getXValCount();
        for (int i = 0; i < count; i += mXAxis.getLabelsToSkip() + 1) {
            float x = getXPosition(i);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                canvas.drawLine(x, c.top, x, c.bottom, mPaint);
            }
            if (i < xVals.size()) {
                mPaint.setColor(mXAxis.getTextColor());
                canvas.drawText(xVals.get(i), x, c.bottom + xTextSize + dp(4), mPaint);
            }
        }

        drawData(canvas);

        // Limit lines are taken from the left axis only. MPAndroidChart also draws the limit lines
        // added to the right axis.
        for (LimitLine line : mAxisLeft.getLimitLines()) {
            drawLimitLine(canvas, line, c);
        }

        Highlight h = drawnHighlight();
        if (h != null && mData.getDataSetByIndex(h.getDataSetIndex()) != null) {
            drawHighlight(canvas, h);
        }
        drawValues(canvas);
        drawDescriptionAndLegend(canvas);
    }

    private float yPosition(float value, float phase) {
        RectF c = mViewPortHandler.getContentRect();
        return c.bottom - (value - mYMin) * phase / (mYMax - mYMin) * c.height();
    }

    private String[] axisLabels(YAxis axis, float[] values) {
        String[] labels = new String[values.length];
        YAxisValueFormatter f = axis.getValueFormatter();
        for (int i = 0; i < values.length; i++) {
            labels[i] = f != null ? f.getFormattedValue(values[i], axis) : plain(values[i]);
        }
        return labels;
    }

    private float widest(String[] labels, YAxis axis) {
        mPaint.setTextSize(dp(axis.getTextSize()));
        float w = 0f;
        for (String s : labels) {
            w = Math.max(w, mPaint.measureText(s));
        }
        return w;
    }

    private void drawAxisLabel(Canvas canvas, YAxis axis, String label, float x, float y, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(axis.getTextColor());
        mPaint.setTextSize(dp(axis.getTextSize()));
        mPaint.setTextAlign(align);
        canvas.drawText(label, x, y + mPaint.getTextSize() / 3f, mPaint);
    }

    private void drawLimitLine(Canvas canvas, LimitLine line, RectF c) {
        float y = yPosition(line.getLimit(), 1f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(line.getLineColor());
        mPaint.setStrokeWidth(dp(line.getLineWidth()));
        float[] dash = line.getDash();
        if (dash != null) {
            mPaint.setPathEffect(new DashPathEffect(new float[]{dp(dash[0]), dp(dash[1])}, dp(line.getDashPhase())));
        }
        canvas.drawLine(c.left, y, c.right, y, mPaint);
        mPaint.setPathEffect(null);
        // A label is drawn only for the RIGHT_TOP position. MPAndroidChart draws the limit label
        // at any of its four positions.
        if (line.getLabel() != null && line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(dp(line.getTextSize()));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(line.getLabel(), c.right - dp(4), y - dp(4), mPaint);
        }
        mPaint.setStrokeWidth(dp(1));
    }
}
