/*
 * On a time broadcast, pushes the current time through AppsCoreServices.sendCurrentTime. When both
 * a time-zone code and a city are stored in the default preferences, it runs CityTimeAPI for them
 * on a new thread, so onReceive returns without waiting.
 */
package com.sytero.gfit.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.sytero.gfit.CityTimeAPI;
import com.sytero.gfit.service.AppsCoreServices;

public class TimeReceiver extends BroadcastReceiver
{
	SharedPreferences sharePref;
	
	@Override
  	public void onReceive(Context context, Intent intent) 
    {
        Log.d("TimeReceiver", "Time Changed");
        AppsCoreServices.sendCurrentTime();
        
        //Set City Time
        sharePref = PreferenceManager.getDefaultSharedPreferences(context);
        String tzCode = sharePref.getString(CommonDataArea.TIMEZONE_CODE, "");
        String tzCity = sharePref.getString(CommonDataArea.TIMEZONE_CITY, "");
        if(tzCode.length() > 0 && tzCity.length() > 0)
        {
    		CityTimeAPI cityTime = new CityTimeAPI(tzCode,tzCity,context);
    	    new Thread(cityTime).start(); 
        }
        
    }
}
