/*
 * Logs each received broadcast, then has AppsCoreServices read calendar events with the alarm flag
 * false and send them to the device.
 */
package com.sytero.gfit.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CalendarEventReceiver extends BroadcastReceiver {
	private static final String TAG = "BLETestAppMeeting";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "Meeting change alert");
		
		AppsCoreServices.sendCalendarEvent(context, false);
	}
	
}
