/*
 * Stands in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart, written from this
 * app's calls: each series drawn as a line through its points (index 0 at the left edge, the last
 * x label at the right), with an optional filled area, value texts and a highlight line.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float step() {
        int count = mData.getXValCount();
        return count > 1 ? mViewPortHandler.getContentRect().width() / (count - 1) : 0f;
    }

    @Override
    protected float getXPosition(int xIndex) {
        RectF c = mViewPortHandler.getContentRect();
        float step = step();
        return step == 0f ? c.centerX() : c.left + xIndex * step;
    }

    @Override
    protected int getXIndexAt(float x) {
        float step = step();
        return step == 0f ? 0 : Math.round((x - mViewPortHandler.getContentRect().left) / step);
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF c = mViewPortHandler.getContentRect();
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> vals = set.getYVals();
            if (vals.isEmpty()) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < vals.size(); i++) {
                Entry e = vals.get(i);
                float x = getXPosition(e.getXIndex());
                float y = getYPosition(e.getVal());
                if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(getXPosition(vals.get(vals.size() - 1).getXIndex()), c.bottom);
                fill.lineTo(getXPosition(vals.get(0).getXIndex()), c.bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(85);
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1.5f));
            mPaint.setColor(set.getColor(0));
            canvas.drawPath(line, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            // A circle is drawn at every point in the data set's colours, whatever the data set's
            // circle settings. MPAndroidChart draws circles only when they are enabled and colours
            // them with the data set's separate circle colours.
            for (int i = 0; i < vals.size(); i++) {
                Entry e = vals.get(i);
                mPaint.setColor(set.getColor(i));
                canvas.drawCircle(getXPosition(e.getXIndex()), getYPosition(e.getVal()), dp(4), mPaint);
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas canvas, Highlight h) {
        LineDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
        Entry e = set.getEntryForXIndex(h.getXIndex());
        if (e == null) {
            return;
        }
        RectF c = mViewPortHandler.getContentRect();
        float x = getXPosition(e.getXIndex());
        float y = getYPosition(e.getVal());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1));
        mPaint.setColor(set.getHighLightColor());
        if (set.isVerticalHighlightIndicatorEnabled()) {
            canvas.drawLine(x, c.top, x, c.bottom, mPaint);
        }
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            canvas.drawLine(c.left, y, c.right, y, mPaint);
        }
    }

    @Override
    protected void drawValues(Canvas canvas) {
        List<LineDataSet> sets = mData.getDataSets();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mData.getValueTextColor());
        for (int s = 0; s < sets.size(); s++) {
            LineDataSet set = sets.get(s);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            mPaint.setTextSize(dp(set.getValueTextSize()));
            for (Entry e : set.getYVals()) {
                canvas.drawText(formatValue(set, e, s), getXPosition(e.getXIndex()),
                        getYPosition(e.getVal()) - dp(6), mPaint);
            }
        }
    }
}
