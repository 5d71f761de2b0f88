package com.sytero.gfit.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ServiceConnector;
import com.sytero.gfit.utility.Utility;

/**
 * AlarmReceiver class is used to restart the service and the Bluetooth SPP connection
 *  */
public class AlarmReceiver extends BroadcastReceiver {
  /**
   * 80000 ms (80 seconds): how long SPP must stay disconnected before a forced reconnect is
   * tried.
   */
  public static final long FORCE_CONNECT_DELAY = 80000;
  /**
   * This is static, so the count survives across broadcasts for as long as the process lives. It
   * is used only in log text.
   */
  static int counter = 0;
  Context cxt;

  @Override
  public void onReceive(Context context, Intent intent) {

    Utility.writeLogMonitors("AlarmLog", "Alarm generated (new) ->" + counter);
    ++counter;

    cxt = context.getApplicationContext();

    Utility.writeLogMonitors("AlarmLog", "Service Activity Count:"
        + CommonDataArea.serviceActivityCount);

    // When this preference is true the receiver does nothing at all. Even the per-alarm resets at
    // the end of this method are skipped.
    boolean svcKillled = PreferenceManager.getDefaultSharedPreferences(cxt).getBoolean(
        "com.sytero.reflexwav.service.SERVICE_KILLED", false);

    if (svcKillled) {	
      return;
    }
    
    /**
     * Following code is to restart services  
     */
    if (CommonDataArea.serviceActivityCount == 0
        && !isMyServiceRunning(cxt, BleStartedService.class)) {
      Utility.writeLogMonitors("AlarmLog", "Service is not running. Restarting service");
      Intent pushIntent = new Intent(context, BleStartedService.class);
      cxt.startService(pushIntent);
      return;
    }

    /**
     * Following code is force bluetooth connection if not connected within FORCE_CONNECT_DELAY after disconnect
     */
    if (!CommonDataArea.sppConnected && CommonDataArea.sppDisconnectedTime != 0
        && System.currentTimeMillis() - CommonDataArea.sppDisconnectedTime > FORCE_CONNECT_DELAY) {
      Utility.writeLogMonitors("AlarmLog", "SPP Not connected");

      // The reconnect command goes out on the first overdue alarm and then on every third one
      // (counts 0, 3, 6 and so on). The count increases on every overdue alarm either way.
      if (CommonDataArea.sppDisconnectedAlarmCount == 0
          || CommonDataArea.sppDisconnectedAlarmCount % 3 == 0) {
        Utility.writeLogMonitors("AlarmLog", "Issuing new force connect command");
        ServiceConnector.ServiceConnectToDev();
      }

      CommonDataArea.sppDisconnectedAlarmCount++;
    }

    /**
     * Following code is to stop drive mode when no location change was reported
     */
    if (CommonDataArea.driveModeDetected && !CommonDataArea.locationCalled) {
      CommonDataArea.driveModeDetected = false;
      ServiceConnector.Send("84 0");
      Utility.writeLogMonitors("LocationMonitor", "Stopping drive mode from location change");
    }

    // These flags are reset on every alarm that gets past the killed check. Each alarm therefore
    // measures only the activity seen since the one before it.
    CommonDataArea.locationCalled = false;
    CommonDataArea.serviceActivityCount = 0;
  }

  /**
   * This is a utility function used for check service is running or not.
   * @param context
   * @param serviceClass
   * @return true or false
   */
  private boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
    ActivityManager manager = (ActivityManager) context
        .getSystemService(Context.ACTIVITY_SERVICE);
    // Integer.MAX_VALUE asks for every running service, so no match is missed because of a size
    // limit.
    for (ActivityManager.RunningServiceInfo service : manager
        .getRunningServices(Integer.MAX_VALUE)) {
      if (serviceClass.getName().equals(service.service.getClassName())) {
        return true;
      }
    }
    return false;
  }

}
