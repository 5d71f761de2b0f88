/*
 * Stands in for MPAndroidChart's axis base class (com.github.mikephil.charting.components.AxisBase),
 * written from this app's calls: label text style and grid lines shared by the x and y axes.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase {

    private int mTextColor = Color.BLACK;
    private float mTextSize = 10f;
    private boolean mDrawGridLines = true;

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /** Size in dp. */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }
}
