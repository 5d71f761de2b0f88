/*
 * Stands in for Google Play services' com.google.android.gms.location.LocationSettingsRequest,
 * written from this app's calls (LocationProvider's settings check).
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a builder's location requests and always-show flag; unlike the Play services Builder, this
 * stub has no setNeedBle.
 */
public final class LocationSettingsRequest {

    final List<LocationRequest> mRequests;
    final boolean mAlwaysShow;

    private LocationSettingsRequest(List<LocationRequest> requests, boolean alwaysShow) {
        mRequests = requests;
        mAlwaysShow = alwaysShow;
    }

    public static final class Builder {

        private final List<LocationRequest> mRequests = new ArrayList<LocationRequest>();
        private boolean mAlwaysShow;

        public Builder addLocationRequest(LocationRequest request) {
            mRequests.add(request);
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            mAlwaysShow = show;
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(mRequests, mAlwaysShow);
        }
    }
}
