/*
 * Stands in for MPAndroidChart's com.github.mikephil.charting.charts.BarChart, written from this
 * app's calls: one bar per x slot, its stack parts drawn bottom up in the data set's colours, with
 * an optional value text on top and a tinted overlay on the highlighted bar.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float slot() {
        return mViewPortHandler.getContentRect().width() / Math.max(1, mData.getXValCount());
    }

    @Override
    protected float getXPosition(int xIndex) {
        return mViewPortHandler.getContentRect().left + (xIndex + 0.5f) * slot();
    }

    @Override
    protected int getXIndexAt(float x) {
        return (int) Math.floor((x - mViewPortHandler.getContentRect().left) / slot());
    }

    private float halfWidth(BarDataSet set) {
        return slot() * (1f - set.getBarSpacePercent() / 100f) / 2f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        // Each data set is drawn across the full slot of its x index, so bars from several sets at
        // the same x land on top of each other. MPAndroidChart instead places the bars of several
        // data sets side by side, as a group within each x index.
        for (BarDataSet set : mData.getDataSets()) {
            float half = halfWidth(set);
            for (BarEntry e : set.getYVals()) {
                float x = getXPosition(e.getXIndex());
                float base = 0f;
                float[] vals = e.getVals();
                for (int j = 0; j < vals.length; j++) {
                    float top = base + vals[j];
                    mPaint.setColor(set.getColor(j));
                    canvas.drawRect(x - half, getYPosition(top), x + half, getYPosition(base), mPaint);
                    base = top;
                }
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas canvas, Highlight h) {
        BarDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
        BarEntry e = set.getEntryForXIndex(h.getXIndex());
        if (e == null) {
            return;
        }
        float x = getXPosition(e.getXIndex());
        float half = halfWidth(set);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(set.getHighLightColor());
        mPaint.setAlpha(set.getHighLightAlpha());
        canvas.drawRect(new RectF(x - half, getYPosition(e.getVal()), x + half, getYPosition(0f)), mPaint);
    }

    @Override
    protected void drawValues(Canvas canvas) {
        List<BarDataSet> sets = mData.getDataSets();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mData.getValueTextColor());
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            mPaint.setTextSize(dp(set.getValueTextSize()));
            for (BarEntry e : set.getYVals()) {
                canvas.drawText(formatValue(set, e, s), getXPosition(e.getXIndex()),
                        getYPosition(e.getVal()) - dp(4), mPaint);
            }
        }
    }
}
