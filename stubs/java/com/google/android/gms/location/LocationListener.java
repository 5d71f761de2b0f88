/*
 * Stands in for Google Play services' com.google.android.gms.location.LocationListener, written from
 * this app's calls (LocationProvider receives fused fixes through it).
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
