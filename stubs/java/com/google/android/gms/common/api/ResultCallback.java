/*
 * Stands in for Google Play services' com.google.android.gms.common.api.ResultCallback, written from
 * this app's calls (LocationProvider's settings check).
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
