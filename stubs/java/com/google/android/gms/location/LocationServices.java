/*
 * Stands in for Google Play services' com.google.android.gms.location.LocationServices, written from
 * this app's calls (LocationProvider). Without the Google Play services app, the fused location API
 * takes its fixes from the platform LocationManager (under Robolectric, its shadow lets a test set
 * them) and hands them to the app's LocationListener; the settings check answers SUCCESS.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocation FusedLocationApi = new FusedLocation();
    public static final Settings SettingsApi = new Settings();

    private LocationServices() {
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public static final class FusedLocation {

        private final Map<LocationListener, android.location.LocationListener> mListeners =
                new HashMap<LocationListener, android.location.LocationListener>();

        private FusedLocation() {
        }

        /** The most accurate last fix of the enabled providers, or null. */
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = locationManager(client);
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getAccuracy() < best.getAccuracy())) {
                    best = location;
                }
            }
            return best;
        }

        /** Every enabled provider's fixes reach the listener on the main looper. */
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                           final LocationListener listener) {
            LocationManager manager = locationManager(client);
            removeLocationUpdates(client, listener);
            android.location.LocationListener platformListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            mListeners.put(listener, platformListener);
            for (String provider : manager.getProviders(true)) {
                manager.requestLocationUpdates(provider, request.mFastestInterval, 0, platformListener,
                        Looper.getMainLooper());
            }
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener platformListener = mListeners.remove(listener);
            if (platformListener != null) {
                locationManager(client).removeUpdates(platformListener);
            }
        }
    }

    public static final class Settings {

        private Settings() {
        }

        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                          LocationSettingsRequest request) {
            return new PendingResult<LocationSettingsResult>(
                    new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS)));
        }
    }
}
