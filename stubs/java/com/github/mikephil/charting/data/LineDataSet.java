/*
 * Stands in for MPAndroidChart's com.github.mikephil.charting.data.LineDataSet, written from this
 * app's calls: a line series with an optional filled area and highlight cross-hair lines.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * Keeps a line series' fill and highlight settings; unlike MPAndroidChart's LineDataSet, this stub
 * has no circle or cubic-curve options.
 */
public class LineDataSet extends DataSet<Entry> {

    private boolean mDrawFilled;
    private int mFillColor = Color.rgb(140, 234, 255);
    private boolean mDrawVerticalHighlight = true;
    private boolean mDrawHorizontalHighlight = true;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setDrawVerticalHighlightIndicator(boolean enabled) {
        mDrawVerticalHighlight = enabled;
    }

    public boolean isVerticalHighlightIndicatorEnabled() {
        return mDrawVerticalHighlight;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        mDrawHorizontalHighlight = enabled;
    }

    public boolean isHorizontalHighlightIndicatorEnabled() {
        return mDrawHorizontalHighlight;
    }
}
