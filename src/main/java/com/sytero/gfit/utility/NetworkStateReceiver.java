package com.sytero.gfit.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This Class receives Network State Change broadcasts
 * 
 *
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    public NetworkStateReceiver() {}

    private static boolean firstConnect = true ;
    /**
     * Network state changes are currently ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

  }
