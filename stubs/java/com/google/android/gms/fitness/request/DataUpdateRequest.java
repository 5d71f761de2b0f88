/*
 * Stands in for Google Play services' com.google.android.gms.fitness.request.DataUpdateRequest,
 * written from this app's calls (GoogleFitLink.updateDataToGoogleFit): a data set that replaces the
 * stored points of its type within a time interval.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSet;

import java.util.concurrent.TimeUnit;

/**
 * Pairs a data set with the millisecond interval whose stored points it replaces.
 */
public final class DataUpdateRequest {

    private final DataSet mDataSet;
    private final long mStartMillis;
    private final long mEndMillis;

    private DataUpdateRequest(DataSet dataSet, long startMillis, long endMillis) {
        mDataSet = dataSet;
        mStartMillis = startMillis;
        mEndMillis = endMillis;
    }

    public DataSet getDataSet() {
        return mDataSet;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(mStartMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(mEndMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {

        private DataSet mDataSet;
        private long mStartMillis;
        private long mEndMillis;

        public Builder setDataSet(DataSet dataSet) {
            mDataSet = dataSet;
            return this;
        }

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit unit) {
            mStartMillis = unit.toMillis(startTime);
            mEndMillis = unit.toMillis(endTime);
            return this;
        }

        public DataUpdateRequest build() {
            if (mDataSet == null || mEndMillis < mStartMillis) {
                throw new IllegalStateException("Must set a data set and a valid time interval");
            }
            return new DataUpdateRequest(mDataSet, mStartMillis, mEndMillis);
        }
    }
}
