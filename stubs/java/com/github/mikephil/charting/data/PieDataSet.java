/*
 * Stands in for MPAndroidChart's com.github.mikephil.charting.data.PieDataSet, written from this
 * app's calls: the slices of a pie, one entry each, coloured in entry order.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }
}
