/*
 * Tests the dashboard, history graphs and detail tabs against lines the paired band sends and
 * against days written directly through GfitDatabaseAdapter. dashboard() opens the database, pairs
 * the band and marks the app as registered. It then runs from MainActivity until the band has
 * received "35" and returns the next started activity. Tests then click views and read TextView
 * text or chart entries through the text, click and tap helpers. Some tests shift the default time
 * zone, and restoreZone puts back the zone saved when the test instance was made.
 */
package com.sytero.gfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.sytero.gfit.database.GfitDatabaseAdapter;
import com.sytero.gfit.utility.CommonDataArea;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.TimeZone;

import stubs.band.Band;

/** The dashboard, the history charts and the detail tabs (issue 6), fed by the stand-in band. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so this holds the zone from before that test
     * changed it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Band band;

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    // The registered start with the band paired, up to the open dashboard, on a fresh store.
    private FitnessMainActivity dashboard() throws Exception {
        new GfitDatabaseAdapter(app).openDb();
        band = Band.pair();
        // commit writes synchronously, so the registered flag is stored before MainActivity
        // starts.
        app.getSharedPreferences("APPFIRST", Context.MODE_PRIVATE).edit().putBoolean("appregister", true).commit();
        AppRun.start(MainActivity.class);
        AppRun.services();
        band.waitFor("35");
        return AppRun.next();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * Dispatches a down and an up 50 ms apart at horizontal position x and half the view's height;
     * on a chart this selects the day at x.
     */
    private static void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void pedometerLineFillsTheDayAndTheArrowsMoveADay() throws Exception {
        // An install date three days back, stored with isfirstrun false, gives the dashboard
        // earlier days, so the previous-day arrow shows.
        Calendar installed = Calendar.getInstance();
        installed.add(Calendar.DATE, -3);
        app.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit()
                .putBoolean("isfirstrun", false).putLong("THE_DATE", installed.getTimeInMillis()).commit();
        final FitnessMainActivity dash = dashboard();

        // Expected here as steps 1200, active minutes 10, calories 850 and distance 0.45 mile.
        // 0.45 × 1.609 ≈ 0.72 km, shown as 0.7km.
        band.send("92 1200 10 850 45");
        AppRun.until(() -> "1200".equals(text(dash, R.id.steps_detail_count)));
        assertEquals("10min", text(dash, R.id.active_1));
        assertEquals("0.7km", text(dash, R.id.dist_1));       // 0.45 mile shown in km
        assertEquals("850cal", text(dash, R.id.burned_1));
        assertEquals("Active Time", text(dash, R.id.active_time_label));
        // the ring: 1200 of the 5000 step target
        assertEquals(24f, ((PieChart) dash.findViewById(R.id.pie_chart_main)).getData().getDataSetByIndex(0).getEntryForXIndex(0).getVal(), 0.01f);
        // Today is the latest day, so no next-day arrow.
        assertEquals(View.INVISIBLE, dash.findViewById(R.id.next_day_id).getVisibility());
        assertEquals(View.VISIBLE, dash.findViewById(R.id.prev_day_id).getVisibility());

        click(dash, R.id.prev_day_id);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // The date text begins with the day of the month and a space.
        assertTrue(text(dash, R.id.date_disp).startsWith(yesterday.get(Calendar.DATE) + " "));
        // Nothing is stored for yesterday, so its count reads 0; the next-day arrow brings back
        // today's 1200.
        assertEquals("0", text(dash, R.id.steps_detail_count));
        assertEquals(View.VISIBLE, dash.findViewById(R.id.next_day_id).getVisibility());
        click(dash, R.id.next_day_id);
        assertEquals("1200", text(dash, R.id.steps_detail_count));
    }

    @Test
    public void sleepLinesShowInSleepModeAndInTheSleepHistory() throws Exception {
        // Before noon the band service files a night under today.
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks a GMT offset that makes local time about 06:00. At UTC hour 3 it is +3. At hour
        // 20, 6 − 20 = −14 is below −12, so it uses 30 − 20 = +10 and lands at 06:00 the next day.
        int offset = 6 - hour < -12 ? 30 - hour : 6 - hour;
        // The format gives names such as "GMT+03:00" or "GMT-10:00".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        FitnessMainActivity dash = dashboard();

        // Sixty '2' characters, the hour of deep sleep in the line below.
        StringBuilder deep = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            deep.append('2');
        }
        band.send("97 120 " + deep);      // deep sleep 2:00 to 3:00
        // saved 10 s after the band's last sleep line, then its total goes back to the band
        AppRun.until(() -> {
            AppRun.later(1000);
            return band.lines().contains("99 60");
        });

        click(dash, R.id.sleep_button);
        // 60 min deep, and the 5 minutes before falling asleep count as light
        assertEquals("1hr05min", text(dash, R.id.steps_detail_count));
        assertEquals("1hr", text(dash, R.id.active_1));
        assertEquals("05min", text(dash, R.id.dist_1));
        assertEquals("00min", text(dash, R.id.burned_1));
        assertEquals("Deep Sleep", text(dash, R.id.active_time_label));
        // The 6 am marker shows only in sleep mode here.
        assertEquals(View.VISIBLE, dash.findViewById(R.id.timeLevel6am).getVisibility());

        click(dash, R.id.steps_detail_count);
        GraphActivity graph = AppRun.next();
        assertEquals("1hr05min", text(graph, R.id.steps_1));
        assertEquals("00min", text(graph, R.id.burned_1));
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so this gives today's x index from 0
        // to 6.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        BarEntry bar = ((BarChart) graph.findViewById(R.id.bar_chart)).getData().getDataSetByIndex(0).getEntryForXIndex(today);
        // Today's stacked bar holds deep minutes at index 0 and light minutes at index 1.
        assertEquals(60f, bar.getVals()[0], 0f);
        assertEquals(5f, bar.getVals()[1], 0f);

        click(graph, R.id.weekly_button);    // this week's bar: a daily average
        // The week's 65 minutes over seven days is 9.28, shown as 09min.
        assertEquals("09min", text(graph, R.id.steps_1));
    }

    @Test
    public void historyShowsTheWeekAndAveragesWeeksAndMonths() throws Exception {
        final FitnessMainActivity dash = dashboard();
        band.send("92 3000 70 1500 12");
        AppRun.until(() -> "3000".equals(text(dash, R.id.steps_detail_count)));

        click(dash, R.id.steps_detail_count);
        GraphActivity graph = AppRun.next();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        LineChart line = (LineChart) graph.findViewById(R.id.line_chart);
        assertEquals(3000f, line.getData().getDataSetByIndex(0).getEntryForXIndex(today).getVal(), 0f);
        assertEquals("3000", text(graph, R.id.steps_1));
        // Taps the first day, Sunday, unless today is Sunday, in which case it taps the far right.
        // Either way the tap hits a different day.
        tap(line, today == 0 ? line.getWidth() - 1 : 1);    // another day of the week: none walked
        assertEquals("0", text(graph, R.id.steps_1));

        click(graph, R.id.weekly_button);
        // 3000 / 7 = 428.57 is truncated to 428.
        assertEquals("428", text(graph, R.id.steps_1));     // 3000 / 7
        assertEquals("1500cal", text(graph, R.id.burned_1));
        click(graph, R.id.monthly_button);
        assertEquals("100", text(graph, R.id.steps_1));     // 3000 / 30
        // Monthly mode has twelve points on the x axis.
        assertEquals(12, line.getData().getXValCount());
    }

    @Test
    public void weekViewSumsEachSundayToSaturdayWeekOnce() throws Exception {
        FitnessMainActivity dash = dashboard();
        Calendar sunday = Calendar.getInstance();
        // Adding 1 − DAY_OF_WEEK reaches this week's Sunday, and −14 more goes two weeks back. On
        // a Wednesday (4) that is 1 − 4 − 14 = −17 days.
        sunday.add(Calendar.DATE, 1 - sunday.get(Calendar.DAY_OF_WEEK) - 14);    // two weeks before this one
        // Days 0, 2 and 6 fall in that week (2100 + 4400 + 8000 = 14500); day 7 is the next Sunday
        // and starts the following week.
        int[][] walked = {{0, 2100}, {2, 4400}, {6, 8000}, {7, 5000}};      // days after that Sunday, steps
        GfitDatabaseAdapter db = new GfitDatabaseAdapter(app);
        for (int[] day : walked) {
            Calendar date = (Calendar) sunday.clone();
            date.add(Calendar.DATE, day[0]);
            db.savePedoData(date, day[1], 0, 0f, 0f);
        }

        click(dash, R.id.steps_detail_count);
        GraphActivity graph = AppRun.next();
        click(graph, R.id.weekly_button);
        LineChart line = (LineChart) graph.findViewById(R.id.line_chart);
        // The later week sits one index after the earlier one, and 14500 / 7 = 2071.4 is truncated
        // to 2071.
        assertEquals(714f, line.getData().getDataSetByIndex(0).getEntryForXIndex(5).getVal(), 0f);   // 5000 / 7
        assertEquals(2071f, line.getData().getDataSetByIndex(0).getEntryForXIndex(4).getVal(), 0f);  // 14500 / 7
        assertEquals(0f, line.getData().getDataSetByIndex(0).getEntryForXIndex(3).getVal(), 0f);
    }

    @Test
    public void unansweredPingsBringTheConnectionAlertAndIgnoreClosesIt() throws Exception {
        dashboard();
        // Sets no answer for the band's "31" lines, so the app's pings go unanswered.
        band.setAnswer("31", null);
        // Advances a second per round until the latest dialog has the connection alert's title.
        AppRun.until(() -> {
            AppRun.later(1000);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            return alert != null && "Connection Not Healthy".contentEquals(shadowOf(alert).getTitle());
        });
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs work posted by the button click, so the dialog has been dismissed before the check.
        AppRun.later(0);
        assertFalse(alert.isShowing());
    }

    @Test
    public void optionsMenuSavesSilentModeAndSendsTheTestMessage() throws Exception {
        FitnessMainActivity dash = dashboard();
        // Clears earlier lines so waitFor("82") can only match the line sent by the test-message
        // item.
        band.clear();
        shadowOf(dash).clickMenuItem(R.id.silent_mode);
        assertTrue(app.getSharedPreferences("General", 0).getBoolean("SilentMode", false));
        shadowOf(dash).clickMenuItem(R.id.test_message);
        band.waitFor("82");
        shadowOf(dash).clickMenuItem(R.id.settings);
        assertEquals(SettingsMainActivity.class, AppRun.next().getClass());
    }

    @Test
    public void detailTabsOpenAtTheAskedTabWithTheWeeksValues() throws Exception {
        final FitnessMainActivity dash = dashboard();
        band.send("92 2000 20 640 80");
        AppRun.until(() -> "2000".equals(text(dash, R.id.steps_detail_count)));

        // FRAG_NUM 1 asks for the second tab, the one checked below as Calories.
        Intent intent = new Intent(app, FitnessDetailTabActivity.class).putExtra(FitnessDetailTabActivity.FRAG_NUM, 1);
        FitnessDetailTabActivity tabs = Robolectric.buildActivity(FitnessDetailTabActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(4, ((TabLayout) tabs.findViewById(R.id.tabs)).getTabCount());
        View calories = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        assertEquals("Calories", ((TextView) calories.findViewById(R.id.steps_detail_label)).getText().toString());
        LineChart week = (LineChart) calories.findViewById(R.id.line_chart);
        assertEquals(640f, week.getData().getDataSetByIndex(0).getEntryForXIndex(0).getVal(), 0f);

        Calendar sunday = Calendar.getInstance();
        // Same Sunday arithmetic as in the week test, going back one week instead of two.
        sunday.add(Calendar.DATE, 1 - sunday.get(Calendar.DAY_OF_WEEK) - 7);    // last week's Sunday
        new GfitDatabaseAdapter(app).savePedoData(sunday, 700, 0, 0f, 0f);
        View steps = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        // The previous arrow moves the steps chart back a week, where Sunday, index 0, holds the
        // saved 700.
        steps.findViewById(R.id.prev_day_id2).performClick();
        LineChart lastWeek = (LineChart) steps.findViewById(R.id.line_chart);
        assertEquals(700f, lastWeek.getData().getDataSetByIndex(0).getEntryForXIndex(0).getVal(), 0f);
        assertEquals(0f, lastWeek.getData().getDataSetByIndex(0).getEntryForXIndex(1).getVal(), 0f);   // not this week's 2000
    }

    @Test
    public void sleepWeekReachedFromTheYearBeforeEndsTodayWithoutAForwardArrow() throws Exception {
        new GfitDatabaseAdapter(app).openDb();
        Calendar yearBefore = Calendar.getInstance();
        // Starts 53 weeks back through the shared static CommonDataArea.selectedDate.
        yearBefore.add(Calendar.DATE, -53 * 7);
        CommonDataArea.selectedDate = yearBefore;
        Intent intent = new Intent(app, GraphActivity.class).putExtra(GraphActivity.SLEEP_MODE_STR, true);
        GraphActivity graph = Robolectric.buildActivity(GraphActivity.class, intent).setup().get();
        // Each click moves one week forward, so 53 clicks reach the current week.
        for (int week = 0; week < 53; week++) {
            click(graph, R.id.next_day_id2);
        }
        // Cleared before the assertion, so a failing check still leaves the static unset for later
        // tests.
        CommonDataArea.selectedDate = null;
        assertEquals(View.INVISIBLE, graph.findViewById(R.id.next_day_id2).getVisibility());
    }

    @Test
    public void sleepFiguresAreComputedAndWaitForTheDayTextViews() {
        // A new ActivityDetails with no recorded minute reports zero awake time.
        assertEquals(0, new ActivityDetails().getAwakeTime());     // no minute recorded, none awake
        // Passes as long as the call does not throw, even though the fragment has no views yet.
        new DayTextFragment().setDynamicData(true, 65, 60, 5, 0);   // before the fragment has views
    }
}
