/*
 * Stands in for Google Play services' com.google.android.gms.location.LocationSettingsResult, written
 * from this app's calls (LocationProvider reads the status of its settings check).
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

public final class LocationSettingsResult {

    private final Status mStatus;

    LocationSettingsResult(Status status) {
        mStatus = status;
    }

    public Status getStatus() {
        return mStatus;
    }

    // The app calls this and uses nothing from it, so the stand-in keeps no provider states.
    public void getLocationSettingsStates() {
    }
}
