/*
 * Wraps a Google Play Services fused location client. The constructor builds the client and a
 * high-accuracy request, and when an Activity is given it checks the device location settings,
 * which may show the system dialog. Nothing arrives until connect. onConnected then delivers the
 * cached fix and starts periodic updates, and every fix passes through handleLocationChange to the
 * caller's LocationCallback. Among the early fixes the class keeps a preferred one in
 * mPreferredLocation, while disconnect stops updates and blocks later callbacks.
 */
package com.sytero.gfit;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.sytero.gfit.utility.Utility;

import java.util.List;

/**
 * This class is used for LocationProvider,
 * it initialize the Api objects and provide the location information.
 *
 */
public class LocationProvider implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    public static final String TAG = "LocationProvider";
    private static final boolean DEBUG = false;
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    /**
     * Each instance's own client; the static sGoogleApiClient is replaced by every constructor, so
     * getLastKnownLocation uses the most recently built client.
     */
    private GoogleApiClient mGoogleApiClient;
    private static GoogleApiClient sGoogleApiClient;
    private Location mLastLocation;

    private LocationRequest mLocationRequest;
    private Location mPreferredLocation;
    /**
     * Counts fixes forwarded since the last reset; only fixes arriving while it is below 6 can
     * replace mPreferredLocation.
     */
    private int mLocCount;
    /**
     * Accuracy threshold in metres for betterLocation; it starts at 10000, so any fix reporting
     * under 10000 m passes.
     */
    private int mBestAccuracy;
    /**
     * Gate for handleLocationChange: connect sets it and disconnect clears it, so fixes arriving
     * after disconnect are dropped.
     */
    private boolean mLocConnected;
    /**
     * Set once the settings check returns RESOLUTION_REQUIRED, even if launching the dialog then
     * failed.
     */
    private boolean mLocEnabledByClass;
    private Context mContext;
    private LocationCallback mLocationCallback;
    final Activity mActivity;
    /**
     * The request code used to invoke check location setting to the onActivityResult.
     */
    public static final int REQUEST_CHECK_SETTINGS = 1;

    public boolean isLocEnabledByClass() {
        return mLocEnabledByClass;
    }

    public void setLocEnabledByClass(boolean locEnabledByClass) {
        this.mLocEnabledByClass = locEnabledByClass;
    }

    public interface LocationCallback {

        public void handleNewLocation(Location location);
    }

    /**
     * updateInterval is in milliseconds.
     */
    public LocationProvider(Context context, Activity activity, LocationCallback callback, int updateInterval) {
        mActivity = activity;
        /**
         * Initialize Google Play Services
         */
        buildGoogleApiClient(context);

        createLocationRequest(updateInterval);

        mContext = context;
        mLocationCallback = callback;
        mPreferredLocation = null;
        mLocCount = 0;
        mBestAccuracy = 10000;
        // Starts open, so fixes are accepted as soon as connect succeeds; connect also sets it
        // again.
        mLocConnected = true;
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        builder.setAlwaysShow(true);
        // Without an Activity there is nothing to host the resolution dialog, so the settings
        // check is skipped entirely.
        if (mActivity != null) {
            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    result.getLocationSettingsStates();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied. The client can
                            // initialize location requests here.
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied, But could be fixed by showing the user
                            // a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                status.startResolutionForResult(mActivity, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            // The user's answer to the dialog arrives in the host Activity's
                            // onActivityResult with REQUEST_CHECK_SETTINGS, not in this class.
                            setLocEnabledByClass(true);
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way to fix the
                            // settings so we won't show the dialog.
                            break;
                    }
                }
            });
        }

    }

    private void buildGoogleApiClient(Context context) {
        sGoogleApiClient = mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Using the same value for the interval and the fastest interval asks for updates at that rate
     * and never faster.
     */
    private void createLocationRequest(int updateInterval) {
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(updateInterval)
                .setFastestInterval(updateInterval);
    }

    /**
     * Description: get last known location from the fused location provider, if it's null try to get from the
     * location manager.
     *
     * @param context the context used for obtaining the application context and its location manager.
     * @return Location the last known location or null, if don't gather any location.
     */
    public static Location getLastKnownLocation(Context context) {
        Location location = null;
        try {
            // The fused client is tried first, and only when some instance has built and connected it.
            if (sGoogleApiClient != null && sGoogleApiClient.isConnected())
                location = LocationServices.FusedLocationApi.getLastLocation(sGoogleApiClient);

            if (location != null) {
                Utility.writeLogMonitors("LocationMonitor", "LastLocation from ApiClient.getLastLocation");
                return location;
            }
            LocationManager locationManager = (LocationManager) context.getApplicationContext().
                    getSystemService(Context.LOCATION_SERVICE);

            // Only providers that are currently enabled are queried.
            List<String> providers = locationManager.getProviders(true);

            Location bestLocation = null;
            for (String provider : providers) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                // A lower getAccuracy value means a tighter radius. For example, between a 30 m
                // fix and an 800 m fix, the 30 m one wins; providers with no fix are skipped.
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;
                }
            }
            if (bestLocation == null) Utility.writeLogMonitors("LocationMonitor", "LastLocation is null");
            else Utility.writeLogMonitors("LocationMonitor", "LastLocation from getLastKnownLocation");
            location = bestLocation;
        } catch (SecurityException e) {
            // Only a missing permission is caught, and on that path the method returns null.
            Utility.writeLogException("Security Exp", e);
        }
        return location;
    }

    /**
     * Description: resets the collected fixes and connects again to get a new location.
     */
    public void getNewLocation() {
        // Clearing the preferred fix and the counters lets the next six fixes compete again.
        mPreferredLocation = null;
        mLocCount = 0;
        mBestAccuracy = 10000;
        connect();
    }

    public void connect() {
        mLocConnected = true;
        // Connecting is asynchronous; the outcome arrives in onConnected or onConnectionFailed.
        mGoogleApiClient.connect();
    }

    public void disconnect() {
        // Updates are removed only from a connected client; a connection still under way is
        // cancelled by disconnect.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
        }
        mGoogleApiClient.disconnect();
        mLocConnected = false;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        try {


            // Either fine or coarse permission is enough; with neither, the method returns without
            // requesting anything.
            if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Utility.writeLogMonitors("LocationMonitor", "Location permission not granted");
                return;
            }
            Utility.writeLogMonitors("LocationMonitor", "Location Connected");
            Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(
                    mGoogleApiClient);

            // A cached fix, when there is one, is delivered first; updates are requested either way.
            if (currentLocation != null) {
                handleLocationChange(currentLocation);
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
        } catch (Exception e) {
            // Any failure is logged here instead of being thrown back into the Play Services
            // callback.
            Utility.writeLogException("onConnected", e);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Utility.writeLogMonitors("LocationMonitor", "Location Changed");
        handleLocationChange(location);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Utility.writeLogMonitors("LocationMonitor", "Location Failed");
        // Without an Activity there is nothing to host the resolution. The result returns to
        // that Activity's onActivityResult with CONNECTION_FAILURE_RESOLUTION_REQUEST.
        if (connectionResult.hasResolution() && mActivity != null) {
            try {
                connectionResult.startResolutionForResult(mActivity, CONNECTION_FAILURE_RESOLUTION_REQUEST);

            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    private void handleLocationChange(Location receivedLoc) {
        // Fixes are ignored before connect and after disconnect.
        if (receivedLoc != null && mLocConnected) {
            // The first fix is always kept; later ones replace it only while fewer than six have
            // been counted and betterLocation agrees. Each replacement resets mBestAccuracy to
            // 10000, so the next candidate is measured against 10000, not against the kept fix.
            // For example, after a 20 m fix is kept, a 50 m fix on the next call still replaces
            // it.
            if (mPreferredLocation == null || (mLocCount < 6 && betterLocation(receivedLoc))) {
                mPreferredLocation = receivedLoc;
                mBestAccuracy = 10000;
            }
            mLastLocation = receivedLoc;
            // Every accepted fix reaches the callback, whether or not it became the preferred one.
            mLocationCallback.handleNewLocation(mLastLocation);
            mLocCount++;
        }
    }

    private boolean betterLocation(final Location receivedLoc) {
        boolean bRet = false;
        // With no fix counted yet there is nothing to compare against, so this returns false; the
        // first fix is kept through the null check in handleLocationChange instead.
        if (mLocCount == 0) return bRet;
        // Accuracy is truncated to whole metres, so 12.9 becomes 12 for the comparison.
        int acc = (int) receivedLoc.getAccuracy();
        if (acc < mBestAccuracy) {
            mBestAccuracy = acc;
            bRet = true;
        }
        return bRet;
    }

}
