/*
 * Stores one timestamp per text value in the NotificationList table. Callers must call open()
 * before any other method, because every query uses the database field that open() sets. They call
 * close() when finished. Insert, update and lookup all strip single and double quotes from the
 * value first, so stored and searched forms match.
 */
package com.sytero.gfit.notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class NotificationDatabaseAdapter { 
	    private SQLiteDatabase database;
	    private NotificationDatabase notificationDatabase;
	    private Context context;

	    public NotificationDatabaseAdapter(Context context) {

	        this.context = context;

	    }

	    /**
	     * Each call makes a new helper and gets a writable database from it. Calling another
	     * method before open() leaves database null and fails with a NullPointerException.
	     */
	    public NotificationDatabaseAdapter open() throws SQLException {

	        notificationDatabase = new NotificationDatabase(context);
	        database = notificationDatabase.getWritableDatabase();
	        return this;
	    }

	    public void close() {
	        notificationDatabase.close();
	    }



	    /**
	     * Returns the new row id, or -1 if SQLiteDatabase.insert fails. An existing row with the
	     * same Value is not replaced.
	     */
	    public long insertNotificationList(String value,long time) 
	    {  
	      
	    	// Removing quotes lets the value sit inside the quoted WHERE clauses of the update and
	    	// lookup methods. For example, it's is stored as its.
	    	value = value.replace("'", "");
	    	value = value.replace("\"", "");
	        	   
	       long rowId = database.insert("NotificationList", null, ValueListValues(value,time));
	      
	       android.util.Log.i("Chat_Notifications","Chat_Notifications Insert value "+value+" "+time+" _ID:"+rowId);
	       return rowId;
	    }   
	    
	  
	    public boolean updateNotificationList(String value, long time) {
	        boolean status = false;
	        
	        value = value.replace("'", "");
	    	value = value.replace("\"", "");

	        ContentValues initialValues = ValueListValues(value, time);
	        // Rewrites Value and Time on every row whose Value equals the stripped value. Returns
	        // true if at least one row changed and false if none matched.
	        if (database.update("NotificationList", initialValues,
	                " Value='" + value + "'", null) > 0) {
	            status = true;
	        }
	        android.util.Log.i("Chat_Notifications","Chat_Notifications insert value "+value+" "+time+" STATUS:"+status);
	        
	        return status;
	    }
	    
	   
	    /**
	     * Returns a cursor over every column of every row, and the caller must close it.
	     */
	    public Cursor getNotificationList() {
	     
	        return database.query("NotificationList", null, null, null, null, null, null);
	    }

   
	    
	    /**
	     * Returns the Time of the first row whose stored Value equals the stripped value. Returns
	     * 0 when no row matches or when any exception is thrown.
	     */
	    public long getNotificationList(String value) {
	    	 long lastTime= 0;
	        
	        value = value.replace("'", "");
	    	value = value.replace("\"", "");
	    	 android.util.Log.i("Chat_Notifications","Chat_Notifications insert searching value "+value);
	    	 
	    	 Cursor cursor;
	        try
	        {
	          // The distinct flag removes no rows here, because _id is unique for each row.
	          cursor = database.query(true, "NotificationList", null, "Value="+"'"+value+"'", null, null, null, null, null);
	          android.util.Log.i("Chat_Notifications","Chat_Notifications insert searching cursor "+cursor.getCount());
	       
	     
	         
	        if (cursor!= null && cursor.getCount()>0)
	        {
	        	cursor.moveToFirst();
	        	// Walks the rows until one matches the value exactly. The isLast check stops the
	        	// cursor from moving past the final row.
	        	for (int count=0; count < cursor.getCount(); count++)
	            { 
	        		 String storedValue=cursor.getString(cursor.getColumnIndex("Value"));
                     android.util.Log.i("Chat_Notifications","Chat_Notifications insert search received value "+storedValue);
	        		if (storedValue.equals(value))
	            {
	        			 lastTime=cursor.getLong(cursor.getColumnIndex("Time"));
	        			 android.util.Log.i("Chat_Notifications","Chat_Notifications insert search cmplted value "+lastTime);
	            	
	            	break;
	            }
	                if(!cursor.isLast())
	                	cursor.moveToNext();
	                }
	        }
	        	cursor.close();

	       
	    } catch (Exception e)
	        {
	        	
	        }
	        
	        android.util.Log.i("Chat_Notifications","Chat_Notifications get value "+lastTime);

	       
	        return lastTime;
	    }
	    /**
	     * Deletes by primary key and returns true only if a row was removed.
	     */
	    private boolean deleteNotificationList(long rowIndex) {
	        return database.delete("NotificationList", "_id=" + rowIndex, null) > 0;
	    }

		/**
		 * Maps the two writable columns. _id is left out so that SQLite assigns it.
		 */
		private ContentValues ValueListValues(String value, long time) {
	        ContentValues initialValues = new ContentValues();
	        initialValues.put("Value", value);
	        initialValues.put("Time", time);
	        return initialValues;
	    }

}
