/*
 * Shows one fitness measure per screen (steps, calories, sleep or distance, chosen by setScreen or
 * restored from saved state) as a ring chart of progress against a target and as a seven-day line
 * chart. onCreateView sets fixed count and target values for the screen, loads the week's values
 * from the database into mWeeklyCount, and then builds and draws both charts. The back and forward
 * arrows move curDate by a week, reload the data and redraw both charts. Rotating the ring ends in
 * a gesture callback that turns the turned angle into a change of target, which rescales the line
 * chart's axis and redraws its target line.
 */
package com.sytero.gfit;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.sytero.gfit.database.GfitDatabaseAdapter;
import com.sytero.gfit.utility.CommonDataArea;

import java.util.ArrayList;
import java.util.Calendar;

public class StepsFragment extends Fragment implements OnChartGestureListener
{

    public static final int FRAG_SCREEN_STEPS = 0;
    public static final int FRAG_SCREEN_CALORIES = 1;
    public static final int FRAG_SCREEN_SLEEP = 2;
    public static final int FRAG_SCREEN_DIST = 3;
    /**
     * The ring's slices take these colors in entry order (progress, overshoot, remainder), so only
     * the first three are used by the three entries built in displayPieChart.
     */
    public static final int[] MY_COLORS  ={Color.rgb(0xFF,0x7E,0x13),Color.rgb(0xF5,0x32,0x32),Color.rgb(0xD2,0xD2,0xD2),Color.rgb(0x6A,0x96,0x1F),Color.rgb(0xB3,0x64,0x35)};
    /**
     * mDefChartAngle holds the ring's latest rotation, and mPrevAngle holds the rotation at which
     * the target was last changed. Both start at 180 degrees in onCreateView.
     */
    private float mPrevAngle,mDefChartAngle;
    private PieChart mPieChart;
    ArrayList<Entry> mPieEntries;
    ArrayList<String> mPieLabels;
    TextView stepLabelView, stepCountView, stepTargetView, weekLabel, DateMonth;
    ImageView backButton, frwrdButton;
    Calendar curDate;
    private LineChart mLineChart;
    ArrayList<Entry> mLineEntries;
    ArrayList<String> mLineLables;
    private  float mCount, mTarget, mGraphMax;
    /**
     * One value per day of the viewed week, with index 0 for Sunday through index 6 for Saturday,
     * which matches the line chart's labels.
     */
    private float[] mWeeklyCount = new float[7];

    private int fragScreen = FRAG_SCREEN_STEPS;            // Screen number
    private static final String FRAG_SCREEN_LABEL="FRAG_SCREEN_TYPE";

    public StepsFragment()
    {
        super();
    }

    /**
     * Only the static values set in onCreateView depend on fragScreen, so a new screen type takes
     * effect when the view is next created.
     */
    public void setScreen(int screen)
    {
        fragScreen = screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        mPrevAngle = 180.0f;
        mDefChartAngle = 180.0f;

        View rootView = inflater.inflate(R.layout.fragment_steps, container, false);
        stepCountView = (TextView)rootView.findViewById(R.id.steps_detail_count);
        stepLabelView = (TextView)rootView.findViewById(R.id.steps_detail_label);
        stepTargetView = (TextView)rootView.findViewById(R.id.steps_detail_target);
        weekLabel = (TextView)rootView.findViewById(R.id.week_label);
        backButton = (ImageView)rootView.findViewById(R.id.prev_day_id2);
        frwrdButton = (ImageView)rootView.findViewById(R.id.next_day_id2);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // curDate has already been moved back to a Sunday by getWeeklyData, so stepping
                // back seven days lands on the previous Sunday before the reload.
                curDate.add(Calendar.DAY_OF_MONTH, -7);
                weekLabel.setText("Week " + curDate.get(Calendar.WEEK_OF_YEAR));
                getWeeklyData(curDate, fragScreen);
                displayPieChart();
                displayLineChart();
            }
        });
        frwrdButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Calendar curDateCal = Calendar.getInstance();
                // The week is moved forward first and compared against the current moment. If it
                // would pass now, the step is undone so curDate stays on the last week that has
                // data.
                curDate.add(Calendar.DAY_OF_MONTH, 7);
                if (curDate.compareTo(curDateCal) > 0)
                {
                    curDate.add(Calendar.DAY_OF_MONTH, -7);
                    Toast.makeText(getActivity(), "Future data not available", Toast.LENGTH_LONG).show();
                }
                else
                {
                    weekLabel.setText("Week " + curDate.get(Calendar.WEEK_OF_YEAR));
                    getWeeklyData(curDate, fragScreen);
                    displayPieChart();
                    displayLineChart();
                }
            }
        });

        Calendar curDateCal = Calendar.getInstance();
        System.out.println("Current time => "+curDateCal.getTime());
        // curDate must be set before setScreenStaticVals runs, because that method calls
        // getWeeklyData with it.
        curDate  = CommonDataArea.selectedDate;
        weekLabel.setText("Week " + curDateCal.get(Calendar.WEEK_OF_YEAR));

        // Retrieve screen type
        if(savedInstanceState != null)
        {
            // A restored screen type replaces any value given through setScreen, and a bundle
            // without the key falls back to 0, the steps screen.
            fragScreen=savedInstanceState.getInt(FRAG_SCREEN_LABEL,0);
        }

        // Update static screen data according to screen type
        setScreenStaticVals();

        // Show PieChart
        mPieChart = (PieChart) rootView.findViewById(R.id.pie_chart);
        // initPieChart must come first because displayPieChart fills mPieEntries and mPieLabels,
        // which are created there.
        initPieChart();
        displayPieChart();

        // Show Line Chart
        mLineChart = (LineChart) rootView.findViewById(R.id.line_chart);
        initLineChart();
        displayLineChart();

        return rootView;
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture)
    {
    }

    /**
     * Turns the rotation made during a gesture into a target change. The difference from the last
     * applied angle is wrapped into -180..180, so going from 350 to 10 degrees counts as +20, not
     * -340. The scale is 1000 units per full turn, so 90 degrees gives 250. Turns under 36 degrees
     * (100 units) are ignored, and mPrevAngle is left alone, so small turns add up across gestures
     * until they pass the threshold.
     */
    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture)
    {
        mDefChartAngle = mPieChart.getRotationAngle();
        // Examine rotation angle difference
        float angDiff = mDefChartAngle - mPrevAngle;
        if (angDiff > 180)
        {
            angDiff=angDiff-360f;
        }
        if (angDiff < -180)
        {
            angDiff=angDiff+360f;
        }

        int  adjTargetVal = (int)(angDiff*1000f/360f);
        if (Math.abs(adjTargetVal) > 100)
        {
            setScreenTarget(adjTargetVal);
            mPrevAngle = mDefChartAngle;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(FRAG_SCREEN_LABEL,fragScreen);
    }

    @Override
    public void onChartLongPressed(MotionEvent me) { }

    @Override
    public void onChartDoubleTapped(MotionEvent me) { }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) { }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY)
    {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) { }

    /**
     * Fills mWeeklyCount for the week containing startDate and moves startDate itself back to that
     * week's Sunday, which is also how curDate gets aligned. The slots are cleared first, so an
     * empty or missing cursor leaves all seven days at zero after the toast.
     */
    void getWeeklyData(Calendar startDate, int dataType)
    {
        int dayOfWeek = startDate.get(Calendar.DAY_OF_WEEK);

        GfitDatabaseAdapter gfitDatabaseAdapter = new GfitDatabaseAdapter(getActivity());

        for (int i=0; i<7; i++)
        {
            mWeeklyCount[i] = 0.0f;
        }
        // DAY_OF_WEEK is 1 for Sunday, so a Wednesday (4) is moved back three days.
        startDate.add(Calendar.DAY_OF_MONTH, -(dayOfWeek-1));
        Calendar endDate = (Calendar) startDate.clone();
        // The range runs from that Sunday to the Saturday 6 days later, the week being viewed.
        endDate.add(Calendar.DAY_OF_MONTH, 6);

        Cursor cursor = gfitDatabaseAdapter.getPedoData(startDate, endDate);
        if ((cursor == null) || (cursor.getCount() == 0))
        {
            Toast.makeText(getActivity(), "Steps data not found", Toast.LENGTH_LONG).show();
            if (cursor != null)
                cursor.close();
            return;
        }

        // Rows are placed by position, not by date: row j goes to slot j. If there are fewer than
        // seven rows, the later days stay at zero, and any rows past the seventh are not read.
        cursor.moveToFirst();

        for (int j = 0; j < 7; j++)
        {
            switch (dataType)
            {
                case FRAG_SCREEN_STEPS:
                    mWeeklyCount[j] = cursor.getInt(cursor.getColumnIndex("StepCount"));
                    break;

                case FRAG_SCREEN_CALORIES:
                    mWeeklyCount[j] = cursor.getFloat(cursor.getColumnIndex("StepCalories"));
                    break;

                case FRAG_SCREEN_DIST:
                    // Integer division drops the remainder, so a stored 2500 becomes 2.
                    mWeeklyCount[j] = cursor.getInt(cursor.getColumnIndex("StepDistance"))/1000;
                    break;
            }
            // On the last row the cursor is closed here and the method returns, so the close below
            // only runs when all seven slots were filled and rows remain.
            if (!cursor.moveToNext())
            {
                cursor.close();
                return;
            }
        }
        if (cursor != null)
        {
            cursor.close();
            return;
        }
    }

    /**
     * Sets fixed count and target values and their text for the current screen. The steps and
     * calories screens show zero-padded integers ("%04d" turns 130 into 0130), and the sleep and
     * distance screens show one decimal.
     */
    private void setScreenStaticVals()
    {
        // Set the screen specific values
        switch (fragScreen)
        {
            case FRAG_SCREEN_STEPS:
                mCount = 2321f;
                mTarget = 3000f;
                stepLabelView.setText("Steps");
                stepCountView.setText(String.format("%04d",(int)mCount));
                stepTargetView.setText(String.format("%04d",(int)mTarget));
                break;

            case FRAG_SCREEN_CALORIES:
                mCount = 130f;
                mTarget = 300f;
                stepLabelView.setText("Calories");
                stepCountView.setText(String.format("%04d",(int)mCount));
                stepTargetView.setText(String.format("%04d",(int)mTarget));
                break;

            case FRAG_SCREEN_SLEEP:
                mCount = 12.0f;
                mTarget = 8.0f;
                stepLabelView.setText("Sleep");
                stepCountView.setText(String.format("%4.1f",mCount));
                stepTargetView.setText(String.format("%4.1f",mTarget));
                break;

            case FRAG_SCREEN_DIST:
                mCount = 1.2f;
                mTarget = 3.0f;
                stepLabelView.setText("Distance");
                stepCountView.setText(String.format("%4.1f",mCount));
                stepTargetView.setText(String.format("%4.1f",mTarget));
                break;

            default:
                mCount = 2321f;
                mTarget = 3000f;
                stepLabelView.setText("Steps");
                stepCountView.setText(String.format("%04d",(int)mCount));
                stepTargetView.setText(String.format("%04d",(int)mTarget));
                break;
        }

        // The line chart's y axis tops out at twice the target, for example 6000 for a target of
        // 3000.
        mGraphMax = mTarget*2f;
        getWeeklyData(curDate, fragScreen);
    }

    /**
     * Converts the rotation units from onChartGestureEnd into a target change, clamps the result
     * per screen and refreshes the target text and line chart. For 250 units: steps add 200,
     * because the integer division truncates toward zero (-250 gives -200); calories add 25; sleep
     * adds 1.5 hours; distance adds 0.5.
     */
    private void setScreenTarget(int delTarget)
    {
        switch (fragScreen)
        {
            case FRAG_SCREEN_STEPS:
                mTarget += delTarget/100*100;
                if (mTarget < 0)
                    mTarget = 0;
                if (mTarget > 20000)
                    mTarget = 20000;
                stepTargetView.setText(String.format("%04d",(int)mTarget));
                break;

            case FRAG_SCREEN_CALORIES:
                mTarget += delTarget*10/100;
                if (mTarget < 0)
                    mTarget = 0;
                if (mTarget > 1000)
                    mTarget = 1000;
                stepTargetView.setText(String.format("%04d",(int)mTarget));
                break;

            case FRAG_SCREEN_SLEEP:
                mTarget += (delTarget /1000.0f)*6;
                if (mTarget < 0)
                    mTarget = 0;
                if (mTarget > 12)
                    mTarget = 12;
                stepTargetView.setText(String.format("%4.1f",mTarget));
                break;

            case FRAG_SCREEN_DIST:
                mTarget += (delTarget /1000.0f)*2;
                if (mTarget < 0)
                    mTarget = 0;
                if (mTarget > 10)
                    mTarget = 10;
                stepTargetView.setText(String.format("%4.1f",mTarget));
                break;

            default:
                mTarget += delTarget/100*100;
                if (mTarget < 0)
                    mTarget = 0;
                if (mTarget > 20000)
                    mTarget = 20000;
                stepTargetView.setText(String.format("%04d",(int)mTarget));
                break;
        }
        mGraphMax = mTarget*2f;
        updateTargetLineChart();
    }

    private void initPieChart()
    {
        mPieChart.setRotationEnabled(true);
        mPieChart.setDrawSliceText(false);
        mPieChart.setDescription("");
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleRadius(85f);
        mPieChart.setHoleColor(Color.TRANSPARENT);
        // Half opacity applies to the whole ring view, not only to its slices.
        mPieChart.setAlpha(0.5f);
        mPieChart.setTransparentCircleRadius(0f);
        mPieChart.setDrawCenterText(false);
        mPieChart.setDrawSliceText(false);
        mPieChart.setTouchEnabled(true);
        mPieChart.setRotationAngle(mDefChartAngle);
        mPieChart.setOnChartGestureListener(this);
        mPieChart.getLegend().setEnabled(false);

        mPieLabels = new ArrayList<>();
        mPieLabels.add("");
        mPieLabels.add("");
        mPieLabels.add("");

        mPieEntries = new ArrayList<>();
    }

    /**
     * Splits the ring into 100 parts: 75 for progress toward the target and 25 kept for going over
     * it. For 2321 of 3000, progress is 58.025 and the remainder is 16.975 plus the reserved 25,
     * which is 41.975. Past the target, progress is capped at 75 and the overshoot takes its share
     * of the 25: 3600 of 3000 gives 5 overshoot and 20 remainder, and anything at double the
     * target or more fills all 25.
     */
    private void displayPieChart()
    {
        float progress = mCount/mTarget*75f;
        float remainder = (3f*25f)-progress;
        float overshoot = 0f;
        remainder += 25f;

        if (progress > 75f)
        {
            overshoot = (mCount-mTarget)/mTarget*25f;
            if (overshoot < 0)
                overshoot = 0f;
            if (overshoot > 25f)
                overshoot = 25f;
            remainder = 25f-overshoot;
            progress = 75f;
        }

        // The entry list is reused across redraws, so it is cleared before the three slices are
        // added again.
        mPieEntries.clear();
        mPieEntries.add(new Entry((progress), 0));
        mPieEntries.add(new Entry((overshoot), 1));
        mPieEntries.add(new Entry((remainder), 2));

        PieDataSet dataSet = new PieDataSet(mPieEntries, "");
        dataSet.setColors(MY_COLORS);
        dataSet.setDrawValues(false);
        PieData data = new PieData(mPieLabels, dataSet);

        mPieChart.setData(data);

        mPieChart.animateY(1200);
        mPieChart.invalidate();
    }

    private void initLineChart()
    {
        mLineChart.setDrawGridBackground(false);
        mLineChart.setDescription("");
        mLineChart.setTouchEnabled(false);
        mLineChart.setDragEnabled(false);
        mLineChart.setScaleEnabled(false);
        // Pinch zoom is enabled, but with touch turned off above the chart takes no gestures.
        mLineChart.setPinchZoom(true);
        mLineChart.setDescriptionColor(Color.WHITE);
        mLineChart.getLegend().setEnabled(false);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTextSize(14f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelsToSkip(0);

        mLineLables = new ArrayList<>();
        mLineLables.add("Sun");
        mLineLables.add("Mon");
        mLineLables.add("Tue");
        mLineLables.add("Wed");
        mLineLables.add("Thu");
        mLineLables.add("Fri");
        mLineLables.add("Sat");

        // Built from mTarget at initialization, so the target and axis maximum must already be
        // set. Later target changes replace this line through updateTargetLineChart.
        LimitLine limitLine = new LimitLine(mTarget, "Target");
        limitLine.setLineWidth(2f);
        limitLine.enableDashedLine(10f, 10f, 0f);
        limitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        limitLine.setTextSize(10f);

        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setTextSize(14f);
        leftAxis.setTextColor(Color.WHITE);
        // Clearing first keeps a single target line on the axis.
        leftAxis.removeAllLimitLines();
        leftAxis.addLimitLine(limitLine);
        leftAxis.setAxisMaxValue(mGraphMax);
        leftAxis.setAxisMinValue(0f);

        mLineEntries = new ArrayList<Entry>();
    }

    /**
     * Rebuilds the seven points from mWeeklyCount each time, so getWeeklyData must run first for
     * the redraw to show the current week.
     */
    private void displayLineChart()
    {
        mLineEntries.clear();
        for (int i=0; i<7; i++)
        {
            mLineEntries.add(new Entry((mWeeklyCount[i]), i));
        }
        LineDataSet dataSet = new LineDataSet(mLineEntries, "");
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(Color.GRAY);
        dataSet.setValueTextSize(9f);
        LineData data = new LineData(mLineLables, dataSet );
        data.setValueTextColor(Color.WHITE);
        mLineChart.setData(data);

        mLineChart.animateY(1200);
        mLineChart.invalidate();
    }

    /**
     * Makes a new limit line at the current target, because the line is replaced rather than
     * moved. The axis maximum is reset to the new mGraphMax, and the chart is notified and redrawn
     * without rebuilding its data.
     */
    private void updateTargetLineChart()
    {
        LimitLine limitLine = new LimitLine(mTarget, "Target");
        limitLine.setLineWidth(2f);
        limitLine.enableDashedLine(10f, 10f, 0f);
        limitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        limitLine.setTextSize(10f);

        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setAxisMaxValue(mGraphMax);
        // Removing the old line before adding the new one keeps just one target line after
        // repeated target changes.
        leftAxis.removeAllLimitLines();
        leftAxis.addLimitLine(limitLine);
        mLineChart.notifyDataSetChanged();
        mLineChart.invalidate();
    }
}
