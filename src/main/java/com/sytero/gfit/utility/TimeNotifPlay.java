/*
 * Speaks either a stored notification text or the current time with MyTTS, then polls until speech
 * ends or a limit passes and calls ttsComplete. playTimeNotif stops any speech still running,
 * picks the text and starts runTimer. The timer destroys the MyTTS instance it was given.
 */
package com.sytero.gfit.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.sytero.gfit.GfitApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeNotifPlay {
	private static final String LOG_TAG = "BLETestAppTimeNotif";
	private static final boolean DEBUG = true;
	private Handler mLoopHandler;
	private Context mContext;
	private MyTTS mTts = null;
	private int mHandlerCount;
	TimeNotifCallback myTimeNotifCallback;
	private String ttsString;
	private SharedPreferences sharePref;
	public interface TimeNotifCallback {
		public void ttsComplete();
	}
	

	public TimeNotifPlay(Context mContext, TimeNotifCallback myTimeNotifCallback) {
		this.mContext = mContext;
		this.myTimeNotifCallback = myTimeNotifCallback;
		mLoopHandler = new Handler();
	}
	
	public void playTimeNotif() {
		if (MyTTS.mSpeechProgress == true) {
			if (DEBUG)
				Log.i(LOG_TAG, "Stopping previous TTS");
			MyTTS.destroy();
		}
		if (DEBUG)
			Log.i(LOG_TAG, "NotifTimePlay start");
		mHandlerCount = 0;
		long currentTimeMillis = System.currentTimeMillis();
		sharePref = PreferenceManager.getDefaultSharedPreferences(mContext);
		// While the current time is before the timestamp stored under "BtTimerNotif2",
		// GfitApplication.NotifString is spoken instead of the time.
		if (currentTimeMillis < sharePref
				.getLong("BtTimerNotif2", 0)) {
			mTts = new MyTTS(mContext, GfitApplication.NotifString);
			runTimer();
			if (DEBUG)
				Log.i(LOG_TAG, "Playing Chat_Notifications"
						+ GfitApplication.NotifString);
		} else {
			getTimeString();
			mTts = new MyTTS(mContext, ttsString);
			runTimer();
			if (DEBUG)
				Log.i(LOG_TAG, "Playing Chat_Notifications" + ttsString);
		}
	}
	
	private void getTimeString(){
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("h:mm a, EEEE, d");
		// The suffix comes from the day of the month; e.g. the 21st reads "3:05 PM, Monday, 21"
		// plus "st", and 11 to 13 fall to the default "th".
		switch (Calendar.getInstance().get(Calendar.DATE)) {
		case 1:
		case 21:
		case 31:
			ttsString = formatter.format(date) + "st";
			break;
		case 2:
		case 22:
			ttsString = formatter.format(date)+ "nd";
			break;
		case 3:
		case 23:
			ttsString = formatter.format(date)+ "rd";
			break;
			default:
				ttsString = formatter.format(date)
						+ "th";
		}
	
	}

	private void runTimer() {
		// Checks first after 4 s, then every 2 s while speech runs, at most 6 more times, so
		// ttsComplete comes at the latest about 16 s after the start. The callback fires before
		// mTts is destroyed.
		mLoopHandler.postDelayed(new Runnable() {
			public void run() {
				if (MyTTS.mSpeechProgress == true && mHandlerCount < 6) {
					mLoopHandler.postDelayed(this, 2000);
					mHandlerCount = mHandlerCount + 1;
				} else {
					if (DEBUG)
						Log.v(LOG_TAG, "Ending TTS. count" + mHandlerCount);
					myTimeNotifCallback.ttsComplete();
					mTts.destroy();
				}
			}
		}, 4000);
	}

}
