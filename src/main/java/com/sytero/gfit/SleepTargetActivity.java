/*
 * Lets the user pick a sleep start and end time, each as hour 1 to 12, minute and AM/PM, stored as
 * integers in the "SleepTarget" preferences. Either picker dialog writes its three values, shows
 * and saves a display string, and then calls sleepTarget. sleepTarget reads the values back and
 * works out the sleep duration across the AM/PM combination. onResume shows the saved display
 * strings from CommonDataArea and recomputes the duration, so the stored target follows the stored
 * times.
 */
package com.sytero.gfit;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ReadSettingData;

public class SleepTargetActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The two tappable rows and labels for the start and end times; onClick maps each row to its
     * picker dialog.
     */
    LinearLayout beginningLayout, endLyout;
    TextView textViewbegnningTime, textViewEndTime;

    String timeUpdate;
    String sleepTime = "";
    /**
     * Hold the pickers of whichever dialog was built most recently; both dialogs reassign them,
     * and their Done handlers read them when tapped.
     */
    NumberPicker npHr, npMin, npAmPm;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Button btnDone;
    Button buttonSedatoryReminder;
    /**
     * Text suffix, "AM" or "PM", appended to the display string when Done is tapped.
     */
    String amPmState;
    int sleepTimeEnd = 0;
    int sleepTimeBegin = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleeptarget);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Sleep Target");
        beginningLayout = (LinearLayout) findViewById(R.id.layout_time_beginning);
        endLyout = (LinearLayout) findViewById(R.id.layout_time_end);

        textViewbegnningTime = (TextView) findViewById(R.id.sleep_beginning_timetxt);
        textViewEndTime = (TextView) findViewById(R.id.sleep_end_timetxt);
        // The editor is created once and reused by both dialogs; every write path commits it.
        pref = this.getApplicationContext().getSharedPreferences("SleepTarget", MODE_PRIVATE);
        editor = pref.edit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GfitApplication.activityResumed();
        // Shows the saved display strings; the duration is then recomputed from the integer
        // preferences.
        textViewbegnningTime.setText(CommonDataArea.Begining_Time);
        textViewEndTime.setText(CommonDataArea.End_time);
        sleepTarget();
    }

    /**
     * Works out hours and minutes from start to end and saves them with ReadSettingData. With the
     * defaults, 6:15 AM to 6:30 PM, the result is 12hr15min. A state outside 0 and 1 matches no
     * branch and leaves 0hr0min.
     */
    private void sleepTarget() {
        // 12 AM and 12 PM start their half-day, so hour 12 counts as 0.
        int hourbeginning = pref.getInt("SleepBTimeHR", 6) % 12;
        int hourEnd = pref.getInt("SleepETimeHR", 6) % 12;
        int minBeginning = pref.getInt("SleepBTimemim", 15);
        int minEnd = pref.getInt("SleepETimeMIM", 30);
        // State 0 is AM and 1 is PM, matching the picker's displayed values.
        int bState = pref.getInt("SleepBTimeState", 0);
        int eState = pref.getInt("SleepETimeState", 1);

        int Hour = 0, Min = 0;


        if (bState == 0 && eState == 0) {
            // An end before the begin in the same half-day is on the next day.
            if (hourEnd * 60 + minEnd < hourbeginning * 60 + minBeginning) {
                // Example: 10:00 PM to 9:00 PM gives 9 + 24 - 10 = 23 hours.
                Hour = hourEnd + 24 - hourbeginning;
            } else {
                Hour = hourEnd - hourbeginning;
            }
            // Borrows an hour when the end minute is below the start minute: 1:45 to 3:10 AM gives
            // 2 hours, reduced to 1, and 10 + 60 - 45 = 25, so 1hr25min.
            if (minEnd < minBeginning) {
                Hour = Hour - 1;
                Min = minEnd + 60 - minBeginning;
            } else {
                Min = minEnd - minBeginning;
            }
        } else if (bState == 0 && eState == 1) {
            // AM to PM always crosses noon, adding 12: 6:15 AM to 6:30 PM gives 12 + 6 - 6 = 12
            // hours and 15 minutes.
            Hour = 12 + hourEnd - hourbeginning;
            if (minEnd < minBeginning) {
                Hour = Hour - 1;
                Min = minEnd + 60 - minBeginning;
            } else {
                Min = minEnd - minBeginning;
            }
        }

        else if (bState == 1 && eState == 0) {
            // PM to the next AM crosses midnight. For 10:30 PM to 6:15 AM, 12 - 10 + 6 = 8, and
            // the minute borrow makes it 7 hours and 15 + 60 - 30 = 45 minutes.
            Hour = 12 - hourbeginning + hourEnd;
            if (minEnd < minBeginning) {
                Hour = Hour - 1;
                Min = minEnd + 60 - minBeginning;
            } else {
                Min = minEnd - minBeginning;
            }
        }
        else if (bState == 1 && eState == 1) {
            // An end before the begin in the same half-day is on the next day.
            if (hourEnd * 60 + minEnd < hourbeginning * 60 + minBeginning) {
                Hour = hourEnd + 24 - hourbeginning;
            } else {
                Hour = hourEnd - hourbeginning;
            }
            // Same borrow as the other branches; equal start and end times give 0hr0min.
            if (minEnd < minBeginning) {
                Hour = Hour - 1;
                Min = minEnd + 60 - minBeginning;
            } else {
                Min = minEnd - minBeginning;
            }
        }

        // Example: 7 hours and 45 minutes becomes "7hr45min".
        sleepTime = String.valueOf(Hour) + "hr" + String.valueOf(Min) + "min";
        ReadSettingData.saveSleepTargetSettingData(SleepTargetActivity.this, Hour, Min);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GfitApplication.activityPaused();
    }

    /**
     * Builds a fresh start-time dialog, seeds its pickers from the stored start values (defaults
     * 6, 15 and AM), and on Done commits the picks and refreshes the label and duration.
     */
    public void selectTimeDilog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dilog_timepicker);
        npHr = (NumberPicker) dialog.findViewById(R.id.numberpickerTarget);
        npMin = (NumberPicker) dialog.findViewById(R.id.numberpickerTarget1);
        npAmPm = (NumberPicker) dialog.findViewById(R.id.numberpickerTarget2);
        btnDone = (Button) dialog.findViewById(R.id.btn_datepicker_done);
        // Hours range 1 to 12 as shown on a clock; sleepTarget maps 12 to 0 itself.
        npHr.setMinValue(1);
        npHr.setMaxValue(12);
        npHr.setValue(pref.getInt("SleepBTimeHR", 6));
        npHr.setWrapSelectorWheel(true);
        npHr.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npMin.setMinValue(0);
        npMin.setMaxValue(59);
        npMin.setValue(pref.getInt("SleepBTimemim", 15));
        npMin.setWrapSelectorWheel(true);
        npMin.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        npAmPm.setMinValue(0);
        npAmPm.setMaxValue(1);
        npAmPm.setValue(pref.getInt("SleepBTimeState", 0));
        npAmPm.setDisplayedValues(new String[]{"AM", "PM"});
        npAmPm.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Set from the seeded value so that Done shows the right suffix even when the AM/PM wheel
        // is never turned.
        amPmState = " ";
        if (npAmPm.getValue() == 0) {
            amPmState = "AM";
        } else {
            amPmState = "PM";
        }


        // Keeps the suffix in step with the wheel as it turns.
        npAmPm.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker.getValue() == 0) {
                    amPmState = "AM";
                    sleepTimeBegin = 0;
                } else {
                    amPmState = "PM";
                    sleepTimeBegin = 1;
                }

            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read from the pickers at the moment of the tap, not from when they
                // last changed.
                int hr = npHr.getValue();
                int min = npMin.getValue();
                int state = npAmPm.getValue();
                editor.putInt("SleepBTimeHR", hr);

                editor.putInt("SleepBTimemim", min);
                editor.putInt("SleepBTimeState", state);
                // Committed before sleepTarget runs because that method reads the values back from
                // these preferences.
                editor.commit();
                // Minutes are not zero-padded, so hour 6 and minute 5 with AM shows as "6:5 AM".
                timeUpdate = npHr.getValue() + ":" + npMin.getValue() + " " + amPmState;
                textViewbegnningTime.setText(timeUpdate);
                ReadSettingData.savesBeginingTime(SleepTargetActivity.this, timeUpdate);
                // Recomputes the saved duration from the new start time.
                sleepTarget();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Mirror of selectTimeDilog for the end time, seeded from the stored end values (defaults 6,
     * 30 and PM) and written to the end keys.
     */
    public void selectTimeDilogEndtime() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dilog_timepicker);
        npHr = (NumberPicker) dialog.findViewById(R.id.numberpickerTarget);
        npMin = (NumberPicker) dialog.findViewById(R.id.numberpickerTarget1);
        npAmPm = (NumberPicker) dialog.findViewById(R.id.numberpickerTarget2);
        btnDone = (Button) dialog.findViewById(R.id.btn_datepicker_done);
        npHr.setMinValue(1);
        npHr.setMaxValue(12);
        npHr.setValue(pref.getInt("SleepETimeHR", 6));
        npHr.setWrapSelectorWheel(true);
        npHr.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npMin.setMinValue(0);
        npMin.setMaxValue(59);
        npMin.setValue(pref.getInt("SleepETimeMIM", 30));
        npMin.setWrapSelectorWheel(true);
        npMin.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        npAmPm.setMinValue(0);
        npAmPm.setMaxValue(1);
        npAmPm.setValue(pref.getInt("SleepETimeState", 1));
        npAmPm.setDisplayedValues(new String[]{"AM", "PM"});
        npAmPm.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Seeds the suffix from the stored state for the same reason as in the start dialog.
        if (npAmPm.getValue() == 0) {
            amPmState = "AM";
        } else {
            amPmState = "PM";
        }
        npAmPm.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker.getValue() == 0) {
                    amPmState = "AM";
                    sleepTimeEnd = 0;
                } else {
                    amPmState = "PM";
                    sleepTimeEnd = 1;
                }

            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hr = npHr.getValue();
                int min = npMin.getValue();
                int state = npAmPm.getValue();
                editor.putInt("SleepETimeHR", hr);

                editor.putInt("SleepETimeMIM", min);
                editor.putInt("SleepETimeState", state);
                // Must precede sleepTarget, which reads the end values back from these
                // preferences.
                editor.commit();
                timeUpdate = npHr.getValue() + ":" + npMin.getValue() + " " + amPmState;
                textViewEndTime.setText(timeUpdate);
                // Saves the display string that onResume later shows through
                // CommonDataArea.End_time.
                ReadSettingData.saveEndingTime(SleepTargetActivity.this, timeUpdate);
                sleepTarget();
                dialog.cancel();
            }
        });
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        // Each time row opens its own dialog; any other view id is ignored.
        switch (v.getId()) {
            case R.id.layout_time_beginning:
                selectTimeDilog();
                break;
            case R.id.layout_time_end:

                selectTimeDilogEndtime();
                break;

            default:
        }
    }
}
