/*
 * Stands in for Google Play services' com.google.android.gms.common.ConnectionResult, written from
 * this app's calls (LocationProvider.onConnectionFailed). The stand-in client connects locally and
 * never fails, so a result carries at most a resolution intent that the caller may start.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult {

    private final PendingIntent mResolution;

    public ConnectionResult(PendingIntent resolution) {
        mResolution = resolution;
    }

    public boolean hasResolution() {
        return mResolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (hasResolution()) {
            activity.startIntentSenderForResult(mResolution.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }
}
