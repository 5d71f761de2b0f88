/*
 * Stands in for MPAndroidChart's com.github.mikephil.charting.listener.ChartTouchListener, written
 * from this app's calls: only the kinds of gesture a chart reports to its OnChartGestureListener.
 */
package com.github.mikephil.charting.listener;

public final class ChartTouchListener {

    public enum ChartGesture {
        NONE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING, ROTATE
    }

    private ChartTouchListener() {
    }
}
