/*
 * Stands in for MPAndroidChart's chart base class (com.github.mikephil.charting.charts.Chart),
 * written from this app's calls: a View that keeps its data and settings, grows its values in
 * with animateY, and turns touches into gesture callbacks and value selection (a tap chooses the
 * nearest entry and tells the OnChartValueSelectedListener).
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected T mData;
    protected Highlight mHighlight;
    /** 0..1 while animateY runs; drawn values are scaled by it. */
    protected float mPhaseY = 1f;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected ChartTouchListener.ChartGesture mLastGesture = ChartTouchListener.ChartGesture.NONE;

    private String mDescription = "";
    private int mDescriptionColor = Color.BLACK;
    private boolean mTouchEnabled = true;
    private final Legend mLegend = new Legend();
    private OnChartValueSelectedListener mSelectionListener;
    private OnChartGestureListener mGestureListener;
    private ValueAnimator mAnimator;
    private final GestureDetector mGestureDetector;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mLastGesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
                if (mGestureListener != null) {
                    mGestureListener.onChartSingleTapped(e);
                }
                selectAt(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mLastGesture = ChartTouchListener.ChartGesture.DOUBLE_TAP;
                if (mGestureListener != null) {
                    mGestureListener.onChartDoubleTapped(e);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mLastGesture = ChartTouchListener.ChartGesture.LONG_PRESS;
                if (mGestureListener != null) {
                    mGestureListener.onChartLongPressed(e);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mLastGesture == ChartTouchListener.ChartGesture.NONE) {
                    mLastGesture = ChartTouchListener.ChartGesture.FLING;
                }
                if (mGestureListener != null) {
                    mGestureListener.onChartFling(e1, e2, velocityX, velocityY);
                }
                return true;
            }
        });
    }

    public void setData(T data) {
        mData = data;
        // New data drops the previous highlight.
        mHighlight = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /** Re-reads the data and axis settings that decide the drawn ranges. */
    public void notifyDataSetChanged() {
        calcMinMax();
    }

    protected abstract void calcMinMax();

    /** The entry a touch at this point chooses, or null when it chooses none. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    public void setDescription(String desc) {
        mDescription = desc;
    }

    public void setDescriptionColor(int color) {
        mDescriptionColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        mGestureListener = l;
    }

    /** Highlights the entry without telling the selection listener; null clears the highlight. */
    public void highlightValue(Highlight highlight) {
        mHighlight = highlight;
        invalidate();
    }

    public void animateY(int durationMillis) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMillis);
        mAnimator.addUpdateListener(a -> {
            mPhaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mLastGesture = ChartTouchListener.ChartGesture.NONE;
            if (mGestureListener != null) {
                mGestureListener.onChartGestureStart(event, mLastGesture);
            }
        }
        onChartTouch(event);
        mGestureDetector.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mGestureListener != null) {
            mGestureListener.onChartGestureEnd(event, mLastGesture);
        }
        return true;
    }

    /** Lets a chart follow a touch itself (the pie turns with the finger). */
    protected void onChartTouch(MotionEvent event) {
    }

    private void selectAt(float x, float y) {
        // Every tap sets the highlight anew, so tapping the entry that is already highlighted
        // selects it again. MPAndroidChart instead clears the highlight and calls
        // onNothingSelected on such a repeat tap.
        Highlight h = mData == null ? null : getHighlightByTouchPoint(x, y);
        mHighlight = h;
        invalidate();
        if (mSelectionListener == null) {
            return;
        }
        if (h == null) {
            mSelectionListener.onNothingSelected();
        } else {
            Entry e = mData.getDataSetByIndex(h.getDataSetIndex()).getEntryForXIndex(h.getXIndex());
            mSelectionListener.onValueSelected(e, h.getDataSetIndex(), h);
        }
    }

    /** The highlight to draw: only when set and the data allows highlighting. */
    protected Highlight drawnHighlight() {
        return mHighlight != null && mData != null && mData.isHighlightEnabled() ? mHighlight : null;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** An entry's value text: the data set's formatter if set, else the plain number. */
    protected String formatValue(DataSet<? extends Entry> set, Entry e, int dataSetIndex) {
        ValueFormatter f = set.getValueFormatter();
        if (f != null) {
            return f.getFormattedValue(e.getVal(), e, dataSetIndex, mViewPortHandler);
        }
        return plain(e.getVal());
    }

    protected static String plain(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    /** Height the legend takes at the bottom of the view, 0 when it is off. */
    protected float legendHeight() {
        return mLegend.isEnabled() && mData != null ? dp(16) : 0f;
    }

    /** Draws the description (bottom right) and the legend (bottom left). */
    protected void drawDescriptionAndLegend(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(dp(9));
        if (mDescription != null && !mDescription.isEmpty()) {
            mPaint.setColor(mDescriptionColor);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - dp(8), getHeight() - dp(4), mPaint);
        }
        if (legendHeight() == 0f) {
            return;
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
        float x = dp(4);
        float bottom = getHeight() - dp(4);
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            mPaint.setColor(set.getColor(0));
            canvas.drawRect(x, bottom - dp(8), x + dp(8), bottom, mPaint);
            x += dp(12);
            String label = set.getLabel() == null ? "" : set.getLabel();
            mPaint.setColor(Color.BLACK);
            canvas.drawText(label, x, bottom, mPaint);
            x += mPaint.measureText(label) + dp(12);
        }
    }
}
