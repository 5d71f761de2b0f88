/*
 * The start of every registered run, opened by SplashActivity and RegisterPhoneNumber. Readies the
 * shared parts, starts BleStartedService with the paired band and opens the dashboard once the
 * service reports the band connected. With no band paired it says so in CustomDialogClass. The
 * beep notification of AppsCoreServices opens it with "NotificationMessage"="alarmSound" to stop
 * the beep.
 */
package com.sytero.gfit;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.sytero.gfit.ble.BTEvents.ConnectionStatus;
import com.sytero.gfit.ble.BluetoothCommandService;
import com.sytero.gfit.service.BleStartedService;
import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ReadSettingData;
import com.sytero.gfit.utility.ServiceConnector;
import com.sytero.gfit.utility.SettingsDispatch;
import com.sytero.gfit.utility.Utility;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonDataArea.mainActivity = this;
        ServiceConnector.getInstance(getApplicationContext());
        Utility.AssignDirectory(this);
        ReadSettingData.readSettingsData(this);
        SettingsDispatch.readSettingsDataCommands(getApplicationContext());
        stopBeep(getIntent());

        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            if (device.getName() != null && device.getName().contains(CommonDataArea.HOTWATCH_NAME_PREFIX)) {
                Intent service = new Intent(this, BleStartedService.class);
                service.putExtra(BleStartedService.BLE_DEVNAME, device.getName());
                service.putExtra(BleStartedService.BLE_DEVID, device.getAddress());
                startService(service);
                return;
            }
        }

        Intent dialog = new Intent(this, CustomDialogClass.class);
        dialog.putExtra("IS_DISABLE", false);
        dialog.putExtra("KEY", "No WAV band paired. Switch on Bluetooth and pair the band in the phone's settings.");
        dialog.putExtra("BUTTON", "Retry");
        startActivity(dialog);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        stopBeep(intent);
    }

    private void stopBeep(Intent intent) {
        if ("alarmSound".equals(intent.getStringExtra("NotificationMessage"))) {
            ServiceConnector.SendStopBeep();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(bleEvents, new IntentFilter(BluetoothCommandService.NOTIFICATIONTOAPP));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(bleEvents);
    }

    // Opens the dashboard when the service reports the band connected.
    private BroadcastReceiver bleEvents = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(BluetoothCommandService.BLE_STATUS_NUM, -1) == ConnectionStatus.SppDiscoveredLe.ordinal()) {
                startActivity(new Intent(MainActivity.this, FitnessMainActivity.class));
            }
        }
    };
}
