/*
 * Stands in for Google Play services' com.google.android.gms.common.api.Api, written from this
 * app's calls: the type of LocationServices.API, Fitness.HISTORY_API and Fitness.SESSIONS_API that
 * GoogleApiClient.Builder.addApi takes. It only names the API.
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
