/*
 * Stands in for Google Play services' com.google.android.gms.fitness.Fitness, written from this app's
 * calls (GoogleFitLink). Without Google Fit, the history and sessions APIs keep what the app writes
 * in memory, where it can be read back: HistoryApi.getDataPoints and SessionsApi.getSessions.
 * Writes through a client that is not connected, or a session whose data points lie outside it,
 * are refused with a failure status.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Fitness {

    public static final Api HISTORY_API = new Api("Fitness.HISTORY_API");
    public static final Api SESSIONS_API = new Api("Fitness.SESSIONS_API");
    public static final History HistoryApi = new History();
    public static final Sessions SessionsApi = new Sessions();

    private static final int SUCCESS = 0;
    private static final int NOT_CONNECTED = 4;
    private static final int INVALID_REQUEST = 13;

    private Fitness() {
    }

    private static PendingResult<Status> result(int statusCode) {
        return new PendingResult<Status>(new Status(statusCode));
    }

    public static final class History {

        private final List<DataPoint> mDataPoints = new ArrayList<DataPoint>();

        private History() {
        }

        public synchronized PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet) {
            if (!client.isConnected()) {
                return result(NOT_CONNECTED);
            }
            mDataPoints.addAll(dataSet.getDataPoints());
            return result(SUCCESS);
        }

        /** Replaces the stored points of the data set's type that lie in the request's interval. */
        public synchronized PendingResult<Status> updateData(GoogleApiClient client, DataUpdateRequest request) {
            if (!client.isConnected()) {
                return result(NOT_CONNECTED);
            }
            long start = request.getStartTime(TimeUnit.MILLISECONDS);
            long end = request.getEndTime(TimeUnit.MILLISECONDS);
            for (DataPoint point : request.getDataSet().getDataPoints()) {
                if (point.getStartTime(TimeUnit.MILLISECONDS) < start || point.getEndTime(TimeUnit.MILLISECONDS) > end) {
                    return result(INVALID_REQUEST);
                }
            }
            for (Iterator<DataPoint> it = mDataPoints.iterator(); it.hasNext(); ) {
                DataPoint point = it.next();
                if (point.getDataType() == request.getDataSet().getDataType()
                        && point.getStartTime(TimeUnit.MILLISECONDS) >= start
                        && point.getEndTime(TimeUnit.MILLISECONDS) <= end) {
                    it.remove();
                }
            }
            mDataPoints.addAll(request.getDataSet().getDataPoints());
            return result(SUCCESS);
        }

        /** The stored points of a data type, in the order they were written. */
        public synchronized List<DataPoint> getDataPoints(DataType dataType) {
            List<DataPoint> points = new ArrayList<DataPoint>();
            for (DataPoint point : mDataPoints) {
                if (point.getDataType() == dataType) {
                    points.add(point);
                }
            }
            return points;
        }
    }

    public static final class Sessions {

        private final List<SessionInsertRequest> mSessions = new ArrayList<SessionInsertRequest>();

        private Sessions() {
        }

        public synchronized PendingResult<Status> insertSession(GoogleApiClient client, SessionInsertRequest request) {
            if (!client.isConnected()) {
                return result(NOT_CONNECTED);
            }
            long start = request.getSession().getStartTime(TimeUnit.MILLISECONDS);
            long end = request.getSession().getEndTime(TimeUnit.MILLISECONDS);
            for (DataSet dataSet : request.getDataSets()) {
                for (DataPoint point : dataSet.getDataPoints()) {
                    if (point.getStartTime(TimeUnit.MILLISECONDS) < start || point.getEndTime(TimeUnit.MILLISECONDS) > end) {
                        return result(INVALID_REQUEST);
                    }
                }
            }
            mSessions.add(request);
            return result(SUCCESS);
        }

        /** The inserted sessions with their data sets, in the order they were inserted. */
        public synchronized List<SessionInsertRequest> getSessions() {
            return new ArrayList<SessionInsertRequest>(mSessions);
        }
    }
}
