/*
 * Stands in for MPAndroidChart's com.github.mikephil.charting.components.LimitLine, written from
 * this app's calls: a labelled horizontal line at a fixed y value, solid or dashed.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine {

    public enum LimitLabelPosition {
        RIGHT_TOP
    }

    private final float mLimit;
    private final String mLabel;
    private float mLineWidth = 2f;
    private float[] mDash;
    private float mDashPhase;
    private LimitLabelPosition mLabelPosition = LimitLabelPosition.RIGHT_TOP;
    private float mTextSize = 10f;
    private final int mLineColor = Color.rgb(237, 91, 91);

    public LimitLine(float limit, String label) {
        mLimit = limit;
        mLabel = label;
    }

    public float getLimit() {
        return mLimit;
    }

    public String getLabel() {
        return mLabel;
    }

    /** Width in dp. */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDash = new float[]{lineLength, spaceLength};
        mDashPhase = phase;
    }

    /** Dash and gap lengths in dp, or null for a solid line. */
    public float[] getDash() {
        return mDash;
    }

    public float getDashPhase() {
        return mDashPhase;
    }

    public void setLabelPosition(LimitLabelPosition position) {
        mLabelPosition = position;
    }

    public LimitLabelPosition getLabelPosition() {
        return mLabelPosition;
    }

    /** Size in dp. */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public int getLineColor() {
        return mLineColor;
    }
}
