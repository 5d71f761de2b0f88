/*
 * Stands in for Google Play services' com.google.android.gms.fitness.data.Session, written from this
 * app's calls (GoogleFitLink.insertSessionToGoogleFit): name, description, identifier, activity and
 * time span of a session.
 */
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/**
 * Holds a session for an insert request; only its activity and times can be read back, unlike the
 * library's class.
 */
public final class Session {

    private final String mName;
    private final String mDescription;
    private final String mIdentifier;
    private final String mActivity;
    private final long mStartMillis;
    private final long mEndMillis;

    private Session(Builder builder) {
        mName = builder.mName;
        mDescription = builder.mDescription;
        mIdentifier = builder.mIdentifier;
        mActivity = builder.mActivity;
        mStartMillis = builder.mStartMillis;
        mEndMillis = builder.mEndMillis;
    }

    public String getActivity() {
        return mActivity;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(mStartMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(mEndMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {

        private String mName;
        private String mDescription;
        private String mIdentifier;
        private String mActivity;
        private long mStartMillis;
        private long mEndMillis;

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setDescription(String description) {
            mDescription = description;
            return this;
        }

        public Builder setIdentifier(String identifier) {
            mIdentifier = identifier;
            return this;
        }

        public Builder setActivity(String activity) {
            mActivity = activity;
            return this;
        }

        public Builder setStartTime(long time, TimeUnit unit) {
            mStartMillis = unit.toMillis(time);
            return this;
        }

        public Builder setEndTime(long time, TimeUnit unit) {
            mEndMillis = unit.toMillis(time);
            return this;
        }

        public Session build() {
            // An unset end time fails here, unlike the library, which builds such a session as
            // ongoing.
            if (mStartMillis <= 0 || mEndMillis < mStartMillis) {
                throw new IllegalStateException("Session needs a start time and an end time after it");
            }
            return new Session(this);
        }
    }
}
