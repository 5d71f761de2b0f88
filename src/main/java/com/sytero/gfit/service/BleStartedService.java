/*
 * Runs as a started foreground Android service that keeps a Bluetooth LE GATT link to a wrist
 * band, turns the band's text commands into phone actions, and sends app commands and firmware
 * blocks back to the band. Connection state flows from the GATT callback through updateConnect and
 * updateDisconnect. These set shared flags in CommonDataArea, store the connected flag in
 * preferences, refresh the foreground notification and broadcast status intents. Incoming
 * notifications are joined into lines in assembleRecvdData and handed to a worker thread that runs
 * ProcessNonUICommand, which forwards any command it does not handle to the UI as a broadcast.
 * Outgoing text goes through Send and binary data through SendBinaryBlock; both are cut into
 * 20-byte writes, and writeCharecteristic serialises them by waiting on the write callback.
 */
package com.sytero.gfit.service;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.format.Time;
import android.util.Log;

import com.sytero.gfit.GfitApplication;
import com.sytero.gfit.LocationProvider;
import com.sytero.gfit.MainActivity;
import com.sytero.gfit.R;
import com.sytero.gfit.ble.BTEvents;
import com.sytero.gfit.ble.BTEvents.ConnectionStatus;
import com.sytero.gfit.ble.BluetoothCommandService;
import com.sytero.gfit.ble.HotWatchUUID.HotWatchUuid;
import com.sytero.gfit.database.GfitDatabaseAdapter;
import com.sytero.gfit.notification.NotificationListenService;
import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.SettingsDispatch;
import com.sytero.gfit.utility.SleepData;
import com.sytero.gfit.utility.TCPMessageSender;
import com.sytero.gfit.utility.Utility;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Implements the firmware helper's callback, so FirmwareDownloadHelper can send text, binary
 * blocks and speed changes through this service. Also implements the location callback, so
 * position fixes feed drive detection.
 */
public class BleStartedService extends Service implements FirmwareDownloadHelper.FirmwareCallback, LocationProvider.LocationCallback {
    /**
     * Channel id and name used by setupNotification on Android 8 and later; NOTIFICATION_ID is the
     * id under which the foreground notification is posted and later replaced.
     */
    public static final String NOTIF_CHANNEL_ID = "com.sytero.notif";
    public static final String NOTIF_CHANNEL_NAME = "Service Notification";
    public static final int NOTIFICATION_ID = 101;
    public static final String ACTION_GATT_CONNECTED = "com.sytero.reflexwav.service.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.sytero.reflexwav.service.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.sytero.reflexwav.service.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.sytero.reflexwav.service.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "com.sytero.reflexwav.service.EXTRA_DATA";
    public static final String DEV_ADDRESS = "com.sytero.reflexwav.service.DEV_ADDRESS";
    public static final String DEV_NAME = "com.sytero.reflexwav.service.DEV_NAME";
    public static final String SPP_CONNECTED = "com.sytero.reflexwav.service.SPP_CONNECTED";
    static boolean mAlexaError;
    static boolean mAlexaSessionOn;
    static SleepData mSleepData;

    /**
     * Two hours in milliseconds (1000 × 60 × 60 × 2 = 7,200,000). onStartCommand compares the time
     * since the last SPP disconnect against it to decide whether to show the restart hint in the
     * notification.
     */
    public static final long RECONNECT_TIME = 1000 * 60 * 60 * 2;

    //-------------------------------------------------------------
    private static final String TAG = "BLETestAppService";
    private static final String TAG_HTTP = "BLETestAppServiceHttp";

    /**
     * Last complete line and the time it arrived. They are static, so duplicate detection in
     * assembleRecvdData carries over between service instances in the same process.
     */
    private static String prevCommand = "";
    private static double prevCommandTime = 0;

    /**
     * Status codes accepted by sendStatus, which maps each one to a fixed command text for the
     * band.
     */
    private static final int STATUS_RECORD_STARTED = 1;
    private static final int STATUS_RECORD_COMPLETE = 2;
    private static final int STATUS_THINKING = 3;
    private static final int STATUS_AUDIO_STARTED = 4;
    private static final int STATUS_AUDIO_COMPLETE = 5;
    private static final int STATUS_SESSION_COMPLETE = 6;
    private static final int STATUS_SESSION_ERROR = 7;
    private static final int STATUS_RECORD_ERROR = 8;
    private static final int STATUS_BEEP = 9;
    //-------------------------------------------------------------

    private static int duplicateCount = 0;
    private static int noDuplicateCount = 0;

    /**
     * Default preferences hold the band address and name, SPP_CONNECTED and the SERVICE_KILLED
     * flag. Every write in the service goes through the single editorMain.
     */
    SharedPreferences sharePref;
    SharedPreferences.Editor editorMain;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private String mBluetoothDeviceAddress;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothDevice mBluetoothDevice;
    /**
     * Set true on GATT connect and by updateConnect; set false by closeGatt and updateDisconnect.
     */
    private boolean mGattConnected;
    private boolean mConnectInit;
    /**
     * True once connectBleAutoMode has issued its scan-mode connect, which stops a second one from
     * being issued. Every direct connect sets it back to false.
     */
    private boolean mAutoReconnect;
    private boolean mBtPowerOn;
    /**
     * Time of the last SPP send, which Send uses to keep successive commands at least about 50 ms
     * apart.
     */
    private long mPrevSppSendTime;
    private long prevAudioStatusSendTime;
    /**
     * Set for 30 seconds after connectToDevice issues a direct connect. While it is set, the
     * delayed task in connectBleAutoMode does nothing, so a scan-mode connect is not laid over the
     * pending one.
     */
    private boolean mForceConnectPending;
    private String mDeviceName;
    private int mRepeatConnectCount;
    /**
     * Last connection state handled by onConnectionStateChange. The value -1 means none yet, so
     * the next callback is always processed even if it repeats an earlier state.
     */
    private int mPrevBtStatus;
    /**
     * Holds the time of the most recent GATT disconnect, not of a connect. onConnectionStateChange
     * uses it to measure the gap between disconnects.
     */
    private long lastConnetedTime;
    /**
     * Partial line built up from notification fragments until a \r or \n arrives.
     */
    private String recvData = "";
    /**
     * Eight-slot ring of complete lines. recvThreadEnd is the next slot to fill and
     * recvThreadStart the next to process; both wrap from 8 back to 0, and the ring is empty when
     * they are equal.
     */
    private String[] recvDataThread = new String[8];
    private int recvThreadEnd = 0;
    private int recvThreadStart = 0;

    String headerStr;
    Handler handleWake1;
    Handler handleWake2;
    /**
     * Static, so it stays set after endService calls stopSelf. onDestroy checks it so endService
     * does not run twice in one teardown; onCreate clears it for the next instance.
     */
    private static boolean mServiceGettingKilled;

    NotificationCompat.Builder mBuilder;
    AlarmManager mMyAlarm;
    Context mContext;
    /**
     * Runs the initial data sync after each SPP connect; endService stops its thread.
     */
    InitialSync syncProcess;

    NotificationManager mNotificationManager;
    /**
     * Handlers created on the thread that runs onCreate. mHandler times out the beep and the
     * camera notification and delays the power-on reconnect. mHandler2 holds the force-connect
     * window, the ringer restore and the fresh-connection flag. mHandlerDelayConnect runs
     * scan-mode reconnects.
     */
    private Handler mHandler;
    private Handler mHandler2;
    private Handler mHandlerDelayConnect;
    private Handler mRepeatConnect;
    private CalendarMeetingReceiver mCalendarMeetingReceive;

    // OTA download
    FirmwareDownloadHelper firmwareDownloadHelper;
    /**
     * A new helper is made for each MSG_SEND_FIRMWARE_START. The firmware acknowledgements in
     * ProcessNonUICommand act on whichever helper was made last.
     */
    FirmwareDownloadHelper.FirmwareCallback firmwareCallback;
    /**
     * Lock and result for getBinSpeed. onCharacteristicRead stores the first byte of the
     * current-speed characteristic as binSpeed and then notifies on this lock.
     */
    private Object binSpeedLock = new Object();
    private boolean binSpeed = false;
    /**
     * Set by setBinSpeed. The next GATT disconnect then reconnects at once on the same GATT object
     * and clears the flag.
     */
    private boolean speedSwitchRequested = false;
    /**
     * Result of the last binary header or packet write.
     */
    private boolean mesgSuccess = false;

    /**
     * Previous location fix and the time it arrived. handleNewLocation uses them as the baseline
     * for its speed estimate.
     */
    Location mPrevLocation;
    long mPrevTime;
    LocationProvider mLocationProvider;
    private Handler httpTimerHandler;

    private int discoRetry = 0;
    private boolean mHttpResponse;

    GfitApplication gfitApp;

    String[] dnldStr = {" http://203.0.113.10/get_ble.php?file=firmware&&versiosnum=", "firmware"};

    /**
     * Hand-off between the thread calling writeCharecteristic and the GATT callback thread.
     * reProgress is true while a write is outstanding. success and charecteristic record the
     * result of the last onCharacteristicWrite. The object itself is the monitor used for wait and
     * notify.
     */
    class SyncWrite {
        int reqID;
        boolean success;
        boolean reProgress = false;
        int reqCounter = 0;
        BluetoothGattCharacteristic charecteristic;
    }

    SyncWrite syncWrite = new SyncWrite();


    /**
     * Returns null, so the service cannot be bound; it is driven only through start intents and
     * the command broadcast.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs once per instance, before onStartCommand. Bluetooth is looked up first so
     * onStartCommand can stop the service when no adapter exists. The handlers are created here,
     * so every delayed task posted to them runs on this thread's looper.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "OnCreate");
        // The result of initialize is ignored; a missing manager or adapter is caught instead by
        // the first check in onStartCommand.
        initialize();
        mPrevBtStatus = -1;
        mBtPowerOn = true;
        mServiceGettingKilled = false;
        CommonDataArea.serviceActivityCount = -1;

        sharePref = PreferenceManager.getDefaultSharedPreferences(this);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        editorMain = sharePref.edit();
        mHandler = new Handler();
        mHandler2 = new Handler();
        mRepeatConnect = new Handler();
        mHandlerDelayConnect = new Handler();
        httpTimerHandler = new Handler();
        handleWake1 = new Handler();
        handleWake2 = new Handler();
        // Starts from a disconnected state: the flags, the stored SPP_CONNECTED value and the TCP
        // link are reset. No notification is posted yet, because mBuilder is still null.
        updateDisconnect(false, false);

        gfitApp = (GfitApplication) this.getApplication();

        // From Android 13, a dynamically registered receiver must state whether it is exported.
        // The command receiver is not exported, so other apps' broadcasts do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mRecevierFromApp, new IntentFilter("com.sytero.reflexwav.service.WatchBleServiceCmd"), Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            registerReceiver(mRecevierFromApp, new IntentFilter("com.sytero.reflexwav.service.WatchBleServiceCmd"));
        }
        registerReceiver(mBtOnOffReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        CommonDataArea.musicHandler = new MusicHandler(this);
        CommonDataArea.musicHandler.initPlayer();
        Log.d(TAG, "Music Call back registered");
        mSleepData = new SleepData(this);
        mContext = this;
        firmwareCallback = this;
        syncProcess = new InitialSync();
        // mSendFullData asks the initial sync to push the full data set on its next run; the
        // Bluetooth-on handler sets it again.
        syncProcess.mSendFullData = true;
        StartAlarmService();
        // Location fixes are requested every four minutes (1000 × 60 × 4 ms) and delivered to
        // handleNewLocation.
        mLocationProvider = new LocationProvider(this, null, this, 1000 * 60 * 4);
        mLocationProvider.getNewLocation();
        Utility.writeLog("Service", "OnCreate: New service created");
    }

    /**
     * Checks run in this order. With no Bluetooth, or with the killed flag left by endService, the
     * service stops. A live SPP link only refreshes the connected state. Otherwise the band
     * address comes from the intent extras, or from stored preferences when the intent is null (a
     * sticky restart) or lacks an address. START_STICKY asks the system to restart the service
     * with a null intent after it is killed.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (mBluetoothManager == null || mBluetoothAdapter == null) {
            Utility.writeLogConnect(TAG, "BT null. Returning and stopping service");
            stopSelf();
            return START_NOT_STICKY;
        }

        if (sharePref.getBoolean("com.sytero.reflexwav.service.SERVICE_KILLED", false) == true) {
            Utility.writeLogConnect(TAG, "Trying to start service after it was killed. Stopping service");
            stopSelf();
            return START_NOT_STICKY;
        }

        // Shows the restart hint when the band has been disconnected longer than RECONNECT_TIME.
        // For example, a disconnect three hours ago gives 10,800,000 ms, which is over the
        // 7,200,000 ms limit.
        if (CommonDataArea.sppDisconnectedTime != 0) {
            double disconnectTime = System.currentTimeMillis() - CommonDataArea.sppDisconnectedTime;
            if (disconnectTime > RECONNECT_TIME) {
                updateNotification("Service Disconnected touch to Restart App...");
            }
        }

        // Clears the last handled GATT state so the next callback is acted on even if it repeats
        // the previous state.
        mPrevBtStatus = -1;
        duplicateCount = 0;
        mForceConnectPending = false;
        Log.d(TAG, "OnStartCommand");
        // The stored flag counts only if the system still lists a matching GATT device; otherwise
        // the state is forced back to disconnected before the check below.
        CommonDataArea.sppConnected = sharePref.getBoolean("com.sytero.reflexwav.service.SPP_CONNECTED", false);
        if (!checkGattConnected()) {
            updateDisconnect(false, false);
        }

        if (CommonDataArea.sppConnected) {
            Log.d(TAG, "Already connected. return");
            updateConnect();
            return START_STICKY;
        }

        if (intent == null) {
            mBluetoothDeviceAddress = sharePref.getString("com.sytero.reflexwav.service.DEV_ADDRESS", null);
            if (mBluetoothDeviceAddress == null) {
                Log.d(TAG, "Return OnStartCommand. intent null and devAddress null");
                return START_STICKY;
            }
        }
        else {
            mDeviceName = intent.getStringExtra(BLE_DEVNAME);
            mBluetoothDeviceAddress = intent.getStringExtra(BLE_DEVID);
            if (mBluetoothDeviceAddress == null) {
                mDeviceName = sharePref.getString(DEV_NAME, null);
                mBluetoothDeviceAddress = sharePref.getString(DEV_ADDRESS, null);
                if (mBluetoothDeviceAddress == null) {
                    Log.d(TAG, "Device address is null. cannot connect to ble device");
                    return START_STICKY;
                }
            }
            else {
                // A fresh address from the intent is saved, so later sticky restarts and
                // Bluetooth-on events reconnect to the same band.
                editorMain.putString(DEV_NAME, mDeviceName);
                editorMain.putString(DEV_ADDRESS, mBluetoothDeviceAddress);
                editorMain.apply();
            }
        }

        connectToDevice(mBluetoothDeviceAddress);
        startService(new Intent(this, NotificationListenService.class));

        // setupNotification puts the service in the foreground. Only the connect path reaches it;
        // the early returns above do not.
        setupNotification();
        // Zero after a full start. onCreate sets -1, and each received line and each app command
        // adds one.
        CommonDataArea.serviceActivityCount = 0;

        Utility.writeLog("Service", "OnStart: Service reinitialized");
        return START_STICKY;
    }

    // Reminder alarm service for every 5min.

    void StartAlarmService() {
        // The alarm uses wall-clock time, wakes the device, first fires 30 seconds from now and
        // broadcasts to AlarmReceiver. Request code 12555 plus the same target intent let
        // CancelAlarmService rebuild a matching PendingIntent.
        Intent service5minIntent = new Intent(getBaseContext(), AlarmReceiver.class);
        PendingIntent pendingIntent5min = PendingIntent.getBroadcast(getBaseContext(),
                12555, service5minIntent, 0);

        mMyAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        mMyAlarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +
                (1000 * 30), 1000 * 60 * 5, pendingIntent5min);
    }

    void CancelAlarmService() {
        // Must be built exactly as in StartAlarmService. A PendingIntent matches on its target,
        // request code and intent, so any difference would leave the repeating alarm running.
        Intent service5minIntent = new Intent(getBaseContext(), AlarmReceiver.class);
        PendingIntent pendingIntent5min = PendingIntent.getBroadcast(getBaseContext(),
                12555, service5minIntent, 0);

        mMyAlarm.cancel(pendingIntent5min);
    }

    @Override
    public void onDestroy() {
        // endService is skipped when it is already the cause of the stop, because it sets
        // mServiceGettingKilled before calling stopSelf.
        Log.d(TAG, "Service OnDestroy");
        if (!mServiceGettingKilled) {
            endService();
        }
        super.onDestroy();
    }

    /**
     * Returns false when either system object is missing. The manager is fetched only once, but
     * the adapter on every call.
     */
    private boolean initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    /**
     * Returns 0 when there is no adapter, address or device, and 2 when the SPP link is already up
     * (after rebroadcasting that state). Returns 1 once a direct connect has been issued. Any
     * earlier GATT client is closed first, so this path never leaves two open.
     */
    public int connectToDevice(final String bluetoothDeviceAddress) {
        Log.d(TAG, "Connect to " + bluetoothDeviceAddress);
        if (mBluetoothAdapter == null || bluetoothDeviceAddress == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address. address:" + bluetoothDeviceAddress);
            return 0;
        }

        if (CommonDataArea.sppConnected) {
            Log.d(TAG, "Service-connect: returning as BLE is already connected");
            publishBleEvent("SppConnected", BTEvents.ConnectionStatus.SppDiscoveredLe);
            return 2;
        }

        mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(bluetoothDeviceAddress);
        if (mBluetoothDevice == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return 0;
        }

        // Closing releases the previous client before connectGatt makes a new one; otherwise the
        // old client would stay registered next to the new one.
        closeGatt();
        mBluetoothDeviceAddress = bluetoothDeviceAddress;
        mConnectInit = true;
        mRepeatConnectCount = 0;

        Log.d(TAG, "Connecting Gatt");
        Utility.writeLogConnect("ConnectLog", "BLEService:Issuing connection in forced mode");
        // autoConnect false asks for a direct connection attempt; the scan-mode fallback is left
        // to connectBleAutoMode.
        mAutoReconnect = false;
        mBluetoothGatt = mBluetoothDevice.connectGatt(this, mAutoReconnect, mGattCallback);
        // While this flag is set, the delayed task in connectBleAutoMode does nothing.
        mForceConnectPending = true;
        mHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                mForceConnectPending = false;
            }
        }, 30000);  // after first attempt of forced mode, wait for 30sec.

        // Clears the platform's cached service list for the device before discovery runs.
        refreshDeviceCache(mBluetoothGatt);
        return 1;
    }

    /**
     * Handles the app's reconnect request. It issues a direct connect on a new GATT client and, 40
     * seconds later, a scan-mode connect on that client if the link is still down. It does nothing
     * while Bluetooth is off or before connectToDevice has resolved a device.
     */
    private void connectBleForceMode() {
        if (mBluetoothDevice == null || mBtPowerOn == false) {
            Log.w(TAG, "Device not found(force mode) or BT PowerOff.  Unable to connect.");
            return;
        }

        closeGatt();

        Utility.writeLogConnect("ConnectLog", "BLEService:After Alarm Detection, reissuing connection in forced mode. address:"
                + mBluetoothDeviceAddress);
        mAutoReconnect = false;
        mBluetoothGatt = mBluetoothDevice.connectGatt(mContext, mAutoReconnect, mGattCallback);
        refreshDeviceCache(mBluetoothGatt);
        connectBleAutoMode(1000 * 40);
    }

    /**
     * After delay ms, calls connect() on the current GATT client. That runs only if SPP is down,
     * no auto connect is pending, no direct connect is inside its 30-second window and Bluetooth
     * is on. The client is read when the task runs, not when it is posted.
     */
    private void connectBleAutoMode(int delay) {
        if (mBluetoothDevice == null) {
            Log.w(TAG, "Device not found(auto mode).  Unable to connect.");
            return;
        }

        mHandlerDelayConnect.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utility.writeLogConnect("ConnectLog", "Before Reconnect scan mode. spp:" + CommonDataArea.sppConnected +
                        ". auto:" + mAutoReconnect);
                if (!CommonDataArea.sppConnected && !mAutoReconnect && !mForceConnectPending && mBtPowerOn) {
                    mAutoReconnect = true;
                    Utility.writeLogConnect("ConnectLog", "BLEService:After disconnection, reissuing connection in scan mode:"
                            + mBluetoothGatt.connect());
                }
            }
        }, delay);
    }

    /**
     * Calls the platform's non-public refresh method on the GATT object through reflection.
     * Returns that method's result, or false if it is absent or anything throws, so a failure
     * never reaches the caller.
     */
    private boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            Method refreshMethod = gatt.getClass().getMethod("refresh");
            if (refreshMethod != null) {
                return ((Boolean) refreshMethod.invoke(gatt));
            }
        } catch (Exception ex) {
            Log.e(TAG, "An exception occured while refreshing device");
        }
        return false;
    }

    /**
     * Returns true only when the system's list of GATT-connected devices has one whose name
     * contains the fixed fragment. Unnamed devices are skipped, and an empty or null list gives
     * false.
     */
    public boolean checkGattConnected() {
        List<BluetoothDevice> devices = mBluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
        if (devices != null && devices.size() > 0) {
            String devName;
            for (int i = 0; i < devices.size(); i++) {
                devName = devices.get(i).getName();
                if (devName != null && devName.contains("FT-WAV")) {
                    Log.d(TAG, "GattScan - Found Device. Count" + devices.size());
                    return true;
                }
            }
        }
        Log.d(TAG, "GattScan - No device found");
        return false;
    }

    /**
     * Only asks the link to drop; the client stays open, so the disconnect callback still arrives
     * and a later connect() can reuse it. closeGatt is the call that releases the client.
     */
    public void disconnect() {
        Log.d(TAG, "Disconnecting Gatt");
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.disconnect();
    }

    /**
     * Disconnects and closes the client, then drops the reference so later code sees that no
     * client is open. mGattConnected is cleared even when there was no client.
     */
    public void closeGatt() {
        if (mBluetoothGatt != null) {
            Log.d(TAG, "Closing GATT");
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        mGattConnected = false;
    }

    /**
     * These callbacks run on a Bluetooth stack thread, not the main thread. The flags they write
     * are therefore shared with the handler tasks and with threads blocked in writeCharecteristic
     * and getBinSpeed.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "Connection State change:" + newState);
            // Repeated states are ignored; for example, two STATE_DISCONNECTED callbacks in a row
            // run the disconnect handling once. The Bluetooth-off handler presets this field to
            // the disconnected value (both constants are 0), so the disconnect callback that
            // follows power-off is also ignored.
            if (mPrevBtStatus == newState) {
                return;
            }

            mPrevBtStatus = newState;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mGattConnected = true;
                mConnectInit = false;
                Log.d(TAG, "Connected to GATT server.");
                CommonDataArea.sppConnected = false;    // make it false for opening the command service.
                if (mBluetoothGatt == null) {   // try with sent gatt if null.
                    mBluetoothGatt = gatt;
                }

                publishBleEvent("Connected", BTEvents.ConnectionStatus.ConnectedLe);
                // Only the GATT link is up at this point. SPP counts as connected once
                // enableServices finds the SPP service, or once data arrives on it.
                editorMain.putBoolean(SPP_CONNECTED, false);
                editorMain.apply();
                mBluetoothGatt.discoverServices();
                Utility.writeLogConnect("ConnectLog", "BT Connected");
            }
            else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Utility.writeLogConnect("ConnectLog", "BT Disconnected");
                Log.d(TAG, "Connection State Disconnected");
                // Measures the gap between this disconnect and the previous one. A gap of 6
                // seconds or less adds one to the counter. For example, disconnects at 0 s, 4 s
                // and 8 s leave it at 2, while a 10-second gap resets it to 0.
                long ts = System.currentTimeMillis() - lastConnetedTime;
                lastConnetedTime = System.currentTimeMillis();
                if (ts > 1000 * 6) { // last 6secs
                    CommonDataArea.frequentConnectionCounter = 0;
                }
                else {
                    CommonDataArea.frequentConnectionCounter++;
                }
                // Marks the link down, broadcasts the disconnect and schedules a scan-mode
                // reconnect in 3 seconds.
                updateDisconnect(true, true);

                // After setBinSpeed, the disconnect that follows is answered with an immediate
                // connect on the same client, ahead of the 3-second reconnect.
                if (mBluetoothGatt != null && speedSwitchRequested) {
                    mBluetoothGatt.connect();
                    speedSwitchRequested = false;
                }
            }
            else {
                Log.d(TAG, "Gatt callback. unknown:" + newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(TAG, "Service discovered");
            // Services are enabled only on success with at least one service. A failure leaves the
            // link up but SPP unconnected, and nothing here retries discovery.
            if (status == BluetoothGatt.GATT_SUCCESS && gatt.getServices().size() > 0) {
                Log.d(TAG, "onServicesDiscovered:" + status);

                enableServices(gatt);
            }
            else {
                Log.d(TAG, "onServicesDiscovered Fail:" + status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic charecteristic, int status) {
            // reProgress is cleared before notify. A writer that has not yet reached wait then
            // sees the write as done and does not wait the full second.
            syncWrite.reProgress = false;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Any successful write, read or notification resets pingCounter, which the
                // connection-status query uses as a health check.
                CommonDataArea.pingCounter = 0;
                syncWrite.success = true;

                syncWrite.charecteristic = charecteristic;
                syncWrite.reqCounter = 0;
            }
            else {
                syncWrite.success = false;
                syncWrite.charecteristic = charecteristic;
            }
            synchronized (syncWrite) {
                syncWrite.notify();
            }

            super.onCharacteristicWrite(gatt, charecteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only the current-binary-speed read is handled. A first byte of 1 means high speed
            // and anything else low, and the waiter in getBinSpeed is woken. A failed read wakes
            // nobody, so getBinSpeed returns after its 2-second timeout.
            UUID uuidService = characteristic.getService().getUuid();
            UUID uuidChar = characteristic.getUuid();

            if (status == BluetoothGatt.GATT_SUCCESS) {
                CommonDataArea.pingCounter = 0;
                if (uuidService.compareTo(HotWatchUuid.HOT_BINARY_SERVICE.getUuid()) == 0 &&
                        uuidChar.compareTo(HotWatchUuid.HOT_CUR_BINARY_SPEED.getUuid()) == 0) {
                    byte[] dataP = characteristic.getValue();
                    synchronized (binSpeedLock) {
                        if (dataP[0] == 1) {
                            binSpeed = true;
                        }
                        else {
                            binSpeed = false;
                        }
                        binSpeedLock.notify();
                    }
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            try {
                UUID uuidService = characteristic.getService().getUuid();
                UUID uuidChar = characteristic.getUuid();
                // Only the SPP characteristic carries text commands; notifications from other
                // characteristics go straight to the DataAvailable broadcast.
                if (uuidService.compareTo(HotWatchUuid.HOT_SPP_SERVICE.getUuid()) == 0 &&
                        uuidChar.compareTo(HotWatchUuid.HOT_SPP.getUuid()) == 0) {
                    if (CommonDataArea.sppConnected == false) {
                        Utility.writeLogConnect("ConnectLog", "Data received with no SPP. Updating Status to connected");
                        updateConnect();    // in some cases, spp connect message not send, so make it connected.
                    }
                    CommonDataArea.pingCounter = 0;
                    byte[] charVal = characteristic.getValue();
                    // Fragments are joined into whole lines there, and complete lines are queued
                    // for the worker thread.
                    assembleRecvdData(charVal);
                    CommonDataArea.serviceActivityCount++;
                }
            }
            catch (Exception ex) {
            }
            // Sent for every notification, including ones whose handling threw above, because the
            // broadcast sits outside the try.
            publishBleEvent("DataAvailable", ConnectionStatus.DataAvailable);
        }
    };

    /**
     * Runs on the GATT callback thread. Each fragment is decoded as UTF-8 and appended to
     * recvData. Once the buffer holds a \r or \n, the whole buffer becomes one ring entry, is
     * checked for duplicates and is cleared, and a new worker thread drains every pending entry.
     */
    private void assembleRecvdData(byte[] charVal) {

        String rval = "";
        try {
            rval = new String(charVal, "UTF-8");

            Log.d(TAG, "Data:" + rval);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (recvData == null) {
            recvData = "";
        }

        // A fragment containing any NUL character is dropped whole, including any text before the
        // NUL.
        if (!rval.contains("\0")) {	// there are some instances where blank commands are received.
            recvData = recvData + rval;
        }
        else {
            Log.i("BLEDATA", "Recvd Data is null--> " + rval);
        }

        if (recvData.contains("\n") || recvData.contains("\r")) {    // all ble commands end with \r.
            // The entry is stored before the duplicate check, so duplicates are still processed.
            // The ring wraps: after slot 7, the next line goes to slot 0.
            recvDataThread[recvThreadEnd++] = recvData;
            if (recvThreadEnd >= 8) {
                recvThreadEnd = 0;
            }

            final double ts = System.currentTimeMillis();
            // A line is a duplicate when it equals the previous line and arrives within 600 ms of
            // it. Only lines longer than 5 characters count. The seventh such repeat (count 7 >
            // 6), and each one after it, tells the main screen through BLE_TO_MAIN_DUPLICATE.
            if (prevCommandTime > ts - 600 && prevCommand.equals(recvData)) {
                noDuplicateCount = 0;
                if (recvData.length() > 5) {
                    duplicateCount++;
                    Utility.writeLogSpp("Duplicate command detected", "Count:" + duplicateCount);
                    if (duplicateCount > 6) {
                        if (gfitApp.dataChangeHandler != null) {
                            gfitApp.dataChangeHandler.sendEmptyMessage(BluetoothCommandService.BLE_TO_MAIN_DUPLICATE);
                        }
                    }
                }
            }
            else {
                // Seven distinct lines in a row (count 7 > 6) clear the duplicate count; a single
                // duplicate restarts this run at 0.
                noDuplicateCount++;
                if (noDuplicateCount > 6) {
                    duplicateCount = 0;
                }
            }
            prevCommand = recvData;
            prevCommandTime = ts;

            // Each complete line starts its own thread, but the lock on the ring makes them run
            // one after another. A thread that finds the ring already drained by an earlier one
            // simply exits.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (recvDataThread) {
                        while (recvThreadStart != recvThreadEnd) {
                            String rec = recvDataThread[recvThreadStart];
                            // One buffer can hold several commands separated by \n\r. For example,
                            // 30 followed by \n\r and then 31\r splits into 30 and 31\r, and the
                            // trailing \r stays on the last piece.
                            String str[] = rec.split("\n\r");
                            recvThreadStart++;
                            if (recvThreadStart >= 8) {
                                recvThreadStart = 0;
                            }

                            for (int i = 0; i < str.length; i++) {
                                // Pieces shorter than 2 characters, such as a lone \r, are
                                // skipped.
                                if (str[i].length() < 2) {
                                    continue;
                                }
                                Utility.writeLogSpp("Band->App Command:", str[i]);
                                // Commands handled on the phone side stop here; every other
                                // command is broadcast to the UI as SPP data.
                                if (ProcessNonUICommand(str[i]) == false) {
                                    publishBleSppData(str[i]);
                                }
                            }
                        }
                    }
                }
            }).start();

            recvData = "";
        }
    }

    /**
     * Returns true when the command number has a case here, and false from the default case, which
     * sends the text on to the UI. The first two characters are the number, and the payload starts
     * at index 3. For example, 92 1200 35 60 250 gives 92 and the payload 1200 35 60 250. Text of
     * 3 characters or fewer is parsed whole.
     */
    private boolean ProcessNonUICommand(String command) {
        int commandNum = 0;
        String data = "";

        try {
            if (command.length() > 3) {
                String strCom = command.substring(0, 2);
                data = command.substring(3, command.length());
                if (data.contains("\r\n")) {
                    data = data.replace("\r\n", "");
                }
                commandNum = Integer.parseInt(strCom);
            }
            else {
                commandNum = Integer.parseInt(command);
            }
        }
        catch (Exception ex) {
            // A number that fails to parse leaves commandNum at 0; data keeps whatever was set
            // before the failure.
            ex.printStackTrace();
        }

        Log.d(TAG, "Data Command:" + commandNum);
        switch (commandNum) {
            case BluetoothCommandService.RING_MUTE:
                // silence the ringer, restore it after 45 secs
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // ringerModeChanged stops a second mute from overwriting the saved mode with the
                // already silent one. The delayed task restores the saved mode only if nothing has
                // cleared the flag during the 45 seconds.
                if (!CommonDataArea.ringerModeChanged && audioManager != null) {
                    CommonDataArea.ringerModeChanged = true;
                    CommonDataArea.ringerMode = audioManager.getRingerMode();
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    mHandler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (CommonDataArea.ringerModeChanged) {
                                CommonDataArea.ringerModeChanged = false;
                                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                                if (audioManager != null) {
                                    audioManager.setRingerMode(CommonDataArea.ringerMode);
                                }
                            }
                        }
                    }, 45000);
                }
                break;

            case BluetoothCommandService.NEW_CONNECTION:
            case BluetoothCommandService.SMS_ACK:
            case BluetoothCommandService.SEND_SMS_TEXT:
                break;

            case BluetoothCommandService.FIND_PHONE:
                // A payload of 1 starts the beeper, and any other number stops it. A non-numeric
                // payload throws out of the worker thread.
                if (Integer.parseInt(data) == 1) {
                    CommonDataArea.beepingModeOn = true;
                    updateNotification("<< Beeping >> Touch to Stop");
                    AppsCoreServices.FindPhone(mContext, true);
                    AppsCoreServices.sendStoppedNotification(mContext);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (CommonDataArea.beepingModeOn) {
                                stopBeeping();
                            }
                        }
                    }, 6000); // stop beeping if not stopped from band in 6 secs
                }
                else {
                    stopBeeping();
                }
                break;

            case BluetoothCommandService.MUSIC_ACTION:
                AppsCoreServices.musicParameter(data, this);
                break;

            case BluetoothCommandService.END_CALL:
                // Acts only on a call the app has marked as in progress. It optionally sends the
                // quick-reply text and then clears the mark, so a repeated command does nothing.
                if (CommonDataArea.callProgress) {
                    AppsCoreServices.CallEnd(this);
                    if (CommonDataArea.quickReplySMS) {
                        AppsCoreServices.smsParameter("02", this);    // send defult sms message
                    }
                    CommonDataArea.callProgress = false;
                }
                break;

            case BluetoothCommandService.DEBUG_MSG:
                Utility.WriteBandLogString(data);
                break;

            //------------------------------------------------------------------------------------------------------
            case BluetoothCommandService.KEYBD_CODE:
            case BluetoothCommandService.MOUSE_MOVE:
                // Key and pointer commands go out unchanged over TCP with a trailing \r. They
                // clear the duplicate count, so repeated identical input does not count toward the
                // duplicate warning.
                duplicateCount = 0;
                Utility.writeLogPPT("PPTLOG", command);
                TCPMessageSender.sendCommandInsta(command + "\r");
                break;

            case BluetoothCommandService.PING:
                // Replies at once with the fixed text, then runs the time-based updates that are
                // driven by incoming pings.
                Send("30\r\n", false);
                pingBasedUpdates();
                break;

            case BluetoothCommandService.APP_PING:
                // While CommonDataArea.presActivityRunning is set, app pings and unpair requests
                // are ignored. Otherwise they are passed to the main screen's handler, if it
                // exists.
                if (CommonDataArea.presActivityRunning) {
                }
                else {
                    if (gfitApp.dataChangeHandler != null) {// whne connected
                        gfitApp.dataChangeHandler.sendEmptyMessage(BluetoothCommandService.BLE_TO_MAIN_PING_ACK);    // genuine ping send
                    }
                    Log.d(TAG, "App Ping Reply received");
                }
                break;

            case BluetoothCommandService.FW_VERSION:
                // The version text is saved to the Commands preferences, and FW_VersionCheck
                // records that an answer arrived.
                SharedPreferences preferences = getSharedPreferences("Commands", MODE_PRIVATE);
                SharedPreferences.Editor prefEditor1 = preferences.edit();
                prefEditor1.putString("FW_version", data);
                prefEditor1.apply();
                CommonDataArea.FW_VersionCheck = true;
                break;

            case BluetoothCommandService.UNPAIR:
                if (CommonDataArea.presActivityRunning) {
                    //Do Nothing
                }
                else {
                    if (gfitApp.dataChangeHandler != null) {// whne connected
                        gfitApp.dataChangeHandler.sendEmptyMessage(BluetoothCommandService.BLE_TO_MAIN_UNPAIR);//unpair action
                    }
                    Log.d(TAG, "Unapir Received");
                }
                break;

            case BluetoothCommandService.CAMERA_START:
                CommonDataArea.cameraFromNotif = true;
                updateNotification("Touch to Start Camera");
                if (gfitApp.dataChangeHandler != null) {
                    try {
                        if (Integer.parseInt(data) == 0) {
                            gfitApp.dataChangeHandler.sendEmptyMessage(BluetoothCommandService.BLE_TO_MAIN_CAM_FRONT);
                            CommonDataArea.isCameraback = false;
                        } else {
                            gfitApp.dataChangeHandler.sendEmptyMessage(BluetoothCommandService.BLE_TO_MAIN_CAM_BACK);
                            CommonDataArea.isCameraback = true;
                        }
                    }
                    catch (Exception ex) {
                        Utility.writeLogException("Camera Parameter", ex);
                    }
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (CommonDataArea.cameraFromNotif) {
                            updateNotification("Band is connected");
                            CommonDataArea.cameraFromNotif = false;
                        }
                    }
                }, 1000 * 10);
                break;

            case BluetoothCommandService.CAMERA_END1:
                if (gfitApp.dataChangeHandler != null) {
                    try {
                        gfitApp.dataChangeHandler.sendEmptyMessage(BluetoothCommandService.BLE_TO_MAIN_CAM_END);
                    } catch (Exception ex) {
                        Utility.writeLogException("Camera Parameter", ex);
                    }
                }
                break;

            // File ready ACK
            case BluetoothCommandService.SEND_FILE_READY:
                // Requires the helper made on MSG_SEND_FIRMWARE_START. Each acknowledgement resets
                // the retry count and moves the helper's expected step on: from ready to header,
                // then from header to block. Block acknowledgements are accepted only while
                // binaryMode is on.
                firmwareDownloadHelper.cmdRetry = 0;
                firmwareDownloadHelper.curStatus = BluetoothCommandService.SEND_FILE_HEADER;
                Log.d(TAG, "Firmware 70 ACK");
                Utility.writeFirmwareLog("ProcessNonUICommand", "File header ack recvd->" + data);
                firmwareDownloadHelper.processFileReadyReply(data);
                break;

            // File header ACK
            case BluetoothCommandService.SEND_FILE_HEADER:
                firmwareDownloadHelper.cmdRetry = 0;
                firmwareDownloadHelper.curStatus = BluetoothCommandService.SEND_FILE_BLOCK;
                Log.d(TAG, "Firmware 71 ACK");
                Utility.writeFirmwareLog("ProcessNonUICommand", "File header ack recvd->" + data);
                firmwareDownloadHelper.processFileHeaderReply(data);
                break;

            // File block ACK(72)
            case BluetoothCommandService.SEND_FILE_BLOCK:
                if (CommonDataArea.binaryMode) {
                    firmwareDownloadHelper.curStatus = BluetoothCommandService.SEND_FILE_BLOCK;
                    Utility.writeFirmwareLog("ProcessNonUICommand", "Block ack recvd->" + data);
                    firmwareDownloadHelper.processFileBlockAck(data);
                }
                break;

            case BluetoothCommandService.STOP_FILE_MODE:
                SharedPreferences sharePref;
                SharedPreferences.Editor prefEditor;

                sharePref = getSharedPreferences("Commands", MODE_PRIVATE);
                prefEditor = sharePref.edit();
                String skipVersion = null;
                Utility.writeFirmwareLog("ProcessNonUICommand", "Device cancelled donwload->73");
                int cancelSource = 0;
                // The payload says who cancelled. A band-side cancel during a download is reported
                // as success, and the temporary skip version is copied into FW_versionSkip. A
                // phone-side cancel ends the download as cancelled. Outside binaryMode, this
                // command only logs.
                if (data != null) {
                    cancelSource = Integer.parseInt(data);    // 0-> Phone Initiated. 1-> Band Initiated.
                }

                if (CommonDataArea.binaryMode) {
                    if (cancelSource == 1) {  // Band Initiated.
                        firmwareDownloadHelper.firmwareDownloadTimer.cancel();
                        CommonDataArea.binaryMode = false;
                        publishFirmwareDownloadEvents(BluetoothCommandService.FIRMWARE_DOWNLOAD_SUCCESSFUL, 0, null);
                        skipVersion = sharePref.getString("FW_versionSkipTemp", null);
                        prefEditor.putString("FW_versionSkip", skipVersion);
                        prefEditor.commit();
                    }
                    else {
                        if (firmwareDownloadHelper != null) {
                            firmwareDownloadHelper.curStatus = BluetoothCommandService.STOP_FILE_MODE;   // just ack
                            firmwareDownloadHelper.onDownloadEnd(BluetoothCommandService.FIRMWARE_DOWNLOAD_CANCELLED, "Download Canceled by Band");
                        }
                        else {
                            publishFirmwareDownloadEvents(BluetoothCommandService.FIRMWARE_DOWNLOAD_CANCELLED, 0, null);
                        }
                    }
                }
                break;

            case BluetoothCommandService.SILENT_MODE:
                // A 1 anywhere in the payload turns silent mode on. For example, 0 or an empty
                // payload turns it off, while 10 turns it on.
                if (data.contains("1")) {
                    CommonDataArea.silentMode = true;
                } else {
                    CommonDataArea.silentMode = false;
                }
                break;

            // PEDOMETER COMMAND (92)
            case BluetoothCommandService.BAND_PEDO_DATA:
                // Only today's data that parses triggers a fitness refresh on the main screen;
                // previous-day data is stored without a notice.
                if (savePedoData(data, false)) {
                    if (gfitApp.dataChangeHandler != null) {
                        gfitApp.dataChangeHandler.sendEmptyMessage(BluetoothCommandService.BLE_TO_MAIN_FITNESS_UPD);    // send pedo values
                    }
                }
                break;

            case BluetoothCommandService.BAND_PEDO_DATA_PREVDAY:
                savePedoData(data, true);
                break;

            //------------------------------------------------------------------------------

            case BluetoothCommandService.BAND_SLEEP_DATA_5:
            case BluetoothCommandService.BAND_SLEEP_DATA_15:
                duplicateCount = 0;
                try {
                    CommonDataArea.sleep_update_send = true;
                    // The payload must be exactly two space-separated fields, a time text and a
                    // state; anything else is ignored. From 13:00 onward the record is dated to
                    // the next day. For example, a line received at 22:10 is saved under the
                    // following date, while one at 07:00 keeps today's date.
                    String[] sleepArr = data.split(" ");
                    if (sleepArr.length == 2) {
                        Calendar cal = Calendar.getInstance();
                        String timeStr = sleepArr[0];
                        String sleepState = sleepArr[1];
                        int curhour = cal.get(Calendar.HOUR_OF_DAY);
                        if (curhour > 12) {
                            cal.add(Calendar.DATE, 1);
                        }
                        Utility.writeSleepLog("Updated Sleep. Time:" + timeStr, " SleepState:" + sleepState);
                        mSleepData.SaveSleepDataToDb(cal, timeStr, sleepState);

                        if (gfitApp.dataChangeHandler != null) {
                            gfitApp.dataChangeHandler.sendEmptyMessage(BluetoothCommandService.BLE_TO_MAIN_SLEEP_UPD);    // send sleep data
                        }
                    }
                }
                catch (Exception ex) {
                    Utility.writeLogException("PedoDataRecv", ex);
                    Utility.writeSleepLog("Exception in Sleep ", String.valueOf(ex));
                }
                break;

            default:
                // Command numbers without a case fall through to the UI broadcast.
                return false;
        }

        return true;
    }

    /**
     * Clears the flag first, so the 6-second auto-stop task does nothing if the band or the app
     * already stopped the beep.
     */
    private void stopBeeping() {
        CommonDataArea.beepingModeOn = false;
        updateNotification("Band is connected");
        AppsCoreServices.FindPhone(mContext, false);    // stop beeper
    }

    /**
     * Driven by incoming pings rather than a timer. The first ping sends the phone time, and each
     * later ping in a new clock minute advances two counters. Time is sent on every second minute
     * change and calendar events on every third, while sleep_update_send is false. Weather is sent
     * when the counter passes 24 or has not been sent on this connection. After three minute
     * changes, the time has been sent once and wetherUpdCounter is 3, so calendar events go out.
     */
    private void pingBasedUpdates() {
        Time now = new Time();
        now.setToNow();
        if (CommonDataArea.lastPingTime == null) {
            AppsCoreServices.sendCurrentTime();
            CommonDataArea.lastPingTime = now;
        }

        // Only the minute field is compared, so a ping exactly one hour after the last, in the
        // same minute, counts as no change.
        if (CommonDataArea.lastPingTime.minute != now.minute) {
            CommonDataArea.timUpdCounter++;
            CommonDataArea.wetherUpdCounter++;
            CommonDataArea.lastPingTime = now;

            if (CommonDataArea.sleep_update_send == false) {
                if (CommonDataArea.timUpdCounter > 1) {
                    CommonDataArea.timUpdCounter = 0;
                    AppsCoreServices.sendCurrentTime();
                    duplicateCount = 0;
                }

                if (CommonDataArea.wetherUpdCounter % 3 == 0) {
                    Log.d("BLETestAppMeeting", "Updating meetings at 15min interval");
                    AppsCoreServices.sendCalendarEvent(this, true);
                }
            }

            if (CommonDataArea.wetherUpdCounter > 24 || !CommonDataArea.weatherSentOnce) {
                CommonDataArea.wetherUpdCounter = 0;
                AppsCoreServices.sendWeatherUpdate(this, CommonDataArea.curLocation);
            }
        }
    }


    /**
     * Expects four space-separated integers: steps, walk time, calories and distance in
     * hundredths. For example, 1200 35 60 250 stores 1200 steps and a distance of 2.5. Any other
     * field count, or a parse error, returns false, and nothing is saved in either case. change is
     * passed through to the database unchanged.
     */
    private boolean savePedoData(String data, boolean change) {
        try {
            String pedoArr[] = data.split(" ");
            if (pedoArr.length == 4) {
                int steps = Integer.parseInt(pedoArr[0]);
                int walkTime = Integer.parseInt(pedoArr[1]);
                int calories = Integer.parseInt(pedoArr[2]);
                int distHundredths = Integer.parseInt(pedoArr[3]);

                float fdist = (float) distHundredths / 100;
                GfitDatabaseAdapter dbAdapter = new GfitDatabaseAdapter(this);
                dbAdapter.savePedoData(steps, walkTime, calories, fdist, change);

                if (CommonDataArea.gfLink != null) {
                    CommonDataArea.gfLink.InsertData(steps, walkTime, fdist, calories);
                }

                Log.d(TAG, "Fitness data received");
                return true;
            }
        } catch (Exception ex) {
            Utility.writeLogException("PedoDataRecv", ex);
        }

        return false;
    }

    private void mySleep(int sleepTime) {
        try {
            Thread.sleep(sleepTime);
        } catch (Exception ex) {

        }
    }

    /**
     * Returns false without sending in three cases: during a binary download unless onlyBluetooth
     * is set, for text under 2 characters, and without an SPP link. The text is trimmed, cut to
     * 115 characters, given a trailing \r\n if it has no \r, and written in 20-byte pieces. For
     * example, 30\r\n is trimmed to 30, gets \r\n back, and goes out as one 4-byte write; a
     * 45-byte command goes out as 20, 20 and 5 bytes.
     */
    public boolean Send(String bCode, boolean onlyBluetooth) {
        if (CommonDataArea.binaryMode && !onlyBluetooth)    // during binary download, avoid sending text commands(in data stream)
        {
            return false;
        }

        if (bCode.length() < 2) {
            return false;
        }
        if (CommonDataArea.sppConnected == false) {
            return false;
        }

        // Sleep for 50ms between two successive sends
        if (System.currentTimeMillis() - mPrevSppSendTime < 50) {
            mySleep(50);
        }

        mPrevSppSendTime = System.currentTimeMillis();
        Log.d(TAG, "Send:" + bCode);

        String newString = bCode.trim();
        if (newString.length() > 0) {
            // A 200-character command keeps its first 115 characters plus \r\n. That is 117 bytes
            // of ASCII, sent as five 20-byte writes and one of 17.
            if (newString.length() > 115) {
                newString = newString.substring(0, 115) + "\r\n";
            }
            if (!newString.contains("\r")) {
                newString += "\r\n";
            }
        }
        Utility.writeLogSpp("App->Band spp Command:", newString);
        bCode = newString;
        try {
            // getBytes uses the platform default charset, so the 20-byte split counts encoded
            // bytes, not characters. If one piece fails, false is returned with the earlier pieces
            // already sent.
            byte[] cmdbyte = bCode.getBytes();
            int offset = 0;
            while (offset < cmdbyte.length) {
                int valSend = ((cmdbyte.length - offset) > 20) ? 20 : (cmdbyte.length - offset);
                byte[] pack = new byte[valSend];

                System.arraycopy(cmdbyte, offset, pack, 0, valSend);
                offset += valSend;

                if (!writeCharecteristic(HotWatchUuid.HOT_SPP_SERVICE.getUuid(), HotWatchUuid.HOT_SPP.getUuid(), pack)) {
                    return false;
                }
            }
        }
        catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Requires an open GATT client. Tries up to 3 times, 10 ms apart, to queue the write. Once a
     * write is queued, it waits up to 1 second for onCharacteristicWrite and then returns true,
     * whatever status that callback reported. Returns false if the service or characteristic is
     * missing, setValue fails, or all 3 attempts fail.
     */
    private boolean writeCharecteristic(UUID uuidService, UUID uuidChar, byte bPack[]) {
        BluetoothGattService service = mBluetoothGatt.getService(uuidService);
        if (service != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuidChar);
            if (characteristic != null) {
                if (!characteristic.setValue(bPack)) {
                    return false;
                }

                for (int i = 0; i < 3; i++) {
                    // Set before queuing, so a callback that arrives between the write call and
                    // the wait still clears it, and the wait is skipped.
                    syncWrite.reProgress = true;
                    if (mBluetoothGatt.writeCharacteristic(characteristic)) {
                        synchronized (syncWrite) {    // the next write only after the band took this one
                            if (syncWrite.reProgress) {
                                try {
                                    syncWrite.wait(1000);
                                } catch (InterruptedException e) {
                                }
                            }
                        }
                        return true;
                    }
                    mySleep(10);
                }
            }
        }

        return false;
    }

    private void setupNotification() {
        // From Android 8, a notification needs a channel; creating the same channel id again does
        // not make a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    NOTIF_CHANNEL_ID, NOTIF_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            NotificationManager imanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (imanager != null) {
                imanager.createNotificationChannel(channel);
            }
        }

        mBuilder = new NotificationCompat.Builder(this, NOTIF_CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_actionbar)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("Starting Service");

        // Touching the notification opens MainActivity. startForeground then keeps the service in
        // the foreground under NOTIFICATION_ID.
        Intent resultIntent = new Intent(this, MainActivity.class);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        startForeground(NOTIFICATION_ID, mBuilder.build());
    }

    private void updateNotification(String mesg) {
        // Does nothing until setupNotification has built mBuilder. After that it replaces the text
        // of the same foreground notification, because the id is reused.
        if (mBuilder != null) {
            mBuilder.setContentText(mesg);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }

    private void endService() {
        // Writes SERVICE_KILLED with commit before tearing down, so an onStartCommand that arrives
        // meanwhile stops at once, and removes it at the end so a later start works again.
        // mServiceGettingKilled is set first, so the onDestroy caused by stopSelf skips a second
        // teardown. Both receivers must have been registered in onCreate.
        Utility.writeLogConnect(TAG, "Stopping Service");
        mServiceGettingKilled = true;
        editorMain.putBoolean("com.sytero.reflexwav.service.SERVICE_KILLED", true);
        editorMain.commit();
        mLocationProvider.disconnect();

        CancelAlarmService();
        closeGatt();
        updateDisconnect(false, false);
        unregisterReceiver(mBtOnOffReceiver);
        unregisterReceiver(mRecevierFromApp);
        stopForeground(true);
        syncProcess.stopThread();
        editorMain.remove("com.sytero.reflexwav.service.SERVICE_KILLED");
        editorMain.commit();
        stopSelf();
    }

//---------------------------------------------------------------------------------------------------------------

    /* Intent from app to service */
    private BroadcastReceiver mRecevierFromApp = new BroadcastReceiver() {
        // Runs on the main thread. Commands here that send over GATT block that thread while
        // writeCharecteristic waits for each write.
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle dataBundle = intent.getExtras();
            if (dataBundle == null) {
                return;
            }
            // The command number is read from MSG_CMD_FROM_APP; a missing key reads as 0.
            int event = dataBundle.getInt("MSG_CMD_FROM_APP");
            Log.d(TAG, "App to Service ->" + event);
            CommonDataArea.serviceActivityCount++;
            switch (event) {
                case BluetoothCommandService.MSG_CONNECT_TO_DEV:   // reconnect
                    connectBleForceMode();
                    break;

                case BluetoothCommandService.MSG_SEND_DISCONNECT:   // disconnect
                    disconnect();
                    break;

                case BluetoothCommandService.MSG_SEND_SPP:   // spp command
                    if (CommonDataArea.sppConnected) {
                        String strMsg = (String) dataBundle.get("SPP_MSG");
                        Log.d(TAG, "Spp Command to Service:" + strMsg);
                        Send(strMsg, false);
                    }
                    break;

                case BluetoothCommandService.MSG_CAMERA_STARTED:   // camera launched
                    if (CommonDataArea.cameraFromNotif == true) {
                        updateNotification("Band is connected");
                        CommonDataArea.cameraFromNotif = false;
                    }
                    break;

                case BluetoothCommandService.MSG_STOP_BEEP:   // stop beep
                    if (CommonDataArea.beepingModeOn) {
                        stopBeeping();
                    }
                    break;

                case BluetoothCommandService.MSG_SEND_SERVICECONNECTED:   // connection status query
                    // Reports connected only while SPP is up and pingCounter is below 5; any
                    // successful GATT exchange resets pingCounter to 0.
                    if (CommonDataArea.sppConnected == true && CommonDataArea.pingCounter < 5) {
                        publishBleEvent("Already connected", ConnectionStatus.ConnectedLe);
                    }
                    else {
                        publishBleEvent("Not connected", ConnectionStatus.DisconnectedLe);
                    }
                    break;

                case BluetoothCommandService.MSG_SEND_FIRMWARE_START:   // firmware download start
                    // binaryMode is set before the helper exists, so text sends are held back at
                    // once. If the file check fails, binaryMode is cleared and
                    // FIRMWARE_OPEN_FAILED is reported; otherwise the download continues with a
                    // speed switch.
                    CommonDataArea.binaryMode = true;
                    Log.d(TAG, "Firmware Starting");
                    firmwareDownloadHelper = new FirmwareDownloadHelper(mContext, firmwareCallback);
                    if (firmwareDownloadHelper.checkFile(intent) == false) {
                        CommonDataArea.binaryMode = false;
                        publishFirmwareDownloadEvents(BluetoothCommandService.FIRMWARE_DOWNLOAD_FAILED, BluetoothCommandService.FIRMWARE_OPEN_FAILED, null);
                        break;
                    }

                    firmwareDownloadHelper.switchToBinarySpeed();
                    break;

                case BluetoothCommandService.MSG_SEND_FIRMWARE_COMPLETED:   // firmware download completed
                    Log.d(TAG, "Firmware Completed");
                    break;

                case BluetoothCommandService.MSG_SEND_FIRMWARE_CANCEL:   // firmware download cancelled
                    Log.d(TAG, "Firmware Cancelled");
                    if (firmwareDownloadHelper != null) {
                        firmwareDownloadHelper.onDownloadEnd(BluetoothCommandService.FIRMWARE_DOWNLOAD_USER_CANCELLED, "FIRMWAREDOWNLOAD CANCELLED BY USER");
                    }
                    break;

                case BluetoothCommandService.MSG_SEND_FIRMWARE_SPEED_SWITCHED:   // binary speed switched
                    Log.d(TAG, "Firmware Speed Switched");
                    // Requires the helper made on MSG_SEND_FIRMWARE_START.
                    firmwareDownloadHelper.sendFileReady();
                    break;

                case BluetoothCommandService.MSG_SPEEDSWITCH_HIGH:   // high speed
                    Log.d(TAG, "Firmware HighSpeed");
                    if (CommonDataArea.sppConnected) {
                        // Speed changes are written to the binary speed characteristic only while
                        // SPP is up. The disconnect that follows is answered with an immediate
                        // reconnect.
                        setBinSpeed((byte) 1);
                    }
                    break;

                case BluetoothCommandService.MSG_SPEEDSWITCH_LOW:   // low speed
                    Log.d(TAG, "Firmware LowSpeed");
                    if (CommonDataArea.sppConnected) {
                        setBinSpeed((byte) 0);
                    }
                    break;

                case BluetoothCommandService.MSG_CHK_SPEED:   // probe binary speed
                    if (CommonDataArea.sppConnected) {
                        // getBinSpeed blocks this thread for up to 2 seconds while the read
                        // completes.
                        CommonDataArea.binSpeed = getBinSpeed();
                    }
                    break;

                case BluetoothCommandService.MSG_STOP_SERVICE:   // destroy service
                    endService();
                    break;

                case BluetoothCommandService.MSG_SYNC_COMPLETED:   // sync complete
                    publishBleEvent("SyncCompleted", ConnectionStatus.DataInitCompleteLe);
                    break;

                default:
                    break;
            }
        }
    };

    private BroadcastReceiver mCalendarMeetingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("BLETestAppMeeting", "Meeting change alert");
            AppsCoreServices.sendCalendarEvent(context, false);
        }
    };

    private class CalendarMeetingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("BLETestAppMeeting", "Meeting change alert");
            AppsCoreServices.sendCalendarEvent(context, false);
        }
    }

//------------------------------------------------------------------------------------------------------------
// communication to UI methods

    public static String BLE_DEVNAME = "MSG_TO_SERVICE_DEVNAME";
    public static String BLE_DEVID = "MSG_TO_SERVICE_DEVID";

    /**
     * Broadcasts a status change with action BleStartedService. The status travels as its enum
     * ordinal, so receivers must decode it with the same ConnectionStatus order, and reordering
     * the enum changes the numbers they see.
     */
    void publishBleEvent(String eventType, ConnectionStatus status) {
        Utility.writeLogService("ConnectionStstusEevent", "Con status mesg from service ->" + eventType);

        Intent intent = new Intent("BleStartedService");
        intent.putExtra(BluetoothCommandService.BLE_EVENT_TYPE, BluetoothCommandService.BLEEVENT_STATUS_CHANGE);
        int enumVal = status.ordinal();
        intent.putExtra(BluetoothCommandService.BLE_STATUS_STRING, eventType);
        intent.putExtra(BluetoothCommandService.BLE_STATUS_NUM, enumVal);
        sendBroadcast(intent);
        Utility.writeLogService("ConnectionStstusEevent", "Broadcasted");
    }

    /**
     * Forwards a command not handled on the phone side, unchanged, to the UI as BLEEVENT_SPP_DATA.
     */
    private void publishBleSppData(String sppData) {
        Intent intent = new Intent("BleStartedService");
        intent.putExtra(BluetoothCommandService.BLE_EVENT_TYPE, BluetoothCommandService.BLEEVENT_SPP_DATA);
        intent.putExtra(BluetoothCommandService.BLE_SPP_DATA, sppData);

        sendBroadcast(intent);
        Log.w("code\u00a0in watechservice 2", sppData);
    }

    /**
     * Posts to the application's firmware handler: what holds the event, arg1 the exit cause, and
     * the text goes in a Bundle under mesg. Nothing is sent if that handler is absent.
     */
    private void publishFirmwareDownloadEvents(int mesgNum, int exitCause, String mesg) {
        if (gfitApp != null && gfitApp.firmwareDownlodEvents != null) {
            Message msg = gfitApp.firmwareDownlodEvents.obtainMessage();
            msg.what = mesgNum;
            msg.arg1 = exitCause;
            Bundle data = new Bundle();
            data.putString("mesg", mesg);
            msg.setData(data);
            gfitApp.firmwareDownlodEvents.sendMessage(msg);
        }
    }
    //--------------------------------------------------------------------------------------------------------------

    private void updateDisconnect(boolean firstStateOnly, boolean connect) {
        // Clears all connection flags and the stored SPP_CONNECTED value, and drops the TCP link
        // on a separate thread so the caller is not blocked. firstStateOnly adds the disconnect
        // time stamp and the broadcast. connect schedules a scan-mode reconnect in 3 seconds.
        mGattConnected = false;
        CommonDataArea.connected = false;
        CommonDataArea.sppConnected = false;

        new Thread(new Runnable() {
            @Override
            public void run() {
                TCPMessageSender.Disconnect();
            }
        }).start();

        editorMain.putBoolean(SPP_CONNECTED, false);
        editorMain.apply();
        updateNotification("Band Disconnected");

        if (firstStateOnly) {
            Utility.writeLogConnect("ConnectLog", "BLEService:BLE Disconnected");
            // This time stamp drives the two-hour restart hint in onStartCommand; updateConnect
            // resets it to 0.
            CommonDataArea.sppDisconnectedTime = System.currentTimeMillis();
            publishBleEvent("Disconnected", ConnectionStatus.DisconnectedLe);
            addLeScanStopTimer();
        }

        if (connect) {
            connectBleAutoMode(1000 * 3);
        }
    }

    /**
     * Sets the connected flags and stores SPP_CONNECTED, so a restarted service skips
     * reconnecting. It also clears the disconnect time and the alarm count, and broadcasts
     * SppDiscoveredLe.
     */
    private void updateConnect() {
        Utility.writeLogConnect("ConnectLog", "BLEService:BLE/SPP Connected");
        mGattConnected = true;
        CommonDataArea.connected = true;
        CommonDataArea.sppConnected = true;
        CommonDataArea.sppDisconnectedTime = 0;
        CommonDataArea.sppDisconnectedAlarmCount = 0;
        editorMain.putBoolean(SPP_CONNECTED, true);
        editorMain.apply();
        updateNotification("Band is connected");

        updateNotification("Band is connected");
        publishBleEvent("SppConnected", ConnectionStatus.SppDiscoveredLe);    // spp discovered
        removeLeScanTimer();
    }

    /**
     * Walks every discovered service, comparing UUID text without regard to case. The SPP service
     * marks the link connected, starts the connection data set-up and turns on notifications for
     * the SPP characteristic. The binary service gets notifications on its data and speed
     * characteristics. Any exception silently ends the walk.
     */
    private void enableServices(BluetoothGatt gatt) {
        try {
            Log.d(TAG, "Enabling services");
            for (BluetoothGattService service : gatt.getServices()) {
                if (service == null || service.getUuid() == null) {
                    continue;
                }
                if (HotWatchUuid.HOT_SPP_SERVICE.getUuid().toString().equalsIgnoreCase(service.getUuid().toString())) {
                    BluetoothGattCharacteristic caspp = service.getCharacteristic(HotWatchUuid.HOT_SPP.getUuid());
                    if (caspp != null) {
                        Log.d(TAG, "Enabling SPP and Sending Ping");
                        Send("31\r\n", true);    // send ping
                        updateConnect();
                        initConnectionData();
                        enableCharecteristic(true, caspp);
                    }
                }

                if (HotWatchUuid.HOT_BINARY_SERVICE.getUuid().toString().equalsIgnoreCase(service.getUuid().toString())) {
                    BluetoothGattCharacteristic mBinCharData = service.getCharacteristic(HotWatchUuid.HOT_BINARY.getUuid());
                    if (mBinCharData != null) {
                        enableCharecteristic(true, mBinCharData);
                    }
                    BluetoothGattCharacteristic mBinCharSpeed = service.getCharacteristic(HotWatchUuid.HOT_BINARY_SPEED.getUuid());
                    if (mBinCharSpeed != null) {
                        enableCharecteristic(true, mBinCharSpeed);
                    }
                }
            }
        }
        catch (Exception ex) {
        }
    }

    /**
     * Outside a firmware download, marks the connection fresh for 5 seconds, asks for weather to
     * be sent again and starts the initial sync. During a download it only broadcasts a
     * binary-mode connect.
     */
    private void initConnectionData() {
        CommonDataArea.sppConnectTime = System.currentTimeMillis();
        if (CommonDataArea.binaryMode == false) {
            CommonDataArea.freshConnection = true;
            mHandler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonDataArea.freshConnection = false;
                }
            }, 1000 * 5);
            CommonDataArea.weatherSentOnce = false;
            syncProcess.InitSync(this);
        }
        else {
            publishBleEvent("Connected Binary Mode", ConnectionStatus.ConnectedLe);
        }
    }

    /**
     * Turns on local notification delivery for the characteristic. Returns false with no GATT
     * client, on a refused request or on any exception; every exception is caught, so the declared
     * one is never thrown.
     */
    private boolean enableCharecteristic(boolean enable, BluetoothGattCharacteristic characteristic) throws Exception {
        try {
            if (mBluetoothGatt == null) {
                return false;
            }

            if (!mBluetoothGatt.setCharacteristicNotification(characteristic, enable)) {
                return false;
            }
        }
        catch (Exception ex) {
            return false;
        }

        return true;
    }

    /**
     * Starts the read on a worker thread and waits on binSpeedLock for up to 2 seconds. The result
     * is whatever binSpeed holds then, which is the previous value if the read did not finish in
     * time.
     */
    public boolean getBinSpeed() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Utility.writeFirmwareLog("GetBinSpeed", "Requesting for Bin speed");
                performCharacValueRequest(500, HotWatchUuid.HOT_BINARY_SERVICE.getUuid(), HotWatchUuid.HOT_CUR_BINARY_SPEED.getUuid());
            }
        }).start();
        synchronized (binSpeedLock) {
            try {
                binSpeedLock.wait(2000);    // wait max for 2 secs
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return binSpeed;
    }

    /**
     * Writes a 20-byte value whose first byte is the speed (the app commands send 1 for high and 0
     * for low); the rest are zero. speedSwitchRequested is set first, so the disconnect that
     * follows reconnects immediately.
     */
    public void setBinSpeed(final byte speedType) {
        byte myData[] = new byte[20];
        myData[0] = speedType;
        speedSwitchRequested = true;
        writeCharecteristic(HotWatchUuid.HOT_BINARY_SERVICE.getUuid(), HotWatchUuid.HOT_BINARY_SPEED.getUuid(), myData);
    }

    /**
     * Starts an asynchronous read whose result arrives in onCharacteristicRead. Returns false only
     * when the read is refused, and true when the service or characteristic is missing.
     */
    public boolean performCharacValueRequest(int timeoutMS, UUID serviceUuid, UUID characUuid) {
        BluetoothGattService service = mBluetoothGatt.getService(serviceUuid);
        if (service != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(characUuid);
            if (characteristic != null) {
                if (!mBluetoothGatt.readCharacteristic(characteristic)) {
                    return false;
                }
            }
        }

        return true;
    }

    //----------------------------------------------------------------------------------------------------------------
    // Binary Records
    public enum BLEOpStatus {    // Overall operation Status
        Success, Failed
    }

    /**
     * Set to Failed when every header attempt fails, which stops SendBinaryBlock before any packet
     * is sent. Each header or packet send first resets it to Success.
     */
    private BLEOpStatus bleOpStatus = BLEOpStatus.Success;


    /**
     * The methods ending in 2 are the firmware helper's entry points and pass straight through to
     * this service's own methods.
     */
    @Override
    public boolean SendBinaryBlock2(byte[] byBlock, boolean onlyBluetooth) {
        SendBinaryBlock(byBlock, onlyBluetooth);
        return false;
    }

    @Override
    public void publishFirmwareDownloadEvents2(int mesgNum, int exitCause, String mesg) {
        publishFirmwareDownloadEvents(mesgNum, exitCause, mesg);
    }

    @Override
    public boolean Send2(String bCode, boolean onlyBluetooth) {
        return Send(bCode, onlyBluetooth);
    }

    @Override
    public boolean getBinSpeed2() {
        return getBinSpeed();
    }

    @Override
    public void setBinSpeed2(byte val) {
        setBinSpeed(val);
    }

    /**
     * Sends a block as one header write, then 20-byte packets, then an end write. The header holds
     * the block length as four characters of text plus the first 12 data bytes. For example, an
     * 80-byte block gives 080 and a space, then packets of 20, 20, 20 and 8 bytes for the
     * remaining 68. The block needs at least 12 bytes for the header copy; lengths from 12 to 999
     * give exactly four header characters.
     */
    public boolean SendBinaryBlock(byte[] byBlock, boolean onlyBluetooth) {

        String headerStr;
        byte[] myData = new byte[20];
        byte[] header = new byte[16];

        syncWrite.reqID = 0;
        if (byBlock.length < 100) {
            headerStr = String.format("0%d ", byBlock.length);
        }
        else {
            headerStr = String.format("%d ", byBlock.length);
        }

        System.arraycopy(headerStr.getBytes(), 0, header, 0, 4);
        System.arraycopy(byBlock, 0, header, 4, 12);
        String str = new String(header);

        if (CommonDataArea.sppConnected == false) {
            return false;
        }

        SendBinHeader(header);
        int iblock = 12;
        while (iblock < byBlock.length) {
            // With onlyBluetooth set, only the header and an end write go out, and the end write
            // carries the untouched 20-byte buffer.
            if (onlyBluetooth == true) {
                break;
            }
            // A failed header stops the block before any packet is sent.
            if (bleOpStatus != BLEOpStatus.Success) {
                return false;
            }
            int len = byBlock.length - iblock;
            if (len < 20) {
                myData = new byte[len];
            }
            else {
                len = 20;
                myData = new byte[len];
            }

            System.arraycopy(byBlock, iblock, myData, 0, len);
            iblock += len;
            SendBinPack(myData);
        }
        // The end write reuses myData, so it repeats the bytes of the last packet.
        writeCharecteristic(HotWatchUuid.HOT_BINARY_SERVICE.getUuid(), HotWatchUuid.HOT_BINARY_END.getUuid(), myData);

        return true;
    }


    /**
     * Writes a single packet. It resets bleOpStatus to Success, so a failed packet is recorded
     * only in mesgSuccess and does not stop SendBinaryBlock.
     */
    private boolean SendBinPack(byte[] bPack) {
        if (CommonDataArea.sppConnected == false) {
            return false;
        }
        mesgSuccess = false;
        bleOpStatus = BLEOpStatus.Success;
        mesgSuccess = writeCharecteristic(HotWatchUuid.HOT_BINARY_SERVICE.getUuid(), HotWatchUuid.HOT_BINARY.getUuid(), bPack);

        return mesgSuccess;
    }

    /**
     * Makes up to five attempts in all: the first plus four retries. If every one fails, it marks
     * bleOpStatus Failed and returns false.
     */
    private boolean SendBinHeader(byte[] bPack) {
        if (CommonDataArea.sppConnected == false) {
            return false;
        }
        mesgSuccess = false;
        bleOpStatus = BLEOpStatus.Success;

        mesgSuccess = writeCharecteristic(HotWatchUuid.HOT_BINARY_SERVICE.getUuid(), HotWatchUuid.HOT_BINARY_HEADER.getUuid(), bPack);
        if (mesgSuccess == false) {
            for (int i = 0; i < 4; i++) {
                mesgSuccess = writeCharecteristic(HotWatchUuid.HOT_BINARY_SERVICE.getUuid(), HotWatchUuid.HOT_BINARY_HEADER.getUuid(), bPack);
                if (mesgSuccess) {
                    return true;
                }
            }
            bleOpStatus = BLEOpStatus.Failed;
            return false;
        }

        return true;
    }


    /**
     * Maps a STATUS_ value to its fixed command text; the error cases send two commands in a row,
     * spaced by Send. STATUS_BEEP writes opt as two digits, so opt 5 gives 13 05. Values without a
     * case send nothing.
     */
    private void sendStatus(int Status, int opt) {
        switch (Status) {
            case STATUS_RECORD_STARTED:
                Send("34 01\r\n", false);
                break;

            case STATUS_RECORD_COMPLETE:
                Send("34 02\r\n", false);
                break;

            case STATUS_THINKING:
                Send("34 02\r\n", false);
                break;

            case STATUS_AUDIO_STARTED:
                Send("34 03\r\n", false);
                break;

            case STATUS_AUDIO_COMPLETE:
                Send("34 04\r\n", false);
                break;

            case STATUS_SESSION_COMPLETE:
                Send("24 0\r\n", false);
                break;

            case STATUS_SESSION_ERROR:
                Send("34 04\r\n", false);
                Send("24 1\r\n", false);
                break;

            case STATUS_RECORD_ERROR:
                Send("34 06\r\n", false);
                Send("24 1\r\n", false);
                break;

            case STATUS_BEEP:
                Send(String.format("%s %02d\r\n", "13", opt), false);
                break;

            default:
                break;
        }
    }

    //----------------------------------------------------------------------------------------------------------------

    // Information Related to the Location


    @Override
    public void handleNewLocation(Location location) {

        // Stores each fix for the app. With SPP up and the previous fix more than 200 seconds old
        // (3 × 60 + 20), it estimates speed as distance × 1000 / seconds, i.e. millimetres per
        // second; 1,000 m in 250 s gives 4,000. Going above DRIVE_SPEED sends 84 1. While in drive
        // mode, falling under DRIVE_SPEED_STOP sends 84 0.
        Utility.writeLogMonitors("LocationMonitor", "Location Updated in service");
        CommonDataArea.curLocation = location;
        long curTime = System.currentTimeMillis();
        CommonDataArea.locationCalled = true;
        if (CommonDataArea.sppConnected == true) {
            long deltaSeconds = (curTime - mPrevTime) / 1000;
            if (mPrevLocation != null) {
                if (deltaSeconds > 60 * 3 + 20) {
                    float distance = mPrevLocation.distanceTo(CommonDataArea.curLocation);
                    CommonDataArea.speedFromLoc = (int) (distance * 1000 / deltaSeconds);
                    if (CommonDataArea.speedFromLoc > CommonDataArea.DRIVE_SPEED)    // 14 km per hour (drive mode detection)
                    {
                        CommonDataArea.driveModeDetected = true;
                        Send("84 1", false);
                        Utility.writeLogMonitors("LocationMonitor", "Driving detect from location change");
                    }

                    if (CommonDataArea.driveModeDetected) {
                        if (CommonDataArea.speedFromLoc < CommonDataArea.DRIVE_SPEED_STOP)    // (slow drive mode detection)
                        {
                            CommonDataArea.driveModeDetected = false;
                            Send("84 0", false);
                            Utility.writeLogMonitors("LocationMonitor", "Stopping drive mode from location change");
                        }
                    }
                    Utility.writeLogMonitors("LocationMonitor", "5min Speed:" + CommonDataArea.speedFromLoc + ".Dist:" + distance + ".Time:" + deltaSeconds);
                }
            }
        }
        // The baseline moves on every fix, even one too close to the last, so speed is measured
        // only across fixes more than 200 seconds apart.
        mPrevLocation = CommonDataArea.curLocation;
        mPrevTime = curTime;
    }

    private void addLeScanStopTimer() {
    }

    private void removeLeScanTimer() {
    }

    private Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (CommonDataArea.sppConnected == false && mBluetoothGatt != null) {
                    updateNotification("Stopped. Touch to reconnect");
                    mBluetoothGatt.disconnect();
                }
            } catch (Exception ex) {
                Utility.writeLogException(TAG, ex);
            }
        }
    };

    //----------------------------------------------------------------------------------------------------------------

    // Bluetooth adapter on/off listener
    private BroadcastReceiver mBtOnOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // Only adapter state changes are handled, and only their on and off states;
            // intermediate states are ignored.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                // On power-on, settings commands are reloaded and a full data sync is requested.
                // The reconnect waits 1 second and falls back to the stored address when none is
                // known.
                if (state == BluetoothAdapter.STATE_ON) {
                    mBtPowerOn = true;
                    SettingsDispatch.readSettingsDataCommands(context);
                    syncProcess.mSendFullData = true;
                    updateNotification("Bluetooth Switched On");
                    if (mBluetoothDeviceAddress == null) {
                        mBluetoothDeviceAddress = sharePref.getString("com.sytero.reflexwav.service.DEV_ADDRESS", null);
                    }
                    if (mBluetoothDeviceAddress != null) {
                        Log.d(TAG, "BtOn - Reconnecting to:" + mDeviceName);
                        // open the gatt connection after 1sec
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                connectToDevice(mBluetoothDeviceAddress);    // reconnect
                            }
                        }, 1000);
                    }
                    Utility.writeLogConnect("ConnectLog", "BT switched on");
                }

                if (state == BluetoothAdapter.STATE_OFF) {
                    mPrevBtStatus = BluetoothAdapter.STATE_DISCONNECTED;    // just reset the status as it'll be disconnected now
                    mBtPowerOn = false;
                    // firstStateOnly broadcasts the disconnect, but no reconnect is scheduled
                    // while the adapter is off; the power-on branch reconnects instead.
                    updateDisconnect(true, false);
                    publishBleEvent("BtOff", ConnectionStatus.BTAdapterOff);
                    updateNotification("Bluetooth Switched Off");
                    Utility.writeLogConnect("ConnectLog", "BT switched off");
                }
            }
        }
    };

    //----------------------------------------------------------------------------------------------------------------------
}
