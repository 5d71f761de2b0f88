/*
 * Stands in for MPAndroidChart's com.github.mikephil.charting.data.LineData, written from this
 * app's calls: x labels and one line series.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData<LineDataSet> {

    public LineData(List<String> xVals, LineDataSet dataSet) {
        super(xVals, dataSet);
    }
}
