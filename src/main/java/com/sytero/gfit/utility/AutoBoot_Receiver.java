/*
 * On each broadcast it receives, this receiver counts bonded Bluetooth devices whose name contains
 * the watch name prefix and then starts SplashActivity in a new task. The count is returned to
 * onReceive, and the adapter it used is kept in the shared static field.
 */
package com.sytero.gfit.utility;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.sytero.gfit.SplashActivity;

import java.util.Set;

public class AutoBoot_Receiver extends BroadcastReceiver {
    private static final String TAG = "BLETestAppBoot";

    /**
     * Static, so the adapter fetched by checkSinglePairedDevice stays reachable from other code
     * after the broadcast is handled.
     */
    public static BluetoothAdapter         mBluetoothAdapter;
    /**
     * Launches SplashActivity after boot
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Starting from Boot Activity");
        Intent intentToStart = new Intent(context, SplashActivity.class);
        // A receiver's context is not an Activity, so startActivity from it needs
        // FLAG_ACTIVITY_NEW_TASK or Android throws.
        intentToStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        checkSinglePairedDevice();
        context.startActivity(intentToStart);
    }

    /**
     * This method is used to check Band is paired or not
     * @return number of paired bands
     */
    private int checkSinglePairedDevice(){
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mBluetoothAdapter.startDiscovery();
        String deviceName = "";
        String deviceAddress = "";
        String manufact = "";
        int nDevices = 0;

        Log.d("SinglePairedDevice", "Device found"+nDevices);
        Set<BluetoothDevice> pairedDevices =  mBluetoothAdapter.getBondedDevices();
        Log.d("SinglePairedDevice", "Device found No getBondedDevices" + pairedDevices);
        if (pairedDevices.size() > 0) {
            Log.d("SinglePairedDevice", "Device found No getBondedDevices" + pairedDevices.size());
            for (BluetoothDevice d : pairedDevices) {
                 String name = d.getName();
                // A bonded device may report a null name. contains matches the prefix anywhere, so
                // a name like "FT-WAV 12" counts, while names with only HOTWATCH_NAME_PREFIX_OLD
                // do not.
                if (name != null && name.contains(CommonDataArea.HOTWATCH_NAME_PREFIX)){
                    nDevices++;
                    deviceName = d.getName();
                    deviceAddress = d.getAddress();//MAC address
                    manufact =  Build.MANUFACTURER;
                    Log.d("BLETestAppMain", "Device found" + deviceName);
                }
            }

        }
        // Two matching bonded bands give 2, and no bonded devices at all gives 0.
        return nDevices;
    }

}
