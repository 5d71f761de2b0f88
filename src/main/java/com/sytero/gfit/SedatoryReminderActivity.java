/*
 * Settings screen for a sedentary reminder: an on/off switch, a maximum time without activity, and
 * begin and end times. onResume fills the labels from CommonDataArea values. Each picker dialog
 * saves its choice through ReadSettingData and sends it on through SettingsDispatch, and the time
 * dialogs also store their wheel positions in the "Target" preference file so the next dialog
 * opens on them. The two time dialogs share the npHr, npMin, npAmPm, btnDone, amPmState and
 * timeUpdate fields and reassign them each time they open. onClick routes taps on the toggle
 * button and the setting rows to these dialogs.
 */
package com.sytero.gfit;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.sytero.gfit.utility.ServiceConnector;
import com.sytero.gfit.utility.SettingsDispatch;

public class SedatoryReminderActivity extends AppCompatActivity implements View.OnClickListener {



    Button buttonSedatoryReminder, btnDone;
    TextView beginnTimeTxt, endTimeTxt, minWithoutTxt;
    /**
     * timeUpdate holds the "h:m AM/PM" text built by the time dialogs; minutes are not padded, so
     * 6 and 5 give "6:5 AM". amPmState is the label of the third wheel's current position.
     */
    String timeUpdate, amPmState;
    LinearLayout layoutMinuteswithoutActivity, layoutBeginningTime, layoutEndTime;
    /**
     * Wheels of whichever time dialog was opened last; each dialog assigns them from its own
     * layout when it opens.
     */
    NumberPicker npHr, npMin, npAmPm;
    SharedPreferences pref;       //Shared Pref Data storage !!
    /**
     * A single editor, taken once in onCreate, is reused for every commit the time dialogs make.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sedatoryreminder);
        // The up arrow enabled here is handled in onOptionsItemSelected, which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Sedentary Reminder");

        buttonSedatoryReminder = (Button) findViewById(R.id.sedatory_button_on);
        layoutMinuteswithoutActivity = (LinearLayout) findViewById(R.id.layout_minutes_without_activity);
        layoutBeginningTime = (LinearLayout) findViewById(R.id.layout_time_beginning);
        layoutEndTime = (LinearLayout) findViewById(R.id.layout_time_end);
        endTimeTxt = (TextView) findViewById(R.id.endtime_txt);
        beginnTimeTxt = (TextView) findViewById(R.id.beginingtime_txt);
        minWithoutTxt = (TextView) findViewById(R.id.minutes_witoutactivity_txt);

        // The time dialogs use this preference file to preselect the last values the user chose.
        pref = getApplicationContext().getSharedPreferences("Target", MODE_PRIVATE);
        editor = pref.edit();
        buttonSedatoryReminder.setText(CommonDataArea.sedatoryReminder_status);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Labels are refreshed on every resume, so values saved while the screen was away are
        // shown; a stored 180 appears as "180min".
        buttonSedatoryReminder.setText(CommonDataArea.sedatoryReminder_status);
        beginnTimeTxt.setText(CommonDataArea.SE_Begining_Time);
        endTimeTxt.setText(CommonDataArea.SE_End_time);
        minWithoutTxt.setText(CommonDataArea.minWithoutAcitivity + "min");

        // Paired with activityPaused in onPause so the application can tell whether this screen is
        // in the foreground.
        GfitApplication.activityResumed();

    }
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        GfitApplication.activityPaused();

    }

    /**
     * Begin-time dialog: the hour wheel runs 1 to 12 (default 6), the minute wheel 0 to 59
     * (default 15), and the AM/PM wheel 0 or 1 (default 0, AM), each starting at the last saved
     * position.
     */
    public void selectTimeDilog() {
        final Dialog dialog;
        dialog = new Dialog(SedatoryReminderActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dilog_timepicker_sedtory);
        npHr = (NumberPicker) dialog.findViewById(R.id.numberpickerTarget);
        npMin = (NumberPicker) dialog.findViewById(R.id.numberpickerTarget1);
        npAmPm = (NumberPicker) dialog.findViewById(R.id.numberpickerTarget2);
        btnDone = (Button) dialog.findViewById(R.id.btn_datepicker_done);

        npHr.setMinValue(1);
        npHr.setMaxValue(12);
        npHr.setValue(pref.getInt("current_SEBTimeHR", 6));
        npHr.setWrapSelectorWheel(true);
        // Blocking descendant focus keeps the wheel's text field from taking keyboard input, so
        // values change only by scrolling.
        npHr.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        npMin.setMinValue(0);
        npMin.setMaxValue(59);
        npMin.setValue(pref.getInt("current_SEBTimemim", 15));
        npMin.setWrapSelectorWheel(true);
        npMin.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        npAmPm.setMinValue(0);
        npAmPm.setMaxValue(1);
        int TimeState = pref.getInt("current_SEBTimeState", 0);
        npAmPm.setValue(TimeState);
        String[] timeState = new String[] { "AM", "PM" };
        npAmPm.setDisplayedValues(timeState);
        npAmPm.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // amPmState starts from the wheel's saved state and follows it when the wheel is moved.
        amPmState = TimeState == 0 ? "AM" : "PM";
        npAmPm.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker.getValue() == 0) {
                    amPmState = "AM";
                } else {
                    amPmState = "PM";
                }
            }
        });
        // This value from the dialog's opening state is replaced when Done is pressed.
        timeUpdate = npHr.getValue() + ":" + npMin.getValue() + " " + amPmState;

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done stores the wheel positions, shows the 12-hour text with AM/PM, sends only
                // "h:m" to SettingsDispatch, and saves the full text; for example 7, 30 and PM
                // give "7:30 PM" on screen and "7:30" dispatched.
                editor.putInt("current_SEBTimeHR", npHr.getValue());
                editor.putInt("current_SEBTimemim", npMin.getValue());
                editor.putInt("current_SEBTimeState", npAmPm.getValue());
                // commit writes synchronously, so the next dialog opened reads the new positions.
                editor.commit();
                timeUpdate = npHr.getValue() + ":" + npMin.getValue() + " " + amPmState;
                beginnTimeTxt.setText(timeUpdate);
                SettingsDispatch.sedentaryReminderBegintime(npHr.getValue() + ":" + npMin.getValue());
                ReadSettingData.savesSedentaryBeginingTime(SedatoryReminderActivity.this, timeUpdate);
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Inactivity dialog: the wheel holds 0 to 6, shown as "OFF" and then 1 to 6, and each step
     * stands for 60 minutes.
     */
    public void minWithoutActivity() {
        final Dialog dialog;
        dialog = new Dialog(SedatoryReminderActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dilog_minwithoutactivity);
        final android.widget.NumberPicker timePicker = (android.widget.NumberPicker) dialog.findViewById(R.id.numberpickerAge);
        final TextView hrTxtView = (TextView) dialog.findViewById(R.id.mimtxtbox);
        timePicker.setMinValue(0);
        timePicker.setMaxValue(6);
        timePicker.setDisplayedValues(new String[]{"OFF","1","2","3","4","5","6"}); //Display String array values you want

        // The value is stored as minutes in a String (see saveMinWithoutactivitySettingData), so it
        // is turned back into the picker's hour index: "180" selects 3.
        timePicker.setValue(Integer.parseInt(pref.getString("minValue", "180")) / 60);
        timePicker.setWrapSelectorWheel(true);

        timePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                // The unit label is hidden while OFF is selected. This runs only when the wheel
                // moves, so on opening the label has its layout visibility.
                if (timePicker.getValue() == 0) {
                    hrTxtView.setVisibility(View.INVISIBLE);
                } else {
                    hrTxtView.setVisibility(View.VISIBLE);
                }
            }
        });
        timePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);


        Button btnConform = (Button) dialog.findViewById(R.id.dialogConfirm);
        btnConform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Converts the wheel position to minutes: position 2 gives 120, and OFF gives 0,
                // which is saved and, when connected, dispatched like any other value.
                int minWithoutActivity = timePicker.getValue() * 60;
                ReadSettingData.saveMinWithoutactivitySettingData(SedatoryReminderActivity.this, Integer.toString(minWithoutActivity));
                minWithoutTxt.setText(CommonDataArea.minWithoutAcitivity + "min");
                // The new value goes to SettingsDispatch only when sppConnected is set; otherwise
                // it is only saved through ReadSettingData.
                if (!CommonDataArea.sppConnected) {
                    dialog.cancel();
                } else {
                    SettingsDispatch.sedentaryReminderMINWitoutActivity(minWithoutActivity);
                }
                dialog.cancel();
            }
        });

        Button btnCancel = (Button) dialog.findViewById(R.id.dialogcancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }


    /**
     * End-time dialog with its own layout and preference keys; it defaults to 10:30 PM, with AM/PM
     * state 1, when nothing is saved.
     */
    public void selectTimeDilogEndtime() {
        final Dialog dialog;
        dialog = new Dialog(SedatoryReminderActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dilog_timepicker);
        npHr = (NumberPicker) dialog.findViewById(R.id.numberpickerTarget);
        npMin = (NumberPicker) dialog.findViewById(R.id.numberpickerTarget1);
        npAmPm = (NumberPicker) dialog.findViewById(R.id.numberpickerTarget2);
        btnDone = (Button) dialog.findViewById(R.id.btn_datepicker_done);


        npHr.setMinValue(1);
        npHr.setMaxValue(12);
        npHr.setValue(pref.getInt("current_SE_ETimeHR", 10));
        npHr.setWrapSelectorWheel(true);
        npHr.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        npMin.setMinValue(0);
        npMin.setMaxValue(59);
        npMin.setValue(pref.getInt("current_SE_ETimeMIM", 30));
        npMin.setWrapSelectorWheel(true);
        npMin.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        npAmPm.setMinValue(0);
        npAmPm.setMaxValue(1);
        int TimeState = pref.getInt("current_SE_ETimeState", 1);
        npAmPm.setValue(TimeState);
        String[] timeState = new String[] { "AM", "PM" };
        npAmPm.setDisplayedValues(timeState);
        npAmPm.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // amPmState is shared with the begin-time dialog, so it is set here from this wheel's
        // saved state and follows the wheel when it is moved.
        amPmState = TimeState == 0 ? "AM" : "PM";
        npAmPm.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                if (picker.getValue() == 0) {
                    amPmState = "AM";
                } else {
                    amPmState = "PM";
                }

            }
        });

        timeUpdate = npHr.getValue() + ":" + npMin.getValue() + " " + amPmState;

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // End-time positions use their own keys, so they do not overwrite the begin-time
                // positions read by selectTimeDilog.
                editor.putInt("current_SE_ETimeHR", npHr.getValue());
                editor.putInt("current_SE_ETimeMIM", npMin.getValue());
                editor.putInt("current_SE_ETimeState", npAmPm.getValue());
                editor.commit();

                timeUpdate = npHr.getValue() + ":" + npMin.getValue() + " " + amPmState;
                // The dispatched end time carries no AM/PM part, the same as the begin time.
                String timeDef = npHr.getValue() + ":" + npMin.getValue();
                endTimeTxt.setText(timeUpdate);
                SettingsDispatch.sedentaryReminderEndTime(timeDef);
                ReadSettingData.saveSedentaryEndingTime(SedatoryReminderActivity.this, timeUpdate);

                dialog.cancel();


            }
        });

        dialog.show();
    }



    /**
     * Routes taps by view id to the toggle logic or to one of the three dialogs; any other id is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sedatory_button_on:
                Boolean flag;
                String status;

                // The comparison is exact and case-sensitive against "ON". Turning off sends the
                // off command and saves flag false. Turning on resends the three stored commands
                // for inactivity, begin time and end time through ServiceConnector, then saves
                // flag true. Both branches save the new button text as the status.
                if (buttonSedatoryReminder.getText().equals("ON")) {
                    flag = false;
                    buttonSedatoryReminder.setText("OFF");
                    status = buttonSedatoryReminder.getText().toString();
                    SettingsDispatch.sedentaryReminderOffCondition("a");
                    ReadSettingData.savesedatoryReminder_statusFlag(this, flag);
                    ReadSettingData.savesedatoryReminder_status(this, status);

                } else {
                    flag = true;
                    buttonSedatoryReminder.setText("ON");
                    ServiceConnector.Send(CommonDataArea.minWithoutActivityCmd);
                    ServiceConnector.Send(CommonDataArea.SE_Begining_TimeCmd);
                    ServiceConnector.Send(CommonDataArea.SE_END_TimeCmd);
                    status = buttonSedatoryReminder.getText().toString();
                    ReadSettingData.savesedatoryReminder_statusFlag(this, flag);
                    ReadSettingData.savesedatoryReminder_status(this, status);

                }

                break;
            case R.id.layout_minutes_without_activity:
                minWithoutActivity();

                break;
            // This row flips only the button text and colour (gray for OFF, #f16600 for ON) and
            // saves the status text. It neither saves the flag nor sends anything.
            case R.id.layout_sedentary_reminder_activity:

                if (buttonSedatoryReminder.getText().equals("ON")) {
                    buttonSedatoryReminder.setText("OFF");
                    status = buttonSedatoryReminder.getText().toString();
                    buttonSedatoryReminder.setTextColor(Color.GRAY);
                    ReadSettingData.savesedatoryReminder_status(this, status);

                } else {
                    buttonSedatoryReminder.setText("ON");
                    status = buttonSedatoryReminder.getText().toString();
                    buttonSedatoryReminder.setTextColor(Color.parseColor("#f16600"));
                    ReadSettingData.savesedatoryReminder_status(this, status);
                }
                break;

            // The begin and end rows each open their own dialog, and the dialog updates its label
            // when Done is pressed.
            case R.id.layout_time_beginning:

                selectTimeDilog();
                break;
            case R.id.layout_time_end:
                selectTimeDilogEndtime();
                break;
        }
    }
}
