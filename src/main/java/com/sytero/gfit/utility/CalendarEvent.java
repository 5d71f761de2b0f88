package com.sytero.gfit.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CalendarEvent {

	private static final String TAG = "BLETestAppMeeting";

	// Minutes in a day
	private final long MINS_PERDAY = 24 * 60l;

	// String array contains extracted events
	private ArrayList<String> nameOfEvent = new ArrayList<String>();

	/**
	 * This method is used to read the remaining events of today from Calendar
	 * @param context
	 * @param checkCount return null if the day and event count are unchanged
	 * @return list of events, at most 5
	 */
	public ArrayList<String> readCalendarEvent(Context context, boolean checkCount) {
		Cursor managedCursor = null;
		try {
			Calendar calInstance = Calendar.getInstance();
			long timeNow = calInstance.getTimeInMillis();
			long usedMinutes = calInstance.get(Calendar.HOUR_OF_DAY) * 60 + calInstance.get(Calendar.MINUTE);

			// Used only while storing
			int dayRead = calInstance.get(Calendar.DATE);

			// Target end time
			long next24HTime = timeNow + ((MINS_PERDAY - usedMinutes) * 60 * 1000);

			// Query selection String
			String[] selectionArgs = { Long.toString(timeNow), Long.toString(next24HTime) };

			// using content uri to get the events
			String[] projection = new String[] { "calendar_id", "title", "description", "dtstart", "dtend",
					"eventLocation" };
			Uri calendars = Uri.parse("content://com.android.calendar/events");

			// Get the cursor of all events until the end of today
			managedCursor = context.getContentResolver().query(calendars,
					projection, "(dtstart>=? AND dtend<=?)", selectionArgs, "dtstart ASC");

			managedCursor.moveToFirst();
			
			// get the events details
			int newCount = managedCursor.getCount();
			
			if(checkCount && (CommonDataArea.meetingDate == dayRead && CommonDataArea.meetingCount == newCount)) {
				managedCursor.close();
				return null;
			} else {
				CommonDataArea.meetingDate = dayRead;
				CommonDataArea.meetingCount = newCount;
			}
			
			// Cap at 5 in any case
			int eventCount = CommonDataArea.meetingCount > 5 ? 5 : CommonDataArea.meetingCount;

			// Clearing old values
			nameOfEvent.clear();
			Utility.writeLog(TAG, "Number of Calendar events found for 24hour=" + eventCount);

			for (int i = 0; i < eventCount; i++) {
				String time = getDate(Long.parseLong(managedCursor
						.getString(3))).split(" ")[1].substring(0, 5);

				// cutting title to max 16 char
				String titleOfEvent = managedCursor.getString(1).trim();
				if(titleOfEvent.length() > 16)
				   titleOfEvent = titleOfEvent.substring(0, 16);

				// Add the event to the list
				nameOfEvent.add(time + "=\"" + titleOfEvent + "\" ");
				Utility.writeLog(TAG, "Calendar event =" + nameOfEvent.get(i));
				
				managedCursor.moveToNext();
			}
			managedCursor.close();
			// Return the retrieved list
			return nameOfEvent;

		} catch (Exception e) {
			if (managedCursor != null)
				managedCursor.close();
		}
		// In case of error return the list as collected so far
		return nameOfEvent;

	}

	// convert from milliseconds to date
	public static String getDate(long milliSeconds) {
		String dateFormat = "dd/MM/yyyy HH:mm:ss";
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat,
				Locale.ENGLISH);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

}
