/*
 * Stands in for MPAndroidChart's com.github.mikephil.charting.data.PieData, written from this
 * app's calls: slice labels and one pie series.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData extends ChartData<PieDataSet> {

    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, dataSet);
    }
}
