/*
 * Stands in for MPAndroidChart's com.github.mikephil.charting.components.YAxis, written from this
 * app's calls: the value range (fixed ends where set, else taken from the data), label formatting
 * and the limit lines drawn across the chart.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends AxisBase {

    private boolean mEnabled = true;
    private final List<LimitLine> mLimitLines = new ArrayList<>();
    private YAxisValueFormatter mValueFormatter;
    private Float mAxisMinValue;
    private Float mAxisMaxValue;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public YAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setAxisMinValue(float min) {
        mAxisMinValue = min;
    }

    /** The fixed minimum, or null when the data decides. */
    public Float getAxisMinValue() {
        return mAxisMinValue;
    }

    public void setAxisMaxValue(float max) {
        mAxisMaxValue = max;
    }

    /** The fixed maximum, or null when the data decides. */
    public Float getAxisMaxValue() {
        return mAxisMaxValue;
    }
}
