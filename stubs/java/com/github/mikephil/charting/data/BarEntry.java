/*
 * Stands in for MPAndroidChart's com.github.mikephil.charting.data.BarEntry, written from this
 * app's calls: a stacked bar whose parts are drawn bottom up; its value is the sum of the parts.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    private final float[] mVals;

    public BarEntry(float[] vals, int xIndex) {
        super(0f, xIndex);
        mVals = vals;
        float sum = 0f;
        for (float v : vals) {
            sum += v;
        }
        setVal(sum);
    }

    public float[] getVals() {
        return mVals;
    }
}
