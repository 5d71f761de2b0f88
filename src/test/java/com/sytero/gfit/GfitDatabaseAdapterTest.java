/*
 * Checks the history figures GfitDatabaseAdapter computes from pedometer rows, and how sleep-log
 * rows are stored. Each test writes rows with savePedoData or saveSleepLog and then reads the
 * cursor columns: steps, minutes, calories and distance. Rows just outside each range carry large
 * values, so a boundary error would show plainly in the figures.
 */
package com.sytero.gfit;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.sytero.gfit.database.GfitDatabase;
import com.sytero.gfit.database.GfitDatabaseAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The week and month figures of the history screen, from the pedometer rows (issue 6). */
@RunWith(RobolectricTestRunner.class)
public class GfitDatabaseAdapterTest {
    /**
     * Built on Robolectric's application. open() runs before each test, so the adapter is open
     * before anything is written.
     */
    private final GfitDatabaseAdapter db = new GfitDatabaseAdapter(RuntimeEnvironment.getApplication());

    @Before
    public void open() {
        db.openDb();
    }

    private static Calendar day(int year, int month, int date) {
        Calendar c = Calendar.getInstance();
        // set() changes only the date fields. The time of day stays at the moment the test runs.
        c.set(year, month, date);
        return c;
    }

    // steps, active minutes, calories, distance, as the band's "92" line fills them
    private void walk(Calendar date, int steps, int minutes, float calories, float distance) {
        db.savePedoData(date, steps, minutes, calories, distance);
    }

    @Test
    public void weekAveragesStepsAndTimeOverSevenDaysAndAddsCaloriesAndDistance() {
        // Had this row been counted, steps would average (4200 + 50000) / 7 = 7742 instead of 600.
        walk(day(2024, Calendar.MARCH, 3), 50000, 500, 900f, 9f);     // the Sunday before
        walk(day(2024, Calendar.MARCH, 4), 700, 70, 100.5f, 1.25f);
        walk(day(2024, Calendar.MARCH, 6), 1400, 35, 200f, 2.5f);
        walk(day(2024, Calendar.MARCH, 10), 2100, 7, 50f, 0.25f);     // the last day, included
        walk(day(2024, Calendar.MARCH, 11), 50000, 500, 900f, 9f);    // the day after

        // Monday 4 March to Sunday 10 March, both days included.
        Cursor week = db.getWeeksPedoData(day(2024, Calendar.MARCH, 4), day(2024, Calendar.MARCH, 10));
        week.moveToFirst();
        // The divisor stays 7 even though only three days in the week have rows.
        assertEquals(600, week.getInt(0));          // 4200 / 7
        assertEquals(16, week.getInt(1));           // 112 / 7
        // Calories and distance are sums, not averages: 100.5 + 200 + 50 = 350.5 and 1.25 + 2.5 +
        // 0.25 = 4.0.
        assertEquals(350.5f, week.getFloat(2), 0.001f);
        assertEquals(4.0f, week.getFloat(3), 0.001f);
        week.close();
    }

    @Test
    public void monthDividesStepsByThirtyAndALeapFebruaryEndsOnThe29th() {
        walk(day(2024, Calendar.JANUARY, 31), 90000, 900, 900f, 9f);
        walk(day(2024, Calendar.FEBRUARY, 1), 3000, 40, 120f, 2f);
        walk(day(2024, Calendar.FEBRUARY, 29), 3015, 20, 80f, 1.5f);
        walk(day(2024, Calendar.MARCH, 1), 90000, 900, 900f, 9f);

        // The month argument is Calendar's zero-based constant.
        Cursor month = db.getMonthlyPedoData(Calendar.FEBRUARY, 2024);
        month.moveToFirst();
        // The divisor is 30 even though February 2024 has 29 days.
        assertEquals(200, month.getInt(0));         // 6015 / 30, truncated
        assertEquals(2, month.getInt(1));           // 60 / 30
        // Sums again: 120 + 80 = 200 calories and 2 + 1.5 = 3.5 distance.
        assertEquals(200f, month.getFloat(2), 0.001f);
        assertEquals(3.5f, month.getFloat(3), 0.001f);
        month.close();
    }

    @Test
    public void sleepLogKeepsEachActivityAtItsMinute() {
        // The arguments are the activity, an hours:minutes text and the day. The minute is hours ×
        // 60 + minutes.
        db.saveSleepLog(2, "3:7", day(2024, Calendar.MARCH, 5));     // 3 h 7 -> minute 187
        db.saveSleepLog(1, "4:2", day(2024, Calendar.MARCH, 5));     // minute 242
        // Reads the SleepLog table through a second GfitDatabase helper, bypassing the adapter.
        // The Activity > 0 filter keeps only rows with an activity.
        Cursor rows = new GfitDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "select LogTimeBand, Activity from SleepLog where Activity > 0 order by LogTimeBand", null);
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals(187, rows.getInt(0));
        assertEquals(2, rows.getInt(1));
        rows.moveToNext();
        assertEquals(242, rows.getInt(0));
        assertEquals(1, rows.getInt(1));
        rows.close();
    }
}
