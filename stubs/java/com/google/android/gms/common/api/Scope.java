/*
 * Stands in for Google Play services' com.google.android.gms.common.api.Scope, written from this
 * app's calls (GoogleFitLink asks for the Fit write scopes by their URIs).
 */
package com.google.android.gms.common.api;

public final class Scope {

    private final String mUri;

    public Scope(String uri) {
        mUri = uri;
    }

    @Override
    public String toString() {
        return mUri;
    }
}
