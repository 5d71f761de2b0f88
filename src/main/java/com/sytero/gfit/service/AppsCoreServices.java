package com.sytero.gfit.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.sytero.gfit.LocationProvider;
import com.sytero.gfit.MainActivity;
import com.sytero.gfit.R;
import com.sytero.gfit.utility.CalendarEvent;
import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ReadSettingData;
import com.sytero.gfit.utility.ServiceConnector;
import com.sytero.gfit.utility.Utility;
import com.sytero.gfit.utility.WeatherAPI;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * AppsCoreServices is a helper class, which is used to send all commands to the device
 * through SPP
 **/

public class AppsCoreServices {

  static Context activity;
  static int defaultvolume;
  private static Ringtone ringtone;
  static SharedPreferences command;
  static SharedPreferences.Editor editor;
  static NotificationCompat.Builder notification;
  static NotificationManager notificationmanager;
  static TaskStackBuilder stackBuilder;
  static Intent resultIntent;
  
  Context mContext;

  /**
   * Constructor
   * @param context
   */
  public AppsCoreServices(Context context) {
    mContext = context;
  }

  /**
   * This method is used to find your phone remotely 
   * @param context
   * @param on flag to play sound or not
   */
  public static void FindPhone(Context context, boolean on) {
    try {
      Utility.writeLog2("FindPhone", "Find phone command recvd");

      // The ringtone is created once and reused, so a later call with on set to false can stop the
      // same instance that was started.
      if (ringtone == null) {
        Utility.writeLog2("FindPhone", "Rigg tone obj null-> creating");
        ringtone = RingtoneManager.getRingtone(context, RingtoneManager
            .getDefaultUri(RingtoneManager.TYPE_ALARM));
        if (ringtone == null) {
          Utility.writeLog2("FindPhone", "Failed to create ring tone");
          return;
        }
        ringtone.setStreamType(AudioManager.STREAM_ALARM);
      }

      AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
      if (audio == null) {
        return;
      }

      if (on) {
        // The current alarm volume is saved before it is raised to the maximum, so the off branch
        // can restore it. If off arrives first, defaultvolume is still 0 and the alarm volume is
        // set to 0.
        defaultvolume = audio.getStreamVolume(AudioManager.STREAM_ALARM);
        audio.setStreamVolume(AudioManager.STREAM_ALARM,
            audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
        ringtone.play();
      } else {
        audio.setStreamVolume(AudioManager.STREAM_ALARM, defaultvolume, 0);

        // Stopping the ring and sending "06 00" both happen only while the ringtone is actually
        // playing, so a repeated off call sends nothing to the device.
        if (ringtone.isPlaying()) {
          ringtone.stop();

          // Send signal to the device that ringing is stopped
          ServiceConnector.Send("06 00\r\n");
        }
      }

    } catch (Exception e) {
      e.getStackTrace();
    }
  }

  /**
   * This is method is used to send the notification for stopping the beep.
   * @param context
   */
  public static void sendStoppedNotification(Context context) {
    // Prepare Intent for Notification
    notification = new NotificationCompat.Builder(context);
    notification.setContentTitle("WAV");
    notification.setContentText("Click to stop Beep");
    notification.setSmallIcon(R.drawable.notification_actionbar);

    // Set Intent for Notification
    stackBuilder = TaskStackBuilder.create(context);
    resultIntent = new Intent(context, MainActivity.class);
    resultIntent.putExtra("NotificationMessage", "alarmSound");
    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    stackBuilder.addNextIntent(resultIntent);
    // Request code 0 together with FLAG_UPDATE_CURRENT means each call replaces the extras of the
    // same pending intent instead of creating a new one.
    notification.setContentIntent(stackBuilder.getPendingIntent(0,
        PendingIntent.FLAG_UPDATE_CURRENT));
    notification.setAutoCancel(true);
    notificationmanager = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);
    // Notification id 0 is fixed, so a repeated call replaces the existing notification rather
    // than adding a second one.
    notificationmanager.notify(0, notification.build());
  }

  /**
   * This is Api is used to hand all music related command 
   * @param parameter 
   */
  public static void musicParameter(String parameter, Context context) {
    parameter = parameter.substring(0, parameter.length());
    // parseInt throws NumberFormatException on non-numeric input, which is not caught here. Values
    // outside 1 to 6 are ignored.
    int musicAction = Integer.parseInt(parameter);
    MusicHandler musicController = CommonDataArea.musicHandler;

    switch (musicAction) {
    case 1:
      musicController.Play();
      break;

    case 2:
      musicController.Pause();
      break;

    case 3:
      musicController.ChangeVolume("increase");
      break;

    case 4:
      musicController.ChangeVolume("decrease");
      break;

    case 5:
      musicController.NextSong();
      break;

    case 6:
      musicController.PreviousSong();
      break;

    default:
      break;
    }
  }

  /**
   * This is Api is used to hand SMS related command 
   * @param parameter
   * @param context
   */
  public static void smsParameter(String parameter, final Context context) {

    // Sending is done on a new thread so the caller is not blocked. The parameter argument is not
    // used.
    new Thread(new Runnable() {
      @Override
      public void run() {
        new SmsSend(context).sendSMS(2, "");
      }
    }).start();
    
  }
  
  /**
   * This API is used to send current time
   *  */
  public static void sendCurrentTime() {
    ServiceConnector.Send("21 " + Utility.getCurrentTime() + "\r\n");
  }

  /**
   * This API is used to send Weather Update
   * @param context
   * @param location
   */
  public static void sendWeatherUpdate(Context context, Location location) {

    if (location == null) {
      location = LocationProvider.getLastKnownLocation(context);
    }

    if (location != null) {
      new WeatherAPI(context, location).run();
    } else {
      Utility.writeLogMonitors("WeatherUpdate", "Location not available for weather");
    }
  }
  
  /**
   * New connection handler; currently does nothing
   */
  public static void NewConnection(Context context) {

  }

  /**
   * This API is used to send all setting changes done at phone to the device 
   * @param context
   */
  public static void sendSettingUpdates(Context context) {
    ServiceConnector.Send(CommonDataArea.HAndModeCmd);
    ServiceConnector.Send(CommonDataArea.weatherUnitCmd);
    ServiceConnector.Send(CommonDataArea.targetGoalCmd);
    ServiceConnector.Send(CommonDataArea.DistanceFormateCmd);
    ServiceConnector.Send(CommonDataArea.timeFormateCmd);
    ServiceConnector.Send(CommonDataArea.DateFormateCmd);
    ServiceConnector.Send(CommonDataArea.gestureCmd);
    ServiceConnector.Send(CommonDataArea.bringToseeCmd);
    ServiceConnector.Send(CommonDataArea.phonelostCmd);
    ServiceConnector.Send(CommonDataArea.musicEnableCMD);
    ServiceConnector.Send(CommonDataArea.sleepEnableCmd);
    ServiceConnector.Send(CommonDataArea.HeightCmd);
    ServiceConnector.Send(CommonDataArea.WeigthCmd);
    ServiceConnector.Send(CommonDataArea.minWithoutActivityCmd);
    ServiceConnector.Send(CommonDataArea.sleepGoalCmd);
    ServiceConnector.Send(CommonDataArea.notificationCmd);
    ServiceConnector.Send(CommonDataArea.alarmCmdWeek);
    ServiceConnector.Send(CommonDataArea.alarmCmdWeekEnds);
    
    // The stored alarm moment (today's date at the alarm time) is compared against today's local
    // midnight. The today alarm is resent only if it was set today. Otherwise it is saved as OFF
    // and sent with a trailing 2.
    command = context.getSharedPreferences("Commands", Context.MODE_PRIVATE);
    long millis = command.getLong("alarm_TodaycheckDate", 0);
    Date date = new Date(millis);
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    // Seconds and milliseconds are cleared, so any moment of today is at or after this midnight.
    calendar.set(year, month, day, 0, 0, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    if (date.compareTo(calendar.getTime()) >= 0) {
      ServiceConnector.Send(CommonDataArea.alarmCmdToday);
    } else {
      ReadSettingData.saveTodayalarmText(context, "OFF");
      ServiceConnector.Send("38 " + CommonDataArea.TodayalarmTimehr + ":"
          + CommonDataArea.TodayalarmTimemin + " "
          + CommonDataArea.todayawaketime + " 2");
    }
  }
  /**
   * This API is to send Second city time 
   * @param context
   */
  public static void sendSecondCityTime(Context context) {
    command = PreferenceManager.getDefaultSharedPreferences(context);
    // If no second-city command is stored, an empty string is sent.
    ServiceConnector.Send(command.getString("secondCityTime", ""));
  }

  /**
   * This method is to send calendar event
   * @param context
   * @param alarmFlag
   */
  public static void sendCalendarEvent(Context context, boolean alarmFlag) {
    CalendarEvent calendarEvent = new CalendarEvent();
    ArrayList<String> eventarray = calendarEvent.readCalendarEvent(context,
        alarmFlag);
    if (eventarray == null) {
      return;
    }
    StringBuilder joinedEvents = new StringBuilder();
    int count = eventarray.size();
    if (0 != count) {
      for (int i = 0; i < count; i++) {
        joinedEvents.append(eventarray.get(i));
      }
    }
    String eventToSend = "27 " + joinedEvents.toString();
    // An empty event list is sent as a single NIL entry at 00:00 instead of a bare "27 ".
    if (eventarray.size() == 0) {
      eventToSend = "27 00:00=\"NIL\"";
    }

    // If junk removal throws an exception, the unfiltered string is sent instead.
    try {
      eventToSend = Utility.getInstance().removeJunkValues(eventToSend);
    } catch (Exception e) {
    }

    ServiceConnector.Send(eventToSend);
  }

  /**
   * This method is to end call 
   * @param context
   */
  public static void CallEnd(Context context) {
    try {
      // The reflective endCall path runs only below API 26. On newer versions this method does
      // nothing.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        String serviceManagerName = "android.os.ServiceManager";
        String serviceManagerNativeName = "android.os.ServiceManagerNative";
        String telephonyName = "com.android.internal.telephony.ITelephony";

        Class<?> telephonyClass;
        Class<?> telephonyStubClass;
        Class<?> serviceManagerClass;
        Class<?> serviceManagerNativeClass;

        Method telephonyEndCall;
        Method getService;
        Method serviceManagerInterfaceMethod;
        Object telephonyObject;
        Object serviceManagerObject;
        IBinder binder;

        telephonyClass = Class.forName(telephonyName);
        // This assumes the first nested class of ITelephony is its Stub.
        telephonyStubClass = telephonyClass.getClasses()[0];
        serviceManagerClass = Class.forName(serviceManagerName);
        serviceManagerNativeClass = Class.forName(serviceManagerNativeName);

        getService = serviceManagerClass.getMethod("getService",
            String.class);
        serviceManagerInterfaceMethod = serviceManagerNativeClass.getMethod(
            "asInterface", android.os.IBinder.class);

        binder = new Binder();

        ((Binder) binder).attachInterface(null, "fake");

        serviceManagerObject = serviceManagerInterfaceMethod.invoke(
            null, binder);

        Method telephonyInterfaceMethod = telephonyStubClass.getMethod(
            "asInterface", IBinder.class);

        telephonyObject = telephonyInterfaceMethod.invoke(null,
            (IBinder) getService.invoke(serviceManagerObject, "phone"));

        telephonyEndCall = telephonyClass.getMethod("endCall");

        telephonyEndCall.invoke(telephonyObject);

      }
    } catch (Exception e) {
      e.printStackTrace();
      Utility.writeLogException("Exception", e);
    }
  }

  /**
   * This API is to send Running App info 
   *  */
  public static void getRunningAppInfo() {
    try {
      String brand = Build.MANUFACTURER;

      int apiLevel = android.os.Build.VERSION.SDK_INT;

      // The API level is clamped to at least 20, so the parameter is 30 plus the number of levels
      // above 20. For example, API 28 gives "32 38", and any level at or below 20 gives "32 30".
      apiLevel = apiLevel < 20 ? 20 : apiLevel;

      int parmeter = 30 + (apiLevel - 20);
      ServiceConnector.Send("32 " + parmeter);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

}
