/*
 * Stands in for MPAndroidChart's com.github.mikephil.charting.data.Entry, written from this app's
 * calls: one y value at an x index (the position in the chart's x labels).
 */
package com.github.mikephil.charting.data;

public class Entry {

    private float mVal;
    private final int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    void setVal(float val) {
        mVal = val;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
