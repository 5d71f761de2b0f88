/*
 * Stands in for MPAndroidChart's com.github.mikephil.charting.components.Legend, written from this
 * app's calls: whether the chart draws its key (a colour box and label per data set).
 */
package com.github.mikephil.charting.components;

public class Legend {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
