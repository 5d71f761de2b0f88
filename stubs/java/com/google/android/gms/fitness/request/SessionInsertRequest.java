/*
 * Stands in for Google Play services' com.google.android.gms.fitness.request.SessionInsertRequest,
 * written from this app's calls: a session and the data sets recorded in it.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Bundles a session with its data sets; build checks only for a session, where the library also
 * refuses an ongoing one.
 */
public final class SessionInsertRequest {

    private final Session mSession;
    private final List<DataSet> mDataSets;

    private SessionInsertRequest(Session session, List<DataSet> dataSets) {
        mSession = session;
        mDataSets = Collections.unmodifiableList(dataSets);
    }

    public Session getSession() {
        return mSession;
    }

    public List<DataSet> getDataSets() {
        return mDataSets;
    }

    public static final class Builder {

        private Session mSession;
        private final List<DataSet> mDataSets = new ArrayList<DataSet>();

        public Builder setSession(Session session) {
            mSession = session;
            return this;
        }

        public Builder addDataSet(DataSet dataSet) {
            mDataSets.add(dataSet);
            return this;
        }

        public SessionInsertRequest build() {
            if (mSession == null) {
                throw new IllegalStateException("Must specify a session");
            }
            return new SessionInsertRequest(mSession, mDataSets);
        }
    }
}
