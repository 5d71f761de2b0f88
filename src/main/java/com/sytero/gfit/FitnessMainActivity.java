/*
 * Shows one day of step data or one night of sleep data, read from a local database, as a ring
 * chart plus text fields, and keeps watch over the Bluetooth band link. onResume loads today's
 * figures, hands DataChangeHandler to the application object and starts a once-a-second loop in
 * runTimer. That loop pings the band, counts unanswered pings and shows either a wait spinner or a
 * connection alert. Band events arrive as messages in DataChangeHandler, which reloads figures,
 * clears the missed-ping score, opens the camera or starts the quit flow. Static fields in
 * CommonDataArea carry connection flags and selected dates shared with other screens, and a
 * separate path checks a server for band firmware and downloads it.
 */
package com.sytero.gfit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.android.gms.appindexing.Action;
import com.sytero.gfit.ble.BluetoothCommandService;
import com.sytero.gfit.camera.CameraUtil;
import com.sytero.gfit.database.GfitDatabaseAdapter;
import com.sytero.gfit.service.GoogleFitLink;
import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.FTPClientFunctions;
import com.sytero.gfit.utility.ReadSettingData;
import com.sytero.gfit.utility.ServiceConnector;
import com.sytero.gfit.utility.SleepData;
import com.sytero.gfit.utility.Utility;

import dmax.dialog.SpotsDialog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

/**
 * Activity with two modes chosen by mSleepMode, each keeping its own day in mCurDay or
 * mCurDaySleep. Every redraw goes through setScreenStaticVals for captions, then
 * setScreenDynamicVals for values and arrows, then the matching pie-chart method.
 */
public class FitnessMainActivity extends AppCompatActivity {

    /**
     * Process-wide count of reminder toasts from ShowAlertBack. Because it is static and only ever
     * incremented, that toast appears at most once per process.
     */
    static int repeatToast = 0;
    private static final String TAG = "BLETestAppFitMain";
    /**
     * False means fitness mode; as a boolean field it starts false, so a new instance opens in
     * fitness mode.
     */
    boolean mSleepMode;

    TextView stepsDetailTv,steps1Tv;
    TextView stepsDetailLabelTv, stepsDetailTargetTv;
    TextView activeLabelTv,active1Tv;
    TextView distLabelTv, dist1Tv;
    TextView burnedLabelTv, burned1Tv;
    TextView stepsLableTv;
    LinearLayout fitLayout;
    TextView dateLabel;
    TextView fitnessButtonTv;
    TextView sleepButtonTv;
    TextView timeLevel12am, timeLevel6am, timeLevel12pm, timeLevel6pm;
    ImageView prevDayIv, nextDayIv;
    DayTextFragment mDayTextFragment;

    /**
     * Daily step goal, copied from CommonDataArea.target_Value in onCreate, onStart, onResume and
     * onPause, and used as the divisor in displayPieChartFit.
     */
    private float mTarget;
    /**
     * Figures for the shown fitness day, filled by getHealthDataFromDb. mWalkTime is rendered as
     * minutes by setHrMinString, and mDist is in km or miles depending on the distance setting.
     */
    private float mCount;
    private float mWalkTime;
    private float mCal;
    private float mDist;
    /**
     * Sleep goal, rendered as minutes by setHrMinString; loaded from CommonDataArea when sleep
     * mode is entered, or on resume while in sleep mode.
     */
    private int mSleepTarget;
    /**
     * Start angle handed to the chart; onCreate sets it to 270 before initPieChart reads it.
     */
    private float mDefChartAngle;
    private PieChart mPieChart;
    Context msettingContext;
    /**
     * Slice colours for the fitness ring, applied by entry index: displayPieChartFit adds the
     * achieved share first and the remainder second.
     */
    public static final int[] MY_COLORS = {Color.rgb(255, 126, 19),Color.rgb(50, 50, 50),Color.rgb(210, 210, 210),Color.rgb(106,150, 31),Color.rgb(255,102,0)};
    public int[] MY_COLORS_SLEEP = new int[MAX_MIN_PER_DAY];
    /**
     * Same pattern once the count passes the goal: the first slice is the part beyond the goal.
     */
    public static final int[] MY_COLORS_OVER = {Color.rgb(255, 50, 50),Color.rgb(255,126,19),Color.rgb(210,210,210),Color.rgb(106,150,31),Color.rgb(179, 100, 53)};
    private static final int MAX_MIN_PER_DAY = 1440;
    private char[] mActivityMinutes = new char[MAX_MIN_PER_DAY];
    GfitDatabaseAdapter dbHealthData;
    /**
     * Separate days for the two modes, so switching modes keeps each mode's position.
     * setScreenDynamicVals trims both to midnight.
     */
    Calendar mCurDay, mCurDaySleep;
    SleepData mSleepData;
    ArrayList<Entry> mPieEntries;
    ArrayList<String> mPieLabels;
    /**
     * Shared output of setHrMinString, setDistString and setCalString. Each call replaces it, so a
     * caller must hand it to a view before calling the next helper.
     */
    private SpannableString mSpanStr;
    /**
     * Pings sent since the last reset on resume or mode switch; while it is below 5, runTimer
     * pings on every tick.
     */
    private int mAppPingCounter;
    /**
     * Tick count of runTimer, used to pace the every-second-tick and every-third-tick checks.
     */
    private long mTimerCount;
    SharedPreferences mSharePref;
    private ProgressDialog pd;

    /**
     * True between onResume and onPause. Once it is false, runTimer stops rescheduling itself and
     * camera requests from the band are ignored.
     */
    private boolean mScreenVisible;
    /**
     * Set by a tap on the fitness layout or by onResume to force a ping on the next tick; runTimer
     * clears it when it sends that ping.
     */
    private boolean mRefreshFlag;

    /**
     * This instance is installed on the application object in onResume, so band events reach the
     * activity that is currently resumed.
     */
    DataChangeHandler dataChangeHandler;
    /**
     * Show and hide timers use separate handlers, so removeCallbacks on mHandlerWaitOff cancels
     * only pending hides.
     */
    Handler mHandlerWaitOn;
    Handler mHandlerWaitOff;
    AlertDialog waitDlg;
    /**
     * True while a delayed show is queued, so pingWaitDialogOn never queues a second one.
     */
    private boolean mWaitDlgPending;
    /**
     * Static, so the spinner's on/off state is shared by every instance of this class.
     */
    private static boolean mWaitDlgOn;
    /**
     * Set when a ping is sent and cleared on a reply or by stopAllWaitDialog. The delayed show
     * checks it, so a reply within two seconds means no spinner.
     */
    private boolean mPingWaiting;

    /**
     * Missed-ping score. It rises by one per ping sent and by one every second tick while SPP
     * reports disconnected, and drops to 0 on any ping reply or fitness update. Above 3 the
     * connection alert opens.
     */
    int appPingNotReplied = 0;

    FTPClientFunctions ftpClientFunctions;


    /**
     * Set while a blocking alert is up; it suppresses spinners, the connection alert and a second
     * quit alert.
     */
    boolean alertDialogActive = false;
    /**
     * One-shot request to animate the next chart draw; both chart methods clear it after drawing.
     */
    boolean animateGraph = false;
    String SERVERIP = "172.20.10.3";
    int SERVERPORT = 7676;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Progress window for a firmware file sent to the app through onNewIntent.
     */
    FirmwareDnldProgress firmwareDnldProgress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d(TAG, "FitnessMain Create");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fitness_main);
        // Published statically so other code can reach or finish this activity, as the quit flow
        // below does through this same field.
        CommonDataArea.fitnessMainActivity = this;
        CommonDataArea.runningInstance = true;
        dataChangeHandler = new DataChangeHandler();
        // The adapter must exist before getHealthDataFromDb runs; onResume reopens it when
        // checkDbNotValid reports it unusable.
        dbHealthData =  new GfitDatabaseAdapter(this);
        mSleepData = new SleepData(this);
        mHandlerWaitOn = new Handler();
        mHandlerWaitOff = new Handler();
        ftpClientFunctions = new FTPClientFunctions();
        // Back reference so the FTP helper can call into this activity.
        ftpClientFunctions.fitness_mainActivity = this;

        // Settings must be read before target_Value is copied into mTarget and shown in the target
        // label below.
        ReadSettingData.readSettingsData(this);
        mTarget = CommonDataArea.target_Value;

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        mSharePref = getApplicationContext().getSharedPreferences("PREFERENCE", MODE_PRIVATE);

        stepsDetailLabelTv = (TextView) findViewById(R.id.steps_detail_label);
        stepsDetailTargetTv = (TextView) findViewById(R.id.steps_target_label);
        stepsLableTv = (TextView) findViewById(R.id.steps_label);
        activeLabelTv = (TextView) findViewById(R.id.active_time_label);
        distLabelTv = (TextView) findViewById(R.id.dist_label);
        burnedLabelTv = (TextView) findViewById(R.id.burned_label);
        dateLabel = (TextView)findViewById(R.id.date_disp);
        timeLevel12am = (TextView)findViewById(R.id.timeLevel12am);
        timeLevel6am = (TextView)findViewById(R.id.timeLevel6am);
        timeLevel12pm = (TextView)findViewById(R.id.timeLevel12pm);
        timeLevel6pm = (TextView)findViewById(R.id.timeLevel6pm);
        stepsDetailTargetTv.setText(Integer.toString(CommonDataArea.target_Value));

        // mSleepMode is still false here, so the fragment gets the fitness captions first.
        mDayTextFragment = (DayTextFragment)getFragmentManager().findFragmentById(
                R.id.day_text_fragment);
        mDayTextFragment.setStaticData(mSleepMode);

        stepsDetailTv = (TextView)findViewById(R.id.steps_detail_count);
        // Must run before the first setScreenDynamicVals, which reads the stored install date to
        // decide whether the previous-day arrow shows.
        getDateofInstall();
        // Tapping the big count opens the graph screen, passing the current mode as an extra.
        stepsDetailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent graphIntent = new Intent(FitnessMainActivity.this, GraphActivity.class);
                graphIntent.putExtra("GFit.Graph.Mode", mSleepMode);
                FitnessMainActivity.this.startActivity(graphIntent);
            }
        });
        steps1Tv = (TextView)findViewById(R.id.steps_1);
        active1Tv = (TextView)findViewById(R.id.active_1);
        dist1Tv = (TextView)findViewById(R.id.dist_1);
        burned1Tv = (TextView)findViewById(R.id.burned_1);
        fitnessButtonTv = (TextView)findViewById(R.id.fitness_button);
        sleepButtonTv = (TextView)findViewById(R.id.sleep_button);
        fitLayout = (LinearLayout) findViewById(R.id.fit_layout);
        // Switches to fitness only when in sleep mode. It hides the clock labels around the ring
        // and resets ping pacing so the next five ticks ping. It then redraws from the fitness
        // values already held, without rereading the database.
        fitnessButtonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mSleepMode) {
                    mAppPingCounter = 0;
                    mSleepMode = false;
                    animateGraph = true;
                    mDayTextFragment.setStaticData(mSleepMode);

                    timeLevel6pm.setVisibility(View.INVISIBLE);
                    timeLevel12pm.setVisibility(View.INVISIBLE);
                    timeLevel6am.setVisibility(View.INVISIBLE);
                    timeLevel12am.setVisibility(View.INVISIBLE);

                    fitnessButtonTv.setBackgroundResource(R.drawable.left_round_rect);
                    sleepButtonTv.setBackgroundResource(R.drawable.right_round_rect_off);
                    setScreenStaticVals();
                    setScreenDynamicVals();
                    mDayTextFragment.setDynamicData(mSleepMode, mCount, mCal, mDist, mWalkTime);
                    displayPieChartFit();
                }
            }
        });
        // Switches to sleep mode: shows the hour labels and loads the sleep target.
        // sleepAllFunctions loads and draws the night for mCurDaySleep before setScreenDynamicVals
        // fills the text; in the reverse order the text would show the previously loaded night,
        // because setScreenDynamicVals reads mSleepData.
        sleepButtonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mSleepMode == false) {
                    mAppPingCounter = 0;
                    mSleepMode = true;
                    animateGraph = true;

                    timeLevel6pm.setVisibility(View.VISIBLE);
                    timeLevel12pm.setVisibility(View.VISIBLE);
                    timeLevel6am.setVisibility(View.VISIBLE);
                    timeLevel12am.setVisibility(View.VISIBLE);
                    mDayTextFragment.setStaticData(mSleepMode);
                    fitnessButtonTv.setBackgroundResource(R.drawable.left_round_rect_off);
                    sleepButtonTv.setBackgroundResource(R.drawable.right_round_rect);
                    mSleepTarget = CommonDataArea.target_Value_sleep;
                    setScreenStaticVals();
                    sleepAllFunctions(mCurDaySleep);
                    setScreenDynamicVals();
                }
            }
        });

        // Spinner reused by the ping and sleep wait logic; it is shown and hidden only through the
        // mWaitDlgOn bookkeeping.
        waitDlg = new SpotsDialog(this, R.style.Custom);

        fitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRefreshFlag = true;
            }
        });
        prevDayIv = (ImageView)findViewById(R.id.prev_day_id);
        nextDayIv = (ImageView)findViewById(R.id.next_day_id);
        // Steps back one day in the current mode. Fitness mode reloads from the database and
        // redraws; sleep mode goes through sleepAllFunctions, which also updates the fragment.
        prevDayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mSleepMode == false) {
                    mCurDay.add(Calendar.DATE, -1);
                    CommonDataArea.selectedDate = mCurDay;
                    getHealthDataFromDb(mCurDay);
                    setScreenDynamicVals();
                    displayPieChartFit();
                    mDayTextFragment.setDynamicData(mSleepMode, mCount, mCal, mDist, mWalkTime);

                    dateLabel.setText(mCurDay.get(Calendar.DATE) + " " + FitnessMainActivity.this.getMonthName(mCurDay.get(Calendar.MONTH)));
                } else {
                    mCurDaySleep.add(Calendar.DATE, -1);
                    CommonDataArea.selectedDateSleep = mCurDaySleep;
                    sleepAllFunctions(mCurDaySleep);
                    setScreenDynamicVals();
                    Calendar prevDay =(Calendar)mCurDaySleep.clone();
                    prevDay.add(Calendar.DATE,-1);
                    // A night is labelled by two dates: with mCurDaySleep on the 6th the label
                    // reads "5 - 6" followed by the month of the 6th.
                    dateLabel.setText((prevDay.get(Calendar.DATE) + " - " + mCurDaySleep.get(Calendar.DATE)) + " " + getMonthName(mCurDaySleep.get(Calendar.MONTH)));
                }
            }
        });
        // Steps forward one day. setScreenDynamicVals hides this arrow at its limit, which is
        // today in fitness mode and tomorrow in sleep mode.
        nextDayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                if (mCurDay.equals(cal)) {
                    Toast.makeText(FitnessMainActivity.this,"Tomorrows data not available",Toast.LENGTH_LONG).show();
                }
                else if (mSleepMode) {
                    mCurDaySleep.add(Calendar.DATE, 1);
                    CommonDataArea.selectedDateSleep = mCurDaySleep;
                    Calendar prevDay =(Calendar)mCurDaySleep.clone();
                    prevDay.add(Calendar.DATE,-1);
                    sleepAllFunctions(mCurDaySleep);
                    setScreenDynamicVals();
                    mDayTextFragment.setDynamicData(true, mSleepData.mTotSleep, mSleepData.mDeepSleep, mSleepData.mLightSleep, mSleepData.mWakeSleep);
                    dateLabel.setText((prevDay.get(Calendar.DATE) + " - " + mCurDaySleep.get(Calendar.DATE)) + " " + getMonthName(mCurDaySleep.get(Calendar.MONTH)));

                } else {
                    mCurDay.add(Calendar.DATE, 1);
                    CommonDataArea.selectedDate = mCurDay;
                    getHealthDataFromDb(mCurDay);
                    setScreenDynamicVals();
                    displayPieChartFit();
                    mDayTextFragment.setDynamicData(mSleepMode, mCount, mCal, mDist, mWalkTime);

                    dateLabel.setText(mCurDay.get(Calendar.DATE) + " " + getMonthName(mCurDay.get(Calendar.MONTH)));
                }
            }
        });
        // Must be set before initPieChart reads it.
        mDefChartAngle = 270f;
        mPieChart = (PieChart) findViewById(R.id.pie_chart_main);
        initPieChart();
        // Firmware check at creation, only when the flag is set and the device is online; failures
        // are only logged.
        if (CommonDataArea.FW_VersionCheck) {
            Log.d("VersionTest", "Starting FTP check");
            if (Utility.isOnline(this)) {
                try {
                    ftpClientFunctions.getFTPFileList(this);
                } catch (Exception e) {
                    Utility.writeLogException("", e);
                }
            }
        }
    }

    /**
     * Loads sleep data for cal into mSleepData, draws its coloured segments and passes the totals
     * to the fragment. The update flag is cleared only when all three steps succeed. Any exception
     * is swallowed, so the screen keeps its previous contents.
     */
    public void sleepAllFunctions(Calendar cal)
    {
        try {
            mSleepData.initSleepData(cal);
            displayPieChartSleep(mSleepData.colorArr, mSleepData.segementArr);
            mDayTextFragment.setDynamicData(true, mSleepData.mTotSleep, mSleepData.mDeepSleep, mSleepData.mLightSleep, mSleepData.mWakeSleep);
            CommonDataArea.sleepDataupdate = false;
        } catch(Exception e) {
        }
    }

    /**
     * Clears a stored sleep record half a second later on the calling thread's looper, so the
     * calling thread must have one. The passed Calendar itself is changed.
     */
    public static void clearSleepData(final Calendar cal) {
         new Handler().postDelayed(new Runnable() {
             @Override
             public void run() {
                 // After 12:00 the date moves forward, e.g. 21:30 on the 5th resets the record of
                 // the 6th, in line with nights being labelled "5 - 6".
                 if (cal.get(Calendar.HOUR_OF_DAY) > 12)
                     cal.add(Calendar.DATE, 1);
                 GfitDatabaseAdapter.resetsleepArray(cal);
             }
         }, 500);
     }

    /**
     * Ticks the silent-mode item from the shared flag so it matches the saved setting.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem item = menu.findItem(R.id.silent_mode);
        if (item != null) {
            item.setChecked(CommonDataArea.silentMode);
        }
        return true;
    }

    /**
     * Silent mode flips the shared flag, the check mark and the saved setting together. Camera and
     * presentation first drop any wait spinner so it does not sit above the new screen. Every case
     * ends with the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()){
            case R.id.quit_app:
                CommonDataArea.quitCalled = true;

                FitnessMainActivity.this.finish();
                break;
            case R.id.settings:
                startActivity(new Intent(FitnessMainActivity.this, SettingsMainActivity.class));
                break;
            case R.id.silent_mode:
                if (!item.isChecked()) {
                    CommonDataArea.silentMode = true;
                    item.setChecked(true);
                    ReadSettingData.saveSilentMode(this, true);
                } else {
                    CommonDataArea.silentMode = false;
                    item.setChecked(false);
                    ReadSettingData.saveSilentMode(this, false);
                }
                break;
            case R.id.start_alarm:
                startActivity(new Intent(FitnessMainActivity.this, SmartAlarmActivity.class));
                break;
            case R.id.start_presentation:
                    stopAllWaitDialog();
                    startActivity(new Intent(FitnessMainActivity.this, PresentationActivity.class));
                break;
            case R.id.takeimage:
                stopAllWaitDialog();
                // The Camera2 API exists from Lollipop onward, and older devices take the legacy
                // path; 1 is the same value DataChangeHandler uses for a front-camera event.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    CameraUtil.getInstance().camera2Api(this, 1);
                }else{
                    CameraUtil.getInstance().camera(this, 1);
                }
                // Tells the band the camera is up.
                ServiceConnector.Send(BluetoothCommandService.CAMERA_READY);
                break;
            case R.id.test_message:
                ServiceConnector.Send(BluetoothCommandService.TEST_MESSAGE);
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on every return to the screen: resets connection and dialog state, reloads today's data
     * and restarts the timer loop, then handles beeping, camera requests and offline state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "FitnessMain OnResume");

        // finish() only schedules the close, so the rest of onResume still runs when Bluetooth is
        // off.
        if(!mBluetoothAdapter.isEnabled()) {
            Log.d(TAG, "Returning from FitnessMain as BT is off");
            finish();
        }

        // Reopens the quit alert when a band reset was flagged earlier, e.g. by a
        // BLE_TO_MAIN_UNPAIR message.
        if(CommonDataArea.factoryReset) {
            displayErrorQuitAlert(false);
        }

        try {
            if(dbHealthData.checkDbNotValid()) {
                dbHealthData.openDb();
            }
            // Resets pacing and dialog state: the next five ticks ping, the chart animates and any
            // spinner left from before the pause is removed. DataChangeHandler is then installed
            // on the application so band events reach this screen.
            mAppPingCounter = 0;
            animateGraph = true;
            mScreenVisible = true;
            mRefreshFlag = true;
            mPingWaiting = false;
            mWaitDlgPending = false;
            waitDialogOff();
            setScreenStaticVals();
            ((GfitApplication) getApplication()).dataChangeHandler = dataChangeHandler;
            // Both modes jump back to the current day on every resume, dropping any day the user
            // had stepped to.
            mCurDay = Calendar.getInstance();
            CommonDataArea.selectedDate = mCurDay;

            mCurDaySleep = Calendar.getInstance();
            CommonDataArea.selectedDateSleep = mCurDaySleep;
            // In sleep mode getHealthDataFromDb returns without reading, so the fitness fields
            // keep their old values; the sleep block below then redraws the chart, labels and
            // fragment.
            getHealthDataFromDb(mCurDay);
            setScreenDynamicVals();
            mTarget = CommonDataArea.target_Value;
            displayPieChartFit();
            mDayTextFragment.setDynamicData(false, mCount, mCal, mDist, mWalkTime);
            if(mSleepMode) {
                mSleepTarget = CommonDataArea.target_Value_sleep;
                setScreenStaticVals();
                sleepAllFunctions(mCurDaySleep);
                setScreenDynamicVals();
            }

            appPingNotReplied = 0;
            checkNEnableNotificationListen();

            // Starts the one-second loop; it stops on the first tick after onPause clears
            // mScreenVisible.
            runTimer();

            GfitApplication.activityResumed();
        } catch(Exception e) {
            Log.d(TAG,"FitnessMain OnResume Exception");
            Utility.writeLogException("OnResume", e);
        }


        // Stops a band beep that is still running when the screen comes back.
        if(CommonDataArea.beepingModeOn) {
            ServiceConnector.SendStopBeep();
        }

        // Handles a camera request that came through a notification. The flag picks back (0) or
        // front (1), the same numbering DataChangeHandler uses, and is reset to false afterwards.
        if(CommonDataArea.cameraFromNotif) {
            Log.d(TAG, "Starting Camera from OnResume");
            ServiceConnector.SendCamStarted();
            stopAllWaitDialog();
            int cam = CommonDataArea.isCameraback ? 0 : 1;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                CameraUtil.getInstance().camera2Api(this, cam);
            }else{
                CameraUtil.getInstance().camera(this, cam);
            }
            CommonDataArea.isCameraback = false;
        }

        // When the phone is offline, a fixed command string is sent to the band.
        if(!Utility.isOnline(this)){
            ServiceConnector.Send("83 0\r\n");
        }
    }

    /**
     * While connected, back sends the task to the background; otherwise this method does nothing.
     */
    @Override
    public void onBackPressed() {
        if (CommonDataArea.connected) {
            moveTaskToBack(true);
        }
    }

    /**
     * Clearing mScreenVisible ends the runTimer loop on its next tick and blocks camera requests;
     * the spinner is dismissed so it is not showing on return.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mScreenVisible = false;
        animateGraph = false;
        mTarget = CommonDataArea.target_Value;
        waitDialogOff();
        GfitApplication.activityPaused();

    }

    /**
     * Creates the Google Fit link once, only when online, and connects whenever one exists; onStop
     * disconnects it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mTarget = CommonDataArea.target_Value;
        if (CommonDataArea.gfLink == null && Utility.isOnline(this)) {
            CommonDataArea.gfLink = new GoogleFitLink();
            CommonDataArea.gfLink.init(this);
        }
        if (CommonDataArea.gfLink != null) CommonDataArea.gfLink.Connect();
        Action viewActionStart = Action.newAction(Action.TYPE_VIEW, "FitnessMain Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.sytero.reflexwav/http/host/path"));
    }

    /**
     * Handles a file shared into the app. It needs a MIME type and a connected SPP link, then
     * either takes the path directly for text or wildcard types, or first copies an octet-stream
     * attachment to storage.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String fileName = "";
        Utility.writeLog("NewIntent", "Hot file download request recvd");
        super.onNewIntent(intent);

        String type = intent.getType();

        if (type == null) {
            Utility.writeLog("NewIntent", "Intent type null.File download failed");
            return;
        }

        if(!CommonDataArea.sppConnected) {
            Toast.makeText(this, "Band not connected", Toast.LENGTH_LONG).show();
            return;
        }

        // Any other type leaves fileName empty, which leads to the error message below.
        if (type.contains("text/plain") || (type.contains("*/*"))) {
            Uri data = intent.getData();
            fileName = data.getPath();
            Utility.writeLog("NewIntent", "File->" + fileName);

        } else if (type.contains("application/octet-stream")) {
            fileName = getEmailFileData(intent);
        }

        firmwareDnldProgress = new FirmwareDnldProgress(this);

        // Only a name containing ".hot" starts the transfer to the band.
        if(fileName != null && fileName.contains(".hot")) {
            ServiceConnector.SendBinFileTransStartCommand(this, fileName);
            firmwareDnldProgress.setMessage("Initializing");
            firmwareDnldProgress.show();
        } else {
            firmwareDnldProgress.setMessage("Error opening file. Can't proceed");
            firmwareDnldProgress.show();
        }

        // Stores the intent so later getIntent calls return it rather than the intent that created
        // the activity.
        setIntent(intent);
    }

    /**
     * Reads the display-name column for the content URI; returns null if that column is absent or
     * the query throws.
     */
    public String getEmailFileName(ContentResolver cr, Uri uri){
        String fileName = null;
        try {
            Cursor cursor = cr.query(uri, new String[]{
                    MediaStore.Images.ImageColumns.DISPLAY_NAME}, null, null, null);
            cursor.moveToFirst();
            int column = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
            if (column >= 0) {
                fileName = cursor.getString(column);
            }
        } catch(Exception e) {
            Utility.writeLogException("getEmailFileName", e);
        }

        return fileName;
    }

    /**
     * Copies the content behind the intent's URI into a hidden folder on external storage and
     * returns the target path. It returns "" if the name check fails or an earlier step throws.
     * The path is set before the copy starts, so a failure during the copy still returns it.
     */
    private String getEmailFileData(Intent intent) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        String emailfileName = "";

        try {
            String fileName = getEmailFileName(getContentResolver(), intent.getData());
            String targetPath = Environment.getExternalStorageDirectory()+ "/.HotBand_Server/" + fileName ;

            File direct = new File(Environment.getExternalStorageDirectory()+ "/.HotBand_Server/");
            String baseDir = direct.getCanonicalPath() + File.separator;
            // The name comes from the sending app, so names that resolve outside the folder are
            // rejected: "../x.hot" resolves to the parent folder, throws here, and "" is returned.
            if (!new File(targetPath).getCanonicalPath().startsWith(baseDir)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            emailfileName = targetPath;
            if(!direct.exists()) {
                direct.mkdirs();
            }

            // An existing file of the same name is replaced.
            if(new File(emailfileName).exists()) {
                new File(emailfileName).delete();
            }

            File file = new File(emailfileName);
            InputStream in = getContentResolver().openInputStream(intent.getData());
            BufferedInputStream bis = new BufferedInputStream(in);

            int read = -1;
            byte[] buffer = new byte[4096];
            // The whole stream is buffered in memory and written to the file in one go.
            while ((read = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
            }
            if (bis != null) {
                bis.close();
            }
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bos.toByteArray());
        } catch(Exception e) {
            Utility.writeLogException("FirmwareDownload", e);
        }

        return emailfileName;
    }

    @Override
    public void onStop() {
        super.onStop();
        Action viewActionStop = Action.newAction(Action.TYPE_VIEW,
                "FitnessMain Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.sytero.reflexwav/http/host/path"));
        if(CommonDataArea.gfLink != null) {
            CommonDataArea.gfLink.Disconnect();
        }
    }

    /**
     * Short label for a Calendar.MONTH value from 0 to 11; e.g. 3 gives "April".
     */
    String getMonthName(int monthIndex)
    {
        String []calArr =  {"Jan", "Feb", "Mar", "April", "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec"};

        return calArr[monthIndex];

    }


    /**
     * Reads the stored daily totals for day into the fitness fields. In sleep mode, or without an
     * adapter, it does nothing and returns false. It returns true only when the step count
     * changed, which DataChangeHandler uses to skip redraws. With no row, the fields are zeroed
     * and false is returned.
     */
    private boolean getHealthDataFromDb(Calendar day) {
        if (mSleepMode) {
            return false;
        }
        int count = 0;
        try {
            if(dbHealthData == null) {
                return false;
            }

            Cursor curHealthDataCursor = dbHealthData.getPedoData(day);
            if (curHealthDataCursor != null && curHealthDataCursor.getCount() != 0) {
                if (curHealthDataCursor.getCount() > 0) {
                    curHealthDataCursor.moveToFirst();

                    count = curHealthDataCursor.getInt(curHealthDataCursor.getColumnIndex("StepCount"));
                    mWalkTime = curHealthDataCursor.getInt(curHealthDataCursor.getColumnIndex("StepTime"));
                    mCal = curHealthDataCursor.getFloat(curHealthDataCursor.getColumnIndex("StepCalories"));
                    // With the KM setting the stored distance is multiplied by 1.6, e.g. 2.5
                    // becomes 4.0; otherwise it is used as stored.
                    if (CommonDataArea.distanceFormate.equalsIgnoreCase("KM")) {
                        mDist = curHealthDataCursor.getFloat(curHealthDataCursor.getColumnIndex("StepDistance"));
                        mDist = (float) (mDist * 1.6);
                    } else {
                        mDist = curHealthDataCursor.getFloat(curHealthDataCursor.getColumnIndex("StepDistance"));
                    }
                }
            } else {
                Toast toast = Toast.makeText(this, "No data found for current date", Toast.LENGTH_LONG);

                mCount = 0;
                mWalkTime = 0;
                mCal = 0;
                mDist = 0;
            }
            curHealthDataCursor.close();
            if (mCount != count) {
                mCount = count;
                return true;
            }
        } catch(Exception e) {
            Utility.writeLogException("getHealthDataFromDb", e);
        }
        return false;
    }

    /**
     * Consumes the back key and sends the task to the background; other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return false;
    }

    /**
     * Adds one chart entry per sleep segment, with colours applied by the same index. The shared
     * label list holds 1440 blank strings, one per minute of a day.
     */
    private void displayPieChartSleep(ArrayList<Integer> arrColorIntSleep,  ArrayList<Integer> arrSegmentSleep)
    {
        try {
            mPieEntries.clear();

            for (int i= 0; i < arrSegmentSleep.size(); i++)
            {
                int curCount = arrSegmentSleep.get(i);
                mPieEntries.add(new Entry(curCount, i));
            }
            PieDataSet dataSet = new PieDataSet(mPieEntries, "");
            dataSet.setColors(arrColorIntSleep);

            dataSet.setDrawValues(false);
            PieData data = new PieData(mPieLabels, dataSet);

            mPieChart.setData(data);
            if (animateGraph) {
                mPieChart.animateY(1200);
            }
            mPieChart.invalidate();
            // Cleared after each draw, so only the first draw after a mode switch or resume
            // animates.
            animateGraph = false;
        } catch (Exception e) {
            Utility.writeLogException("displayPieChartSleep", e);
        }
    }

    /**
     * On first launch only, stores today's midnight as THE_DATE and marks the first run done.
     * commit saves before returning, so setScreenDynamicVals can read the date in the same
     * session.
     */
    public void getDateofInstall(){

        CommonDataArea.isFirstRun = getSharedPreferences("PREFERENCE", MODE_PRIVATE)
                .getBoolean("isfirstrun", true);

        Calendar cal = Calendar.getInstance();

        if (CommonDataArea.isFirstRun) {

            getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("isfirstrun", false).commit();
            cal.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DATE),00,00,00);
            cal.set(Calendar.MILLISECOND, 0);

            getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putLong("THE_DATE", cal.getTime().getTime()).commit();

            Utility.writeLogConnect("ConnectLog", "FitnessMain:App Installed");


        }

    }

    /**
     * Sets captions and the goal line for the current mode. The sleep goal goes through
     * setHrMinString; the step goal is zero-padded to four digits, e.g. 800 shows "0800" and 10000
     * shows "10000".
     */
    private void setScreenStaticVals() {
        if(mSleepMode) {
            stepsDetailLabelTv.setText("Sleep Time");
            stepsLableTv.setText("Sleep Time");
            activeLabelTv.setText("Deep Sleep");
            distLabelTv.setText("Light Sleep");
            burnedLabelTv.setText("Awake Time");
            setHrMinString(mSleepTarget);
            stepsDetailTargetTv.setText(mSpanStr);

        } else {
            stepsDetailLabelTv.setText("Steps");
            stepsLableTv.setText("Steps");
            activeLabelTv.setText("Active Time");
            distLabelTv.setText("Distance");
            burnedLabelTv.setText("Burned");

            stepsDetailTargetTv.setText(String.format("%04d",(int)mTarget) );
        }
    }
    /**
     * Fills the values and date label, trims both days to midnight, then shows or hides the
     * arrows. tomorrow starts as today at midnight and is moved one day ahead in sleep mode.
     */
    private void setScreenDynamicVals() {

        int year, month, date, nextyear, nextmonth, nextdate;
        prevDayIv.setVisibility(View.VISIBLE);
        nextDayIv.setVisibility(View.VISIBLE);
        // Trimming to midnight keeps the comparisons below on whole days, whatever time of day the
        // Calendar was created.
        mCurDay.set(mCurDay.get(Calendar.YEAR), mCurDay.get(Calendar.MONTH), mCurDay.get(Calendar.DATE), 0, 0, 0);
        mCurDay.set(Calendar.MILLISECOND, 0);
        mCurDaySleep.set(mCurDaySleep.get(Calendar.YEAR) , mCurDaySleep.get(Calendar.MONTH), mCurDaySleep.get(Calendar.DATE),0,0,0);
        mCurDaySleep.set(Calendar.MILLISECOND, 0);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.set(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE), 0, 0, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);

        if(mSleepMode) {
            tomorrow.add(Calendar.DATE, 1);
            setHrMinString(mSleepData.mTotSleep);
            stepsDetailTv.setText(mSpanStr);
            steps1Tv.setText(mSpanStr);

            setHrMinString(mSleepData.mDeepSleep);
            active1Tv.setText(mSpanStr);
            setHrMinString(mSleepData.mLightSleep);
            dist1Tv.setText(mSpanStr);
            setHrMinString(mSleepData.mWakeSleep);
            burned1Tv.setText(mSpanStr);

            date = mCurDaySleep.get(Calendar.DATE);
            month = mCurDaySleep.get(Calendar.MONTH);
            year = mCurDaySleep.get(Calendar.YEAR);
            Calendar prevDay =(Calendar)mCurDaySleep.clone();
            prevDay.add(Calendar.DATE,-1);
            dateLabel.setText((prevDay.get(Calendar.DATE) + " - " + mCurDaySleep.get(Calendar.DATE)) + " " + getMonthName(mCurDaySleep.get(Calendar.MONTH)));
        } else {
            stepsDetailTv.setText(String.format("%d", (int) mCount));
            steps1Tv.setText(String.format("%d", (int) mCount));
            setHrMinString((int) mWalkTime);
            active1Tv.setText(mSpanStr);
            setDistString(mDist);
            dist1Tv.setText(mSpanStr);
            setCalString((int) mCal);
            burned1Tv.setText(mSpanStr);

            date = mCurDay.get(Calendar.DATE);
            month = mCurDay.get(Calendar.MONTH);
            year = mCurDay.get(Calendar.YEAR);
            dateLabel.setText(mCurDay.get(Calendar.DATE) + " " + getMonthName(mCurDay.get(Calendar.MONTH)));
        }
        // If THE_DATE is absent, the default 0 gives the 1970 epoch and the previous arrow stays
        // visible.
        Date instDate = new Date(mSharePref.getLong("THE_DATE", 0));
        mCurDay.getTime();
        Calendar installDate = toCalendar(instDate);

        nextdate = tomorrow.get(Calendar.DATE);
        nextmonth = tomorrow.get(Calendar.MONTH);
        nextyear = tomorrow.get(Calendar.YEAR);

        int installDay = installDate.get(Calendar.DATE);
        int installMonth = installDate.get(Calendar.MONTH);
        int installYear = installDate.get(Calendar.YEAR);

        // The previous arrow hides when year, month and day are each at or below the install date,
        // e.g. installed 5 March and shown 5 March. The next arrow hides the same way at the
        // tomorrow limit.
        if (year <= installYear && month <= installMonth && date <= installDay) {
            prevDayIv.setVisibility(View.INVISIBLE);
        }
        if (year >= nextyear && month >= nextmonth && date >= nextdate) {
            nextDayIv.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Wraps a Date in a Calendar using the default time zone and locale.
     */
    public static Calendar toCalendar(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }
    /**
     * Formats minutes as hours and minutes into mSpanStr, with the unit letters at half size;
     * start is the index after the hour digits. E.g. 125 gives "2hr05min" with spans at 1–3 and
     * 5–8; 600 gives "10hr" with a span at 2–4; 45 gives "45min" and 0 gives "00min", with a span
     * at 2–5.
     */
    private void setHrMinString(int totalMinutes) {
        int hr = totalMinutes / 60;
        int min = totalMinutes % 60;
        int start = 1;
        if (hr > 9) {
            start = 2;
        }
        if (min > 0 && hr > 0) {
            mSpanStr = new SpannableString(String.format("%dhr%02dmin", hr, min));
            mSpanStr.setSpan(new RelativeSizeSpan(0.5f), start, start + 2, 0);
            mSpanStr.setSpan(new RelativeSizeSpan(0.5f), start + 4, start + 7, 0);
        } else if(hr > 0) {
            mSpanStr = new SpannableString(String.format("%dhr", hr));
            mSpanStr.setSpan(new RelativeSizeSpan(0.5f), start, start + 2, 0);
        } else {
            mSpanStr = new SpannableString(String.format("%02dmin", min));
            mSpanStr.setSpan(new RelativeSizeSpan(0.5f), 2, 5, 0);
        }
    }

    /**
     * Formats a distance with one decimal and a half-size unit; values above 99 show as 99.
     * Two-digit values use width 4, e.g. 12.34 gives "12.3km" with the unit at 4–6; one-digit
     * values use width 3, e.g. 3.46 gives "3.5km" with the unit at 3–5.
     */
    private void setDistString(float dist) {
        if(dist > 99) {
            dist = 99;
        }
        if (dist >= 10) {
            if (CommonDataArea.distanceFormate.equalsIgnoreCase("KM")) {
                mSpanStr = new SpannableString(String.format("%4.1fkm", dist));
            } else {
                mSpanStr = new SpannableString(String.format("%4.1fmi", dist));
            }
            mSpanStr.setSpan(new RelativeSizeSpan(0.5f), 4, 6, 0);
        } else {
            if (CommonDataArea.distanceFormate.equalsIgnoreCase("KM")) {
                mSpanStr = new SpannableString(String.format("%3.1fkm", dist));
            } else {
                mSpanStr = new SpannableString(String.format("%3.1fmi", dist));
            }
            mSpanStr.setSpan(new RelativeSizeSpan(0.5f), 3, 5, 0);
        }
    }

    /**
     * "250cal" has length 6, so the span covers 3–6; measuring from the end keeps it on "cal" for
     * any number of digits.
     */
    private void setCalString(int calori){
        mSpanStr = new SpannableString(String.format("%dcal", calori));
        int len = mSpanStr.length();
        mSpanStr.setSpan(new RelativeSizeSpan(0.5f), len - 3, len, 0);

    }

    /**
     * One-time chart setup: a ring with an 80% hole, no touch, rotation, slice text, centre text
     * or legend, starting at mDefChartAngle. It also builds the 1440 blank labels that both chart
     * methods pass to PieData, and the entry list they clear before each draw.
     */
    private void initPieChart() {
        mPieChart.setRotationEnabled(false);
        mPieChart.setDrawSliceText(false);
        mPieChart.setDescription("");
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleRadius(80f);
        mPieChart.setHoleColor(Color.TRANSPARENT);
        mPieChart.setAlpha(0.9f);
        mPieChart.setTransparentCircleRadius(0) ;
        mPieChart.setDrawCenterText(false);
        mPieChart.setDrawSliceText(false);
        mPieChart.setTouchEnabled(false);
        mPieChart.setRotationAngle(mDefChartAngle);
        Legend legend = mPieChart.getLegend();
        legend.setEnabled(false);
        mPieLabels = new ArrayList<String>();
        for (int i= 0; i< MAX_MIN_PER_DAY; i++) {
            mPieLabels.add("");
        }
        mPieEntries = new ArrayList<Entry>();
    }

    /**
     * Draws two slices for the fitness ring. Up to the goal, they are the achieved percent and the
     * rest, e.g. 2500 of 5000 gives 50 and 50. Past the goal, the ring restarts with the overrun
     * in MY_COLORS_OVER: 7500 of 5000 gives 50 over and 50 rest, and for 12000 the 140 over is
     * capped at 100 with 0 rest.
     */
    private void displayPieChartFit() {
        PieDataSet dataSet;
        mPieEntries.clear();

        float percentage = (mCount / mTarget)*100;
        float remPersent = 100 - percentage;

        if(percentage <= 100) {
            mPieEntries.add(new Entry(percentage, 0));
            mPieEntries.add(new Entry(remPersent,1));
            dataSet = new PieDataSet(mPieEntries, "");
            dataSet.setColors(MY_COLORS);
        } else {
            float overCount = (mCount - mTarget);
            float overPersent = (overCount/mTarget)*100;
            if(overPersent <0) { overPersent = 0;}
            if(overPersent > 100) {overPersent=100;}

            remPersent = 100 -overPersent;
            mPieEntries.add(new Entry(overPersent, 0));
            mPieEntries.add(new Entry(remPersent,1));

            dataSet = new PieDataSet(mPieEntries, "");
            dataSet.setColors(MY_COLORS_OVER);
        }
        dataSet.setDrawValues(false);
        PieData data = new PieData(mPieLabels, dataSet);

        mPieChart.setData(data);
        if (animateGraph) {
            mPieChart.animateY(1200);
        }
        mPieChart.invalidate();
        animateGraph = false;
    }

    /**
     * Blocking alert that ends the app; duplicateData picks the title and message.
     * alertDialogActive is set and not cleared here, because Quit ends the process.
     */
    private void displayErrorQuitAlert(boolean duplicateData) {
        if(alertDialogActive) {
            return;
        }
        waitDialogOff();
        alertDialogActive = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if(duplicateData) {
            builder.setTitle("Bad Connection State");
            builder.setMessage("Receiving duplicate Bluetooth data. App will quit. Please restart");
        } else {
            builder.setTitle("Resetting Band");
            builder.setMessage("App will quit. Confirm that WAV band is Unpaired in Phone Bluetooth menu and restart the app when band is ready");
        }

        builder.setCancelable(false)
                .setPositiveButton("Quit App",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Quit stops the service and removes the band's bond before the delayed
                        // shutdown below.
                        stopService();
                        unpairConnectedDevice();

                        // 500 ms later on the main thread, both main activities are finished and
                        // the process is killed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "Stopping Service and Killing App");

                                if(CommonDataArea.mainActivity != null) {
                                    CommonDataArea.mainActivity.finish();
                                }

                                if(CommonDataArea.fitnessMainActivity != null) {
                                    CommonDataArea.fitnessMainActivity.finish();
                                }

                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        }, 500);

                    }
                });


        AlertDialog alert = builder.create();
        builder.show();
    }


    /**
     * Asks the service to stop through a broadcast carrying the stop command as an extra.
     */
    private void stopService() {
        Log.d(TAG, "Stopping Service");
        Intent inte = new Intent("com.sytero.reflexwav.service.WatchBleServiceCmd");
        inte.putExtra("MSG_CMD_FROM_APP", BluetoothCommandService.MSG_STOP_SERVICE);
        sendBroadcast(inte);
    }

    /**
     * Finds the bonded device whose name equals the stored device name (the last match wins) and
     * removes its bond. removeBond is not public BluetoothDevice API, so it is called by
     * reflection and errors are only logged.
     */
    private void unpairConnectedDevice() {

        String deviceName = PreferenceManager.getDefaultSharedPreferences(this).getString("com.sytero.reflexwav.service.DEV_NAME", null);
        Log.d(TAG, "Found Connected device:" + deviceName);

        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

        Log.d(TAG, "Number of Paired devices:" + pairedDevices.size());
        BluetoothDevice curDev = null;
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                String devName = device.getName();
                if(devName.equals(deviceName)) {
                    Log.d(TAG, "Found matching device name:" + devName);
                    curDev = device;
                }
            }
        }

        if(curDev != null) {
            try {
                Log.d(TAG, "Removing Bond");
                Method m = curDev.getClass().getMethod("removeBond", (Class[]) null);
                m.invoke(curDev, (Object[]) null);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

    }

    /**
     * Shows the notification-access prompt only while the preference flag is missing or true. The
     * flag is written before the dialog, so ignoring or leaving the prompt still counts. "Go to
     * Settings" opens the notification listener settings and starts ShowAlertBack two seconds
     * later.
     */
    private void checkNEnableNotificationListen() {
        try {

            SharedPreferences preference = getSharedPreferences("First_Time_Load_Pref", MODE_PRIVATE);
            boolean isFirstTime = preference.getBoolean("FIRST_TIME_ACCESSIBILITY", true);

            if (isFirstTime) {

                SharedPreferences.Editor editor = preference.edit();
                editor.putBoolean("FIRST_TIME_ACCESSIBILITY", false);
                editor.apply();

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Accessibility Alert");
                builder.setMessage("Make sure Access is enabled in Security Settings")
                        .setCancelable(false)
                        .setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        try {
                                            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                                            new Handler().postDelayed(new ShowAlertBack(), 2000);
                                        } catch (Exception e) {
                                            Utility.writeLogException("checkNEnableNotificationListen", e);
                                        }
                                    }
                                }
                        )
                        .setNegativeButton("Ignore", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                }
                        );

                builder.create().show();
            }

        } catch(Exception e) {
            Utility.writeLogException("Exception", e);
        }
    }


    /**
     * While this activity is not the active screen, shows a reminder toast and reposts itself two
     * seconds later. The static repeatToast counter stops it after one toast.
     */
    class ShowAlertBack implements Runnable {
            @Override
            public void run() {
                if(!CommonDataArea.activeScreen.contains("FitnessMainActivity")) {
                    if(repeatToast < 1) {
                        Toast.makeText(FitnessMainActivity.this, "Press back button after finish", Toast.LENGTH_LONG).show();
                        new Handler().postDelayed(new ShowAlertBack(), 2000);
                        repeatToast++;
                    }
                }
            }
        }


    /**
     * One-second loop on the main thread whose first tick runs at once. All work is skipped while
     * Ignore has been pressed or binary mode, the camera or a presentation is running.
     */
    private void runTimer() {
        final Handler handle = new Handler();
        handle.post(new Runnable() {
            @Override
            public void run() {
                if(mScreenVisible) {
                    if(!CommonDataArea.skipPressed && !CommonDataArea.binaryMode && !CommonDataArea.cameraOnFlag && !CommonDataArea.presActivityRunning) {
                        mTimerCount++;
                        // Without a connection the screen closes, except during a factory reset or
                        // firmware update.
                        if (!CommonDataArea.connected) {
                            if(CommonDataArea.factoryReset) {
                                Log.w("isFactoryRest","true");
                            }else {
                                if (!CommonDataArea.FWUPDATEMode) {
                                    Log.d(TAG, "Returning from FitnessMain as BT is not connected");
                                    Utility.writeLogConnect("BLETestAppFitMain", "FitnessMainActivity:Closing activity as BLE is not connected ");
                                    FitnessMainActivity.this.finish();
                                }
                            }
                        } else {
                            // A miss is added every second tick, so eight ticks of SPP disconnect
                            // alone raise the score from 0 to 4.
                            if(CommonDataArea.sppDisonnect) {
                                if (mTimerCount % 2 == 0) {
                                    appPingNotReplied++;
                                }
                            }

                        }

                        // If the band never answers and pings are allowed, ticks 1–4 after a
                        // resume each send a ping and raise the score to 4, so tick 5 opens the
                        // alert. The alert waits while another alert or a sleep transfer is
                        // active.
                        if(appPingNotReplied > 3) {
                            Log.d(TAG, "Connection Not healty as ping missed");
                            Utility.writeLogConnect("BLETestAppFitMain", "FitnessMainActivity:Closing activity CommonDataArea.pingCounter>5 ie no spp activity for long ");
                            if (!alertDialogActive && !CommonDataArea.sleepDataProgress) {
                                waitDialogOff();
                                new DisplayConNotHealthyMsg().run();
                            }

                        }

                        if (!CommonDataArea.freshConnection && CommonDataArea.sppConnected && !CommonDataArea.sleepDataProgress) {
                            // Pings when fewer than 5 pings have gone out since the last reset,
                            // when a refresh is requested, or on every third tick in fitness mode.
                            // In sleep mode, pings stop after the first five unless a refresh is
                            // requested.
                            if((mAppPingCounter < 5) || mRefreshFlag || (!mSleepMode &&  (mTimerCount%3 == 0)) ) {
                                mRefreshFlag = false;
                                ServiceConnector.Send(BluetoothCommandService.APP_PING_STR);
                                mPingWaiting = true;
                                // The ping counts as missed until a BLE_TO_MAIN_PING_ACK resets
                                // the score.
                                pingWaitDialogOn();
                                appPingNotReplied++;
                                mAppPingCounter++;
                            }
                        }
                    }
                    // Rescheduling also happens when the work above was skipped, so the loop keeps
                    // ticking while the screen is visible.
                    handle.postDelayed(this, 1000);
                }
            }
        });
    }

    /**
     * A single shared instance, so sleepWaitDialogOn can cancel a pending hide with
     * removeCallbacks.
     */
    private Runnable waitDialogOffRunnable = new Runnable() {
        @Override
        public void run() {
            waitDialogOff();
        }
    };

    /**
     * Shows the spinner only if the ping is still unanswered two seconds later, then hides it ten
     * seconds after that; at most one delayed show is queued at a time.
     */
    private void pingWaitDialogOn() {
        if (!alertDialogActive && !mWaitDlgOn && !mWaitDlgPending) {
            mWaitDlgPending = true;
            mHandlerWaitOn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPingWaiting) {
                        mWaitDlgOn = true;
                        waitDlg.show();

                        mHandlerWaitOff.postDelayed(waitDialogOffRunnable, 10000);
                    }
                    mWaitDlgPending = false;
                }
            }, 2000);
        }
    }

    /**
     * Keeps the spinner up during a sleep transfer. Each update shows it or cancels its pending
     * hide, then schedules a hide two seconds out, so the spinner closes two seconds after the
     * last update.
     */
    private void sleepWaitDialogOn() {
        if (!alertDialogActive && CommonDataArea.sleepDataProgress) {
            if (mWaitDlgOn) {
                mHandlerWaitOff.removeCallbacks(waitDialogOffRunnable);
            } else {
                mWaitDlgOn = true;
                waitDlg.show();
            }
            mHandlerWaitOff.postDelayed(waitDialogOffRunnable, 2000);
        }
    }

    /**
     * Also clears the pending flag so the next ping can queue a show.
     */
    private void waitDialogOff() {
        if(mWaitDlgOn) {
            waitDlg.dismiss();
            mWaitDlgOn = false;
            mWaitDlgPending = false;
        }
    }

    /**
     * Clearing mPingWaiting makes a show that is already queued do nothing.
     */
    private void stopAllWaitDialog() {
        mPingWaiting = false;
        waitDialogOff();
    }

    /**
     * Connection alert with two outcomes. Restart App calls Utility.startApp and then
     * Utility.quitApp. Ignore sets skipPressed, which makes runTimer skip all its work, and allows
     * other alerts again.
     */
    class DisplayConNotHealthyMsg implements Runnable {
        @Override
        public void run() {
            displayConNotHealthyMsg();
        }

        void displayConNotHealthyMsg() {
            try {
                Log.d(TAG, "Connection Not Healthy");
                AlertDialog.Builder builder = new AlertDialog.Builder(FitnessMainActivity.this);
                builder.setTitle("Connection Not Healthy");
                builder.setMessage("Device not responding to ping.\nIf problem persists, switch off\nand switch on Bluetooth on phone\nor restart Bluetooth on band")
                        .setCancelable(false)
                        .setPositiveButton("Restart App", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Utility.startApp();
                                        Utility.quitApp(FitnessMainActivity.this, "App Quiting!!!");
                                    }
                                }
                        )
                        .setNegativeButton("Ignore", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        CommonDataArea.skipPressed = true;
                                        alertDialogActive = false;
                                    }
                                }
                        );
                // Set before show, so the timer does not open a second copy on the next tick.
                alertDialogActive = true;
                builder.create().show();
            } catch (Exception e) {
                Utility.writeLogException("CheckConnectionHealthy", e);
            }
        }
    }

    /**
     * Band events posted to the handler installed in onResume. Screen updates happen only when
     * CommonDataArea.activeScreen contains this class's name.
     */
    class DataChangeHandler extends Handler {
        String curActName;
        String thisActName;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int cam=0;
            switch(msg.what) {
                case BluetoothCommandService.BLE_TO_MAIN_FITNESS_UPD:
                    Log.d(TAG, "Fitness data updated");
                    curActName = CommonDataArea.activeScreen;
                    thisActName = FitnessMainActivity.class.getName();

                    if(curActName.contains(thisActName)) {
                        // Redraws only when the step count changed.
                        if (getHealthDataFromDb(mCurDay)) {
                            setScreenDynamicVals();
                            displayPieChartFit();
                            mDayTextFragment.setDynamicData(false, mCount, mCal, mDist, mWalkTime);
                        }
                    }

                    // Any fitness update resets the missed-ping score, even when the screen is not
                    // redrawn.
                    appPingNotReplied = 0;
                    break;

                case BluetoothCommandService.BLE_TO_MAIN_PING_ACK:
                    Log.d(TAG, "Ping Reply");
                    appPingNotReplied = 0;
                    mPingWaiting = false;
                    // During a sleep transfer the spinner is managed by sleepWaitDialogOn, so a
                    // ping reply leaves it up.
                    if (mWaitDlgOn && !CommonDataArea.sleepDataProgress) {
                        waitDialogOff();
                    }
                    break;
                // Falls through to the back-camera case with cam 1; a back-camera event keeps cam
                // 0.
                case BluetoothCommandService.BLE_TO_MAIN_CAM_FRONT:
                    cam =1;
                case BluetoothCommandService.BLE_TO_MAIN_CAM_BACK:
                    if (mScreenVisible) {
                        ServiceConnector.SendCamStarted();
                        stopAllWaitDialog();
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            CameraUtil.getInstance().camera2Api(FitnessMainActivity.this, cam);
                        }else{
                            CameraUtil.getInstance().camera(FitnessMainActivity.this, cam);
                        }
                    }
                    break;
                case BluetoothCommandService.BLE_TO_MAIN_CAM_END:   // the band's camera-end, handed on to the open camera screen
                    sendBroadcast(new Intent("BleStartedService").putExtra(BluetoothCommandService.BLE_EVENT_TYPE, BluetoothCommandService.BLEEVENT_SPP_DATA).putExtra(BluetoothCommandService.BLE_SPP_DATA, "47"));
                    break;

                case BluetoothCommandService.BLE_TO_MAIN_UNPAIR:
                    // Setting the flag also makes onResume reopen this alert and stops runTimer
                    // from closing the screen on disconnect.
                    CommonDataArea.factoryReset = true;
                    displayErrorQuitAlert(false);
                    break;

                case BluetoothCommandService.BLE_TO_MAIN_DUPLICATE:
                    displayErrorQuitAlert(true);
                    break;

                case BluetoothCommandService.BLE_TO_MAIN_SLEEP_UPD:

                        Log.d(TAG, "Sleep data updated");
                        curActName = CommonDataArea.activeScreen;
                        thisActName = FitnessMainActivity.class.getName();

                        // Each update extends the spinner's two-second hide timer. The chart
                        // reloads only when sleepDataupdate is set and sleep mode is on, and
                        // sleepAllFunctions then clears the flag.
                        if (curActName.contains(thisActName)) {
                            sleepWaitDialogOn();
                            if (CommonDataArea.sleepDataupdate) {
                                if (mSleepMode) {
                                    sleepAllFunctions(mCurDaySleep);
                                    setScreenDynamicVals();
                                }
                            }
                        }
                    break;
            }
        }
    }


    /////////////////////////////FTP Code for Auto Firmware Update  starts///////////////////////////////////////////////////////////

    private Handler ftpHandler = new Handler() {
        // Runs on the main thread. It closes the progress dialog first. Code 1 hands off to
        // Utility.sendUpdateToBand with the context saved by autoUpdateBand, other nonzero codes
        // show the already-updated alert, and 0 does nothing.
        @Override
        public void handleMessage(Message msg) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            if (msg.what != 0) {
                if (msg.what == 1) {
                    Utility.sendUpdateToBand(msettingContext);

                } else {
                    Utility.displayAlert(FitnessMainActivity.this, "BAND  UPDATE", "Band is Already Updated ... PRESS OK ");
                }
            }
        }
    };


    /**
     * Compares the band's firmware number with the server number. A stored skip version replaces
     * the band version in the comparison, so a skipped release is not offered again. E.g. band
     * 00100 with skip 00123 and server 00123 gives no prompt, while server 00130 does. Clearing
     * FW_VersionCheck limits the prompt to one per check.
     */
    public void autoUpdateBand(String currentFW_version, Context context) {

        msettingContext = context;
        String FW_version;
        String finalFW_versionServerSTR;
        int finalFW_versionINT, finalFW_versionServerINT;

        // Defaults to 00001 when no band version is saved.
        FW_version = context.getSharedPreferences("Commands", Context.MODE_PRIVATE).getString("FW_version", "00001");
        String finalFW_version = context.getSharedPreferences("Commands", Context.MODE_PRIVATE).getString("FW_versionSkip", null);
        final SharedPreferences.Editor editor = context.getSharedPreferences("Commands", Context.MODE_PRIVATE).edit();


        Log.d("VersionTest", "Band Version:" + FW_version + ".SkipVersion:" + finalFW_version);

        finalFW_version = (finalFW_version == null) ? FW_version : finalFW_version;
        finalFW_versionINT = Integer.parseInt(finalFW_version);

        // Characters 5 to 9 must be digits, and currentFW_version must be at least 10 characters
        // long; otherwise substring or parseInt throws.
        finalFW_versionServerSTR = currentFW_version.substring(5, 10);
        finalFW_versionServerINT = Integer.parseInt(finalFW_versionServerSTR);


        if (finalFW_versionINT < finalFW_versionServerINT) {
            if (CommonDataArea.FW_VersionCheck) {
                CommonDataArea.FW_VersionCheck = false;
                Log.d("VersionTest", "Starting update. bandVer:" + finalFW_versionINT + ". ServVer:" + finalFW_versionServerINT);
                final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(msettingContext);
                builder.setTitle("Firmware Update");
                builder.setMessage("A new firmare version " + finalFW_versionServerSTR + " available. Confirm if you would like to update");
                // Confirm starts the download and records the offered version under
                // FW_versionSkipTemp. Skip stores it as FW_versionSkip, which the next comparison
                // uses.
                builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dnwFTPFileList(currentFW_version, msettingContext);
                        editor.putString("FW_versionSkipTemp", finalFW_versionServerSTR);
                        editor.commit();
                    }
                });

                builder.setNegativeButton("Skip", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putString("FW_versionSkip", finalFW_versionServerSTR);
                        editor.commit();
                        dialog.cancel();
                    }
                });

                builder.setCancelable(false);
                builder.show();
            }
        } else {

            Log.d("VersionTest", "Ignoring update. bandVer:" + finalFW_versionINT + ". ServVer:" + finalFW_versionServerINT);
        }
    }

    /**
     * Shows a non-cancelable progress dialog, downloads on a worker thread, then posts code 1 so
     * ftpHandler closes the dialog and sends the update on the main thread. Code 1 is posted
     * whenever ftpDownload returns.
     */
    private void dnwFTPFileList(final String currentFW_version, final Context context) {
        pd = ProgressDialog.show(context, "", "Downloading Files From Server... !", true, false);
        new Thread(
                new Runnable() {
                    public void run() {
                        ftpClientFunctions.ftpDownload(currentFW_version, context.getExternalFilesDir(null) + "Gfit.hot");
                        ftpHandler.sendEmptyMessage(1);
                    }
                }).start();


    }

}
