/*
 * Offers the app to Fit as a sensor provider for the cumulative step type: Fit asks
 * onFindDataSources which sources exist, then registers or unregisters a request. The registered
 * request is kept in the shared CommonDataArea.registeredRequest, where other code can reach it,
 * and unregistering any source clears it.
 */
package com.sytero.gfit.service;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.service.FitnessSensorService;
import com.google.android.gms.fitness.service.FitnessSensorServiceRequest;
import com.sytero.gfit.utility.CommonDataArea;

import java.util.ArrayList;
import java.util.List;

public
class GooglefitService extends FitnessSensorService
{


    DataSource gfitDataSource;
    FitnessSensorServiceRequest registeredRequest;

    @Override
    public
    void onCreate()
    {
        super.onCreate();
    }

    /**
     * Builds a fresh source on each matching call and keeps the latest one in gfitDataSource. A
     * request that lists both steps and other types still gets back just this one source.
     */
    @Override
    public
    List<DataSource> onFindDataSources( List<DataType> requestedDataTypes )
    {
        for( int i = 0; i < requestedDataTypes.size(); i++ )
        {
            DataType dataType = requestedDataTypes.get( i );
            // Only the cumulative step type is offered: other types are skipped, and a request for
            // it returns the app's single step source.
            if( dataType != DataType.TYPE_STEP_COUNT_CUMULATIVE )
            {
                continue;
            }
            DataSource.Builder builder = new DataSource.Builder();
            builder.setAppPackageName( this );
            builder.setName( "GfitPedo" );
            builder.setStreamName( "GfitPedoStream" );
            builder.setDataType( DataType.TYPE_STEP_COUNT_CUMULATIVE );
            gfitDataSource = builder.build();
            if( gfitDataSource != null )
            {
                List<DataSource> availableDataSources = new ArrayList<DataSource>();
                availableDataSources.add( gfitDataSource );
                return availableDataSources;
            }
        }
        // Returns null when the cumulative step type was not requested.
        return null;
    }

    /**
     * Every request is accepted, and a later registration replaces the stored one.
     */
    @Override
    public
    boolean onRegister( FitnessSensorServiceRequest request )
    {
        CommonDataArea.registeredRequest = request;
        return true;
    }

    @Override
    public
    boolean onUnregister( DataSource dataSource )
    {
        CommonDataArea.registeredRequest = null;
        return true;
    }
}
