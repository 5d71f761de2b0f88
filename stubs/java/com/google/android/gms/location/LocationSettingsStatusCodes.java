/*
 * Stands in for Google Play services' com.google.android.gms.location.LocationSettingsStatusCodes,
 * written from this app's calls: compile-time constants, as LocationProvider switches on them.
 */
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8;

    private LocationSettingsStatusCodes() {
    }
}
