/*
 * Stands in for MPAndroidChart's com.github.mikephil.charting.data.BarData, written from this
 * app's calls: x labels and one bar series.
 */
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class BarData extends ChartData<BarDataSet> {

    public BarData(String[] xVals, BarDataSet dataSet) {
        super(Arrays.asList(xVals), dataSet);
    }
}
