/*
 * Stands in for Google Play services' com.google.android.gms.fitness.data.DataSource, written from
 * this app's calls (GoogleFitLink, GooglefitService): the app package, data type, names and type of
 * a stream of data points.
 */
package com.google.android.gms.fitness.data;

import android.content.Context;

/**
 * Holds a stream's package, data type, names and type, but only the data type can be read back,
 * unlike the library's class, which has getters for the rest.
 */
public final class DataSource {

    public static final int TYPE_RAW = 0;

    private final String mPackageName;
    private final DataType mDataType;
    private final String mName;
    private final String mStreamName;
    private final int mType;

    private DataSource(Builder builder) {
        mPackageName = builder.mPackageName;
        mDataType = builder.mDataType;
        mName = builder.mName;
        mStreamName = builder.mStreamName;
        mType = builder.mType;
    }

    public DataType getDataType() {
        return mDataType;
    }

    public static final class Builder {

        private String mPackageName;
        private DataType mDataType;
        private String mName;
        private String mStreamName = "";
        private int mType = TYPE_RAW;

        public Builder setAppPackageName(Context context) {
            mPackageName = context.getPackageName();
            return this;
        }

        public Builder setDataType(DataType dataType) {
            mDataType = dataType;
            return this;
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setStreamName(String streamName) {
            mStreamName = streamName;
            return this;
        }

        public Builder setType(int type) {
            mType = type;
            return this;
        }

        public DataSource build() {
            if (mDataType == null) {
                throw new IllegalStateException("Must set data type");
            }
            return new DataSource(this);
        }
    }
}
