/*
 * Opens the SQLite database "NotificationDB" at schema version 1. onCreate builds its only table,
 * NotificationList, which holds a text Value and an integer Time per row.
 * NotificationDatabaseAdapter creates this helper and runs all reads and writes through it.
 */
package com.sytero.gfit.notification;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotificationDatabase extends SQLiteOpenHelper {
	    SQLiteDatabase Database;
	    private static final String DATABASE_NAME = "NotificationDB";
	    private static final int DATABASE_VERSION = 1;
	    /**
	     * _id is an autoincrement primary key, so every inserted row gets a new id even when its
	     * Value repeats.
	     */
	    public static final String VALUE_LIST = "create table NotificationList(_id integer primary key autoincrement,"
	            + "Value text,Time integer)";

	    
	    public NotificationDatabase(Context context) {
	        super(context, DATABASE_NAME, null, DATABASE_VERSION);
	    }

	    @Override
	    public void onCreate(SQLiteDatabase db) {
	        // If creation fails, the error is logged and not thrown, so the database opens without
	        // the table.
	        try {

	            db.execSQL(VALUE_LIST);
	        } catch (Exception e) {
	            android.util.Log.i(NotificationDatabase.class.getName(), "Caught:" + e);
	        }

	    }

	    /**
	     * This runs no SQL, so existing rows are kept. Because the version is 1, it is only called
	     * if DATABASE_VERSION is raised.
	     */
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	        android.util.Log.w(NotificationDatabase.class.getName(),
	                "Upgrading database from version " + oldVersion + " to " + newVersion
	                + ", which will destroy all old data");

	    }

	}
