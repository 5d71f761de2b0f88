/*
 * Stores per-day pedometer totals and sleep data in one shared SQLite connection, and can copy the
 * database file to external storage. openDb must run first: it builds the helper and sets the
 * static connection that the other methods read, and most data methods return early or return null
 * while that connection is absent. PedoData, SleepSummaryArray and SleepSummaryGraph rows carry a
 * millisecond timestamp twelve hours after local midnight. Each save or lookup scans the inclusive
 * window from that midnight to the next, so saves act as insert-or-update. SleepLog rows are keyed
 * instead by a month/day/year string plus a minute-of-day band. Query methods hand back open
 * cursors that the caller must close, and many methods lock on the connection object while they
 * work.
 */
package com.sytero.gfit.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Calendar;

public class GfitDatabaseAdapter
{
    /**
     * 24 * 60 = 1440 minutes in a day; the sleep log and the sleep summary array hold one entry
     * per minute, with bands 0 to 1439.
     */
    private static final int MAX_MIN_PER_DAY = 1440;
    /**
     * Used only by openDb to build the database helper.
     */
    private Context context;
	/**
	 * Both fields are static, so every adapter instance shares one helper and one connection, and
	 * the latest openDb call replaces them for all instances.
	 */
	private static GfitDatabase wavDatabase;
    private static SQLiteDatabase database;

	
	public GfitDatabaseAdapter(Context context)
	{
		this.context = context;
	}

	/**
	 * Closes any connection that is still open before creating a new helper and writable
	 * connection. It returns this so the call can be chained after the constructor.
	 */
	public GfitDatabaseAdapter openDb() throws SQLException
	{
		if (database != null && database.isOpen())
			database.close();
		
		wavDatabase = new GfitDatabase(this.context);
		database = wavDatabase.getWritableDatabase();
		
		return this;
	}
	
	/**
	 * Returns true when openDb has not run or PedoData holds no rows; false means at least one
	 * pedometer row exists.
	 */
	public boolean checkDbNotValid()
	{
		if (database == null)
			return true;
		return !checkDbValidty();
	}
	
	private boolean checkDbValidty()
	{
		if (database == null)
			return false;
		
		// count(*) always yields exactly one row, so moveToFirst succeeds even on an empty table.
		Cursor npCursor = database.rawQuery("SELECT count(*) FROM PedoData", null);
		npCursor.moveToFirst();
		return npCursor.getInt(0) > 0 ? true : false;
	}
	
	/**
	 * Copies the database file byte for byte to a file named GfitDB at the external storage root,
	 * replacing any earlier copy. It returns null after a successful copy and also when storage is
	 * not writable or the source file is missing; only an exception yields a non-null result, the
	 * exception's toString.
	 */
	public String CopyDatabase()
	{
	    try 
	    {
	    	Log.i("CopyDatabase", "Enter the first line");
	        File sd = Environment.getExternalStorageDirectory();
	        
	        if (sd.canWrite()) 
	        {
	            String currentDBPath = "/data/data/com.sytero.reflexwav/databases/GfitDB";
	            String backupDBPath = "GfitDB";
	            File currentDB = new File(currentDBPath);
	            File backupDB = new File(sd, backupDBPath);

	            if (currentDB.exists()) 
	            {
	                @SuppressWarnings("resource")
					FileChannel src = new FileInputStream(currentDB).getChannel();
	                @SuppressWarnings("resource")
					FileChannel dst = new FileOutputStream(backupDB).getChannel();
	                // The FileOutputStream has already truncated the target, and this copies
	                // src.size() bytes starting at position 0.
	                dst.transferFrom(src, 0, src.size());
	                src.close();
	                dst.close();
	            }
	        }
	    } catch (Exception e) 
	    {
	    	Log.i("CopyDatabase", "Caught:" + e);
	        return e.toString();
	    }
	    return null;
	}
	
	// === Begin Pedometer Info ===
	// Records are stored at noon (start of day + 12 hours) of their day.
	public void savePedoData(int stepCount, int walkTime, float totalCalories, float totalDistance, boolean backupOneDay)
	{
		try {
			if (database == null)
				return;
		
			synchronized (database) 
			{
				if (!database.isOpen())
					return;
				
			
				// dateFrom keeps only today's year, month and day at 00:00:00, or yesterday's when
				// backupOneDay is true, so a late save for the previous day lands on that day's
				// row.
				final Calendar c = Calendar.getInstance();
				Calendar dateFrom = Calendar.getInstance();
				dateFrom.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
				if (backupOneDay)
				{
					dateFrom.add(Calendar.DATE, -1);
				}
				
				long showFrom = dateFrom.getTimeInMillis();
				
				// dateFrom now marks the next midnight. The window showFrom..next midnight holds
				// this day's +12 h timestamp (43,200,000 ms) but not the next day's, which sits at
				// +36 h.
				dateFrom.add(Calendar.DATE, 1);
	
				String whereCondition = "select _id from PedoData where PedoDate >=" + 
						showFrom + " and PedoDate <=" + dateFrom.getTimeInMillis();
				Cursor pedoListCursor = database.rawQuery(whereCondition, null);
				if (pedoListCursor == null)
				{
					return;
				}
				
				// With no row for the day, a new one is inserted; otherwise the first matching row
				// is overwritten. The passed totals replace the stored ones and are not added to
				// them.
				if (pedoListCursor.getCount() == 0)
				{
					ContentValues pedoValues = new ContentValues();
					pedoValues.put("PedoDate", showFrom + 43200000L);
					pedoValues.put("StepCount", stepCount);
					pedoValues.put("StepTime", walkTime);
					pedoValues.put("StepCalories", totalCalories);
					pedoValues.put("StepDistance", totalDistance);
					database.insert("PedoData", null, pedoValues);
				}
				else
				{
					pedoListCursor.moveToFirst();
					int recordId = pedoListCursor.getInt(0);
					
					ContentValues pedoValues = new ContentValues();
					pedoValues.put("PedoDate", showFrom + 43200000L);
					pedoValues.put("StepCount", stepCount);
					pedoValues.put("StepTime", walkTime);
					pedoValues.put("StepCalories", totalCalories);
					pedoValues.put("StepDistance", totalDistance);
					database.update("PedoData", pedoValues, " _id=" + recordId, null);
				}
				
				pedoListCursor.close();
			}
		} catch (Exception e) {
			Utility.writeLogException("SavePedoData", e);
		}
	}
	
	// === Overload of save pedo data ===
	public void savePedoData(Calendar date, int stepCount, int walkTime, float totalCalories, float totalDistance)
	{
		try {
			if (database == null)
				return;
			
			synchronized (database) 
			{
				if (!database.isOpen())
					return;
				
				// Only the year, month and day of date are used, so its time of day has no effect;
				// the rest is the same upsert as the overload above.
				Calendar dateFrom = Calendar.getInstance();
				dateFrom.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
				
				long showFrom = dateFrom.getTimeInMillis();
				
				dateFrom.add(Calendar.DATE, 1);
	
				String whereCondition = "select _id from PedoData where PedoDate >=" + 
						showFrom + " and PedoDate <=" + dateFrom.getTimeInMillis();
				Cursor pedoListCursor = database.rawQuery(whereCondition, null);
				if (pedoListCursor == null)
				{
					return;
				}
				
				if (pedoListCursor.getCount() == 0)
				{
					ContentValues pedoValues = new ContentValues();
					pedoValues.put("PedoDate", showFrom + 43200000L);
					pedoValues.put("StepCount", stepCount);
					pedoValues.put("StepTime", walkTime);
					pedoValues.put("StepCalories", totalCalories);
					pedoValues.put("StepDistance", totalDistance);
					database.insert("PedoData", null, pedoValues);
				}
				else
				{
					pedoListCursor.moveToFirst();
					int recordId = pedoListCursor.getInt(0);
					
					ContentValues pedoValues = new ContentValues();
					pedoValues.put("PedoDate", showFrom + 43200000L);
					pedoValues.put("StepCount", stepCount);
					pedoValues.put("StepTime", walkTime);
					pedoValues.put("StepCalories", totalCalories);
					pedoValues.put("StepDistance", totalDistance);
					database.update("PedoData", pedoValues, " _id=" + recordId, null);
				}
				
				pedoListCursor.close();
			}
		} catch (Exception e) {
			Utility.writeLogException("SavePedoData", e);
		}
	}
	
	/**
	 * Returns all columns for rows in the given day's window, normally the single row savePedoData
	 * wrote. It returns null when there is no open connection or when the query throws.
	 */
	public Cursor getPedoData(Calendar curDate)
	{
		try {
			if (database == null)
				return null;
			
			synchronized (database) 
			{
				if (!database.isOpen())
					return null;
				
				Calendar showFrom = Calendar.getInstance();
				showFrom.set(curDate.get(Calendar.YEAR), curDate.get(Calendar.MONTH), curDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
				
				long dateFrom = showFrom.getTimeInMillis();
				
				showFrom.add(Calendar.DATE, 1);
	
				String whereCondition = "select * from PedoData where PedoDate >=" + 
						dateFrom + " and PedoDate <=" + showFrom.getTimeInMillis();
				return database.rawQuery(whereCondition, null);
			}
		} catch (Exception e) {
		  	Utility.writeLogException("getPedoData", e);
		}
		
		return null;
	}
	
	/**
	 * Covers from midnight of the first day to 23:59:59 of the last day, in ascending date order.
	 * If dateTo falls before dateFrom, the cursor is empty.
	 */
	public Cursor getPedoData(Calendar dateFrom, Calendar dateTo)
	{
		try {
			if (database == null)
				return null;
			
			synchronized (database) 
			{
				if (!database.isOpen())
					return null;
				
				Calendar calFrom = Calendar.getInstance();
				Calendar calTo = Calendar.getInstance();
				
				calFrom.set(dateFrom.get(Calendar.YEAR), dateFrom.get(Calendar.MONTH), dateFrom.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
				long startDate = calFrom.getTimeInMillis();
		
				calTo.set(dateTo.get(Calendar.YEAR), dateTo.get(Calendar.MONTH), dateTo.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
				
				String whereCondition = "select * from PedoData where PedoDate >=" + 
						startDate + " and PedoDate <=" + calTo.getTimeInMillis() + " order by PedoDate asc";
		
				Cursor cursor = database.rawQuery(whereCondition, null);
				// getCount forces the query to run here, so the logged number is the count of
				// stored days in the range.
				Utility.writeLog("Query", "Num records ->" + cursor.getCount());
				return cursor;
			}
		} catch (Exception e) {
	    	Utility.writeLogException("getPedoData", e);
			return null;
		}
	}
	
	/**
	 * Indexed 0 to 11 like Calendar.MONTH; getMonthlyPedoData uses 29 in place of February's 28
	 * when the year is divisible by 4.
	 */
	int daysInMonth[] = {31, 28, 31, 30, 31, 30,   //Jan-June  
            31, 31, 30, 31, 30, 31};  //July-Dec
	
	/**
	 * showMonth is zero-based: 1 is February, and 3 reads daysInMonth[3] = 30 for April. A value
	 * outside 0 to 11 throws ArrayIndexOutOfBoundsException, which the catch turns into a null
	 * result.
	 */
	public Cursor getMonthlyPedoData(int showMonth, int showYear)
	{
		try
		{
			int numDays;
			if (showMonth == 1 && (showYear % 4) == 0)	// February in leap year
				numDays = 29;
			else
				numDays = daysInMonth[showMonth]; 
			
			if (database == null)
				return null;
			
			synchronized (database) 
			{
				if (!database.isOpen())
					return null;
				
				Calendar calFrom = Calendar.getInstance();
				Calendar calTo = Calendar.getInstance();
				
				calFrom.set(showYear, showMonth, 1, 0, 0, 0);
				long startDate = calFrom.getTimeInMillis();
		
				calTo.set(showYear, showMonth, numDays, 23, 59, 59);
				
				// Yields one row of four columns. Step and time sums are divided by a fixed 30, so
				// 90,000 steps become 3,000, an integer result when the sums are integers.
				// Calories and distance stay plain sums, and all four are NULL when no rows match.
				String whereCondition = "select sum(StepCount)/30,sum(StepTime)/30,sum(StepCalories),sum(StepDistance) from PedoData where PedoDate >=" + 
						startDate + " and PedoDate <=" + calTo.getTimeInMillis();
		
				Cursor cursor = database.rawQuery(whereCondition, null);
				Utility.writeLog("Query", "Num records ->" + cursor.getCount());
				return cursor;
			}
		} catch (Exception e) {
	    	Utility.writeLogException("getSumPedoData", e);
			return null;
		}
	}
	
	/**
	 * Works like getMonthlyPedoData over an arbitrary inclusive day range, dividing step and time
	 * sums by 7; for example, 49,000 steps give 7,000.
	 */
	public Cursor getWeeksPedoData(Calendar dateFrom, Calendar dateTo)
	{
		try
		{
			if (database == null)
				return null;
			
			synchronized (database) 
			{
				if (!database.isOpen())
					return null;
				
				Calendar calFrom = Calendar.getInstance();
				Calendar calTo = Calendar.getInstance();
				
				// Calendar.DATE and DAY_OF_MONTH name the same field, so this matches the day
				// extraction used elsewhere.
				calFrom.set(dateFrom.get(Calendar.YEAR), dateFrom.get(Calendar.MONTH), dateFrom.get(Calendar.DATE), 0, 0, 0);
				long startDate = calFrom.getTimeInMillis();
		
				calTo.set(dateTo.get(Calendar.YEAR), dateTo.get(Calendar.MONTH), dateTo.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
				
				String whereCondition = "select sum(StepCount)/7,sum(StepTime)/7,sum(StepCalories),sum(StepDistance) from PedoData where PedoDate >=" + 
						startDate + " and PedoDate <=" + calTo.getTimeInMillis();
		
				Cursor cursor = database.rawQuery(whereCondition, null);
				Utility.writeLog("Query", "Num records ->" + cursor.getCount());
				return cursor;
			}
		} catch (Exception e) {
	    	Utility.writeLogException("getSumPedoData", e);
			return null;
		}
	}
	// === End Pedometer Info ===
	
	// === Begin Sleep Log Info ===
	private void checkAndFillCurDaySleepData(Calendar curTime)
	{
		// MONTH is zero-based, so the 15th of March becomes "2/15/" followed by the year.
		// saveSleepLog builds the same string, and the LIKE has no wildcards, so rows match only
		// when the strings are equal.
		String activityDate = curTime.get(Calendar.MONTH) + "/" + curTime.get(Calendar.DAY_OF_MONTH) + "/" + curTime.get(Calendar.YEAR);
		String whereCondition = "select  _id  from SleepLog where ActivityDate like '" + activityDate + "'";
		Cursor cursor = database.rawQuery(whereCondition, null);
		if (cursor == null)
		{
			return;
		}
		
		// Only an exact count of 1440 skips the fill. Any other count, including a partly filled
		// day, leads to another 1440 inserts.
		if (cursor.getCount() == MAX_MIN_PER_DAY)
		{
			cursor.close();
			return;
		}

		// Pre-creates one row per minute with Activity 0, so the update in saveSleepLog always
		// finds a row for its band.
		for (int i = 0; i < MAX_MIN_PER_DAY; i++)
		{
	 		ContentValues values = new ContentValues();
	 		values.put("Activity", 0);
	 		values.put("LogTimeBand", i);

	 		values.put("ActivityDate", activityDate);
	 		database.insert("SleepLog", null, values);
		}
	}
	
	public void saveSleepLog(int activity, String eventDate, Calendar curTime)
	{
		try
		{
			if (database == null)
				return;
			
			synchronized (database)
			{
				if (!database.isOpen())
					return;
				// Runs inside the lock before the update, so the day's minute rows exist by the
				// time the update executes.
				checkAndFillCurDaySleepData(curTime);
				long currentTime = System.currentTimeMillis();
		 		// Only single characters are read: index 0 as hours and index 2 as minutes. For
		 		// example, "5:3" gives band 5 * 60 + 3 = 303. A shorter string or a non-digit
		 		// throws, and the catch below logs it.
		 		String strHrs = eventDate.substring(0, 1);
		 		String strMins = eventDate.substring(2, 3);
	
		 		int timeBand = Integer.parseInt(strHrs) * 60 + Integer.parseInt(strMins);
		
		 		String activityDate = curTime.get(Calendar.MONTH) + "/" + curTime.get(Calendar.DAY_OF_MONTH) + "/" + curTime.get(Calendar.YEAR);
		 		ContentValues values = new ContentValues();
		 		values.put("TimeStamp", currentTime);
		 		values.put("Activity", activity);
		 		values.put("LogTimeBand", timeBand);
		
		 		values.put("ActivityDate", activityDate);
		 		String whereCondition = "LogTimeBand = " + timeBand + " and ActivityDate like '" + activityDate + "'";
		 		// This is an update, not an insert, so it depends on checkAndFillCurDaySleepData
		 		// having created the band's row.
		 		database.update("SleepLog", values, whereCondition, null);
	    		// The whole file is copied after every saved minute, and the returned message is
	    		// ignored.
	    		CopyDatabase();
			}
		} catch (Exception e) {
			Utility.writeLogException("SavePedoData", e);
		}
	}
    
	//=== Sleep data graph data start here ===
	public void IntialsleepSaveArray(Calendar curTime)
	{
		try
		{
			if (database == null)
				return;

			// Creates the day's SleepSummaryArray row with 1440 "0" entries only when none exists;
			// an existing row is left untouched. Unlike the pedometer methods, it takes no lock on
			// the connection.
			Calendar showFrom = Calendar.getInstance();

			showFrom.set(curTime.get(Calendar.YEAR), curTime.get(Calendar.MONTH), curTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			long startDate = showFrom.getTimeInMillis();

			showFrom.add(Calendar.DATE, 1);
			
			String whereCondition = "select _id  from SleepSummaryArray where SleepDate >=" + startDate + " and SleepDate <=" + showFrom.getTimeInMillis();
			Cursor cursor = database.rawQuery(whereCondition, null);
			// Allocated before the null check but filled only on the insert path.
			String strArray[] = new String[MAX_MIN_PER_DAY];
			if (cursor == null)
	    	{
	    		return;
	    	}
			
	    	if (cursor.getCount() == 0)
	    	{
				for (int i=0; i<MAX_MIN_PER_DAY; i++)
				{
					strArray[i] = "0";
				}
			
				String str = convertArrayToString(strArray);
		 		ContentValues saveValues = new ContentValues();
		 		// Uses the same twelve-hour offset as the pedometer rows, so later day-window
		 		// lookups find this row.
		 		saveValues.put("SleepDate", startDate + 43200000L);
		 		saveValues.put("SleepArrayType", str);
		 		database.insert("SleepSummaryArray", null, saveValues);
	    	}
			cursor.close();
		}

		catch (Exception ex)
		{
			Utility.writeLogException("getHealthDataFromDb", ex);
			Utility.writeSleepLog("Exception occurs in DATABASE", database + "");
			Utility.writeSleepLog("Exception occurs in writting sleep data",ex + "");

		}

    }

	/**
	 * Inserts or overwrites the day's SleepSummaryArray row with the encoded strArray. strArray
	 * must hold at least one element, because convertArrayToString reads its last index.
	 */
	public  void updateSleepFullArray(Calendar curTime,String strArray[])
    {
    	try
    	{
    		if (database == null)
    			return;
    		
    		Calendar showFrom = Calendar.getInstance();
	 		ContentValues saveValues = new ContentValues();
    		showFrom.set(curTime.get(Calendar.YEAR), curTime.get(Calendar.MONTH), curTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
    		long startDate = showFrom.getTimeInMillis();
    		
			showFrom.add(Calendar.DATE, 1);
			
			String whereCondition = "select _id from SleepSummaryArray where SleepDate >=" + startDate + " and SleepDate <=" + showFrom.getTimeInMillis();
			Cursor cursor = database.rawQuery(whereCondition, null);
	    	if (cursor == null)
	    	{
	    		return;
	    	}
	    	String str = convertArrayToString(strArray);
	    	
	
	 		
	 		saveValues.put("SleepDate", startDate + 43200000L);
	 		saveValues.put("SleepArrayType", str);
			if (cursor.getCount() == 0)
			{
		 		database.insert("SleepSummaryArray", null, saveValues);
			}
			else
			{
				cursor.moveToFirst();
				int recordId = cursor.getInt(0);
				
				database.update("SleepSummaryArray", saveValues, " _id=" + recordId, null);
			}
			
			cursor.close();
    	}
    	catch (Exception e)
		{
		  	Utility.writeLogException("Full Sleep Update", e);
		  	Utility.writeSleepLog("Exception occurs in DATABASE", database + "");
			Utility.writeSleepLog("Exception occurs in writing sleep data", e + "");
		}
    }
    
    /**
     * Static, so it can run without an adapter instance, using the shared connection. Unlike
     * IntialsleepSaveArray, it overwrites an existing row, resetting all 1440 minutes to "0".
     */
    public static void resetsleepArray(Calendar curTime)
    {
    	try
    	{
    		if (database == null)
    			return;
    		
    		Calendar showFrom = Calendar.getInstance();
         	String strArray[] = new String[MAX_MIN_PER_DAY];
        	for (int i=0; i<MAX_MIN_PER_DAY; i++)
        	{
        		strArray[i] = "0";
        	}    	
       		ContentValues saveValues = new ContentValues();

    		showFrom.set(curTime.get(Calendar.YEAR), curTime.get(Calendar.MONTH), curTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
    		long startDate = showFrom.getTimeInMillis();
    		
			showFrom.add(Calendar.DATE, 1);
			
			String whereCondition = "select _id from SleepSummaryArray where SleepDate >=" + startDate + " and SleepDate <=" + showFrom.getTimeInMillis();
			Cursor cursor = database.rawQuery(whereCondition, null);
	    	if (cursor == null)
	    	{
	    		return;
	    	}
	    	String str = convertArrayToString(strArray);
	    	
	
	 		
	 		saveValues.put("SleepDate", startDate + 43200000L);
	 		saveValues.put("SleepArrayType", str);
			if (cursor.getCount() == 0)
			{
		 		database.insert("SleepSummaryArray", null, saveValues);
			}
			else
			{
				cursor.moveToFirst();
				int recordId = cursor.getInt(0);
				
				database.update("SleepSummaryArray", saveValues, " _id=" + recordId, null);
			}
			
			cursor.close();
    	}
    	catch (Exception e)
		{
		  	Utility.writeLogException("Full Sleep Update", e);
		  	Utility.writeSleepLog("Exception occurs in DATABASE", database + "");
			Utility.writeSleepLog("Exception occurs in writing sleep data", e + "");
		}
    }
    
    
    /**
     * Inserts or overwrites the day's SleepSummaryGraph row with the three counts, stored as given
     * strings. Any exception is discarded without logging.
     */
    public void sleepGraphData(Calendar curTime,String lightSleepCount,String deepSleepCount,String awakeCount)
	{
    	try {
	    	if (database == null)
	    		return;
	    	
			Calendar showFrom = Calendar.getInstance();
			showFrom.set(curTime.get(Calendar.YEAR), curTime.get(Calendar.MONTH), curTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			
			long startDate = showFrom.getTimeInMillis();
			
			showFrom.add(Calendar.DATE, 1);
			
			String whereCondition = "select _id  from SleepSummaryGraph where SleepDate >=" + startDate + " and SleepDate <=" + showFrom.getTimeInMillis();
			Cursor cursor = database.rawQuery(whereCondition, null);
	 		ContentValues values = new ContentValues();
	    	if (cursor == null)
	    	{
	    		return;
	    	}
	    	
			if (cursor.getCount() == 0)
			{
		 		values.put("SleepDate", startDate + 43200000L);
		 		values.put("lightSleep", lightSleepCount);
		 		values.put("deepSleep", deepSleepCount);
		 		values.put("awakeTime", awakeCount);
		
			 	database.insert("SleepSummaryGraph", null, values);
			}
			else
			{
				cursor.moveToFirst();
				int recordId = cursor.getInt(0);
				values.put("SleepDate", startDate + 43200000L);
		 		values.put("lightSleep", lightSleepCount);
		 		values.put("deepSleep", deepSleepCount);
		 		values.put("awakeTime", awakeCount);
				 
				database.update("SleepSummaryGraph", values, " _id=" + recordId, null);
			}
			
			cursor.close();
    	}
    	catch (Exception ex)
		{
		}
    }
    
    /**
     * Returns the day's SleepSummaryArray rows; the SleepArrayType column holds the string built
     * by convertArrayToString. The caller must close the cursor, and null means no open connection
     * or a failed query.
     */
    public Cursor getSleepArrayData(Calendar curTime)
    {
    	try
    	{
    		if (database == null)
    			return null;
    		
    		synchronized (database) 
    		{
    			if (!database.isOpen())
    				return null;
    			
    			Calendar showFrom = Calendar.getInstance();
            
    			showFrom.set(curTime.get(Calendar.YEAR), curTime.get(Calendar.MONTH), curTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
    			
    			long startDate = showFrom.getTimeInMillis();
    			
    			showFrom.add(Calendar.DATE, 1);
    			
    			String whereCondition = "select * from SleepSummaryArray where SleepDate >=" + startDate + " and SleepDate <=" + showFrom.getTimeInMillis();
    			return database.rawQuery(whereCondition, null);
    		}
    	} 
    	 catch (Exception e) 
    	{
  		  	Utility.writeLogException("getPedoData", e);
  		  	Utility.writeSleepLog("Exception occurs in reading sleep data", " from DB getSleepArrayFromDb " );
  		  	return null;
    	}
     }
    
    /**
     * Same day-window lookup as getSleepArrayData, but on SleepSummaryGraph, returning the light,
     * deep and awake values saved by sleepGraphData.
     */
    public Cursor getSleepgraphData(Calendar curTime)
    {
    	try
    	{
    		if (database == null)
    			return null;
    		
    		synchronized (database) 
    		{
    			if (!database.isOpen())
    				return null;
    			
    			Calendar showFrom = Calendar.getInstance();
            
    			showFrom.set(curTime.get(Calendar.YEAR), curTime.get(Calendar.MONTH), curTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
    			
    			long startDate = showFrom.getTimeInMillis();
    			
    			showFrom.add(Calendar.DATE, 1);
    			
    			String whereCondition = "select * from SleepSummaryGraph where SleepDate >=" + startDate + " and SleepDate <=" + showFrom.getTimeInMillis();
    			return database.rawQuery(whereCondition, null);
    		}
    	} 
    	 catch (Exception e) 
    	{
   		  	Utility.writeLogException("getPedoData", e);
   		  	
   		  	return null;
    	}
     }
    
     
    /**
     * Prepends CommonDataArea.strSeparator once and then joins the entries with nothing between
     * them; for example, {"0","1","0"} gives the prefix followed by "010". An empty array makes
     * the last index -1 and throws ArrayIndexOutOfBoundsException.
     */
    public static String convertArrayToString(String[] array){
        String str = CommonDataArea.strSeparator;
        for (int i = 0;i<array.length - 1;i++){
            str += array[i];
        }
        str += array[array.length - 1];
         
        return str;
    }
     
    /**
     * Splitting on the empty pattern yields one string per character. The prefix added by
     * convertArrayToString is not stripped, and an entry longer than one character comes back in
     * pieces.
     */
    public static String[] convertStringToArray(String str){
        return str.split("");
    }
     
    /**
     * Holds sleep minute totals; as a non-static inner class, an instance needs an enclosing
     * adapter.
     */
    public class SleepSummary{
        int totalSleepTimeMin;
        int lightSleepTime;
        int deepSleepMin;
        int wakeTimeMin;
        int medSleepMin;
         
    }

    /**
     * Inserts the pre-encoded string only when the day has no SleepSummaryArray row, leaving an
     * existing row unchanged. It never checks the connection, so calling it before openDb throws a
     * NullPointerException that nothing here catches.
     */
    public void sleepSaveString(Calendar curTime,String setArrayString)
    {
    	Calendar showFrom = Calendar.getInstance();
		
    	showFrom.set(curTime.get(Calendar.YEAR), curTime.get(Calendar.MONTH), curTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
    	long startDate = showFrom.getTimeInMillis();
		showFrom.add(Calendar.DATE, 1);
		
		String whereCondition = "select _id  from SleepSummaryArray where SleepDate >=" + startDate + " and SleepDate <=" + showFrom.getTimeInMillis();
		Cursor cursor = database.rawQuery(whereCondition, null);
    	if (cursor == null)
    	{
    		return;
    	}
    	
		if (cursor.getCount() == 0)
		{
	        ContentValues values = new ContentValues();
	        values.put("SleepDate", startDate + 43200000L);
	        values.put("SleepArrayType", setArrayString);
	        database.insert("SleepSummaryArray", null, values);
		}
		
		cursor.close();
		// The file copy runs even when no insert happened, and its result is ignored.
		CopyDatabase();
    }
	// === End Sleep Log Info ===
}
