/*
 * Creates the four tables of the local SQLite file "GfitDB" the first time the helper opens it.
 * They hold pedometer totals per day, per-minute sleep rows, sleep summaries per day and light,
 * deep and awake totals per day. The helper only creates tables and reads or writes no rows.
 */
package com.sytero.gfit.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's SQLite store "GfitDB" with the tables GfitDatabaseAdapter reads and writes:
 * pedometer totals per day, per-minute sleep rows and per-day sleep summaries.
 */
public class GfitDatabase extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "GfitDB";
    /**
     * onUpgrade below does nothing, so raising this number leaves existing tables unchanged.
     */
    private static final int DATABASE_VERSION = 1;

    public GfitDatabase(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // onCreate runs only when the database file does not exist yet, so schema edits here reach
        // fresh installs only.
        db.execSQL("CREATE TABLE PedoData (_id INTEGER PRIMARY KEY AUTOINCREMENT, PedoDate INTEGER, "
                + "StepCount INTEGER, StepTime INTEGER, StepCalories REAL, StepDistance REAL)");
        // Unlike the integer date columns of the other tables, ActivityDate is stored as TEXT.
        db.execSQL("CREATE TABLE SleepLog (_id INTEGER PRIMARY KEY AUTOINCREMENT, TimeStamp INTEGER, "
                + "Activity INTEGER, LogTimeBand INTEGER, ActivityDate TEXT)");
        db.execSQL("CREATE TABLE SleepSummaryArray (_id INTEGER PRIMARY KEY AUTOINCREMENT, SleepDate INTEGER, "
                + "SleepArrayType TEXT)");
        db.execSQL("CREATE TABLE SleepSummaryGraph (_id INTEGER PRIMARY KEY AUTOINCREMENT, SleepDate INTEGER, "
                + "lightSleep INTEGER, deepSleep INTEGER, awakeTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
