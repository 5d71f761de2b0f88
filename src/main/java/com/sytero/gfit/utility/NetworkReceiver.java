package com.sytero.gfit.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * This class Handles Network Receiver
 *
 */
public class NetworkReceiver {

	/**
	 * This method is used to Check Network connectivity for Over WiFi or Over GSM
	 * @param context
	 * @return true if WiFi or mobile data is connected
	 */
	public boolean isNetworkAvailable(Context context) {
		boolean available = false;
		try {
			// using application context to get the ConnectivityService
			ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			
			//checking internet connectivity over WIFI or over GSM
			if (wifiInfo.isConnected() || mobileInfo.isConnected()) {
				available = true;
				CommonDataArea.isNetConnected = true;
			}else{
				CommonDataArea.isNetConnected = false;
			}
		} catch (Exception e) {
			
			try {
				e.printStackTrace();
			} catch (Exception e1) {
			}
		}
		return available;
	}
	

}
