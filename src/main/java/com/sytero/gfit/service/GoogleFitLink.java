/*
 * Pushes walking totals to Google Fit through a GoogleApiClient that init builds at most once per
 * instance, and only when the shared CommonDataArea flags say Fit is enabled and permitted and the
 * device is online. The connection callbacks keep CommonDataArea.googleFitConnected current.
 * InsertData checks that flag with its other gates before calling insertSessionToGoogleFit. That
 * method turns the day's running totals into per-interval amounts by subtracting the totals saved
 * in the "GfitData" preferences, and it stores the new totals only after Fit accepts the session.
 * Each write blocks on await for up to one minute.
 */
package com.sytero.gfit.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.Utility;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class GoogleFitLink
{
    /**
     * Set on every init call, even when no client is built; the write methods read preferences and
     * build data sources through it, so init must run before any of them.
     */
    Context context;
    private
    GoogleApiClient mClient = null;

    public
    void init( AppCompatActivity context )
    {
        this.context = context;
        if( !CommonDataArea.googleFitEnabled )
        {
            return;
        }
        if( !Utility.isOnline( context ) )
        {
            return;
        }
        // Building only when the client is null stops repeated init calls from creating a second
        // client. If fitnessPermited is still false, nothing is built, and a later init call can
        // build it once permission is set.
        if( mClient == null && CommonDataArea.fitnessPermited )
        {
            mClient = new GoogleApiClient.Builder( context )
                    .addApi( Fitness.HISTORY_API )
                    .addApi( Fitness.SESSIONS_API )
                    .addScope( new Scope( "https://www.googleapis.com/auth/fitness.location.write" ) )
                    .addScope( new Scope( "https://www.googleapis.com/auth/fitness.activity.write" ) )

                    .addConnectionCallbacks( new GoogleApiClient.ConnectionCallbacks()
                    {
                        @Override
                        public void onConnected( Bundle bundle )
                        {
                            // Shared flag read by InsertData; it turns true after any successful
                            // connect, whether Connect started it or auto-manage did.
                            CommonDataArea.googleFitConnected = true;
                        }

                        @Override
                        public void onConnectionSuspended( int i )
                        {
                            // Clearing the flag makes InsertData drop updates until onConnected
                            // fires again.
                            CommonDataArea.googleFitConnected = false;
                        }
                    } )
                    .enableAutoManage( context, 0, new GoogleApiClient.OnConnectionFailedListener()
                    {
                        public
                        void onConnectionFailed( ConnectionResult connectionResult )
                        {
                            Toast
                                    .makeText( context, "Google Fit Connection Failed ", Toast.LENGTH_LONG )
                                    .show();
                        }
                    } )
                    .build();
        }

    }

    public void Connect()
    {
        mClient.connect();
    }

    public void Disconnect()
    {
        mClient.disconnect();
    }

    /**
     * Replaces the step count for the interval starting at starttime and ending at endTime with
     * one raw data point. It runs only when endTime is at least one throttle window past the
     * endTime of the last successful update.
     */
    void updateDataToGoogleFit( long starttime, long endTime, int count )
    {
        SharedPreferences DETAIL_Settings = context.getSharedPreferences( "GfitData", Context.MODE_PRIVATE );
        long lastSaved = DETAIL_Settings.getLong( "lastSavedTime_hist", 0L );
        // Example: with a saved time of 1,000,000 ms and endTime 1,800,000, the gap of 800,000 is
        // below 900,000, so nothing is sent. With no saved value the comparison is against 0, so
        // the first call passes.
        if( ( endTime - lastSaved ) < ( 300000 * 3 ) ) //every 15 min
        {
            return;
        }

        DataSet dataSet =
                DataSet.create( new DataSource.Builder()
                        .setAppPackageName( context )
                        .setDataType( DataType.TYPE_STEP_COUNT_CUMULATIVE )
                        .setStreamName( "Gfit" )
                        .setType( DataSource.TYPE_RAW )
                        .build() );
        // The data point has to lie inside the update request's interval, so the point and the
        // request below use the same bounds.
        DataPoint point = dataSet.createDataPoint().setTimeInterval( starttime, endTime, TimeUnit.MILLISECONDS );
        point.getValue( Field.FIELD_STEPS ).setInt( count );
        dataSet.add( point );


        DataUpdateRequest updateRequest = new DataUpdateRequest.Builder()
                .setDataSet( dataSet )
                .setTimeInterval( starttime, endTime, TimeUnit.MILLISECONDS)
                .build();

        // On a timeout or a rejected request the status is not a success, so the saved time stays
        // as it was and the next call tries again.
        Status status =
                Fitness.HistoryApi.updateData(mClient, updateRequest ).await( 1, TimeUnit.MINUTES );
        if( status.isSuccess() )
        {
            SharedPreferences.Editor editor = DETAIL_Settings.edit();
            editor.putLong( "lastSavedTime_hist", endTime );
            editor.commit();
            Utility.writeLog( "GoogleFitHistory", "Wrote steps->" + count );
        }

    }

    /**
     * Writes one walking session carrying step, distance and calorie data sets for the time since
     * the last saved session. Any exception is logged and swallowed, and the saved totals are then
     * left as they were.
     */
    void insertSessionToGoogleFit( int mStepCount, int walkTimeMin, float walkDist, float calories )
    {
        try
        {
            //15min interval
            SharedPreferences DETAIL_Settings = context.getSharedPreferences( "GfitData", Context.MODE_PRIVATE );
            long lastSaved = DETAIL_Settings.getLong( "lastSavedTime_session", 0L );
            // "NO" never contains a date string, so the very first call is handled as a new day.
            String lastSaveDate = DETAIL_Settings.getString( "lastSaved_Date", "NO" );
            int lastSaveStep = DETAIL_Settings.getInt( "lastSaved_Count", 0 );
            int lastSaveWalkTime = DETAIL_Settings.getInt( "lastSaved_WalkTime", 0 );
            float lastSaveCal = DETAIL_Settings.getFloat( "lastSaved_Calories", 0.0f );
            float lastSaveDist = DETAIL_Settings.getFloat( "lastSaved_Distance", 0.0f );
            long currentTime = System.currentTimeMillis();
            // Measured against the wall clock here, not against a caller-supplied end time as in
            // updateDataToGoogleFit.
            if( ( currentTime - lastSaved ) < ( 300000 * 3 ) ) //every 15 min
            {
                return;
            }
            // Example: walkDist 2.5 gives 2.5 × 1.6 × 1000 = 4000. This scaled value is both the
            // one saved and the one subtracted on later calls.
            float distanceMeters = ( ( walkDist * 1.6f ) * 1000 );

            Calendar c = Calendar.getInstance();
            // Calendar.MONTH counts from 0 and HOUR is the 12-hour field, so at 3:05 PM on 15
            // March the title reads year-2-15-3-5. The date string uses the same format as the
            // saved lastSaved_Date, which keeps the day comparison consistent.
            String ttl = c.get( Calendar.YEAR ) + "-" + c.get( Calendar.MONTH ) + "-" + c.get( Calendar.DAY_OF_MONTH ) + "-" + c.get( Calendar.HOUR ) + "-" + c.get( Calendar.MINUTE );
            String date = c.get( Calendar.YEAR ) + "-" + c.get( Calendar.MONTH ) + "-" + c.get( Calendar.DAY_OF_MONTH );
            int saveStepCount = mStepCount;
            int saveWalkTime = walkTimeMin;
            float saveCal = calories;
            float saveDist = distanceMeters;
            // The inputs are running totals for the day, so a later call on the same day sends
            // only the growth since the saved totals. Example: 1200 saved steps and 1500 now sends
            // 300.
            if( !lastSaveDate.contains( date ) )
            {
                // new day: send the full totals starting at midnight
                c = Calendar.getInstance();
                // A new day replaces the saved session time with local midnight, so the full
                // totals are spread from the start of the day.
                c.set( c.get( Calendar.YEAR ), c.get( Calendar.MONTH ), c.get( Calendar.DAY_OF_MONTH ), 0, 0, 0 );
                lastSaved = c.getTimeInMillis();
            }
            else
            {
                saveStepCount = mStepCount - lastSaveStep;
                saveWalkTime = walkTimeMin - lastSaveWalkTime;
                saveCal = calories - lastSaveCal;
                saveDist = distanceMeters - lastSaveDist;
            }
            // The source name embeds the current time, so each call writes through a new raw
            // source.
            DataSet historyDataSet = DataSet.create( new DataSource.Builder()
                    .setAppPackageName( context )
                    .setDataType( DataType.TYPE_STEP_COUNT_CUMULATIVE )
                    .setName( "Walk-" + currentTime )
                    .setType( DataSource.TYPE_RAW )
                    .build() );
            // The default length of 900,000 ms applies when no walk minutes were added; otherwise
            // the minutes set it, so 10 minutes gives 600,000 ms.
            long delt = ( 300000 * 3 );
            if( saveWalkTime != 0 )
            {
                delt = saveWalkTime * 60 * 1000;
            }

            // the data points end at lastSaved plus the walked duration
            long pointsEndTime = lastSaved + delt;
            // the session must reach at least to the end of the walked time
            if( pointsEndTime > currentTime )
            {
                currentTime = pointsEndTime;
            }
            long endTime = currentTime;

            DataPoint point = historyDataSet.createDataPoint().setTimeInterval( lastSaved, pointsEndTime, TimeUnit.MILLISECONDS );
            point.getValue( Field.FIELD_STEPS ).setInt( saveStepCount );
            historyDataSet.add( point );
            // The distance and calorie points use the same interval as the step point, so all
            // three sets line up inside the session.
            DataSet distHistDataSet = DataSet.create( new DataSource.Builder()
                    .setAppPackageName( context )
                    .setDataType( DataType.TYPE_DISTANCE_CUMULATIVE )
                    .setName( "Dist-" + currentTime )
                    .setType( DataSource.TYPE_RAW )
                    .build() );
            DataPoint point1 = distHistDataSet.createDataPoint().setTimeInterval( lastSaved, pointsEndTime, TimeUnit.MILLISECONDS );
            point1.getValue( Field.FIELD_DISTANCE ).setFloat( saveDist );
            distHistDataSet.add( point1 );

            DataSet calHistDataSet = DataSet.create( new DataSource.Builder()
                    .setAppPackageName( context )
                    .setDataType( DataType.TYPE_CALORIES_EXPENDED )
                    .setName( "Cal-" + currentTime )
                    .setType( DataSource.TYPE_RAW )
                    .build() );
            DataPoint point2 = calHistDataSet.createDataPoint().setTimeInterval( lastSaved, pointsEndTime, TimeUnit.MILLISECONDS );
            point2.getValue( Field.FIELD_CALORIES ).setFloat( saveCal );
            calHistDataSet.add( point2 );


            // The session runs from lastSaved to endTime; endTime was raised to at least
            // pointsEndTime above, so it contains the data points.
            Session session = new Session.Builder()
                    .setName( ttl )
                    .setDescription( "Regular Interval Update" )
                    .setIdentifier( "Walk-" + currentTime )
                    .setActivity( FitnessActivities.WALKING )
                    .setStartTime( lastSaved, TimeUnit.MILLISECONDS )
                    .setEndTime( endTime, TimeUnit.MILLISECONDS )
                    .build();
            // Build a session insert request
            SessionInsertRequest insertRequest = new SessionInsertRequest.Builder()
                    .setSession( session )
                    .addDataSet( historyDataSet )
                    .addDataSet( distHistDataSet )
                    .addDataSet( calHistDataSet )
                    .build();


            // Insert the session and wait for the result with a timeout.
            Status insertStatus =
                    Fitness.SessionsApi.insertSession( mClient, insertRequest ).await( 1, TimeUnit.MINUTES );

            // Remember the saved totals only if the insertion succeeded.
            if( insertStatus.isSuccess() )
            {
                SharedPreferences.Editor editor = DETAIL_Settings.edit();
                // currentTime now equals the session end, so the next session starts exactly where
                // this one ended. The absolute totals, not the differences that were sent, become
                // the new baseline.
                editor.putLong( "lastSavedTime_session", currentTime );
                editor.putString( "lastSaved_Date", date );
                editor.putInt( "lastSaved_Count", mStepCount );
                editor.putInt( "lastSaved_WalkTime", walkTimeMin );
                editor.putFloat( "lastSaved_Calories", calories );
                editor.putFloat( "lastSaved_Distance", distanceMeters );
                editor.commit();
                Utility.writeLog( "GoogleFitSession", "Wrote steps->" + ttl + "->" + saveStepCount );
            }

        }
        catch( Exception e )
        {
            // An exception ends the call before the preferences are edited, so the next call
            // retries from the same baseline.
            Utility.writeLogException( "GoogleFitSession", e );
        }
    }

    /**
     * Appends one raw step point for the interval, without the time throttle.
     * googleFitReqInProgress is cleared once the await returns, whether or not the insert
     * succeeded.
     */
    void insertDataToGoogleFit( long starttime, long endTime, int count )
    {
        DataSet dataSet =
                DataSet.create( new DataSource.Builder()
                        .setAppPackageName( context )
                        .setDataType( DataType.TYPE_STEP_COUNT_CUMULATIVE )
                        .setStreamName( "Gfit" )
                        .setType( DataSource.TYPE_RAW )
                        .build() );

        DataPoint point = dataSet.createDataPoint().setTimeInterval( starttime, endTime, TimeUnit.MILLISECONDS );
        point.getValue( Field.FIELD_STEPS ).setInt( count );
        dataSet.add( point );

        Status status =
                Fitness.HistoryApi.insertData( mClient, dataSet ).await( 1, TimeUnit.MINUTES );
        CommonDataArea.googleFitReqInProgress = false;
        if( !status.isSuccess() )
        {
            // A failure is only logged and the data is not retried.
            Log.i( "GFIT", "There was a problem inserting the dataset." );
        }

    }

    /**
     * Each gate returns silently, so a call made while disabled, disconnected, busy or offline
     * simply drops that update. The 15-minute window inside insertSessionToGoogleFit then decides
     * whether a call that passes all gates actually writes.
     */
    void InsertData( int mStepCount, int walkTimeMin, float walkDist, float calories )
    {
        if( !CommonDataArea.googleFitEnabled )
        {
            return;
        }
        if( !CommonDataArea.googleFitConnected )
        {
            return;
        }
        // googleFitReqInProgress is shared state, and every call here is skipped while it is set;
        // within this class only insertDataToGoogleFit clears it.
        if( CommonDataArea.googleFitReqInProgress )
        {
            return;
        }
        if( !Utility.isOnline( context ) )
        {
            return;
        }
        insertSessionToGoogleFit( mStepCount, walkTimeMin, walkDist, calories );
    }
}
