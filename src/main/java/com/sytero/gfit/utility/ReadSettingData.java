/*
 * Stores user settings in five private SharedPreferences files ("Target", "DateTime",
 * "UserDetails", "General", "General_app") and copies most stored values into static fields of
 * CommonDataArea. Each save method opens its file, writes one key (two for alarm times) through
 * the shared static editor, sets the matching CommonDataArea field, and commits synchronously.
 * readSettingsData works the other way in one pass: it loads every key, with a default, into
 * CommonDataArea. Callers should run it before reading those fields. Key strings must match
 * exactly between a save method and readSettingsData. A key written under one spelling is never
 * found under another.
 */
package com.sytero.gfit.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ReadSettingData {

    /**
     * Set only by the constructor and by readSettingsData. The save methods use their own Context
     * parameter instead.
     */
    static Context activity;
	/**
	 * Reassigned by every save call, so all calls share this one reference. Two threads saving at
	 * once can overwrite each other's pref and editor.
	 */
	static SharedPreferences pref;
	static SharedPreferences.Editor editor;

	/**
	 * Its only effect is to store the context in the static field. All other members are static
	 * and can be called without an instance.
	 */
	public ReadSettingData(Context activity) {
		ReadSettingData.activity = activity;
	}

	/**
	 * Integer.parseInt throws NumberFormatException on empty or non-numeric text, and this happens
	 * before anything is written. The entered number is stored multiplied by 1000, so "5" becomes
	 * 5000, the default readSettingsData uses. Inputs above 2147483 overflow int and wrap around.
	 */
	public static void saveTargetSettingData(Context activity, String targetValue ) {
		 
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		int target_Value = (Integer.parseInt( targetValue))*1000;
		editor.putInt("targetValue", target_Value);
		CommonDataArea.target_Value = target_Value;
		// commit writes to disk synchronously and returns a success flag. The flag is ignored here
		// and in every other save method.
		editor.commit(); // commit changes
	}


	/**
	 * Hours and minutes are combined into a single total in minutes. For example, 7 h and 30 min
	 * gives 7*60+30 = 450, the default readSettingsData uses.
	 */
	public static void saveSleepTargetSettingData(Context activity,int hrtarget_Value, int  mintarget_Value ) {

		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		int target_Value = (hrtarget_Value)*60 +mintarget_Value ;
		editor.putInt("targetsleepValue", target_Value);
		CommonDataArea.target_Value_sleep = target_Value;
		// Minutes of 60 or more are stored as given, but this format normalises them. For example,
		// 7 h and 75 min gives 495, shown as "8hr 15min".
		CommonDataArea.SleepTarget = String.format("%dhr %02dmin", target_Value / 60, target_Value % 60);
		editor.commit(); // commit changes
	}
	public static void saveHandInfoSettingData(Context activity, String info) {
		 
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("Wearinfo", info);
		CommonDataArea.Wear_Info=info;
		editor.commit(); // commit changes
	}

	/**
	 * The status text and the boolean flag below are stored under separate keys. Nothing here
	 * keeps them in agreement, so callers must save both.
	 */
	public static void savesedatoryReminder_status(Context activity, String status) {

		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("sedatoryReminder_status", status);
		CommonDataArea.sedatoryReminder_status=status;
		editor.commit(); // commit changes
	}

	/**
	 * putBoolean takes a primitive, so the Boolean is unboxed. A null argument throws
	 * NullPointerException.
	 */
	public static void savesedatoryReminder_statusFlag(Context activity, Boolean statusFlag) {

		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putBoolean("sedatoryReminder_statusFlag", statusFlag);
		CommonDataArea.sedatoryReminder_statusFlag=statusFlag;
		editor.commit(); // commit changes
	}

	/**
	 * Stored as free text with no validation. readSettingsData's default shows the expected form,
	 * "8:00AM". This pair is separate from the SE_ start and end pair below.
	 */
	public static void savesBeginingTime(Context activity,String time) {
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("BeginingTime", time);
		CommonDataArea.Begining_Time=time;
		editor.commit(); // commit changes
	}

	public static void saveEndingTime(Context activity,String time) {
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("EndTime", time);
		CommonDataArea.End_time=time;
		editor.commit(); // commit changes
	}

	/**
	 * The sedentary window keys (SE_BeginingTime, SE_EndTime) are separate from BeginingTime and
	 * EndTime. Each pair defaults independently when read.
	 */
	public static void savesSedentaryBeginingTime(Context activity,String time) {
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("SE_BeginingTime", time);
		CommonDataArea.SE_Begining_Time=time;
		editor.commit(); // commit changes
	}

	public static void saveSedentaryEndingTime(Context activity,String time) {
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("SE_EndTime", time);
		CommonDataArea.SE_End_time=time;
		editor.commit(); // commit changes
	}






	/**
	 * Display formats live in the "DateTime" file, not "Target". readSettingsData reads them after
	 * switching files, so the file name here and there must stay the same.
	 */
	public static void saveWeatherFormateSettingData(Context activity, String weatherFormate) {
		 
		pref = activity.getSharedPreferences("DateTime", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("WeatherFromat", weatherFormate);
		CommonDataArea.weatherFormate=weatherFormate;
		editor.commit(); // commit changes
	}
	
	public static void savetimeFormateSettingData(Context activity, String timeFormate) {
		 
		pref = activity.getSharedPreferences("DateTime", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("TimeFromat", timeFormate);
		CommonDataArea.timeFormate=timeFormate;
		editor.commit(); // commit changes
	}


	public static void saveDateFormateSettingData(Context activity,
			String dateFormate) {
		 
		pref = activity.getSharedPreferences("DateTime", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("DateFromat", dateFormate);
		CommonDataArea.dateFormate=dateFormate;
		editor.commit(); // commit changes
		
	}
	

	public static void savedistanceFormateSettingData(Context activity,
			String distanceFormate) {
		 
		pref = activity.getSharedPreferences("DateTime", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("DistanceFormate", distanceFormate);
		CommonDataArea.distanceFormate=distanceFormate;
		editor.commit(); // commit changes
	}

	
	
	/**
	 * The gesture mode and its on/off button text use two keys, "Gesture" and "GestureButtonText".
	 * Saving one does not change the other.
	 */
	public static void saveGesture(Context activity, String Gesture) {
		 
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("Gesture", Gesture);
		CommonDataArea.Wrist_Gesture=Gesture;
		editor.commit(); // commit changes
	}

	public static void saveGestureText(Context activity, String GestureText) {
		 
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("GestureButtonText", GestureText);
		CommonDataArea.Wrist_GestureButtonText=GestureText;
		editor.commit(); // commit changes
	}

	/**
	 * The mode text and its button text use two keys, with defaults "On Light Tilt" and "ON" when
	 * read.
	 */
	public static void saveBringTooSee(Context activity, String BringToSee) {
		 
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("BRINGTOOSEE", BringToSee);
		CommonDataArea.Bring_To_See=BringToSee;
		editor.commit(); // commit changes
	}

	
	public static void saveBringToseeText(Context activity, String BringToSeeText) {
		 
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("BRINGTOOSEE_ButtonText", BringToSeeText);
		CommonDataArea.Bring_To_SeeButtonText=BringToSeeText;
		editor.commit(); // commit changes
	}

	public static void savephoneButtonText(Context activity, String phone_ButtonText) {
		 
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("PhoneButtonTxt", phone_ButtonText);
		CommonDataArea.phone_ButtonText= phone_ButtonText;
		editor.commit(); // commit changes
	}

	public static void saveMusicGestureButtonText(Context activity, String phone_MUSIC_GESTURE) {
		 
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("PhoneMusic", phone_MUSIC_GESTURE);
		CommonDataArea.phone_MUSIC_GESTURE= phone_MUSIC_GESTURE;
		editor.commit(); // commit changes
	}
	
	public static void saveSleepEnableButtonText(Context activity, String sleepenable_ButtonText) {
		 
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("SleepButtonTxt", sleepenable_ButtonText);
		CommonDataArea.sleepenable_ButtonText= sleepenable_ButtonText;
		editor.commit(); // commit changes
	}

	/**
	 * Written to "Target". readSettingsData reads this key from "Target" with its own lookup,
	 * after it has moved on to the "DateTime" file.
	 */
	public static void savegoogelFitButtonText(Context activity, String GoogelButtonTxt) {
		 
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("GoogelButtonTxt", GoogelButtonTxt);
		CommonDataArea.GoogelButtonTxt= GoogelButtonTxt;
		editor.commit(); // commit changes
	}
	
	
	
	

	/**
	 * Profile values go to the "UserDetails" file. Gender, height and weight are stored as
	 * strings; only age is stored as an int.
	 */
	public static void saveGenderSettingData(Context activity, String Gender) {
		 
		pref = activity.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("Gender", Gender);
		CommonDataArea.Gender=Gender;
		editor.commit(); // commit changes
	}
	

	/**
	 * The age is parsed to int before the file is touched. Non-numeric input throws
	 * NumberFormatException and nothing is saved. The value is read back with getInt, which throws
	 * ClassCastException if this key ever holds a non-int.
	 */
	public static void saveAgeSettingData(Context activity, String ageValue) {
		 
		pref = activity.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
		editor = pref.edit();
		int age_Value = (Integer.parseInt(ageValue));
		editor.putInt("AgeValue", age_Value);
		CommonDataArea.age_Value = age_Value;
		editor.commit(); // commit changes
	}

	/**
	 * Stored as a string even though it holds a number of minutes. readSettingsData defaults it to
	 * "120".
	 */
	public static void saveMinWithoutactivitySettingData(Context activity, String minValue) {

		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("minValue", minValue);
		CommonDataArea.minWithoutAcitivity = minValue;
		editor.commit(); // commit changes
	}

	
	public static void saveHeightSettingData(Context activity, String Height) {
		 
		pref = activity.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("Height", Height);
		CommonDataArea.Height=Height;
		editor.commit(); // commit changes
	}
	
	
	public static void saveWeightSettingData(Context activity, String Weight) {
		 
		pref = activity.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("Weight", Weight);
		CommonDataArea.Weight=Weight;
		editor.commit(); // commit changes
	}

	/**
	 * Written to the "General" file only. CommonDataArea.silentMode is not updated here, so the
	 * in-memory value changes only when readSettingsData runs again.
	 */
	public static void saveSilentMode(Context activity, boolean silentMode) {
		 
		pref = activity.getSharedPreferences("General", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putBoolean("SilentMode", silentMode);
		editor.commit(); // commit changes
	}

	/**
	 * alarmType picks the key pair: 1 for today, 2 for the week, 3 for weekends. Any other value
	 * writes no key but still commits an empty edit. Hour and minute are kept as text, defaulting
	 * to "06" and "00" when read.
	 */
	public static void saveAlarmTime(Context activity, String Hr, String min, int alarmType) {
		 
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		switch (alarmType) {
		case 1:
			editor.putString("todayalarmHR", Hr);
			editor.putString("todayalarmMin", min);
			CommonDataArea.TodayalarmTimehr=Hr;
			CommonDataArea.TodayalarmTimemin=min;
			break;
		case 2:
			editor.putString("weekalarmHR", Hr);
			editor.putString("weekalarmMin", min);
			CommonDataArea.weekalarmTimehr=Hr;
			CommonDataArea.weekalarmTimemin=min;
			break;

		case 3:
			editor.putString("weekendsalarmHR", Hr);
			editor.putString("weekendsalarmMin", min);
			CommonDataArea.weekendsalarmTimehr=Hr;
			CommonDataArea.weekendsalarmTimemin=min;
			break;
		default:
			break;
		}
		editor.commit(); // commit changes
	}
	
	
	/**
	 * This is the only save method that catches exceptions. A failure is passed to
	 * Utility.writeLogException instead of reaching the caller, and the CommonDataArea field may
	 * then stay unchanged.
	 */
	public static void saveTodayalarmText(Context activity, String TodayalarmTXT) {
		
		try {
			pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
			editor = pref.edit();
			editor.putString("todayalarmButtonText", TodayalarmTXT);
			CommonDataArea.TodayalarmbtnTxT=TodayalarmTXT;
			editor.commit(); // commit changes
			
		} catch (Exception e) {
			Utility.writeLogException("saveTodayalarmText....", e);
		}
		
	}

	public static void saveweekAlarmText(Context activity, String weekalarmbtnTXT) {
		 
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("weekButtonText", weekalarmbtnTXT);
		CommonDataArea.weekalarmbtnTXT=weekalarmbtnTXT;
		editor.commit(); // commit changes
	}
	
	public static void saveweekEndsalarmText(Context activity, String weekEndsalarmbtnTXT) {
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("weekendsButtonText", weekEndsalarmbtnTXT);
		CommonDataArea.weekEndsalarmbtnTXT=weekEndsalarmbtnTXT;
		editor.commit(); // commit changes
	}
	
	
	/**
	 * Uses the same 1/2/3 alarmType mapping as saveAlarmTime, with separate keys. Other values
	 * commit without writing anything. The read default is the string "015".
	 */
	public static void saveWakealarmTime(Context activity, String min, int alarmType) {
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		switch (alarmType) {
		case 1:
			editor.putString("todayalarmAwakeTime", min);
			CommonDataArea.todayawaketime=min;
			break;
		case 2:
			editor.putString("weekalarmAwakeTime", min);
			CommonDataArea.weekawaketime=min;
			break;

		case 3:
			editor.putString("weekendsalarmAwakeTime", min);
			CommonDataArea.weekendsawaketime=min;
			break;
		default:
			break;
		}
		editor.commit(); // commit changes
	}



	/**
	 * Each notification source has its own button-text key in "Target", and each defaults to "ON"
	 * when read.
	 */
	public static void saveNotificationEmailButtonText(Context activity, String email_ButtonText) {
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("email_ButtonText", email_ButtonText);
		CommonDataArea.email_ButtonText=email_ButtonText;
		editor.commit(); // commit changes
	}
	
	public static void saveNotificationFBButtonText(Context activity, String fb_ButtonText) {
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("fb_ButtonText", fb_ButtonText);
		CommonDataArea.fb_ButtonText=fb_ButtonText;
		editor.commit(); // commit changes
	}

	
	public static void saveNotificationTWButtonText(Context activity, String twitter_ButtonText) {
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("twitter_ButtonText", twitter_ButtonText);
		CommonDataArea.twitter_ButtonText=twitter_ButtonText;
		editor.commit(); // commit changes
	}
	
	
	public static void saveNotificationSMSButtonText(Context activity, String sms_ButtonText) {
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("sms_ButtonText", sms_ButtonText);
		CommonDataArea.sms_ButtonText=sms_ButtonText;
		editor.commit(); // commit changes
	}
	
	public static void saveNotificationOTHERButtonText(Context activity, String other_ButtonText) {
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("other_ButtonText", other_ButtonText);
		CommonDataArea.other_ButtonText=other_ButtonText;
		editor.commit(); // commit changes
	}
	
	
	public static void saveNotificationWhatsUPbuttonText(Context activity, String whatsAPP_ButtonText) {
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("whatsup_ButtonText", whatsAPP_ButtonText);
		CommonDataArea.whatsAPP_ButtonText=whatsAPP_ButtonText;
		editor.commit(); // commit changes
	}



	/**
	 * Uses its own "General_app" file. Like saveSilentMode, it does not set the CommonDataArea
	 * field; only readSettingsData loads isAppbackGround.
	 */
	public static void saveisAppBackGround(Context activity, boolean isAppBackGround) {
		pref = activity.getSharedPreferences("General_app", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putBoolean("AppBackGround", isAppBackGround);
		editor.commit(); // commit changes
	}
	
	
	
	/**
	 * Only the text is saved. CommonDataArea.quickReplySMS is derived from it in readSettingsData
	 * alone, so that boolean stays stale until the next read.
	 */
	public static void saveQuickReplyTxt(Context activity, String QuickReplyTxt) {
		 
		pref = activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString("quickreply", QuickReplyTxt);
		CommonDataArea.QiuckReplyTXT=QuickReplyTxt;
		editor.commit(); // commit changes
	}



	
	
	
	
	
	
	
	
	/**
	 * Loads every setting into CommonDataArea in one pass over the five files, using a hard-coded
	 * default when a key is absent. On a first run, defaults therefore fill all fields. Calling it
	 * again re-reads everything, which also refreshes fields the save methods do not set.
	 */
	public static void readSettingsData(Context activity) {

		SharedPreferences settingpreferences;
		try {
			ReadSettingData.activity = activity;
			PreferenceManager
					.getDefaultSharedPreferences(ReadSettingData.activity
							.getApplicationContext());

			// First the "Target" file: goals, reminders, gestures, notification toggles and
			// alarms.
			settingpreferences = ReadSettingData.activity.getSharedPreferences("Target", Context.MODE_PRIVATE);
			CommonDataArea.target_Value=settingpreferences.getInt("targetValue", 5000);
			CommonDataArea.target_Value_sleep=settingpreferences.getInt("targetsleepValue", 450);
			// Rebuilt the same way as in saveSleepTargetSettingData. For example, the default 450
			// minutes gives "7hr 30min".
			CommonDataArea.SleepTarget = String.format("%dhr %02dmin", CommonDataArea.target_Value_sleep / 60, CommonDataArea.target_Value_sleep % 60);
			CommonDataArea.Wear_Info=settingpreferences.getString("Wearinfo", "Left Hand");

			CommonDataArea.sedatoryReminder_status=settingpreferences.getString("sedatoryReminder_status", "ON");
			CommonDataArea.sedatoryReminder_statusFlag=settingpreferences.getBoolean("sedatoryReminder_statusFlag", true);
			CommonDataArea.minWithoutAcitivity=settingpreferences.getString("minValue", "120");

			CommonDataArea.SE_Begining_Time=settingpreferences.getString("SE_BeginingTime", "6:15AM");
			CommonDataArea.SE_End_time=settingpreferences.getString("SE_EndTime", "10:00PM");

			CommonDataArea.Begining_Time=settingpreferences.getString("BeginingTime", "8:00AM");
			CommonDataArea.End_time=settingpreferences.getString("EndTime", "10:00PM");

			CommonDataArea.Wrist_Gesture=settingpreferences.getString("Gesture", "Basic");

			CommonDataArea.QiuckReplyTXT=settingpreferences.getString("quickreply", "OFF");
			// True only when the stored text equals "On" ignoring case. The default "OFF" gives
			// false.
			CommonDataArea.quickReplySMS=CommonDataArea.QiuckReplyTXT.equalsIgnoreCase("On");
			
			CommonDataArea.Wrist_GestureButtonText=settingpreferences.getString("GestureButtonText", "ON");
			CommonDataArea.Wrist_GestureButtonText=settingpreferences.getString("GestureButtonText", "ON");
			CommonDataArea.Bring_To_See=settingpreferences.getString("BRINGTOOSEE", "On Light Tilt");
			CommonDataArea.Bring_To_SeeButtonText=settingpreferences.getString("BRINGTOOSEE_ButtonText", "ON");
			CommonDataArea.phone_ButtonText=settingpreferences.getString("PhoneButtonTxt", "OFF");
			CommonDataArea.phone_MUSIC_GESTURE=settingpreferences.getString("PhoneMusic", "ON");
			CommonDataArea.sleepenable_ButtonText=settingpreferences.getString("SleepButtonTxt","ON");
			CommonDataArea.email_ButtonText=settingpreferences.getString("email_ButtonText","ON");
			CommonDataArea.fb_ButtonText=settingpreferences.getString("fb_ButtonText","ON");
			CommonDataArea.twitter_ButtonText=settingpreferences.getString("twitter_ButtonText","ON");
			CommonDataArea.sms_ButtonText=settingpreferences.getString("sms_ButtonText","ON");
			CommonDataArea.other_ButtonText=settingpreferences.getString("other_ButtonText","ON");
			CommonDataArea.whatsAPP_ButtonText=settingpreferences.getString("whatsup_ButtonText","ON");

			// Alarm hours and minutes are separate two-digit strings per alarm type. Each defaults
			// to 06:00.
			CommonDataArea.TodayalarmTimehr=settingpreferences.getString("todayalarmHR","06");
			CommonDataArea.weekalarmTimehr=settingpreferences.getString("weekalarmHR","06");
			CommonDataArea.weekendsalarmTimehr=settingpreferences.getString("weekendsalarmHR","06");

			CommonDataArea.TodayalarmTimemin=settingpreferences.getString("todayalarmMin","00");
			CommonDataArea.weekalarmTimemin=settingpreferences.getString("weekalarmMin","00");
			CommonDataArea.weekendsalarmTimemin=settingpreferences.getString("weekendsalarmMin","00");

			CommonDataArea.todayawaketime=settingpreferences.getString("todayalarmAwakeTime","015");
			CommonDataArea.weekawaketime=settingpreferences.getString("weekalarmAwakeTime","015");
			CommonDataArea.weekendsawaketime=settingpreferences.getString("weekendsalarmAwakeTime","015");


			CommonDataArea.TodayalarmbtnTxT=settingpreferences.getString("todayalarmButtonText", "off");
			CommonDataArea.weekalarmbtnTXT=settingpreferences.getString("weekButtonText", "off");
			CommonDataArea.weekEndsalarmbtnTXT=settingpreferences.getString("weekendsButtonText", "off");

			// The reused local now points at "DateTime". From here on, getString reads display
			// formats rather than "Target" keys.
			settingpreferences = activity.getSharedPreferences("DateTime", Context.MODE_PRIVATE);
			CommonDataArea.weatherFormate=settingpreferences.getString("WeatherFromat", "celsius");
			CommonDataArea.timeFormate=settingpreferences.getString("TimeFromat", "12hr");
			CommonDataArea.dateFormate=settingpreferences.getString("DateFromat", "DD/MM/YY");
			CommonDataArea.distanceFormate=settingpreferences.getString("DistanceFormate", "KM");


			// stored in the "Target" preferences, see savegoogelFitButtonText
			CommonDataArea.GoogelButtonTxt=activity.getSharedPreferences("Target", Context.MODE_PRIVATE).getString("GoogelButtonTxt", "OFF");




			// Profile values come from "UserDetails", the same file the four profile save methods
			// write to.
			settingpreferences = activity.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
			CommonDataArea.Gender=settingpreferences.getString("Gender", "Male");
			CommonDataArea.age_Value=settingpreferences.getInt("AgeValue", 20);
			CommonDataArea.Height=settingpreferences.getString("Height", "5.7ft");
			CommonDataArea.Weight=settingpreferences.getString("Weight", "55.00kg");

			// The "General" file holds SilentMode, written by saveSilentMode, and also a
			// CameraMode flag. Both default to false.
			settingpreferences = activity.getSharedPreferences("General", Context.MODE_PRIVATE);
			CommonDataArea.silentMode=settingpreferences.getBoolean("SilentMode", false);
			CommonDataArea.CAmeraMode=settingpreferences.getBoolean("CameraMode", false);

			// Read last from "General_app". It defaults to false when saveisAppBackGround has
			// never run.
			settingpreferences = ReadSettingData.activity.getSharedPreferences("General_app", Context.MODE_PRIVATE);
			CommonDataArea.isAppbackGround=settingpreferences.getBoolean("AppBackGround", false);


		} catch (Exception e) {
			// Any exception, such as a ClassCastException from a key stored under another type,
			// stops the remaining reads. Later fields keep their previous values, and only the
			// message is printed to standard error.
			System.err.println(" Excception "+e.getMessage());
		}

	}

}
