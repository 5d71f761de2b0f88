/*
 * Stands in for Google Play services' com.google.android.gms.fitness.data.DataPoint, written from
 * this app's calls: a time interval and the value of its data type's field.
 */
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class DataPoint {

    private final DataType mDataType;
    private final Field mValue;
    long mStartMillis;
    long mEndMillis;

    DataPoint(DataType dataType) {
        mDataType = dataType;
        mValue = new Field(dataType.mField.getName());
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit unit) {
        mStartMillis = unit.toMillis(startTime);
        mEndMillis = unit.toMillis(endTime);
        return this;
    }

    /** The point's value of the field; a field its data type lacks is refused. */
    public Field getValue(Field field) {
        if (field != mDataType.mField) {
            throw new IllegalArgumentException(field.getName() + " is not a field of " + mDataType);
        }
        return mValue;
    }

    public DataType getDataType() {
        return mDataType;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(mStartMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(mEndMillis, TimeUnit.MILLISECONDS);
    }
}
