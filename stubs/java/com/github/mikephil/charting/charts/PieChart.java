/*
 * Stands in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart, written from this
 * app's calls: slices in entry order from the rotation angle (degrees clockwise from 3 o'clock),
 * as a ring when the hole is on; with rotation enabled a drag turns the pie with the finger.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private boolean mRotationEnabled = true;
    private boolean mDrawSliceText = true;
    private boolean mDrawHole = true;
    private float mHoleRadius = 50f;
    private int mHoleColor = Color.WHITE;
    private float mTransparentCircleRadius = 55f;
    private boolean mDrawCenterText = true;
    private float mRotationAngle = 270f;
    private float mTotal;
    /** Touch angle minus rotation angle when the drag began. */
    private float mTouchStartAngle;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /** Hole radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** Radius, in percent of the pie's, of the half-transparent ring around the hole. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    /** The stand-in has no centre text to draw; the setting is only kept. */
    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    /** Kept in 0..360. */
    public void setRotationAngle(float angle) {
        mRotationAngle = (angle % 360f + 360f) % 360f;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    @Override
    protected void calcMinMax() {
        mTotal = 0f;
        if (mData != null) {
            for (PieDataSet set : mData.getDataSets()) {
                for (Entry e : set.getYVals()) {
                    mTotal += Math.abs(e.getVal());
                }
            }
        }
    }

    private float radius() {
        return Math.max(0f, Math.min(getWidth(), getHeight() - legendHeight()) / 2f - dp(4));
    }

    private float centerY() {
        return (getHeight() - legendHeight()) / 2f;
    }

    /** Angle of a point around the centre, degrees clockwise from 3 o'clock. */
    private float angleOf(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centerY(), x - getWidth() / 2f));
    }

    private float sweep(Entry e) {
        return mTotal > 0f ? Math.abs(e.getVal()) / mTotal * 360f * mPhaseY : 0f;
    }

    @Override
    protected void onChartTouch(MotionEvent event) {
        if (!mRotationEnabled) {
            return;
        }
        float angle = angleOf(event.getX(), event.getY());
        // Only a drag turns the pie in this stub, and it stops as soon as the finger lifts, since
        // nothing happens on ACTION_UP; MPAndroidChart's PieChart by default keeps the pie
        // spinning after release and slows it down gradually (drag deceleration).
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchStartAngle = angle - mRotationAngle;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setRotationAngle(angle - mTouchStartAngle);
            mLastGesture = ChartTouchListener.ChartGesture.ROTATE;
            invalidate();
        }
    }

    /** The slice under the touch, or null outside the ring. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        float r = radius();
        float dist = (float) Math.hypot(x - getWidth() / 2f, y - centerY());
        if (dist > r || (mDrawHole && dist < r * mHoleRadius / 100f)) {
            return null;
        }
        float angle = ((angleOf(x, y) - mRotationAngle) % 360f + 360f) % 360f;
        List<PieDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            float start = 0f;
            for (Entry e : sets.get(s).getYVals()) {
                float end = start + sweep(e);
                if (angle >= start && angle < end) {
                    return new Highlight(e.getXIndex(), s);
                }
                start = end;
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData != null) {
            drawSlices(canvas);
        }
        drawDescriptionAndLegend(canvas);
    }

    private void drawSlices(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = centerY();
        float r = radius();
        float inner = mDrawHole ? r * mHoleRadius / 100f : 0f;
        float ringMiddle = (r + inner) / 2f;
        RectF oval = new RectF(cx - ringMiddle, cy - ringMiddle, cx + ringMiddle, cy + ringMiddle);
        List<String> xVals = mData.getXVals();
        mPaint.setPathEffect(null);
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            PieDataSet set = mData.getDataSets().get(s);
            List<Entry> vals = set.getYVals();
            float angle = mRotationAngle;
            for (int i = 0; i < vals.size(); i++) {
                Entry e = vals.get(i);
                float sweep = sweep(e);
                mPaint.setColor(set.getColor(i));
                if (mDrawHole) {
                    // a ring: a stroke as wide as the part between hole and rim
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(r - inner);
                    canvas.drawArc(oval, angle, sweep, false, mPaint);
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), angle, sweep, true, mPaint);
                }
                double mid = Math.toRadians(angle + sweep / 2f);
                float tx = cx + (float) Math.cos(mid) * ringMiddle;
                float ty = cy + (float) Math.sin(mid) * ringMiddle;
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setTextAlign(Paint.Align.CENTER);
                mPaint.setColor(mData.getValueTextColor());
                if (mDrawSliceText && e.getXIndex() < xVals.size()) {
                    mPaint.setTextSize(dp(10));
                    canvas.drawText(xVals.get(e.getXIndex()), tx, ty, mPaint);
                    ty += mPaint.getTextSize();
                }
                if (set.isDrawValuesEnabled()) {
                    mPaint.setTextSize(dp(set.getValueTextSize()));
                    canvas.drawText(formatValue(set, e, s), tx, ty, mPaint);
                }
                angle += sweep;
            }
        }
        if (mDrawHole) {
            mPaint.setStyle(Paint.Style.FILL);
            if (mTransparentCircleRadius > mHoleRadius) {
                mPaint.setColor(mHoleColor);
                mPaint.setAlpha(100);
                canvas.drawCircle(cx, cy, r * mTransparentCircleRadius / 100f, mPaint);
            }
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, inner, mPaint);
        }
    }
}
