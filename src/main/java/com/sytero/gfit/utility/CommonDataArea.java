/*
 * Holds process-wide state as public static fields that receivers, activities, services and the
 * utility classes read and write directly: profile and settings text, pending command strings,
 * connection and mode flags, counters, a timer and references to screens and helpers. Nothing in
 * the class persists, validates or synchronises these values. They keep whatever was last written
 * for the life of the process and return to these defaults when it restarts. Users include
 * CalendarEvent, which caches its last read in meetingDate and meetingCount, NetworkReceiver,
 * which writes isNetConnected, and FTPClientFunctions, which reads activeScreen.
 */
package com.sytero.gfit.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.text.format.Time;

import com.google.android.gms.fitness.service.FitnessSensorServiceRequest;
import com.sytero.gfit.FitnessMainActivity;
import com.sytero.gfit.MainActivity;
import com.sytero.gfit.service.GoogleFitLink;
import com.sytero.gfit.service.MusicHandler;

import java.io.File;
import java.util.Calendar;
import java.util.Timer;

/**
 * This class holds common static variables -
 *
 */
public class CommonDataArea {

    /**
     * constructor
     */
    public CommonDataArea() {
        ;
    }

    /**
     * Both counters start at 0, and nothing in this class changes them.
     */
    public static int timUpdCounter = 0;
    public static int wetherUpdCounter = 0;

    /**
     * The Timer is built when the class loads, and a java.util.Timer starts its own background
     * thread on construction, so that thread exists from the first use of CommonDataArea.
     */
    public static  Timer               postMultipleEvents = new Timer();;

    private static CommonDataArea instance;

    // function to get the class object
    public static CommonDataArea getInstance() throws NullPointerException {
        // Creates the instance on the first call and returns the same one afterwards. There is no
        // locking, and the instance holds only the non-static context field.
        if (instance == null) {
            instance = new CommonDataArea();
        }
        return instance;
    }

    public static int age_Value;
    /**
     * Most text fields start as "" so concatenation and equals calls work before anything is
     * assigned. city_Value, weatherImage, weather_Value and prevCityName start null.
     */
    public static String Gender = "";
    public static String Height = "";
    public static String Weight = "";
    public static int target_Value;
    public static int target_Value_sleep;
    public static String SleepTarget = "";
    public static String Bring_To_See = "";
    public static String DateFormateCmd = "";
    public static String timeFormateCmd = "";
    public static String DistanceFormateCmd = "";
    public static String Wrist_Gesture = "";
    public static String Wear_Info = "";
    public static String Begining_Time = "";
    public static String End_time = "";
    public static String SE_Begining_Time = "";
    public static String SE_End_time = "";
    public static String SE_Begining_TimeCmd = "";
    public static String SE_END_TimeCmd = "";
    public static String TodayalarmbtnTxT = "";
    public static String weekalarmbtnTXT = "";
    public static String weekEndsalarmbtnTXT ="";
    public static String TodayalarmTimehr = "";
    public static String weekalarmTimehr = "";
    public static String weekendsalarmTimehr = "";
    public static String TodayalarmTimemin = "";
    public static String weekalarmTimemin = "";
    public static String weekendsalarmTimemin = "";
    public static String todayawaketime = "";
    public static String weekawaketime = "";
    public static String weekendsawaketime = "";
    public static String Wrist_GestureButtonText ="";
    public static String Bring_To_SeeButtonText ="";
    public static String citytime_Value = "";
    public static String city_Value;
    public static String weatherImage;
    public static String weather_Value;
    public static String dateFormate ="";
    public static String timeFormate ="";
    public static String distanceFormate ="";
    public static String weatherFormate ="";
    /**
     * Both locations stay null until other code assigns them.
     */
    public static Location curLocation;
    public static Location prevLocation;
    public static String prevCityName;
    // FT_TimeZoneCity
    public static String TIMEZONE_CITY = "FT_TimeZoneCity";

    // FT_TimeZoneCode
    public static String TIMEZONE_CODE = "FT_TimeZoneCode";
    /**
     * Command strings start empty, and nothing in this class builds or clears them.
     */
    public static String HeightCmd = "";
    public static String WeigthCmd = "";
    public static String bringToseeCmd = "";
    public static String phonelostCmd = "";
    public static String notificationCmd = "";
    public static String targetGoalCmd = "";
    public static String sleepGoalCmd = "";
    public static String gestureCmd = "";
    public static String alarmCmdToday = "";
    public static String alarmCmdWeek = "";
    public static String alarmCmdWeekEnds = "";
    public static String citytime_Command = "";
    public static String weatherUnitCmd = "";
    public static Calendar selectedDate;
    public static Calendar selectedDateSleep;
    public static MainActivity mainActivity;
    public static FitnessMainActivity fitnessMainActivity;
    public static String minWithoutAcitivity = "";
    public static String minWithoutActivityCmd = "";
    public static String HAndModeCmd = "";
    public static int speedFromLoc = 0;
    public static long lastTCPSendTime = 0;
    public static File mDirectory;

    /**
     * The enum is separate from the activeScreen string below, and nothing here links the two.
     */
    public static enum ActiveScreen {
        MainActivity, FitnessMainActivity
    };

    public static TCPMessageSender tcpClient;
    public static boolean pairedDeviceFound = false;
    public static boolean sppDisonnect = false;
    public Context context;

    /**
     * FTPClientFunctions picks the screen by testing whether a class's full name contains this
     * value, so it must be a substring of that name, such as the simple class name. While it is
     * null that test throws, and the exception is caught there.
     */
    public static String activeScreen;

    /**
     * AutoBoot_Receiver counts a bonded device when its name contains HOTWATCH_NAME_PREFIX, and it
     * does not test the OLD prefix.
     */
    public final static String HOTWATCH_NAME_PREFIX = "FT-WAV", HOTWATCH_NAME_PREFIX_OLD = "FT-Ges";

    /**
     * 30 * 60 * 10 evaluates to 18000.
     */
    public static final long NOTIF_EXPIRE_TIME = (30 * 60 * 10);

    public static long fastNotification;

    public static final int DRIVE_SPEED = 4000,
            DRIVE_SPEED_STOP = 2000;

    public static boolean driveModeDetected = false;
    public static boolean FW_VersionCheck = false;
    public static boolean CAmeraMode = false;
    public static boolean isCameraback = false;
    public static boolean FWUPDATEMode = false;
    public static boolean SMARTALARM_TODAY = false;
    public static boolean SMARTALARM_WEEKDAYS = false;
    public static boolean SMARTALARM_WEEKENDS = false;
    public static boolean locationCalled = false;
    public static boolean ringerModeChanged = false;
    public static boolean stopLaunchFitnessMain = false;
    public static double mDistTravelled = 0;
    public static int serviceActivityCount = 0;
    public static ProgressDialog progressDlg;

    public static PushNotificationManager pushServerCon;
    public static String musicEnableCMD = "";
    public static MusicHandler musicHandler;
    public static String sleepEnableCmd = "";
    public static int ringerMode = 0;

    public static String QiuckReplyTXT = "";
    public static String sleepenable_ButtonText ="";
    public static String GoogelButtonTxt ="";
    public static String sms_ButtonText ="";
    public static String phone_ButtonText ="";
    public static String whatsAPP_ButtonText ="";
    public static String email_ButtonText ="";
    public static String fb_ButtonText ="";
    public static String twitter_ButtonText ="";
    public static String other_ButtonText ="";
    public static String sedatoryReminder_status = "";
    public static String phone_MUSIC_GESTURE = "";
    /**
     * Not final, so other code can reassign it.
     */
    public static String BT_CONN_FAIL_STR = "BT_CONN_FAIL";
    public static int btConnectFailCount = 0;

    public static boolean sedatoryReminder_statusFlag = true;
    public static String mouseServerIP = "";
    public static Time lastPingTime;
    public static boolean factoryReset = false;
    /**
     * A five-character separator, so values joined with it can contain plain commas or single
     * underscores and still split back apart.
     */
    public static String strSeparator = "__,__";
    public static boolean isAppRegistred = false;
    public static boolean quitCalled = false;
    public static boolean isFirstRun = false;
    public static boolean btEnableDisplayedOnce = false;
    public static boolean weatherSentOnce = false;
    public static boolean sppConnected = false;
	public static boolean ping = true;
	public static int frequentConnectionCounter = 0;
	public static boolean firstServiceConCall = true;
	public static boolean logEnabled = true;
    public static boolean runningInstance = false;
    public static boolean isAppbackGround = false;
    public static long lastTimeRecvd = 0;
	/**
	 * Set by NetworkReceiver.isNetworkAvailable on each call that completes its Wi-Fi and mobile
	 * check, and left unchanged when that check throws.
	 */
	public static boolean isNetConnected = false;
    public static boolean connected = false;
    public static boolean freshConnection = false;

    // Day and number of calendar events last read
    public static int meetingDate = 0;
    /**
     * readCalendarEvent stores the day of month and the event count here. With checkCount true and
     * both values unchanged, it returns null instead of a list. Only Calendar.DATE is kept, so a
     * caller that re-reads on day 5 and again finds 3 events gets null.
     */
    public static int meetingCount = 0;

    // variables used by google fit
    public static GoogleFitLink gfLink;
    /**
     * Of these Google Fit flags, googleFitEnabled and fitnessPermited start true and the others
     * start false.
     */
    public static boolean googleFitConnected = false;
    public static boolean googleFitEnabled = true;
    public static boolean googleFitReqInProgress = false;
    public static FitnessSensorServiceRequest registeredRequest;
    public static boolean fitnessPermited = true;
    public static boolean sleepDataProgress = false;
    public static boolean sleep_update_send = false;
    public static boolean skipPressed = false;
    public static int pingCounter = 0;
    public static boolean silentMode = false;
    public static boolean quickReplySMS = false;
    public static boolean serviceKilled = false;

    public static final String SERVICE_KILLED = "com.sytero.reflexwav.service.SERVICE_KILLED";
    public static boolean callProgress = false;
    public static boolean beepingModeOn = false;
    public static boolean cameraFromNotif =false;
    public static boolean cameraOnFlag = false;
	public static boolean binSpeed = false;
	public static boolean binaryMode = false;

    public static boolean sleepDataupdate = false;

    public static long sppDisconnectedTime = 0;
    public static long sppConnectTime = 0;
    public static boolean cameraEnd = false;
    public static boolean bandSelected = false;
    public static boolean ALEXA_MODE = false;
    /**
     * The only volatile field: a write from one thread is seen by reads on other threads without
     * locking, which the plain static fields here do not guarantee.
     */
    public static volatile boolean presActivityRunning = false;

    public static int sppDisconnectedAlarmCount = 0;
}
