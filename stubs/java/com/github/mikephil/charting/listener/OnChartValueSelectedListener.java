/*
 * Stands in for MPAndroidChart's com.github.mikephil.charting.listener.OnChartValueSelectedListener,
 * written from this app's calls: told which entry a tap chose, or that a tap chose none.
 */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
