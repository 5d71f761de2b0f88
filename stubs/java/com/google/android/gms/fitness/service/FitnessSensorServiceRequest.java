/*
 * Stands in for Google Play services' com.google.android.gms.fitness.service.FitnessSensorServiceRequest,
 * written from this app's calls: GooglefitService keeps the registration Google Fit sends; the app
 * reads nothing from it, so it only carries the data source it is for.
 */
package com.google.android.gms.fitness.service;

import com.google.android.gms.fitness.data.DataSource;

public final class FitnessSensorServiceRequest {

    private final DataSource mDataSource;

    public FitnessSensorServiceRequest(DataSource dataSource) {
        mDataSource = dataSource;
    }

    public DataSource getDataSource() {
        return mDataSource;
    }
}
