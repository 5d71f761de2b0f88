/*
 * Keeps one day of sleep as 1440 per-minute states (0 wake, 1 light, 2 or 3 deep) read from
 * GfitDatabaseAdapter, patches it with incoming minute ranges and writes it back after a 10-second
 * quiet period. initSleepData reloads the day and smooths the states. It then totals deep, light
 * and wake minutes, builds colour runs in colorArr and segementArr for a graph, and stores the
 * totals. It recomputes only when a sync flag is cleared or the day changes. The delayed write
 * queued by SaveSleepDataToDb clears both sync flags, so the next initSleepData call recomputes.
 */
package com.sytero.gfit.utility;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

import com.sytero.gfit.database.GfitDatabaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class SleepData {
	
	private String sleepString;
	private static final String TAG = "GFIT_DEBUG";
	public static final boolean DEBUG = true;
	private Context mContext;
	/**
	 * Static, so every instance shares them: DbInSyncGlobal lets a write from one instance force
	 * the others to recompute, and DbLock makes initSleepData skip its work while a recompute or a
	 * database write is marked as running.
	 */
	private static boolean DbInSyncGlobal, DbLock;
	private boolean DbInSync = false;
	private int dbDayOftheYear;
	private Calendar mCurDay;
	/**
	 * The index is the minute of the day, 0 to 1439; sleepArray holds each state as a
	 * one-character string and sleepIntArray holds the same states as ints.
	 */
	private String[] sleepArray = new String[MAX_MIN_PERDAY];
	private int [] sleepIntArray = new int[MAX_MIN_PERDAY];
	String[] sleepArrayReset = new String[MAX_MIN_PERDAY];
	GfitDatabaseAdapter dbsleepHealthData;
    public ArrayList<Integer> colorArr = new ArrayList<Integer>();
    public ArrayList<Integer> segementArr = new ArrayList<Integer>();
    public int mTotSleep;
    public int mDeepSleep;
    public int mLightSleep;
    public int mWakeSleep;
	private Handler myHandler;
	
	
	private static final int MAX_MIN_PERDAY = 1440;
	private static final int LIGHT_SLEEP = 1;
	private static final int DEEP_SLEEP = 2;

	private static final int SLEEP_COL_DEEP = Color.rgb(153, 0, 204);
	private static final int SLEEP_COL_LIGHT = Color.rgb(224, 102, 153);
	private static final int SLEEP_COL_WAKE = Color.rgb(86, 86, 86);
	private static final int SLEEP_COL_DEFAULT = Color.rgb(50, 50, 50);
	
	public SleepData(Context mContext) 
	{
		this.mContext = mContext;
		dbsleepHealthData = new GfitDatabaseAdapter(this.mContext);
        // Opens the database only when the adapter reports it as not valid.
        if(dbsleepHealthData.checkDbNotValid())
        {
    		dbsleepHealthData.openDb();
        }
        DbInSync = false;
        DbInSyncGlobal = false;
		// A Handler created without arguments uses the constructing thread's Looper, so the
		// delayed write and the flag reset below run on that thread.
		myHandler = new Handler();
	}
	
	public void initSleepData(Calendar mCurDay) 
	{
		boolean needOpt = false;
		int tempDay = mCurDay.get(Calendar.DAY_OF_YEAR);
		// Recomputes only when not locked and either flag marks the data stale or a different day
		// of the year is asked for; e.g. a call for day 45 after day 44 recomputes even when both
		// flags are set.
		if (DbLock == false) 
		{
			if (DbInSync == false || DbInSyncGlobal == false
					|| dbDayOftheYear != tempDay) 
			{
				needOpt = true;
			}
		}
		if (needOpt) 
		{
			// Order matters: the graph runs and the stored totals are built from the smoothed
			// states that processSleepData leaves in sleepIntArray.
			DbLock = true;
			getSleepDataForDisplay(mCurDay);
			processSleepData();
			fillGraphArry();
			
			//update to db
			dbsleepHealthData.sleepGraphData(mCurDay,
					String.valueOf(mLightSleep), String.valueOf(mDeepSleep),
					String.valueOf(mWakeSleep));
			
			dbDayOftheYear = tempDay;
			DbInSync = true;
			DbInSyncGlobal = true;
		}
		// Cleared whether or not any work ran.
		DbLock = false;
	}
	
	public void SaveSleepDataToDb(Calendar mCurDay, String sleepTime, String sleepState) 
	{
		// The first patch after a sync reloads the stored day into sleepArray; sleepIntArray is
		// not reloaded here and changes only at the patched minutes.
		if (DbInSync == false) 
		{
			DbInSync = true;
			getSleepDataForDbUpdate(mCurDay);
		}
		CommonDataArea.sleepDataProgress = true;
		updatePartSleepData(sleepTime, sleepState);
		// Each call cancels the pending write and reposts it 10 s later, so a burst of patches
		// ends in one write 10 s after the last. The runnable reads mCurDay, so the latest call's
		// day is the one written.
		myHandler.removeCallbacks(updateSleepDb);
		this.mCurDay = mCurDay;
		Utility.writeLog("going to send command ", " 99 ");
		Utility.writeLog("Database is ", dbsleepHealthData+"");
		myHandler.postDelayed(updateSleepDb, 10000);
	}
	
	/**
	 * Counts minutes whose string state is not "0", so every nonzero state adds one minute,
	 * including values the graph gives the default colour.
	 */
	private void calcTotalSleepTime() 
	{
	      mTotSleep = 0;
	      for (int i = 0; i < MAX_MIN_PERDAY; i++) 
	      {
	         if (!sleepArray[i].equals("0")) 
	         {
	        	 mTotSleep += 1;
	         }
	      }
	}	

	private void processSleepData() 
	{
	      // 0 Wake, 1 Light Sleep, 2Deep Sleep, 3Deep Sleep
	      int minCount;
	      int startMinuteIndex = 0;
	      int stopMinuteIndex = 0;
	      int sleepState = 0;
	      mWakeSleep = 0;
	      mDeepSleep = 0;
	      mLightSleep = 0;
	      //Mark the five minutes before each sleep onset as light sleep
	      for(int i=5;i<MAX_MIN_PERDAY - 1;i++)
	      {
	    	  if(sleepIntArray[i] == 0 && sleepIntArray[i+1] > 0)
	    	  {
	    		  for(int j = i; j > i -5; j--)
	    		  {
	    			  sleepIntArray[j] = LIGHT_SLEEP;
	    		  }
	    	  }
	      }
	      
	      for (int i = 0; i < MAX_MIN_PERDAY; i++) 
	      {
	    	  sleepState = sleepIntArray[i];
	          if (sleepState == DEEP_SLEEP) 
	          {
	        	 // A deep run spans from here to the first non-deep minute; setting i to that
	        	 // minute resumes the scan after the run.
	        	 startMinuteIndex = i;
	        	 stopMinuteIndex = MAX_MIN_PERDAY;
	             for (int j = i; j < MAX_MIN_PERDAY; j++) 
	             {
	                if (sleepIntArray[j] != DEEP_SLEEP) 
	                {
	                   stopMinuteIndex = j;
	                   i = j;
	                   break;
	                } 
	             }
	                
	             // A deep run that lasts to minute 1439 is left as it is and ends this scan.
	             if (stopMinuteIndex == MAX_MIN_PERDAY) 
	             {
	                break;
	             } 

	             // E.g. deep at minutes 200 to 206 gives stop 207 and minCount 7, so all seven
	             // minutes become light below.
	             minCount = stopMinuteIndex - startMinuteIndex;

	             //Deep sleep runs shorter than 10 minutes count as light sleep
	             if(minCount < 10)
	             {
	            	 for (int j = stopMinuteIndex-1; j >= startMinuteIndex; j--) 
	            	 {
	            		 sleepIntArray[j] = LIGHT_SLEEP;
	            	 }
	             }
	                
	          }
	       }
	       
	       for (int i = 0; i < MAX_MIN_PERDAY; i++) 
	       {
	          sleepState = sleepIntArray[i];
	          switch(sleepState)
	          {
	          // Value 3 counts as deep here but was not checked by the short-run pass above, which
	          // only looks at DEEP_SLEEP; values other than 1, 2 and 3 are counted in neither
	          // total.
	          case DEEP_SLEEP:
	          case 3:
	        	  mDeepSleep += 1;
	        	  break;
	          case LIGHT_SLEEP:
	        	  mLightSleep += 1;
	        	  break;
	        	 
	          }
	       }
	       
	       startMinuteIndex = MAX_MIN_PERDAY;
	       mWakeSleep = 0;
	       // The window runs from minute 540 (09:00) to 1260 (21:00). The forward scan finds the
	       // first sleep minute in it, and the backward scan, which also checks minute 1260, finds
	       // the last sleep minute above that.
	       int start =9 * 60;
	       int end = (9+12) * 60;
	       
	       //Count the wake minutes between the first and last sleep minute of the daytime window
	       for(int i = start; i < end; i++) //Set to 9 am to 9 pm
	       {
	    	   if(sleepIntArray[i] > 0)
	    	   {
	    		   startMinuteIndex = i;
	    		   break;
	    	   }
	       }
	       
	       start = startMinuteIndex;
	       startMinuteIndex = 0;
	       
	       for(int i = end; i > start; i--) //Set to 9 pm
	       {
	    	   if(sleepIntArray[i] > 0)
	    	   {
	    		   startMinuteIndex = i;
	    		   break;
	    	   }
	       }
	    	   
	    	   // With no sleep in the window, start stays 1440, the backward loop never runs and
	    	   // the wake count stays 0. E.g. sleep at 600 and 720 with 30 awake minutes between
	    	   // them gives mWakeSleep 30.
	    	   if(start > 0 && startMinuteIndex > 0)
	    	   {
		           for (int i = start; i < startMinuteIndex; i++) 
		           {
		              if (sleepIntArray[i] == 0) 
		              {
		            	  mWakeSleep = mWakeSleep + 1;
		              }
		           }
	    	   }
	    	   

	       // The total leaves out wake minutes.
	       mTotSleep = mDeepSleep + mLightSleep;
	}

	
	/**
	 * Run-length encodes sleepIntArray: each change of state closes the run so far with its colour
	 * and count, and the last run is closed at minute 1439 when it still matches. segmentCount
	 * starts at 0 and grows only on a repeat; e.g. states 0, 0, 1 at minutes 0 to 2 close the wake
	 * run with a count of 1 at minute 2. Both lists are cleared first, so each call replaces the
	 * graph data.
	 */
	private void fillGraphArry() 
	{
	      int sleepState = 0;
	      int sleepStateTemp = 0;
	      int segmentCount = 0;
	      colorArr.clear();
	      segementArr.clear();
	      sleepState = sleepIntArray[0];
	      for(int i=1; i<MAX_MIN_PERDAY; i++)
	      {
	          sleepStateTemp = sleepIntArray[i]; 
	          if(sleepState == sleepStateTemp)
	          {
	        	  segmentCount = segmentCount + 1;
	        	  if(i == MAX_MIN_PERDAY -1)
	        	  {
			          colorArr.add(getSleepColorGraph(sleepState));
			          segementArr.add(segmentCount);
	        	  }
	          }
	          else
	          {
		        colorArr.add(getSleepColorGraph(sleepState));
		        segementArr.add(segmentCount);
				segmentCount = 0;
	          }
	    	  sleepState = sleepStateTemp;
	      }
	}
	 

	private void getSleepDataForDisplay(Calendar mCurDay) 
	{
		getSleepArrayFromDb(mCurDay);
		// A missing row, a null adapter or a read error all leave sleepString null, which is shown
		// as an all-wake day.
		if (sleepString == null) 
		{
			for (int i = 0; i < MAX_MIN_PERDAY; i++) 
			{
				sleepArray[i] = "0";
				sleepIntArray[i] = 0;
			}
		} 
		else 
		{
			// Removing CommonDataArea.strSeparator leaves one digit per minute.
			sleepString = sleepString.replace(CommonDataArea.strSeparator, "");
			// Splitting on "" gives one element per character, with no leading empty element
			// (Java 8 and later), so minute i is at index i.
			sleepArray = sleepString.split("");
			
			for (int i = 0; i < MAX_MIN_PERDAY; i++) 
			{
				// Needs at least 1440 characters, each a digit, since Integer.parseInt throws
				// NumberFormatException on anything else.
				sleepIntArray[i] = Integer.parseInt(sleepArray[i]);
			}
		}
	}
	
	private void getSleepDataForDbUpdate(Calendar mCurDay) 
	{
		getSleepArrayFromDb(mCurDay);
		if (sleepString == null) 
		{
			for (int i = 0; i < MAX_MIN_PERDAY; i++) 
			{
				sleepArray[i] = "0";
			}
		} 
		else 
		{
			sleepString = sleepString.replace(CommonDataArea.strSeparator, "");
			sleepArray = sleepString.split("");
		}
		Utility.writeSleepLog("Updating from DB for update", "we get sleep from db");
	}

	private void getSleepArrayFromDb(Calendar mCurDay) 
	{
		Cursor wCursor = null;
		// Reset first, so callers can test for null after any early return or exception.
		sleepString = null;
		try 
		{
			if(dbsleepHealthData == null)
			{
				return;
			}
			wCursor = dbsleepHealthData.getSleepArrayData(mCurDay);
			if(wCursor != null && wCursor.getCount() != 0)
			{
				wCursor.moveToFirst();
				sleepString = wCursor.getString(wCursor.getColumnIndex("SleepArrayType"));
				int dayFromDbUpdate=mCurDay.get(Calendar.DAY_OF_MONTH);
				Utility.writeSleepLog("Get SleepDB", "Day:" + dayFromDbUpdate);
			}
			else
			{
				// With no row for the day, IntialsleepSaveArray is called with the day and
				// sleepString stays null.
				dbsleepHealthData.IntialsleepSaveArray(mCurDay);
			}
			wCursor.close();
		} 
		catch (Exception e) 
		{
			// Exceptions are logged and not rethrown.
			Utility.writeLogException("getHealthDataFromDb", e);
			Utility.writeSleepLog("Exception occurs in reading sleep data", " from DB getSleepArrayFromDb ");
		} 
	}
	
	private int getSleepColorGraph(int sleepState) 
	{
		int retVal;
		// 0 is wake, 1 light, 2 or 3 deep; any other value gets the default colour.
		if (sleepState == 0) 
		{
			retVal = SLEEP_COL_WAKE;
		} 
		else if (sleepState == LIGHT_SLEEP) 
		{
			retVal = SLEEP_COL_LIGHT;
		} 
		else if (sleepState == DEEP_SLEEP || sleepState == 3) 
		{
			retVal = SLEEP_COL_DEEP;
		} 
		else 
		{
			retVal = SLEEP_COL_DEFAULT;
		}
		return retVal;
	}
	
	private void updatePartSleepData(String sleepTime, String sleepStr) {
		// sleepTime is the starting minute of the day and each character of sleepStr is one
		// minute's state. A start out of range is ignored, and a run past minute 1439 is cut; e.g.
		// start 1430 with 20 characters writes 10 minutes (1430 to 1439).
		int stTime = Integer.parseInt(sleepTime);
		if (stTime < 0 || stTime >= MAX_MIN_PERDAY || stTime >= sleepArray.length) {
			Utility.writeSleepLog("Sync Sleep Array ignored. StartTime:" + stTime, " out of range");
			return;
		}
		// sleepArray.length is in the bound because a split of stored text can give an array of
		// another length.
		int maxCount = Math.min(MAX_MIN_PERDAY, sleepArray.length) - stTime;
		int count = Math.min(sleepStr.length(), maxCount);
		for (int i = 0; i < count; i++) {
			sleepArray[i + stTime] = sleepStr.substring(i, i+1);
			sleepIntArray[i + stTime] = Integer.parseInt(sleepArray[i + stTime]);
		}
		Utility.writeSleepLog("Sync Sleep Array. StartTime:" + stTime, " State1:" + sleepArray[stTime]);
	}
	
	private Runnable updateSleepDb = new Runnable() {
		@Override
		public void run() {
			// DbLock is held during the write so initSleepData does not recompute meanwhile;
			// clearing both sync flags afterwards makes the next initSleepData reload the day.
			DbLock = true;
			if (DEBUG)
				Log.i(TAG, "Updating Sleep to DB");
			dbsleepHealthData.updateSleepFullArray(mCurDay, sleepArray);
			int dayFromDbUpdate=mCurDay.get(Calendar.DAY_OF_MONTH);
			Utility.writeSleepLog("SleepDB Update", "Day:" + dayFromDbUpdate);
			CommonDataArea.sleepDataupdate = true;
			DbInSync = false;
			DbInSyncGlobal = false;
			CommonDataArea.sleepDataProgress = false;
			DbLock = false;
			// Cancels any pending reset, so sleep_update_send is cleared 7 minutes (420000 ms)
			// after the latest write only.
			myHandler.removeCallbacks(updateTimesending);
			calcTotalSleepTime();
			Utility.writeLog("Spp Connection ", CommonDataArea.sppConnected + "");
			// Total minutes are recounted from sleepArray and sent as "99 " plus the count, e.g.
			// "99 412".
			ServiceConnector.Send("99 " + mTotSleep);
			Utility.writeLog(" send command  ", " 99 ");
			myHandler.postDelayed(updateTimesending, 7 * 60 * 1000);
		}
	};

	private Runnable updateTimesending = new Runnable() {
		@Override
		public void run() {
			// Runs 7 minutes after the latest database write.
			CommonDataArea.sleep_update_send = false;
		}
	};
	
}
