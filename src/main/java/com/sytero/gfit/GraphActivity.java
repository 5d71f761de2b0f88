/*
 * Shows either a step-count line chart or a sleep stacked-bar chart, chosen by a boolean intent
 * extra, across day, week and month views with back and forward arrows. Step figures come from
 * GfitDatabaseAdapter cursors into the mFitSteps, mFitCals, mFitDist and mFitWalkTime arrays, and
 * the line chart, the DayTextFragment and the chart-tap handler all read those arrays by the index
 * mCurGraphItem. Sleep figures are fetched one day at a time as strings, then parsed and averaged
 * into ActivityDetails arrays kept in avgdetail. startDate and endDate mark the sleep range on
 * screen, so the arrows can step to the neighbouring range. The daily step loader sets the week
 * and month anchors, and initGraphControls creates the entry lists that the display methods clear,
 * so both must run before their dependants; checkDates and checkInstallYear hide an arrow once the
 * range reaches today or the stored installation date.
 */
package com.sytero.gfit;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.sytero.gfit.database.GfitDatabaseAdapter;
import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.Utility;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * Registers itself as the value-selected listener of both charts, so taps on either chart arrive
 * in onValueSelected.
 */
public class GraphActivity extends AppCompatActivity implements OnChartValueSelectedListener{

    /**
     * Values of mGraphMode; that field starts at 0, so a new activity begins in the day view.
     */
    private static final int MODE_DAY = 0, MODE_WEEK = 1, MODE_MONTH = 2;
    private static final int MAX_MIN_PER_DAY = 24*60;

    public static final int[] MY_COLORS = {Color.rgb(255, 126, 19), Color.rgb(245, 50, 50), Color.rgb(210, 210, 210)
            , Color.rgb(106, 150, 31), Color.rgb(179, 100, 53), Color.rgb(179, 100, 53), Color.rgb(179, 100, 53)};

    /**
     * Colours for the stacked sleep bars; with two values per bar, the deep segment takes the
     * first colour and the light segment the second.
     */
    public static final int[] MY_COLORS_BAR = {Color.rgb(172, 20, 24), Color.rgb(255, 118, 18)
            , Color.rgb(172, 20, 24), Color.rgb(255, 118, 18)};

    /**
     * Intent extra key read in onCreate: true shows sleep charts, and absent or false shows step
     * charts.
     */
    public static final String SLEEP_MODE_STR = "GFit.Graph.Mode";


    int mCurSelectedItem;
    TextView dateDisp;

    /**
     * Top of the current chart's data; the line views derive the Y axis maximum from it, and the
     * bar views take it from sleepYlist.
     */
    int mGraphMax;

    /**
     * Index of the highlighted point in the step arrays: 0-6 in the day and week views, 0-11 in
     * the month view. It has to stay below the current array length, because initGraphControls and
     * displaySelectedDay index the arrays with it.
     */
    int mCurGraphItem;

    int mGraphMode;
    int mStartDay;
    int mStartWeek;
    int mStartMonth;

    int mTargetSteps;

    private int mSleepTarget;
    /**
     * Per-slot step figures; each loader replaces these arrays with fresh ones of 7 slots (days or
     * weeks) or 12 slots (months), and onValueSelected reads them by the tapped X index.
     */
    int[] mFitSteps = new int[7];
    float[] mFitCals = new float[7];
    float[] mFitDist = new float[7];
    int[] mFitWalkTime = new int[7];

    boolean mSleepMode;

    DayTextFragment mDayTextFragment;
    /**
     * First and last day of the sleep range on screen; the arrow handlers step one day past these
     * to reach the neighbouring range.
     */
    Date startDate, endDate;
    /**
     * Per-bar sleep figures of the current sleep chart, in bar order, so a tapped bar's X index
     * selects its entry.
     */
    ActivityDetails avgdetail[];

    TextView dayButtonTv, weekButtonTv, monthButtonTv;

    private LineChart mLineChart;
    private BarChart mBarChart;
    GfitDatabaseAdapter dbHealthData;
    ArrayList<Entry> mLineEntries;
    ArrayList<BarEntry> mBarEntries;
    ArrayList<String> mLineLables;

    /**
     * Figures of the sleep bar shown in DayTextFragment, in the units of the database strings;
     * mSleepTarget of 8 * 60 and the Y axis formatter treat them as minutes.
     */
    private float mDeepSleep;
    private float mLightSleep;
    private float mTotSleep;
    private float mWakeSleep;

    private int mSleepStart;
    private int mSleepEnd;
    ProgressBar mProgressBar;

    /**
     * Bar heights plus 60, gathered by the bar display methods. Those methods only append to this
     * list, so the Y axis top is the tallest bar seen since the activity started, not only on the
     * current chart.
     */
    ArrayList<Integer> sleepYlist;
    ImageView nextDay, prevDay;

    SharedPreferences preferences;

    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "April", "May", "June",
            "July", "Aug", "Sept", "Oct", "Nov", "Dec"};
    private static final String[] WEEKDAY = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    /**
     * Anchor date for the day views; the arrows and checkDates change it in place.
     */
    Calendar curDate;
    private static final int[] MONTHDAYS = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * Sunday of the week curDate falls in, set by getDailyFitData; the week arrows move the first
     * calendar by seven weeks and the month arrows move the second by 365 days.
     */
    Calendar curWeekBeginDate, curWeekBeginDateMon;
    GfitDatabaseAdapter.SleepSummary sleepSummary;
    /**
     * Year of the shown monthly sleep chart; getMonthlyFitData uses a local variable of the same
     * name instead.
     */
    int displayYear;
    /**
     * Bar whose figures DayTextFragment shows in the daily and weekly sleep views: the position of
     * today, or -1 until it falls back to 3.
     */
    int index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show back button

        // The mode is fixed for the life of the activity; only the day, week or month choice
        // changes afterwards.
        mSleepMode = getIntent().getBooleanExtra(SLEEP_MODE_STR, false);
        // Private preference file whose THE_DATE value serves as the installation date in the
        // arrow checks.
        preferences = getApplicationContext().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);

        //Text views
        dateDisp = (TextView) findViewById(R.id.date_disp2);

        dayButtonTv = (TextView) findViewById(R.id.daily_button);
        weekButtonTv =  (TextView) findViewById(R.id.weekly_button);
        monthButtonTv = (TextView) findViewById(R.id.monthly_button);
        prevDay = (ImageView) findViewById(R.id.prev_day_id_graph);
        nextDay = (ImageView) findViewById(R.id.next_day_id2);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mProgressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FF7612"), PorterDuff.Mode.SRC_ATOP);



        // This is a reference, not a copy, so when CommonDataArea.selectedDate is set, the add and
        // set calls on curDate below move that shared calendar as well.
        curDate =  CommonDataArea.selectedDate;
        if(curDate == null){
            curDate = Calendar.getInstance();
        }
        // Initial date text only; each loader overwrites it in its own format.
        dateDisp.setText(curDate.get(Calendar.DATE) + " " + Utility.getMonthName(curDate.get(Calendar.MONTH)));

        dbHealthData = new GfitDatabaseAdapter(this);
        sleepYlist = new ArrayList<>();




        // In step mode each press moves the active view's anchor forward and reloads. In sleep
        // mode it steps one day past endDate, which lands inside the next range.
        nextDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.w("Debug", "Next Day Selected");
                if (!mSleepMode) {
                    if (mGraphMode == MODE_DAY) {
                        // A jump of one whole week, for example from a Wednesday to the next
                        // Wednesday. getDailyFitData then recomputes curWeekBeginDate from
                        // curDate, so the second add only holds until that call.
                        curDate.add(Calendar.DATE, 7);
                        curWeekBeginDate.add(Calendar.DATE, 7);
                        getDailyFitData(curDate);
                        displayChart();
                    } else if (mGraphMode == MODE_WEEK) {
                        // The week view shows seven weeks, so one press shifts the newest week by
                        // 49 days.
                        curWeekBeginDate.add(Calendar.DATE, 7 * 7); //7 weeks
                        getWeeklyFitData(curWeekBeginDate);
                        displayChart();
                    }
                    if (mGraphMode == MODE_MONTH) {
                        // getMonthlyFitData has already moved this calendar to 31 January of its
                        // year, so adding 365 days stays inside the next year even when 29
                        // February lies in between.
                        curWeekBeginDateMon.add(Calendar.DATE, 365);
                        getMonthlyFitData(curWeekBeginDateMon);
                        displayChart();
                    }
                } else {

                    if (mGraphMode == MODE_DAY) {
                        // 86,400,000 ms is one day. endDate is the Saturday that ends the shown
                        // week, so this lands on the following Sunday and the next week is drawn.
                        endDate = new Date(endDate.getTime() + (1000 * 60 * 60 * 24));
                        setDailySleepDataValue(toCalendarNxt(endDate));
                    } else if (mGraphMode == MODE_WEEK) {
                        // In the week view endDate is the Saturday ending the last week of the
                        // block, so the next day falls in the following block, for example past
                        // week 28 into block 29-35.
                        endDate = new Date(endDate.getTime() + (1000 * 60 * 60 * 24));
                        getWeekSleepforDate(toCalendarNxt(endDate));
                    }
                    if (mGraphMode == MODE_MONTH) {
                        // getMonthSleepforDate sets endDate to 31 December of the shown year, so
                        // adding 365 days gives a date in the next year.
                        Calendar yearCal = (Calendar) toCalendar(endDate).clone();
                        yearCal.add(Calendar.DATE, 365);
                        getMonthSleepforDate(yearCal);
                    }
                }
            }
        });

        // Mirror of the forward handler: in step mode the anchors move back by the same amounts,
        // and in sleep mode the range steps one day before startDate.
        prevDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.w("Debug", "Prev Day Selected");
                if (!mSleepMode) {

                    if (mGraphMode == MODE_DAY) {
                        curDate.add(Calendar.DATE, -7);
                        curWeekBeginDate.add(Calendar.DATE, -7);
                        getDailyFitData(curDate);
                        displayChart();
                    } else if (mGraphMode == MODE_WEEK) {
                        curWeekBeginDate.add(Calendar.DATE, -49);
                        getWeeklyFitData(curWeekBeginDate);
                        displayChart();
                    } else if (mGraphMode == MODE_MONTH) {
                        curWeekBeginDateMon.add(Calendar.DATE, -365);
                        getMonthlyFitData(curWeekBeginDateMon);
                        displayChart();
                    }
                } else {
                    if (mGraphMode == MODE_DAY) {
                        // startDate is the Sunday that starts the shown week, so one day earlier
                        // is the previous Saturday and the previous week is drawn.
                        startDate = new Date(startDate.getTime() - (1000 * 60 * 60 * 24));
                        setDailySleepDataValue(toCalendarPrev(startDate));
                    } else if (mGraphMode == MODE_WEEK) {
                        startDate = new Date(startDate.getTime() - (1000 * 60 * 60 * 24));
                        getWeekSleepforDate(toCalendarPrev(startDate));
                    }

                    if (mGraphMode == MODE_MONTH) {
                        // startDate is 1 January of the shown year here, so 365 days back lands in
                        // the previous year.
                        Calendar yearCal = (Calendar) toCalendar(startDate).clone();
                        yearCal.add(Calendar.DATE, -365);
                        getMonthSleepforDate(yearCal);
                    }
                }
            }
        });

        // The three mode buttons share one pattern: return if already active, reset mCurGraphItem
        // to 0, swap the button backgrounds, rebuild the chart controls, then load and draw data
        // for the new mode.
        dayButtonTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(mGraphMode != MODE_DAY)
                {
                    // Resets the selection to the first slot until the loader picks the slot
                    // matching today.
                    mCurGraphItem = 0;
                    mGraphMode = MODE_DAY;

                    dayButtonTv.setBackgroundResource(R.drawable.left_round_rect);
                    weekButtonTv.setBackgroundResource(R.drawable.center_rect_off);
                    monthButtonTv.setBackgroundResource(R.drawable.right_round_rect_off);
                    initGraphControls();
                    if(!mSleepMode) {
                        getDailyFitData(curDate);
                    }
                    displayChart();
                    if (mSleepMode) {
                        setDailySleepDataValue(curDate); // for daily calculation.......
                    }
                }
            }
        });

        weekButtonTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                if (mGraphMode != MODE_WEEK) {
                    mGraphMode = MODE_WEEK;
                    mCurGraphItem = 0;

                    dayButtonTv.setBackgroundResource(R.drawable.left_round_rect_off);
                    weekButtonTv.setBackgroundResource(R.drawable.center_rect);
                    monthButtonTv.setBackgroundResource(R.drawable.right_round_rect_off);
                    initGraphControls();
                    if(!mSleepMode){
                        // curWeekBeginDate was set by the daily load that onCreate runs in step
                        // mode.
                        getWeeklyFitData(curWeekBeginDate);
                    }
                    displayChart();
                    if(mSleepMode){
                        // The sleep week view is anchored on curDate rather than curWeekBeginDate,
                        // which stays unset in sleep mode because getDailyFitData only runs in
                        // step mode.
                        getWeekSleepforDate(curDate); // for weekly calculation
                    }
                }
            }
        });

        monthButtonTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                if (mGraphMode != MODE_MONTH){
                    mGraphMode = MODE_MONTH;
                    mCurGraphItem = 0;

                    dayButtonTv.setBackgroundResource(R.drawable.left_round_rect_off);
                    weekButtonTv.setBackgroundResource(R.drawable.center_rect_off);
                    monthButtonTv.setBackgroundResource(R.drawable.right_round_rect);
                    initGraphControls();
                    if (!mSleepMode) {
                        // Through checkInstallYear, getMonthlyFitData moves this calendar in place
                        // to 31 January of its year.
                        getMonthlyFitData(curWeekBeginDateMon);
                    }
                    displayChart();
                    if (mSleepMode) {              // for Monthly calculation
                        getMonthSleepforDate(curDate);
                    }
                }

            }
        });


        // Looked up after the listeners are attached but before initGraphControls, which needs the
        // fragment and both charts.
        mDayTextFragment = (DayTextFragment) getFragmentManager().findFragmentById(R.id.day_text_fragment);
        mLineChart = (LineChart) findViewById(R.id.line_chart);
        mBarChart = (BarChart) findViewById(R.id.bar_chart);

        // Must come before the first draw, because it creates mLineEntries or mBarEntries, which
        // the display methods clear and fill.
        initGraphControls();

        // In sleep mode initGraphControls has already loaded and drawn the daily sleep week, and
        // this branch does it again.
        if (!mSleepMode) {
            getDailyFitData(curDate);
            displayLineChart();
        } else {
            setDailySleepDataValue(curDate); // for daily calculation.......
        }
    }

    /**
     * setTime runs after the one-day add and replaces the calendar's time, so the result holds
     * exactly the given date and time.
     */
    public static Calendar toCalendarPrev(Date date){
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        cal.setTime(date);
        return cal;
    }
    /**
     * As in toCalendarPrev, setTime comes last, so the result holds the given date unchanged.
     */
    public static Calendar toCalendarNxt(Date date){
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        cal.setTime(date);
        return cal;
    }

    /**
     * Opens a new adapter, reads the first row that getSleepgraphData returns for the date, and
     * returns its lightSleep column as a string. When there are no rows the result is null, and
     * any exception is logged and also yields null.
     */
    public String getSleepGraphLightData(Calendar date) {
        try {
            String lightSleep = null;
            GfitDatabaseAdapter dbSleep = new GfitDatabaseAdapter(GraphActivity.this);

            if (dbSleep == null)
                return null;

            Cursor mResultGraphDataCursor = dbSleep.getSleepgraphData(date);

            if ((mResultGraphDataCursor != null) && mResultGraphDataCursor.getCount() != 0) {

                if (mResultGraphDataCursor.getCount() > 0) {
                    mResultGraphDataCursor.moveToFirst();
                    lightSleep = mResultGraphDataCursor.getString(mResultGraphDataCursor.getColumnIndex("lightSleep"));
                    Log.w("getSleepArrayData", "");

                }

            } else {
                Toast.makeText(GraphActivity.this, "No data found for current date", Toast.LENGTH_LONG);

            }

            mResultGraphDataCursor.close();

            return lightSleep;
        } catch (Exception ex_int) {
            Utility.writeLogException("getHealthDataFromDb", ex_int);

        }
        return null;
    }

    /**
     * Same query as getSleepGraphLightData, returning the awakeTime column of the first row, or
     * null.
     */
    public String getSleepGraphAwakeTime(Calendar date) {
        try {
            String sleepAwake = null;
            GfitDatabaseAdapter dbSleep = new GfitDatabaseAdapter(GraphActivity.this);

            if (dbSleep == null)
                return null;

            Cursor mResultGraphDataCursor = dbSleep.getSleepgraphData(date);

            if ((mResultGraphDataCursor != null) && mResultGraphDataCursor.getCount() != 0) {

                if (mResultGraphDataCursor.getCount() > 0) {
                    mResultGraphDataCursor.moveToFirst();
                    sleepAwake = mResultGraphDataCursor.getString(mResultGraphDataCursor.getColumnIndex("awakeTime"));
                    Log.w("getSleepArrayData", "");

                }

            } else {
                Toast.makeText(GraphActivity.this, "No data found for current date", Toast.LENGTH_LONG);

            }

            mResultGraphDataCursor.close();

            return sleepAwake;
        } catch (Exception ex_int) {
            Utility.writeLogException("getHealthDataFromDb", ex_int);

        }
        return null;
    }

    /**
     * Same query again, returning the deepSleep column of the first row, or null; the sleep
     * loaders call all three getters for every day.
     */
    public String getSleepGraphDeepData(Calendar date) {
        try {
            String sleepDeep = null;
            GfitDatabaseAdapter dbSleep = new GfitDatabaseAdapter(GraphActivity.this);

            if (dbSleep == null)
                return null;

            Cursor mResultGraphDataCursor = dbSleep.getSleepgraphData(date);

            if ((mResultGraphDataCursor != null) && mResultGraphDataCursor.getCount() != 0) {

                if (mResultGraphDataCursor.getCount() > 0) {
                    mResultGraphDataCursor.moveToFirst();
                    sleepDeep = mResultGraphDataCursor.getString(mResultGraphDataCursor.getColumnIndex("deepSleep"));

                }

            } else {
                Toast.makeText(GraphActivity.this, "No data found for current date", Toast.LENGTH_LONG);

            }

            mResultGraphDataCursor.close();

            return sleepDeep;
        } catch (Exception ex_int) {
            Utility.writeLogException("getHealthDataFromDb", ex_int);

        }
        return null;
    }

    /**
     * Draws the sleep bars for the Sunday-to-Saturday week that holds the given date and shows one
     * day's figures in DayTextFragment. It cuts the date to midnight and walks the seven days,
     * recording startDate, endDate and the position of today. It loads three strings per day,
     * parses them into ActivityDetails, and passes them to checkDates and the daily bar chart.
     */
    public void setDailySleepDataValue(Calendar date) {
        try {

            // Cloned so the steps below move neither the caller's calendar nor curDate.
            Calendar shownDay = (Calendar) date.clone();

            Calendar previousCal = (Calendar)shownDay.clone();

            previousCal.set(previousCal.get(Calendar.YEAR), previousCal.get(Calendar.MONTH),previousCal.get(Calendar.DATE),0,0,0);
            previousCal.set(Calendar.MILLISECOND,0);

            // shownDay is later set to this same week number, so it keeps its date and supplies
            // the date text.
            int currentWeekNumber = ((Calendar)previousCal.clone()).get(Calendar.WEEK_OF_YEAR);

            Date[] previousWeek = new Date[7];

            Calendar currentDateCal = Calendar.getInstance();
            currentDateCal.set(currentDateCal.get(Calendar.YEAR), currentDateCal.get(Calendar.MONTH),currentDateCal.get(Calendar.DATE),0,0,0);
            currentDateCal.set(Calendar.MILLISECOND,0);
            Date todayDate = currentDateCal.getTime();

            String[] lightSleep = new String[7];
            String[] deepSleep = new String[7];
            String[] awakeSleep = new String[7];

            ActivityDetails[] ad = new ActivityDetails[7];

            shownDay.set(Calendar.WEEK_OF_YEAR,currentWeekNumber);
            // DAY_OF_WEEK is 1 for Sunday, so the first pass moves back dayOfWeek - 1 days. For
            // example, a Wednesday (4) goes back 3 days to Sunday, and each later pass adds one
            // day.
            int dayOfWeek = previousCal.get(Calendar.DAY_OF_WEEK);

            index = -1;
            int i = 1;
            for (int j = 0; j < 7; j++) {
                if (i == 1)
                    previousCal.add(Calendar.DATE, -(dayOfWeek - i));
                else
                    previousCal.add(Calendar.DATE, 1);
                Date previousDate = previousCal.getTime(); // day of the selected week

                previousWeek[j] = previousDate;
                // Taken together the two comparisons mean equality: the slot whose midnight equals
                // today's midnight becomes index.
                if(previousDate.compareTo(todayDate) >=0 && previousDate.compareTo(todayDate) <= 0){
                    index = j;
                }

                // Reassigned on every pass; after the loop startDate is the Sunday and endDate the
                // Saturday, the values the arrow handlers step from.
                startDate = previousWeek[0];
                endDate = previousWeek[previousWeek.length - 1];




                // Three database reads per day. A day is stored only when its light sleep exists,
                // so a missing row leaves all three slots null.
                String lightsleep = getSleepGraphLightData(previousCal);
                String deepsleep = getSleepGraphDeepData(previousCal);
                String awake = getSleepGraphAwakeTime(previousCal);

                if (lightsleep != null) {

                    lightSleep[j] = lightsleep;
                    deepSleep[j] = deepsleep;
                    awakeSleep[j] = awake;

                } else {
                    Log.w("Nwvwe", "");
                }
                i++;
            }

            for (int j = 0; j < lightSleep.length; j++) {
                int i_deepSleep, i_lightSleep, i_awake;
                String lightStr = lightSleep[j];
                String deepStr = deepSleep[j];
                String awakeStr = awakeSleep[j];
                ActivityDetails dayDetails = new ActivityDetails();
                // A day without data becomes zeros instead of being skipped, so the chart keeps
                // seven bars in weekday order.
                if (lightStr != null) {

                    i_lightSleep = Integer.parseInt(lightStr);
                    i_deepSleep = Integer.parseInt(deepStr);
                    i_awake = Integer.parseInt(awakeStr);
                } else {
                    i_lightSleep = 0;
                    i_deepSleep = 0;
                    i_awake = 0;
                }
                dayDetails.ligthSeep = i_lightSleep;
                dayDetails.deepSleep = i_deepSleep;
                // The total leaves out awake time: 300 light plus 120 deep gives 420.
                dayDetails.totalSleep = dayDetails.ligthSeep + dayDetails.deepSleep;
                dayDetails.awakeTime = i_awake;

                ad[j] = dayDetails;
            }

            // Runs after the loop so that endDate is set. It hides the forward arrow once Saturday
            // is today or later, and the back arrow once Sunday is on or before the installation
            // date.
            checkDates(toCalendar(startDate), toCalendar(endDate));
            displayBarChartForDaily(ad);

            // When today is outside the shown week, slot 3, the Wednesday, is shown instead.
            if(index == -1 ){
                index = 3;
            }
            avgdetail =  ad;
            ActivityDetails shownDetails = ad[index];
            mDeepSleep = shownDetails.deepSleep;
            mLightSleep = shownDetails.ligthSeep;
            mTotSleep = shownDetails.ligthSeep + shownDetails.deepSleep;
            mWakeSleep = shownDetails.awakeTime;
            mDayTextFragment.setDynamicData(true, mTotSleep, mDeepSleep, mLightSleep, mWakeSleep);

            // The text shows the date passed in, not the week range.
            String dispDate = shownDay.get(Calendar.DATE) + " "
                    + MONTHS[shownDay.get(Calendar.MONTH)];

            dateDisp.setText(dispDate);

        } catch (Exception e) {
            Log.w("exception ",e);
        }
    }

    /**
     * Week of year of the present moment, under the default Calendar rules.
     */
    public static int getWeek(){

        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }


    /**
     * Draws sleep bars for the block of week numbers from getWeekRange that contains the date's
     * week, one bar per week holding the daily average, labelled W plus the week number. For each
     * week it sets WEEK_OF_YEAR, steps back to Sunday and reads seven days, so a 7-week block
     * costs 147 database reads.
     */
    public void getWeekSleepforDate(Calendar calendardate) {
        Calendar weekCal = (Calendar) calendardate.clone();

        weekCal.set(weekCal.get(Calendar.YEAR), weekCal.get(Calendar.MONTH),weekCal.get(Calendar.DATE),0,0,0);
        weekCal.set(Calendar.MILLISECOND,0);
        int calenderWeekNumber = weekCal.get(Calendar.WEEK_OF_YEAR);
        int currentWeek = getWeek();

        // For example, week 23 falls in block 22-28, which gives seven bars, while weeks from 50
        // onward give a block of five.
        Range currentWeekRange = getWeekRange(calenderWeekNumber);
        index = -1;
        int beginDaysWeek = currentWeekRange.low;

        String lightSleep[][] = new String[currentWeekRange.length()][];
        String deepSleep[][] = new String[currentWeekRange.length()][];
        String awakeSleep[][] = new String[currentWeekRange.length()][];
        String weekNames[] = new String[currentWeekRange.length()];
        Date dayValues[][] = new Date[currentWeekRange.length()][];

        for (int idx = 0; idx < currentWeekRange.length(); idx++) {
            // Only week numbers are compared, so the bar for today's week number is selected;
            // otherwise index stays -1 and becomes 3 further down.
            if (currentWeek == beginDaysWeek){
                index = idx;
            }
            Date weekDays[] = new Date[7];
            String weekLight[] = new String[7];
            String weekDeep[] = new String[7];
            String weekAwake[] = new String[7];
            // Setting the week number keeps the weekday. On later passes that weekday is the
            // Saturday left by the previous week, so DAY_OF_WEEK is 7 and the first step goes back
            // six days to Sunday.
            weekCal.set(Calendar.WEEK_OF_YEAR,beginDaysWeek);
            int dayOfWeek = weekCal.get(Calendar.DAY_OF_WEEK);

            int i = 1;
            for (int j = 0; j < 7; j++) {

                if (i == 1)
                    weekCal.add(Calendar.DATE, -(dayOfWeek - i));
                else
                    weekCal.add(Calendar.DATE, 1);
                Date previousDate = weekCal.getTime(); // day of the current week

                weekDays[j] = previousDate;


                String lightsleep = getSleepGraphLightData(weekCal);
                String deepsleep = getSleepGraphDeepData(weekCal);
                String awake = getSleepGraphAwakeTime(weekCal);

                // Here a day is kept when either light or deep sleep exists, but the averaging
                // step still counts a null light string as a day of zeros.
                if (lightsleep != null || deepsleep != null) {

                    weekLight[j] = lightsleep;
                    weekDeep[j] = deepsleep;
                    weekAwake[j] = awake;

                } else {
                    Log.w("Nwvwe", "");
                }
                i++;
            }

            dayValues[idx] = weekDays;
            lightSleep[idx] = weekLight;
            deepSleep[idx] = weekDeep;
            awakeSleep[idx] = weekAwake;

            weekNames[idx] = "W" + beginDaysWeek ;

            beginDaysWeek++;
        }



        if(index == -1 ){
            index = 3;
        }
        // startDate and endDate span the whole block, from the first week's Sunday to the last
        // week's Saturday, which is what the arrows step past.
        Date[] firstWeek = dayValues[0];
        Date[] lastWeek = dayValues[dayValues.length-1];

        startDate = firstWeek[0];
        endDate  = lastWeek[lastWeek.length-1];
        checkDates(toCalendar(startDate),toCalendar(endDate));

        // index here is the bar whose figures go to DayTextFragment.
        calcuteWeeklySleepDetails(lightSleep,deepSleep,awakeSleep,weekNames,index);

        // Each end of the range is shown as the day, a slash and the MONTHS name, with a dash
        // between the two ends.
        String selectedWeek  = toCalendar(startDate).get(Calendar.DATE)+"/"+MONTHS[toCalendar(startDate).get(Calendar.MONTH)]+" - "+
                toCalendar(endDate).get(Calendar.DATE) +"/"+MONTHS[toCalendar(endDate).get(Calendar.MONTH)];
        dateDisp.setText(selectedWeek);

    }
    /**
     * Plain conversion in the default time zone, used wherever a Date has to be compared or read
     * by field.
     */
    public static Calendar toCalendar(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * Reduces each week's seven day strings to one ActivityDetails of daily averages, draws the
     * weekly bars and shows the bar at selectIndex. Any exception, such as a string that cannot be
     * parsed, is logged and stops the update.
     */
    private void calcuteWeeklySleepDetails(String sleep[][], String deep[][], String awake[][], String labels[], int selectIndex){
        try {
            ActivityDetails[] ad = new ActivityDetails[sleep.length];
            for (int j = 0; j < sleep.length; j++) {
                int i_deepSleep, i_lightSleep, i_awake;
                String lightDays[] = sleep[j];
                String deepDays[] = deep[j];
                String awakeDays[] = awake[j];
                ActivityDetails average = new ActivityDetails();
                ActivityDetails total = new ActivityDetails();
                int light = 0, dp = 0, awke = 0;
                for (int k = 0; k < lightDays.length; k++) {
                    String lightStr = lightDays[k];
                    String deepStr = deepDays[k];
                    String awakeStr= awakeDays[k];

                    // Only the light string is tested; when it exists, the deep and awake strings
                    // are parsed as well.
                    if (lightStr != null ) {

                        i_lightSleep = Integer.parseInt(lightStr);
                        i_deepSleep = Integer.parseInt(deepStr);
                        i_awake = Integer.parseInt(awakeStr);
                    } else {
                        i_lightSleep = 0;
                        i_deepSleep = 0;
                        i_awake = 0;
                    }

                    light = light + i_lightSleep;
                    dp = dp + i_deepSleep;
                    awke = awke + i_awake;

                }
                // The sums cover all seven days, and dividing by seven counts days without data as
                // zero: three nights of 420 minutes give 1260 / 7 = 180.
                total.totalSleep = light + dp;
                total.deepSleep = dp;
                total.ligthSeep = light;
                total.awakeTime = awke;

                // daily average over the week
                average.totalSleep = total.totalSleep/lightDays.length;
                average.deepSleep = total.deepSleep/lightDays.length;
                average.ligthSeep = total.ligthSeep/lightDays.length;
                average.awakeTime = total.awakeTime/lightDays.length;

                ad[j] = average;

            }


            displayBarChartForWeekly(ad,labels);
            avgdetail = ad;
            // selectIndex has to be a valid week position; the caller passes the slot of the
            // current week, or 3.
            ActivityDetails selected = ad[selectIndex];
            mTotSleep = selected.totalSleep;
            mDeepSleep = selected.deepSleep;
            mLightSleep = selected.ligthSeep;
            mWakeSleep = selected.awakeTime;
            Log.w("Nwvwe", "");

            mDayTextFragment.setDynamicData(true, mTotSleep, mDeepSleep, mLightSleep, mWakeSleep);

        } catch (Exception e) {
            Utility.writeWatchLog("Exception in Sleep Weekly", e.toString());
        }
    }

    /**
     * Maps a week number to a fixed block of consecutive week numbers, seven wide: 1-7, 8-14 and
     * so on up to 43-49, then 50-54 for every week from 50 on. Week numbers of 0 or less also map
     * to 1-7.
     */
    public  Range getWeekRange(int i){
        Range range = null;
        if(i < 8){
            range = new Range(1,7);
        }else if(i < 15){
            range = new Range(8,14);
        }else if(i < 22){
            range = new Range(15,21);
        }else if(i < 29){
            range = new Range(22,28);
        }else if(i < 36){
            range = new Range(29,35);
        }else if(i < 43){
            range = new Range(36,42);
        }else if(i < 50){
            range = new Range(43,49);
        }else {
            range = new Range(50, 54);
        }

        return range;
    }

    /**
     * Inclusive range of week numbers: low is the first week drawn and length() the number of
     * bars.
     */
    public class Range{
        private int low;
        private int high;

        public Range(int l, int h ) {
            this.low = l;
            this.high = h;
        }

        public boolean contains(int i){
            if(i >= low && i<=high){
                return true;
            }
            return false;
        }

        /**
         * Counts both ends: Range(22,28) has 7 and Range(50,54) has 5.
         */
        public int length(){
            return high-low+1;
        }
    }

    /**
     * Draws twelve monthly sleep bars for the year of the given date, each holding the daily
     * average over that month. It first sets the arrows for that year, then walks from 1 January
     * through each month's actual length, reading three strings per day. A year view therefore
     * makes 1,095 or 1,098 database reads.
     */
    public void getMonthSleepforDate(Calendar calendardate) {
        try
        {
            Calendar dayCal = (Calendar) calendardate.clone();

            // A clone is passed because checkInstallYear changes its argument.
            checkInstallYear((Calendar) calendardate.clone());
            int dayofMonth = dayCal.getActualMaximum(Calendar.DATE);
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
            // Rewinds to midnight on 1 January; dayCal then advances one day at a time across all
            // twelve months without resetting.
            dayCal.set(dayCal.get(Calendar.YEAR), 0 ,1,0,0,0);
            dayCal.set(Calendar.MILLISECOND,0);
            String lightSleep[][] = new String[12][];
            String deepSleep[][]  = new String[12][];
            String awakeSleep[][] = new String[12][];
            // The monthly bar chart labels its bars from MONTHS, not from this array.
            String monthName[] = new String[dayofMonth];
            Date dates[][] = new Date[12][];
            // This local index shadows the field and counts months alongside mnth, so highlightVal
            // ends as the position of today's month, 0 for January.
            int index = 0;
            int highlightVal = -1;
            for (int mnth = 0; mnth < 12; mnth++) {
                // getActualMaximum gives 28 or 29 for February and 30 or 31 for the other months,
                // so each month array matches the real length of that month.
                int daysInMonth_current = dayCal.getActualMaximum(Calendar.DATE);
                String monthLight[] = new String[daysInMonth_current];
                String monthDeep[] = new String[daysInMonth_current];
                String monthAwake[] = new String[daysInMonth_current];
                Date dayValues[] = new Date[daysInMonth_current];

                if(currentMonth == index){
                    highlightVal = mnth;
                }
                for (int j = 0; j < daysInMonth_current; j++) {
                    String lightsleep     = getSleepGraphLightData(dayCal);
                    String deepsleep  = getSleepGraphDeepData(dayCal);
                    String awake = getSleepGraphAwakeTime(dayCal);
                    Date previousDate = dayCal.getTime();

                    dayValues[j] = previousDate;
                    if (lightsleep != null ) {
                        monthLight[j] = lightsleep;
                        monthDeep[j] = deepsleep;
                        monthAwake[j] = awake;
                    } else {
                        Log.w("Nwvwe", "");
                    }
                    dayCal.add(Calendar.DATE, 1);
                }
                dates[mnth] = dayValues;
                lightSleep[mnth] = monthLight;
                deepSleep[mnth] = monthDeep;
                awakeSleep[mnth] = monthAwake;
                index++;


            }

            // startDate becomes 1 January and endDate 31 December of the shown year; the arrow
            // handlers step 365 days from these.
            Date[] firstMonth = dates[0];
            Date[] lastMonth = dates[dates.length-1];

            startDate = firstMonth[0];
            endDate  = lastMonth[lastMonth.length-1];

            // Fallback to slot 6, the July bar.
            if(highlightVal == -1)
                highlightVal = 6;

            displayYear = toCalendar(startDate).get(Calendar.YEAR);
            dateDisp.setText(""+displayYear);

            calcuteSleepDetailsMonthly(lightSleep,deepSleep,awakeSleep,monthName,highlightVal);

        }
        catch(Exception e)
        {
            Utility.writeWatchLog("Exception in Sleep monthly-> getMonthSleepforDate() ", e.toString());
        }
    }

    /**
     * Monthly counterpart of calcuteWeeklySleepDetails: it averages each month's day strings,
     * draws the twelve bars and shows the bar at selectIndex. Only a NullPointerException is
     * caught here.
     */
    private void calcuteSleepDetailsMonthly(String sleep[][], String deep[][], String awake[][], String moName[],int selectIndex){
        try {
            ActivityDetails[] ad = new ActivityDetails[sleep.length];
            for (int j = 0; j < sleep.length; j++) {
                int i_deepSleep, i_lightSleep, i_awake;
                String lightDays[] = sleep[j];
                String deepDays[] = deep[j];
                String awakeDays[] = awake[j];
                ActivityDetails average = new ActivityDetails();
                ActivityDetails total = new ActivityDetails();
                int light = 0, dp = 0, awke = 0;
                for (int k = 0; k < lightDays.length; k++) {
                    String lightStr = lightDays[k];
                    String deepStr = deepDays[k];
                    String awakeStr = awakeDays[k];

                    if (lightStr != null) {

                        i_lightSleep = Integer.parseInt(lightStr);
                        i_deepSleep = Integer.parseInt(deepStr);
                        i_awake = Integer.parseInt(awakeStr);
                    } else {
                        i_lightSleep = 0;
                        i_deepSleep = 0;
                        i_awake = 0;
                    }

                    light = light + i_lightSleep;
                    dp = dp + i_deepSleep;
                    awke = awke + i_awake;

                }
                // Each month divides by its own number of days, days without data included: ten
                // nights of 450 minutes in a 30-day month give 4500 / 30 = 150.
                total.totalSleep = light + dp;
                total.deepSleep = dp;
                total.ligthSeep = light;
                total.awakeTime = awke;

                // daily average over the month
                average.totalSleep = total.totalSleep / lightDays.length;
                average.deepSleep = total.deepSleep / lightDays.length;
                average.ligthSeep = total.ligthSeep / lightDays.length;
                average.awakeTime = total.awakeTime / lightDays.length;

                ad[j] = average;

            }

            displayBarChartForMonthly(ad,moName);
            avgdetail = ad;
            ActivityDetails selected = ad[selectIndex];
            mTotSleep = selected.totalSleep;
            mDeepSleep = selected.deepSleep;
            mLightSleep = selected.ligthSeep;
            mWakeSleep = selected.awakeTime;
            Log.w("Nwvwe", "");

            mDayTextFragment.setDynamicData(true, mTotSleep, mDeepSleep, mLightSleep, mWakeSleep);

        }
        catch(NullPointerException ex_nul)
        {
            Log.w("Exception ",ex_nul.toString());
        }
    }

    /**
     * Shows the first bar's figures in DayTextFragment; ad needs at least one element.
     */
    public void selectIndex(ActivityDetails ad[]){
        ActivityDetails first = ad[0];
        mTotSleep = first.totalSleep;
        mDeepSleep = first.deepSleep;
        mLightSleep = first.ligthSeep;
        mWakeSleep = first.awakeTime;
        Log.w("Nwvwe", "");

        mDayTextFragment.setDynamicData(true, mTotSleep, mDeepSleep, mLightSleep, mWakeSleep);

    }

    /**
     * Refreshes the step target each time the activity comes back; it is paired with
     * activityPaused in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mTargetSteps = CommonDataArea.target_Value;
        mCurSelectedItem = 3;

        GfitApplication.activityResumed();
    }

    /**
     * Shows both arrows, then hides forward when the range ends today or later and back when the
     * range starts on or before the installation date. Every calendar is cut to midnight first, so
     * only dates are compared; the arguments are changed in place.
     */
    public void checkDates(Calendar calendar_start, Calendar calendar_end) {


        nextDay.setVisibility(View.VISIBLE);
        prevDay.setVisibility(View.VISIBLE);

        calendar_start.set(calendar_start.get(Calendar.YEAR), calendar_start.get(Calendar.MONTH), calendar_start.get(Calendar.DATE), 0, 0, 0);
        calendar_start.set(Calendar.MILLISECOND,0);

        calendar_end.set(calendar_end.get(Calendar.YEAR), calendar_end.get(Calendar.MONTH), calendar_end.get(Calendar.DATE), 0, 0, 0);
        calendar_end.set(Calendar.MILLISECOND,0);

        // curDate is cut to midnight as well, which also changes CommonDataArea.selectedDate when
        // the two share one object.
        curDate.set(curDate.get(Calendar.YEAR), curDate.get(Calendar.MONTH), curDate.get(Calendar.DATE), 0, 0, 0);
        curDate.set(Calendar.MILLISECOND,0);
        Calendar calendar_current = Calendar.getInstance();
        calendar_current.set(calendar_current.get(Calendar.YEAR), calendar_current.get(Calendar.MONTH), calendar_current.get(Calendar.DATE), 0, 0, 0);
        calendar_current.set(Calendar.MILLISECOND,0);
        Date currentDate = calendar_current.getTime();
        Date strDate = calendar_start.getTime();
        Date endDate =  calendar_end.getTime();
        curDate.getTime();

        // installation date
        Date installationDate = new Date(preferences.getLong("THE_DATE",0));

        // A range whose Saturday lies after today, for example when today is Friday, hides forward
        // too, because the end is later than today.
        if(endDate.compareTo(currentDate) ==0 ||endDate.compareTo(currentDate) > 0)
        {
            nextDay.setVisibility(View.INVISIBLE);
        }

        // When THE_DATE is absent the default of 0 gives the start of the epoch, so the back arrow
        // stays visible for any later range.
        if(strDate.compareTo(installationDate) == 0 || strDate.compareTo(installationDate) < 0 )
        {
            prevDay.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Year-level form of checkDates. Each calendar is set to month 1, day 0, which the lenient
     * Calendar resolves to 31 January, so equal results mean the same year. Back is hidden in the
     * installation year and forward in the current year, and the argument is changed in place.
     */
    public void checkInstallYear(Calendar calendar) {


        prevDay.setVisibility(View.VISIBLE);
        nextDay.setVisibility(View.VISIBLE);
        calendar.set(calendar.get(Calendar.YEAR), 1, 0, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Calendar calendarCurrent = Calendar.getInstance();
        calendarCurrent.set(calendarCurrent.get(Calendar.YEAR), 1, 0, 0, 0, 0);
        calendarCurrent.set(Calendar.MILLISECOND, 0);
        Date currentYear = calendarCurrent.getTime();
        long millis = preferences.getLong("THE_DATE", 0);
        Date shownYear = calendar.getTime();
        Date installDate = new Date(millis);
        Calendar installCal = toCalendar(installDate);
        installCal.set(installCal.get(Calendar.YEAR), 1, 0, 0, 0, 0);
        Date installYear = installCal.getTime();
        if (installYear.compareTo(shownYear) == 0) {
            prevDay.setVisibility(View.INVISIBLE);

        }
        if (currentYear.compareTo(shownYear) == 0) {
            nextDay.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    protected void onPause() {
        super.onPause();

        GfitApplication.activityPaused();
    }

    /**
     * The Up button closes this screen; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()){

            case android.R.id.home: // Respond to the action bar's Up/Home button
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNothingSelected(){

    }

    /**
     * In sleep mode the tap reads avgdetail, so the X index must be below the bar count of the
     * current chart. In step mode the tapped slot is stored in mCurGraphItem so that later redraws
     * keep the highlight.
     */
    @Override
    public void onValueSelected(Entry entry, int dataSetIndex, Highlight h){

        if(mSleepMode){
            ActivityDetails ad = avgdetail[entry.getXIndex()];
            mDayTextFragment.setDynamicData(true, ad.totalSleep, ad.deepSleep, ad.ligthSeep, ad.awakeTime);
        }else{
            mCurGraphItem = entry.getXIndex();
            mDayTextFragment.setDynamicData(false, mFitSteps[mCurGraphItem],
                    mFitCals[mCurGraphItem], mFitDist[mCurGraphItem], mFitWalkTime[mCurGraphItem]);
        }

    }

    /**
     * Sets up the chart for the fixed mode and fills DayTextFragment's labels. In sleep mode it
     * also loads and draws the daily sleep week straight away. In step mode it shows the current
     * arrays at mCurGraphItem, which stay as they are until the caller reloads.
     */
    void initGraphControls(){
        if(mSleepMode){
            // Sleep values are in minutes, so the target is 480.
            mSleepTarget = 8 * 60; // 8 hrs

            mLineChart.setVisibility(View.INVISIBLE);
            initBarChart();
            mCurGraphItem = 0;
            mDayTextFragment.setStaticData(mSleepMode);
            setDailySleepDataValue(curDate);
        }else{
            mTargetSteps = CommonDataArea.target_Value;

            mBarChart.setVisibility(View.INVISIBLE);
            initLineChart();
            mDayTextFragment.setStaticData(mSleepMode);
            mDayTextFragment.setDynamicData(false, mFitSteps[mCurGraphItem],
                    mFitCals[mCurGraphItem], mFitDist[mCurGraphItem], mFitWalkTime[mCurGraphItem]);
        }

    }

    /**
     * Loads twelve monthly step totals for the year of the given calendar, one query per month,
     * and selects the current month. checkInstallYear moves the passed calendar to 31 January of
     * its year, which keeps curWeekBeginDateMon usable as a year anchor for the arrows.
     */
    void getMonthlyFitData(Calendar curWeekBeginDateMonth){
        try
        {
            GfitDatabaseAdapter dbObj = new GfitDatabaseAdapter(this);
            checkInstallYear(curWeekBeginDateMonth);

            mFitSteps = new int[12];
            mFitCals = new float[12];
            mFitDist = new float[12];
            mFitWalkTime = new int[12];

            // The labels are replaced with month names so that the twelve entries line up with
            // them.
            initLineLabelsMonth();

            for(int i=0; i<12; i++){
                mFitSteps[i] = 0;
                mFitCals[i] = 0;
                mFitDist[i] = 0;
                mFitWalkTime[i] = 0;
            }

            int displayYear = curWeekBeginDateMonth.get(Calendar.YEAR);
            Calendar curDateCal = Calendar.getInstance();
            int currentMonth = curDateCal.get(Calendar.MONTH);

            Cursor cur = null;
            for(int i=0; i<12; i++) {
                cur = dbObj.getMonthlyPedoData(i, displayYear);

                if ((cur != null) && cur.getCount() != 0) {

                    cur.moveToFirst();
                    //step count
                    mFitSteps[i] = cur.getInt(0);
                    mFitWalkTime[i] = cur.getInt(1);
                    mFitCals[i] = cur.getFloat(2);
                    // Distance is multiplied by 1.6 when the distance format is KM and used as
                    // stored otherwise; the weekly and daily loaders apply the same rule.
                    if(CommonDataArea.distanceFormate.equalsIgnoreCase("KM")){
                        mFitDist[i] = cur.getFloat(3)*1.6f;
                    }else{
                        mFitDist[i] = cur.getFloat(3);
                    }

                } else {
                    mFitSteps[i] = 0;
                    mFitCals[i] = 0;
                    mFitDist[i] = 0;
                    mFitWalkTime[i] = 0;
                }

                if(cur != null){
                    cur.close();
                }

                // Only the month number is compared, so the same month is selected in every year
                // shown.
                if(currentMonth == i){
                    mCurGraphItem = i;
                }

            }

            dateDisp.setText(" " + displayYear);
            displaySelectedDay(mCurGraphItem);

        }
        catch(Exception ex_int)
        {
            Utility.writeLogException("getMonthlyFitData", ex_int);
        }

    }

    /**
     * Moves the selection and shows that slot's step, calorie, distance and walk-time figures;
     * item has to be within the current arrays.
     */
    public void displaySelectedDay(int item){
        mCurGraphItem = item;
        mDayTextFragment.setDynamicData(false, mFitSteps[mCurGraphItem],
                mFitCals[mCurGraphItem], mFitDist[mCurGraphItem], mFitWalkTime[mCurGraphItem]);
    }
    /**
     * Loads seven weekly step totals ending with the week that starts on curWeekBeginDate, one
     * range query per week, labelled W plus each week's number. The newest week fills slot 6 and
     * each pass steps seven days back, so slot 0 is the week six weeks earlier.
     */
    void getWeeklyFitData(Calendar curWeekBeginDate){
        try
        {
            Calendar calObjWeekStart = (Calendar) curWeekBeginDate.clone();
            Calendar calObjWeekEnd = (Calendar) calObjWeekStart.clone();

            Calendar calObjWeekStartBase = (Calendar) calObjWeekStart.clone();

            Log.w("weekly Date..", String.valueOf(calObjWeekStart.getTime()));
            // The base is the oldest week's Sunday, used for the labels and for the left end of
            // the date text.
            calObjWeekStartBase.add(Calendar.DATE,-7*6);

            GfitDatabaseAdapter dbObj = new GfitDatabaseAdapter(this);

            mFitSteps = new int[7];
            mFitCals = new float[7];
            mFitDist = new float[7];
            mFitWalkTime = new int[7];

            Calendar calObjWeekStartLabel = (Calendar) calObjWeekStartBase.clone();
            mLineLables = new ArrayList<String>(7);
            for(int i=0; i<7; i++) {
                // For example, if the newest week is week 30, the labels run from W24 to W30.
                mLineLables.add(i, "W" + calObjWeekStartLabel.get(Calendar.WEEK_OF_YEAR));
                calObjWeekStartLabel.add(Calendar.DATE, 7);

            }

            Calendar calObjWeekStartTarget = (Calendar) calObjWeekStart.clone();
            Calendar calObjWeekEndTarget = (Calendar) calObjWeekStart.clone();
            Cursor cur = null;

            Calendar currDay = Calendar.getInstance();

            currDay.set(currDay.get(Calendar.YEAR), currDay.get(Calendar.MONTH), currDay.get(Calendar.DATE), 0, 0, 0);
            currDay.set(Calendar.MILLISECOND,0);
            Date todayDate = currDay.getTime();

            // weeks are filled from the newest (index 6) backwards
            int weekSlot = 6;
            for(int i=0; i<7; i++) {
                calObjWeekStartTarget = (Calendar) calObjWeekStart.clone();
                calObjWeekEndTarget = (Calendar) calObjWeekStart.clone();
                // The query range is [start, start + 6 days], Sunday to Saturday, one full week for each slot.
                calObjWeekEndTarget.add(Calendar.DATE,6);

                Calendar weekDay = (Calendar) calObjWeekStartTarget.clone();
                weekDay.set(weekDay.get(Calendar.YEAR), weekDay.get(Calendar.MONTH), weekDay.get(Calendar.DATE), 0, 0, 0);
                weekDay.set(Calendar.MILLISECOND,0);
                Date dtDate = weekDay.getTime();
                // The query covers the week's start and end days; mCurGraphItem only changes when
                // a day of this week is today.
                cur = dbObj.getWeeksPedoData(calObjWeekStartTarget, calObjWeekEndTarget);

                if ((cur != null) && cur.getCount() != 0) {

                    cur.moveToFirst();
                    //step count
                    mFitSteps[weekSlot] = cur.getInt(0);
                    mFitWalkTime[weekSlot] = cur.getInt(1);
                    mFitCals[weekSlot] = cur.getFloat(2);
                    if(CommonDataArea.distanceFormate.equalsIgnoreCase("KM")){
                        mFitDist[weekSlot] = cur.getFloat(3)*1.6f;
                    }else{
                        mFitDist[weekSlot] = cur.getFloat(3);
                    }

                } else {
                    mFitSteps[weekSlot] = 0;
                    mFitCals[weekSlot] = 0;
                    mFitDist[weekSlot] = 0;
                    mFitWalkTime[weekSlot] = 0;
                }

                weekSlot--;
                calObjWeekStart.add(Calendar.DATE, -7);
                // This scans the 7 days of the week just queried. If one of them is today, that
                // week (weekSlot + 1, since weekSlot was already decremented) becomes the
                // selected item.
                for(int j = 0; j<7 ; j++){
                    if(dtDate.compareTo(todayDate) == 0){

                        displaySelectedDay(weekSlot+1);
                    }
                    weekDay.add(Calendar.DATE,1);
                    dtDate = weekDay.getTime();
                }

            }

            // After the loop these calendars hold the oldest week, so the arrows are set from that
            // week.
            checkDates(calObjWeekStartTarget,calObjWeekEndTarget);
            // The right end is calObjWeekEnd, a copy of the newest week's Sunday, so the text runs
            // from the oldest week's Sunday to the newest week's Sunday.
            String selectedWeek = calObjWeekStartBase.get(Calendar.DATE)+"/"+MONTHS[calObjWeekStartBase.get(Calendar.MONTH)]+" - "+
                    calObjWeekEnd.get(Calendar.DATE)+"/"+MONTHS[calObjWeekEnd.get(Calendar.MONTH)];
            dateDisp.setText(selectedWeek);

        }
        catch(Exception ex_int)
        {
            Utility.writeLogException("getWeeklyFitData", ex_int);
        }
    }

    /**
     * Loads the Sunday-to-Saturday week around curDate with one cursor for the whole week and
     * stores the rows by weekday. It also resets curWeekBeginDate and curWeekBeginDateMon to that
     * Sunday, which the week view, the month view and their arrows start from.
     */
    void getDailyFitData(Calendar curDate){

        try
        {
            mFitSteps = new int[7];
            mFitCals = new float[7];
            mFitDist = new float[7];
            mFitWalkTime = new int[7];

            initLineLabels();

            // For example, a Tuesday has DAY_OF_WEEK 3, so the start moves back 2 days to Sunday
            // and the end forward 4 days to Saturday.
            int day = curDate.get(Calendar.DAY_OF_WEEK);
            Calendar calObjWeekStart = (Calendar) curDate.clone();
            Calendar calObjWeekEnd = (Calendar) curDate.clone();

            GfitDatabaseAdapter dbObj = new GfitDatabaseAdapter(this);
            mGraphMax = 0;
            for(int i=0; i<7; i++){
                mFitSteps[i] = 0;
                mFitCals[i] = 0;
                mFitDist[i] = 0;
                mFitWalkTime[i] = 0;
            }

            calObjWeekStart.add(Calendar.DATE, -(day-1));
            this.curWeekBeginDate = (Calendar)calObjWeekStart.clone();
            this.curWeekBeginDateMon = (Calendar)calObjWeekStart.clone();

            calObjWeekEnd.add(Calendar.DATE, 7 - day);


            String dispDate = curDate.get(Calendar.DATE) + " "
                    + Utility.getMonthName(curDate.get(Calendar.MONTH));
            dateDisp.setText(dispDate);

            Cursor cur = dbObj.getPedoData(calObjWeekStart, calObjWeekEnd);

            // checkDates also cuts curDate to midnight here.
            checkDates(calObjWeekStart,calObjWeekEnd);
            Calendar currDay = Calendar.getInstance();
            int dayIndex = currDay.get(Calendar.DAY_OF_WEEK);

            if ((cur != null) && cur.getCount() != 0) {

                cur.moveToFirst();
                // Reads at most seven rows. Each row goes to the slot of its own weekday, so row
                // order does not matter and a day without a row stays at zero.
                for (int i = 0; i < 7; i++) {

                    long pedoMillis = cur.getLong(cur.getColumnIndex("PedoDate"));
                    Calendar fitDate = Calendar.getInstance();
                    fitDate.setTimeInMillis(pedoMillis);
                    int index = fitDate.get(Calendar.DAY_OF_WEEK) - 1;
                    mFitSteps[index] = cur.getInt(cur.getColumnIndex("StepCount"));
                    mFitCals[index] = cur.getFloat(cur.getColumnIndex("StepCalories"));
                    mFitWalkTime[index] = cur.getInt(cur.getColumnIndex("StepTime"));
                    mFitDist[index] = cur.getFloat(cur.getColumnIndex("StepDistance"));
                    // The KM case overwrites the distance just stored with the scaled value.
                    if(CommonDataArea.distanceFormate.equalsIgnoreCase("KM")){
                        mFitDist[index] = cur.getFloat(cur.getColumnIndex("StepDistance"))*1.6f;

                    }


                    // Only the weekday is compared with today's, so in a past week the same
                    // weekday is selected.
                    if(dayIndex-1 == index){
                        displaySelectedDay(dayIndex-1);
                    }
                    if (!cur.moveToNext())
                        break;
                }
            }


            if(cur != null){
                cur.close();
            }

        }
        catch(Exception ex_int)
        {
            Utility.writeLogException("getDailyFitData", ex_int);
        }

    }

    /**
     * Sleep mode redraws the daily sleep week whatever mGraphMode is. Step mode draws the 12-month
     * line in the month view and the 7-point line otherwise.
     */
    private void displayChart(){
        if(mSleepMode){
            setDailySleepDataValue(curDate);
        }else if(mGraphMode == MODE_MONTH){
            displayLineChartYear();
        }else{
            displayLineChart();
        }
    }

    /**
     * Creates the entry list that displayLineChart and displayLineChartYear clear, so it has to
     * run first; the axis formatter picks step labels while mSleepMode is false.
     */
    private void initLineChart(){
        // no description text
        mLineChart.setDrawGridBackground(false);
        mLineChart.setDescription("");

        // enable touch gestures
        mLineChart.setTouchEnabled(true);

        // enable scaling and dragging
        mLineChart.setDragEnabled(false);
        mLineChart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        mLineChart.setPinchZoom(true);

        mLineChart.setDescriptionColor(Color.WHITE);

        mLineChart.setOnChartValueSelectedListener(this);

        mLineChart.getLegend().setEnabled(false);
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTextSize(10f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 0 means no labels are skipped, so all seven days or all twelve months are labelled.
        xAxis.setLabelsToSkip(0);


        // Limit line
        LimitLine ll1 = new LimitLine(mTargetSteps, "Target");
        ll1.setLineWidth(2f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll1.setTextSize(12f);


        // Left Y axis
        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setTextSize(10f);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.removeAllLimitLines();

        leftAxis.setValueFormatter(new MyYAxisValueFormatter());


        // The Y axis starts at 0, so a week of zero steps still draws on the baseline.
        leftAxis.setAxisMinValue(0f);

        mLineChart.getAxisLeft().setDrawGridLines(false);
        mLineChart.getXAxis().setDrawGridLines(false);

        mLineEntries = new ArrayList<>();

    }

    /**
     * The order matches DAY_OF_WEEK - 1, the slot index getDailyFitData uses.
     */
    private void initLineLabels(){
        mLineLables = new ArrayList<String>();
        mLineLables.add("Sun");
        mLineLables.add("Mon");
        mLineLables.add("Tue");
        mLineLables.add("Wed");
        mLineLables.add("Thu");
        mLineLables.add("Fri");
        mLineLables.add("Sat");

    }

    /**
     * The order matches Calendar.MONTH, the slot index getMonthlyFitData uses.
     */
    private void initLineLabelsMonth(){
        mLineLables = new ArrayList<String>();
        mLineLables.add("Jan");
        mLineLables.add("Feb");
        mLineLables.add("Mar");
        mLineLables.add("Apr");
        mLineLables.add("May");
        mLineLables.add("Jun");
        mLineLables.add("Jul");
        mLineLables.add("Aug");
        mLineLables.add("Sep");
        mLineLables.add("Oct");
        mLineLables.add("Nov");
        mLineLables.add("Dec");

    }
    /**
     * Draws the seven step values as a filled line over mLineLables, with 100 of headroom above
     * the largest value: a peak of 8200 gives an axis top of 8300. The target line is added only
     * in the day view.
     */
    private void displayLineChart(){
        mGraphMax = 0;
        mLineEntries.clear();
        LimitLine ll1 = new LimitLine(mTargetSteps, "Target");
        YAxis leftAxis = mLineChart.getAxisLeft();

        for(int i=0; i<7; i++){
            mLineEntries.add(new Entry(mFitSteps[i], i));
            if(mFitSteps[i] > mGraphMax){
                mGraphMax = mFitSteps[i];
            }
        }

        if(mGraphMode == MODE_DAY){
            leftAxis.addLimitLine(ll1);
        }else{
            leftAxis.removeAllLimitLines();
        }

        leftAxis.setAxisMaxValue(mGraphMax + 100);

        LineDataSet set1 = new LineDataSet(mLineEntries, "");

        set1.setDrawFilled(true);
        set1.setValueFormatter(new LineValueFormatter());
        set1.setFillColor(Color.GRAY);
        set1.setValueTextSize(9f);
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setDrawVerticalHighlightIndicator(true);
        set1.setDrawHorizontalHighlightIndicator(false);

        LineData data = new LineData(mLineLables, set1);
        data.setValueTextColor(Color.WHITE);
        data.setHighlightEnabled(true);

        // set data
        mLineChart.setData(data);
        mLineChart.animateY(1200);



        mLineChart.invalidate();
        // Highlighting after setData marks the selected slot, matching the figures DayTextFragment
        // shows.
        mLineChart.highlightValue(new Highlight(mCurGraphItem, 0));
    }

    /**
     * Twelve-month form of displayLineChart. mGraphMax is not reset here; when a month exceeds it,
     * it takes that value plus 100, and the axis adds another 100. A best month of 5000, starting
     * from 0, gives mGraphMax 5100 and an axis top of 5200.
     */
    private void displayLineChartYear(){
        try
        {
            mLineEntries.clear();
            LimitLine ll1 = new LimitLine(mTargetSteps, "Target");
            YAxis leftAxis = mLineChart.getAxisLeft();

            for (int i = 0; i < 12; i++) {
                mLineEntries.add(new Entry(mFitSteps[i], i));
                if (mFitSteps[i] > mGraphMax) {
                    mGraphMax = mFitSteps[i] + 100;
                }
            }

            if (mGraphMode == MODE_DAY) {
                leftAxis.addLimitLine(ll1);
            } else {
                leftAxis.removeAllLimitLines();
            }

            leftAxis.setAxisMaxValue(mGraphMax + 100);

            LineDataSet set1 = new LineDataSet(mLineEntries, "");
            set1.setValueFormatter(new LineValueFormatter());
            set1.setDrawFilled(true);
            set1.setFillColor(Color.GRAY);
            set1.setValueTextSize(9f);
            set1.setHighLightColor(Color.rgb(244, 117, 117));
            set1.setDrawVerticalHighlightIndicator(true);
            set1.setDrawHorizontalHighlightIndicator(false);

            LineData data = new LineData(mLineLables, set1);
            data.setValueTextColor(Color.WHITE);
            data.setHighlightEnabled(true);

            // set data
            mLineChart.setData(data);
            mLineChart.animateY(1200);
            mLineChart.invalidate();
            mLineChart.highlightValue(new Highlight(mCurGraphItem, 0));
        }

        catch(Exception ex_int)
        {
            Utility.writeLogException("displayLineChartYear", ex_int);
        }

    }
    /**
     * Creates mBarEntries, which the three bar display methods clear, and sets the bar chart
     * styling; the right axis is hidden so only the left axis shows durations.
     */
    private void initBarChart(){
        // no description text
        mBarChart.setDrawGridBackground(false);
        mBarChart.setDescription("");

        // enable touch gestures
        mBarChart.setTouchEnabled(true);

        // enable scaling and dragging
        mBarChart.setDragEnabled(false);
        mBarChart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        mBarChart.setPinchZoom(true);

        mBarChart.setDescriptionColor(Color.WHITE);

        mBarChart.setOnChartValueSelectedListener(this);

        initLineLabels();

        mBarChart.getLegend().setEnabled(false);
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTextSize(9f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelsToSkip(0);


        // Limit line
        LimitLine ll1 = new LimitLine(mSleepTarget, "Target");
        ll1.setLineWidth(2f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll1.setTextSize(9f);


        // Left Y axis
        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setTextSize(9f);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.removeAllLimitLines();

        YAxis rightAxis  = mBarChart.getAxisRight();
        rightAxis.setEnabled(false);

        mBarEntries = new ArrayList<>();


    }


    /**
     * Draws seven stacked bars, deep sleep below light sleep, labelled Sun to Sat from WEEKDAY to
     * match the Sunday-first order of ad. Each bar height plus 60 is added to sleepYlist, and the
     * axis top is the largest entry there, so bars of 420 give a top of at least 480.
     */
    private void displayBarChartForDaily(ActivityDetails[] ad){
        YAxis leftAxis = mBarChart.getAxisLeft();

        mBarEntries.clear();
        for(int i=0; i<ad.length; i++){
            ActivityDetails adtime = ad[i];
            float deepSleep = adtime.getDeepSleep();
            float lightSleep = adtime.getLigthSeep();
            mBarEntries.add(new BarEntry(new float[]{deepSleep, lightSleep }, i));
            sleepYlist.add((int)(deepSleep + lightSleep + 60));
        }
        mGraphMax = Collections.max(sleepYlist);
        leftAxis.setAxisMaxValue(mGraphMax);
        leftAxis.setValueFormatter(new MyYAxisValueFormatter());

        leftAxis.setAxisMinValue(0f);


        BarDataSet set1 = new BarDataSet(mBarEntries, "");

        set1.setColors(MY_COLORS_BAR);
        set1.setStackLabels(new String[]{"", ""});
        set1.setDrawValues(false);
        set1.setBarSpacePercent(30f);
        set1.setHighLightAlpha(200);
        set1.setHighLightColor(Color.rgb(255, 200, 200));

        BarData data = new BarData(WEEKDAY, set1);
        data.setHighlightEnabled(false);

        // set data
        mBarChart.setData(data);
        mBarChart.animateY(1000);
        mBarChart.invalidate();

    }
    /**
     * Same stacked layout with one bar per week label; the heights are the daily averages from
     * calcuteWeeklySleepDetails.
     */
    private void displayBarChartForWeekly(ActivityDetails[] ad,String labels[]) {

        mBarEntries.clear();
        YAxis leftAxis = mBarChart.getAxisLeft();
        for (int i = 0; i < ad.length; i++) {
            ActivityDetails adtime = ad[i];
            float deepSleep = 0f;
            float lightSleep = 0f;

            deepSleep = deepSleep + adtime.getDeepSleep();
            lightSleep = lightSleep + adtime.getLigthSeep();

            mBarEntries.add(new BarEntry(new float[]{deepSleep, lightSleep}, i));
            sleepYlist.add((int)(deepSleep + lightSleep+60));
        }
        mGraphMax = Collections.max(sleepYlist);
        leftAxis.setAxisMaxValue(mGraphMax);
        leftAxis.setValueFormatter(new MyYAxisValueFormatter());

        leftAxis.setAxisMinValue(0f);


        BarDataSet set1 = new BarDataSet(mBarEntries, "");

        set1.setColors(MY_COLORS_BAR);
        set1.setStackLabels(new String[]{"", ""});
        set1.setDrawValues(false);
        set1.setBarSpacePercent(30f);
        set1.setHighLightAlpha(200);
        set1.setHighLightColor(Color.rgb(255, 200, 200));

        BarData data = new BarData(labels, set1);
        data.setHighlightEnabled(false);

        // set data
        mBarChart.setData(data);
        mBarChart.animateY(1000);
        mBarChart.invalidate();

    }

    /**
     * Twelve stacked bars of monthly daily averages, labelled from MONTHS in calendar order.
     */
    private void displayBarChartForMonthly(ActivityDetails[] ad,String labels[]) {

        mBarEntries.clear();
        YAxis leftAxis = mBarChart.getAxisLeft();

        for (int i = 0; i < ad.length; i++) {
            ActivityDetails adtime = ad[i];
            float deepSleep = 0f;
            float lightSleep = 0f;

            deepSleep = deepSleep + adtime.deepSleep;
            lightSleep = lightSleep +adtime.ligthSeep;

            mBarEntries.add(new BarEntry(new float[]{deepSleep, lightSleep}, i));
            sleepYlist.add((int)(deepSleep + lightSleep+60));
        }
        mGraphMax = Collections.max(sleepYlist);
        leftAxis.setAxisMaxValue(mGraphMax);
        leftAxis.setValueFormatter(new MyYAxisValueFormatter());
        leftAxis.setAxisMinValue(0f);


        BarDataSet set1 = new BarDataSet(mBarEntries, "");

        set1.setColors(MY_COLORS_BAR);
        set1.setStackLabels(new String[]{"", ""});
        set1.setDrawValues(false);
        set1.setBarSpacePercent(30f);
        set1.setHighLightAlpha(200);
        set1.setHighLightColor(Color.rgb(255, 200, 200));

        BarData data = new BarData(MONTHS, set1);
        data.setHighlightEnabled(false);

        // set data
        mBarChart.setData(data);
        mBarChart.animateY(1000);
        mBarChart.invalidate();

    }

    /**
     * Formats a step axis value: below 1000 as the whole number, otherwise as truncated thousands.
     * So 999 gives 999, both 1000 and 1999 give 1k, and 12500 gives 12k.
     */
    public String getYValuePedo(float val) {

        int valInt = (int) val;
        String rtnVal;
        if (valInt < 1000) {
            rtnVal = String.valueOf(valInt);
        } else if(valInt > 1000)
        {
            rtnVal = String.valueOf(valInt / 1000) + "k";
        }else {
            rtnVal = String.valueOf(valInt / 1000) + "k";
        }
        return rtnVal;
    }
    /**
     * Picks the label style from mSleepMode at draw time, so one class serves both charts.
     */
    public class MyYAxisValueFormatter implements YAxisValueFormatter {

        private DecimalFormat mFormat;

        public MyYAxisValueFormatter() {
            mFormat = new DecimalFormat("###.#");
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            if(mSleepMode){
                return getYValuesleep(value);
            }else {
                return getYValuePedo(value);
            }
        }

    }

    /**
     * Formats minutes: below 60 as minutes, otherwise as hours and remaining minutes. So 45 gives
     * 45min, 60 gives 1h0m and 135 gives 2h15m.
     */
    public String getYValuesleep(float val) {

        int valInt = (int) val;
        String rtnVal;
        if (valInt < 60) {
            rtnVal = String.valueOf(valInt) + "min";
        }else if(valInt > 60)
        {
            int hr = valInt/60;
            int min = valInt % 60;
            rtnVal = String.valueOf(hr) + "h" +  String.valueOf(min) + "m";
        }
        else {
            int hr = valInt/60;
            int min = valInt % 60;
            rtnVal = String.valueOf(hr) + "h" + String.valueOf(min) + "m";
        }
        return rtnVal;
    }

    /**
     * Point labels on the line chart, rounded to the nearest whole number, so 1234.6 shows as
     * 1235.
     */
    private class LineValueFormatter implements ValueFormatter {

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return "" + Math.round(value);
        }
    }

}
