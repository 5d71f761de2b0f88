/*
 * Stands in for MPAndroidChart's data set base class (com.github.mikephil.charting.data.DataSet),
 * written from this app's calls: the entries of one series and how they are coloured and labelled.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    private final List<T> mYVals;
    private final String mLabel;
    private final List<Integer> mColors = new ArrayList<>();
    private boolean mDrawValues = true;
    private ValueFormatter mValueFormatter;
    private float mValueTextSize = 17f;
    private int mHighLightColor = Color.rgb(255, 187, 115);

    public DataSet(List<T> yVals, String label) {
        mYVals = yVals;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public List<T> getYVals() {
        return mYVals;
    }

    public String getLabel() {
        return mLabel;
    }

    /** The entry at this x index, or the one nearest to it; null when the set is empty. */
    public T getEntryForXIndex(int xIndex) {
        T best = null;
        for (T e : mYVals) {
            if (best == null || Math.abs(e.getXIndex() - xIndex) < Math.abs(best.getXIndex() - xIndex)) {
                best = e;
            }
        }
        return best;
    }

    public void setColors(int[] colors) {
        mColors.clear();
        for (int c : colors) {
            mColors.add(c);
        }
    }

    public void setColors(List<Integer> colors) {
        mColors.clear();
        mColors.addAll(colors);
    }

    /** Colours repeat when there are more entries (or stack parts) than colours. */
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    /** Size in dp. */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public int getHighLightColor() {
        return mHighLightColor;
    }
}
