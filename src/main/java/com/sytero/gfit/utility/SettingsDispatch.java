/*
 * Turns each band setting into a text command, sends it through ServiceConnector.Send, and saves
 * the raw value under a named key in the "Commands" shared preferences. readSettingsDataCommands
 * reads those keys back, substitutes defaults for missing ones, and rebuilds the full command
 * strings into CommonDataArea fields. That method also stores the Context that most setters use to
 * reach the preferences, so it has to be called before them, while Height and Weight take their
 * own Context. Commands use the form prefix, space, two-letter sub-command, value, for example "28
 * FG05000".
 */
package com.sytero.gfit.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsDispatch
{

    /**
     * Prefix for general settings commands; each sub-command code below is appended directly after
     * "28 " with no separator before the value.
     */
    static String CMD_SETTINGS = "28";
    /**
     * Alarm commands use this prefix followed by "hh:mm awaketime type" instead of a sub-command
     * code.
     */
    public static String CMD_SETTINGS_ALARM = "38";
    static String SUBCMD_NOTIFICATION = "NT";
    static String SUBCMD_FITNESS_GOAL = "FG";
    static String SUBCMD_SLEEP_GOAL = "SG";
    static String SUBCMD_DISTANCE = "KM";
    static String SUBCMD_Height = "HT";
    static String SUBCMD_Weight = "WT";
    static String SUBCMD_minWitoutActivity = "SR";
    static String SUBCMD_SE_Begining_Time = "SS";
    static String SUBCMD_SE_END_Time = "SE";
    static String SUBCMD_Pedo_Enable_Time = "FT";
    static String SUBCMD_TIME_FORMT = "TF";
    static String SUBCMD_DATE_FORMT = "DT";
    static String SUBCMD_WEATHER_UNITS = "CT";
    static String SUBCMD_GESTURE_FORMT = "GS";
    static String SUBCMD_BRINGTOSEE = "BS";
    static String SUBCMD_Phone_lost = "PS";
    static String SUBCMD_HAND_RL = "RH";
    static String SUBCMD_MUISC_ENABLE = "MD";
    static String SUBCMD_Sleep_Enable = "SL";
    /**
     * Preferences and editor are static and reassigned on every setter call, so two setters
     * running at once share them.
     */
    static SharedPreferences pref;
    static SharedPreferences.Editor editor;
    /**
     * Set only by readSettingsDataCommands and used by every setter except Height and Weight to
     * open the preferences.
     */
    static Context activity;



    /**
     * Adds a single leading zero when the number has fewer than five digits: 5000 becomes "05000"
     * and is sent as "28 FG05000", while 450 gives only "0450" and 12345 stays unchanged.
     */
    public static void fitnessTargetGoal(int param){

        String targetGoal= Integer.toString(param);
        if (targetGoal.length()<5) {
            targetGoal = "0" + targetGoal;
        }


        ServiceConnector.Send(CMD_SETTINGS + " " + SUBCMD_FITNESS_GOAL + targetGoal);

        pref = activity.getSharedPreferences("Commands", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString("FitnessTargetsCommand", targetGoal);
        // apply writes in the background, unlike the commit used by the other setters, which
        // blocks until the write finishes.
        editor.apply();

    }


    /**
     * Same one-zero padding as the fitness goal, so 450 is sent as "28 SG0450" and stored as
     * "0450"; the default in readSettingsDataCommands is the unpadded "450".
     */
    public static void sleepTargetGoal(int param){

        String targetGoal= Integer.toString(param);
        if (targetGoal.length()<5) {
            targetGoal = "0" + targetGoal;
        }

        ServiceConnector.Send(CMD_SETTINGS + " " + SUBCMD_SLEEP_GOAL + targetGoal);



        pref =activity.getSharedPreferences("Commands", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString("sleepTargetsCommand", targetGoal);
        editor.commit();

    }


    /**
     * The int goes straight into the message, so unit 1 sends "28 CT1" and the stored value is
     * "1".
     */
    public static void weatherUnits(int unit){

        ServiceConnector.Send(CMD_SETTINGS + " " + SUBCMD_WEATHER_UNITS + unit);


        pref = activity.getSharedPreferences("Commands", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString("weatherunitsCommand", String.valueOf(unit));
        editor.commit();
    }

    /**
     * Builds the command and stores the mode before sending, the reverse of the order used by the
     * other setters.
     */
    public static void handModeRH(int mode){

        String sendModeCommand=CMD_SETTINGS + " " + SUBCMD_HAND_RL + mode;

        pref = activity.getSharedPreferences("Commands", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString("HandmodeCommand", String.valueOf(mode));
        editor.commit();


        ServiceConnector.Send(sendModeCommand);
    }



    public static void DistanceFormate(int format){

        ServiceConnector.Send(CMD_SETTINGS + " " + SUBCMD_DISTANCE + format);

        pref = activity.getSharedPreferences("Commands", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString("DistanceFromateCmd", String.valueOf(format));
        editor.commit();

    }

    public static void DateFormate(int format){


        ServiceConnector.Send(CMD_SETTINGS + " " + SUBCMD_DATE_FORMT + format);

        pref = activity.getSharedPreferences("Commands", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString("dateFromateCmd", String.valueOf(format));
        editor.commit();

    }

    public static void TimeFormate(int format){

        ServiceConnector.Send(CMD_SETTINGS + " " + SUBCMD_TIME_FORMT + format);

        pref =activity.getSharedPreferences("Commands", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString("timeFromateCmd", String.valueOf(format));
        editor.commit();

    }

    public static void Gesture(int param){


        ServiceConnector.Send(CMD_SETTINGS + " " + SUBCMD_GESTURE_FORMT + param);


        pref = activity.getSharedPreferences("Commands", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString("gestureCmd", String.valueOf(param));
        editor.commit();


    }
    /**
     * Sends, for example, hr "07", min "30" as "38 07:30 <awaketime> <param>", then stores param
     * under a key picked by slot 1, 2 or 3; any other slot number sends the alarm but writes
     * nothing.
     */
    public static void alarmSetting(String hr, String min, String awaketime, String param, int setAlarmbtnNumber){


        ServiceConnector.Send(CMD_SETTINGS_ALARM + " " + hr+ ":"+ min+" " + awaketime +" " + param);


        pref = activity.getSharedPreferences("Commands", Context.MODE_PRIVATE);
        editor = pref.edit();
        switch (setAlarmbtnNumber){
            case 1: {
                editor.putString("TodayalarmCmdType", param);
            }
            break;
            case 2: {
                editor.putString("weekalarmCmdType", param);
            }
            break;
            case 3: {
                editor.putString("weekEndsalarmCmdType", param);
            }
            break;
            default:
                break;
        }

        editor.commit();

    }

    /**
     * Sends the same alarm text as alarmSetting but saves nothing to the preferences.
     */
    public static void alarmsendSetting(String hr, String min, String awaketime, String param, int setAlarmbtnNumber){


        ServiceConnector.Send(CMD_SETTINGS_ALARM + " " + hr+ ":"+ min+" " + awaketime +" " + param);
    }


    public static void BringTosee(int param){

        ServiceConnector.Send(CMD_SETTINGS + " " + SUBCMD_BRINGTOSEE + param);

        pref = activity.getSharedPreferences("Commands", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString("bringtoseeCMD", String.valueOf(param));
        editor.commit();
    }

    public static void phoneLost(int param){

        ServiceConnector.Send(CMD_SETTINGS + " " + SUBCMD_Phone_lost + param);


        pref = activity.getSharedPreferences("Commands", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString("phoneLostCMD", String.valueOf(param));
        editor.commit();


    }

    public static void musicEnable(int param){

        ServiceConnector.Send(CMD_SETTINGS + " " + SUBCMD_MUISC_ENABLE + param);

        pref = activity.getSharedPreferences("Commands", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString("musicEnableCMD", String.valueOf(param));
        editor.commit();

    }

    public static void sleepEnable(int param){
        ServiceConnector.Send(CMD_SETTINGS + " " + SUBCMD_Sleep_Enable + param);


        pref = activity.getSharedPreferences("Commands", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString("sleepEnableCMD", String.valueOf(param));
        editor.commit();

    }


    /**
     * Uses the given context instead of the static one, and the height string is sent and stored
     * exactly as passed, such as "5.10".
     */
    public static void Height(Context con,String height){
        ServiceConnector.Send(CMD_SETTINGS + " " + SUBCMD_Height + height);


        pref = con.getSharedPreferences("Commands", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString("heightCmd", height);
        editor.commit();


    }
    public static void Weight(Context con,String weight){

        ServiceConnector.Send(CMD_SETTINGS + " " + SUBCMD_Weight + weight);


        pref = con.getSharedPreferences("Commands", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString("weightCmd", weight);
        editor.commit();

    }


    /**
     * Zero sends "28 SR0" and stores "0"; any other value, such as 60, sends "28 SR60" and stores
     * "60".
     */
    public static void sedentaryReminderMINWitoutActivity(int param){

        if(param == 0) {
            ServiceConnector.Send(CMD_SETTINGS + " " + SUBCMD_minWitoutActivity + "0");
            param =0;
        } else {
            ServiceConnector.Send(CMD_SETTINGS + " " + SUBCMD_minWitoutActivity + param);
        }


        pref = activity.getSharedPreferences("Commands", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString("minWitoutActivity", String.valueOf(param));
        editor.commit();

    }



    /**
     * Time text is passed through untouched, so "6:15" becomes "28 SS6:15".
     */
    public static void sedentaryReminderBegintime(String param){
        ServiceConnector.Send(CMD_SETTINGS + " " + SUBCMD_SE_Begining_Time + param);



        pref = activity.getSharedPreferences("Commands", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString("SE_Begining_TimeCmd", param);
        editor.commit();

    }


    public static void sedentaryReminderEndTime(String param){
        ServiceConnector.Send(CMD_SETTINGS + " " + SUBCMD_SE_END_Time + param);


        pref = activity.getSharedPreferences("Commands", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString("SE_END_TimeCmd", param);
        editor.commit();

    }

    /**
     * Sends the fixed text "28 SR00.00" and stores nothing.
     */
    public static void sedentaryReminderOffCondition(String param){

        ServiceConnector.Send(CMD_SETTINGS + " " + SUBCMD_minWitoutActivity +"00.00");
    }

    /**
     * The notification flag string is appended as given, for example "111111" gives "28 NT111111".
     */
    public static void sendnotificationToBand(String param){

        ServiceConnector.Send(CMD_SETTINGS + " " + SUBCMD_NOTIFICATION +param);

        pref = activity.getSharedPreferences("Commands", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString("send_notifaction", param);
        editor.commit();



    }

    /**
     * Stores con for later setters, then rebuilds every cached command in CommonDataArea from
     * stored values, using defaults for keys never written; any exception is swallowed, which can
     * leave only some fields filled.
     */
    public static void readSettingsDataCommands(Context con){

        try {
            activity=con;

            SharedPreferences pref = activity.getSharedPreferences("Commands", Context.MODE_PRIVATE);

            CommonDataArea.HAndModeCmd = CMD_SETTINGS + " " + SUBCMD_HAND_RL + pref.getString("HandmodeCommand", "0");
            // On a fresh install this yields "28 FG5000" without the padding that
            // fitnessTargetGoal would add.
            CommonDataArea.targetGoalCmd = CMD_SETTINGS + " " + SUBCMD_FITNESS_GOAL + pref.getString("FitnessTargetsCommand", "5000");
            CommonDataArea.sleepGoalCmd = CMD_SETTINGS + " " + SUBCMD_SLEEP_GOAL + pref.getString("sleepTargetsCommand", "450");
            CommonDataArea.weatherUnitCmd = CMD_SETTINGS + " " + SUBCMD_WEATHER_UNITS + pref.getString("weatherunitsCommand", "1");
            CommonDataArea.DistanceFormateCmd = CMD_SETTINGS + " " + SUBCMD_DISTANCE + pref.getString("DistanceFromateCmd", "1");
            CommonDataArea.DateFormateCmd = CMD_SETTINGS + " " + SUBCMD_DATE_FORMT + pref.getString("dateFromateCmd", "1");
            CommonDataArea.timeFormateCmd = CMD_SETTINGS + " " + SUBCMD_TIME_FORMT + pref.getString("timeFromateCmd", "0");
            CommonDataArea.gestureCmd = CMD_SETTINGS + " " + SUBCMD_GESTURE_FORMT + pref.getString("gestureCmd", "1");
            // Alarm commands mix hour, minute and awake time already held in CommonDataArea with
            // the stored alarm type, whose default is "2", "4" or "6" for the three slots.
            CommonDataArea.alarmCmdToday = CMD_SETTINGS_ALARM + " " + CommonDataArea.TodayalarmTimehr + ":" + CommonDataArea.TodayalarmTimemin + " " + CommonDataArea.todayawaketime +" "+ pref.getString("TodayalarmCmdType", "2");
            CommonDataArea.alarmCmdWeek= CMD_SETTINGS_ALARM + " " + CommonDataArea.weekalarmTimehr + ":" + CommonDataArea.weekalarmTimemin + " " + CommonDataArea.weekawaketime +" "+ pref.getString("weekalarmCmdType", "4");
            CommonDataArea.alarmCmdWeekEnds= CMD_SETTINGS_ALARM + " " + CommonDataArea.weekendsalarmTimehr + ":" +  CommonDataArea.weekendsalarmTimemin + " " + CommonDataArea.weekendsawaketime +" "+ pref.getString("weekEndsalarmCmdType", "6");
            CommonDataArea.bringToseeCmd = CMD_SETTINGS + " " + SUBCMD_BRINGTOSEE + pref.getString("bringtoseeCMD", "1");
            CommonDataArea.phonelostCmd = CMD_SETTINGS + " " + SUBCMD_Phone_lost + pref.getString("phoneLostCMD", "0");
            CommonDataArea.musicEnableCMD = CMD_SETTINGS + " " + SUBCMD_MUISC_ENABLE + pref.getString("musicEnableCMD", "1");
            CommonDataArea.sleepEnableCmd = CMD_SETTINGS + " " + SUBCMD_Sleep_Enable + pref.getString("sleepEnableCMD", "1");
            CommonDataArea.HeightCmd = CMD_SETTINGS + " " + SUBCMD_Height+pref.getString("heightCmd","5.10");
            CommonDataArea.WeigthCmd = CMD_SETTINGS + " " + SUBCMD_Weight+pref.getString("weightCmd","55.00");
            CommonDataArea.notificationCmd = CMD_SETTINGS + " " + SUBCMD_NOTIFICATION+pref.getString("send_notifaction","111111");
            // With nothing stored this gives "28 SR120".
            CommonDataArea.minWithoutActivityCmd = CMD_SETTINGS+" "+ SUBCMD_minWitoutActivity+pref.getString("minWitoutActivity", "120");
            CommonDataArea.SE_Begining_TimeCmd = CMD_SETTINGS + " " + SUBCMD_SE_Begining_Time + pref.getString("SE_Begining_TimeCmd", "6:15");
            CommonDataArea.SE_END_TimeCmd = CMD_SETTINGS + " " + SUBCMD_SE_END_Time + pref.getString("SE_END_TimeCmd", "10:00");


        }
        catch (Exception e){


        }



    }



}
