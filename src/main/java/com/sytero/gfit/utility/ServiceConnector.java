/*
 * Sends commands to a Bluetooth command service by broadcasting intents that all use the action
 * "com.sytero.reflexwav.service.WatchBleServiceCmd" and put a BluetoothCommandService constant in
 * the "MSG_CMD_FROM_APP" extra, plus extra parameters for some commands. A single shared instance
 * and a static Context are set up by getInstance(Context), and most static and instance senders
 * broadcast through that stored context, so getInstance(Context) has to run before them. The
 * firmware and speed methods instead take the Context to broadcast with as an argument. The
 * ServiceConnection wraps the bound binder in a Messenger and asks for the connection status once
 * attached.
 */
package com.sytero.gfit.utility;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

import com.sytero.gfit.ble.BluetoothCommandService;

public class ServiceConnector {

    /**
     * Shared singleton, created lazily by getInstance(Context) and returned as is (possibly null)
     * by getInstance().
     */
    public static ServiceConnector instance = null;

    /**
     * Context used for every broadcast that does not take its own; only the context passed on the
     * first successful getInstance(Context) call is kept.
     */
    public static Context context = null;

    /**
     * Returns the existing instance without touching the stored context, so a later caller's ctx
     * is ignored; on the first call it stores ctx and then creates the instance, and any exception
     * is logged and the current instance, possibly null, is returned.
     */
    public static ServiceConnector getInstance(Context ctx)
    {
        try {
            if(instance != null)
            {
                Utility.writeLogService("ServiceConnector","A Valid Instance existing");
                return instance;
            }

            Utility.writeLogService("ServiceConnector","Instance null creating..");

            context = ctx;
            instance = new ServiceConnector();


        }
        catch (Exception e)
        {
            Utility.writeLogService("ServiceConnector",e.getMessage());
        }

        return instance;
    }


    /**
     * Never creates anything: returns null until getInstance(Context) has been called.
     */
    public static ServiceConnector getInstance()
    {
        return instance;
    }

    public void ServiceConnectorInit(String ServiceName) {
    }




    private Messenger mService   = null;
    /**
     * Callbacks for a bound service; the Messenger exists only between connect and disconnect and
     * is reset to null when the service goes away.
     */
    private ServiceConnection mConnection    = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

                mService = new Messenger(service);



            // Immediately asks the service for its connection status through a broadcast, which
            // needs the static context to be set.
            GetConnectionStatus();
            Log.i("ServiceHandler", "Attached.");
            Utility.writeLogService("Chat_Notifications","Chat_Notifications listner connected to Ble service");
        }
        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            Utility.writeLogService("Chat_Notifications","Service disconnected");
        }
    };

    public static void ServiceConnectToDev()
    {
        Intent intent = new Intent("com.sytero.reflexwav.service.WatchBleServiceCmd");
        intent.putExtra("MSG_CMD_FROM_APP", BluetoothCommandService.MSG_CONNECT_TO_DEV);
        context.sendBroadcast(intent);
    }

    /**
     * Static entry point used by SettingsDispatch; if no instance exists yet the message is
     * dropped without any error.
     */
    public static void Send(String msg)
    {
        ServiceConnector sc = ServiceConnector.getInstance();
        if(sc != null) {
            sc.SendToService(msg);
        }
    }
    public static void SendCamStarted()
    {
        Intent intent = new Intent("com.sytero.reflexwav.service.WatchBleServiceCmd");
        intent.putExtra("MSG_CMD_FROM_APP", BluetoothCommandService.MSG_CAMERA_STARTED);
        context.sendBroadcast(intent);
    }
    public static void SendStopBeep()
    {
        Intent intent = new Intent("com.sytero.reflexwav.service.WatchBleServiceCmd");
        intent.putExtra("MSG_CMD_FROM_APP", BluetoothCommandService.MSG_STOP_BEEP);
        context.sendBroadcast(intent);
    }


    /**
     * Wraps msg as the "SPP_MSG" extra of an MSG_SEND_SPP command, so the text travels unchanged
     * to the service.
     */
    public void SendToService(String msg)
    {
        Intent intent = new Intent("com.sytero.reflexwav.service.WatchBleServiceCmd");
        intent.putExtra("MSG_CMD_FROM_APP", BluetoothCommandService.MSG_SEND_SPP);
        intent.putExtra("SPP_MSG", msg);
        context.sendBroadcast(intent);
    }

    /**
     * Builds the intent first but broadcasts only when a context is stored; with no context it
     * returns silently, and any exception is only logged as a warning.
     */
    public static void syncCompleted()
    {
        try
        {
            Intent intent = new Intent("com.sytero.reflexwav.service.WatchBleServiceCmd");
            intent.putExtra("MSG_CMD_FROM_APP", BluetoothCommandService.MSG_SYNC_COMPLETED);

            if(context == null)
                return;

            context.sendBroadcast(intent);

        }
        catch (NullPointerException e)
        {
            Log.w("Null", "Null");
        }

        catch (Exception ex)
        {
            Log.w("Null", "Null");
        }

    }

    public void GetConnectionStatus()
    {
        Intent intent = new Intent("com.sytero.reflexwav.service.WatchBleServiceCmd");
        intent.putExtra("MSG_CMD_FROM_APP", BluetoothCommandService.MSG_SEND_SERVICECONNECTED);
        context.sendBroadcast(intent);
    }
    /**
     * Sends the call state as an int extra and the phone number as a string extra alongside
     * MSG_SEND_CALLSTATE.
     */
    public void CallStateNotifyToService(int callstate, String phoneNuber)
    {
        Intent intent = new Intent("com.sytero.reflexwav.service.WatchBleServiceCmd");
        intent.putExtra("MSG_CMD_FROM_APP", BluetoothCommandService.MSG_SEND_CALLSTATE);
        intent.putExtra("MSG_PARAM_PHONENUM", phoneNuber);
        intent.putExtra("MSG_PARAM_CALLSTATE", callstate);
        context.sendBroadcast(intent);
    }

    /**
     * Broadcasts with the caller's context rather than the stored one, so it works even before
     * getInstance(Context) has run.
     */
    public static void SendFirmwareDnldFromServerCommand(Context act)
    {
        Intent intent = new Intent("com.sytero.reflexwav.service.WatchBleServiceCmd");
        intent.putExtra("MSG_CMD_FROM_APP", BluetoothCommandService.MSG_SEND_FIRMWARE_DOWNLOAD);
        act.sendBroadcast(intent);
    }
	
	/**
	 * Passes the firmware file name in the "FIRMWARE_FILE" extra with the start command.
	 */
	public static void SendBinFileTransStartCommand(Context act, String FileName)
    {
        Intent intent = new Intent("com.sytero.reflexwav.service.WatchBleServiceCmd");
        intent.putExtra("MSG_CMD_FROM_APP", BluetoothCommandService.MSG_SEND_FIRMWARE_START);
		intent.putExtra("FIRMWARE_FILE",FileName);
        act.sendBroadcast(intent);
    }

    public static void SendBinFileSpeedSwitchCompleteCommand(Context ctx)
    {
        Intent intent = new Intent("com.sytero.reflexwav.service.WatchBleServiceCmd");
        intent.putExtra("MSG_CMD_FROM_APP", BluetoothCommandService.MSG_SEND_FIRMWARE_SPEED_SWITCHED);
        ctx.sendBroadcast(intent);
    }
    public static void SendSpeedHigh(Context ctx)
    {
        Intent intent = new Intent("com.sytero.reflexwav.service.WatchBleServiceCmd");
        intent.putExtra("MSG_CMD_FROM_APP", BluetoothCommandService.MSG_SPEEDSWITCH_HIGH);
        ctx.sendBroadcast(intent);
    }

    public static void SendSpeedLow(Context ctx)
    {
        Intent intent = new Intent("com.sytero.reflexwav.service.WatchBleServiceCmd");
        intent.putExtra("MSG_CMD_FROM_APP", BluetoothCommandService.MSG_SPEEDSWITCH_LOW);
        ctx.sendBroadcast(intent);
    }
    public static void CheckBinSpeed(Context ctx)
    {
        Intent intent = new Intent("com.sytero.reflexwav.service.WatchBleServiceCmd");
        intent.putExtra("MSG_CMD_FROM_APP", BluetoothCommandService.MSG_CHK_SPEED);
        ctx.sendBroadcast(intent);
    }

    public static void SendBinFileTransCancelCommand(Context act)
    {
        Intent intent = new Intent("com.sytero.reflexwav.service.WatchBleServiceCmd");
        intent.putExtra("MSG_CMD_FROM_APP", BluetoothCommandService.MSG_SEND_FIRMWARE_CANCEL);
        act.sendBroadcast(intent);
    }

}
