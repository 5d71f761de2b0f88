/*
 * Stands in for Google Play services' com.google.android.gms.fitness.service.FitnessSensorService,
 * written from this app's calls: the abstract service GooglefitService extends. Google Fit, which
 * would bind to it, is not here; its requests are the three callbacks.
 */
package com.google.android.gms.fitness.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.List;

public abstract class FitnessSensorService extends Service {

    public abstract List<DataSource> onFindDataSources(List<DataType> dataTypes);

    public abstract boolean onRegister(FitnessSensorServiceRequest request);

    public abstract boolean onUnregister(DataSource dataSource);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
