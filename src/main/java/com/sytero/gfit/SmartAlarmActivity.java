/*
 * Lets the user set up three band alarms, for today, weekdays and weekends, each with an on/off
 * switch, a time and a wake-up window in minutes. The current values live in static CommonDataArea
 * fields. onResume paints them and rebuilds each slot's enabled or greyed look, while the click
 * handler and the time and number picker dialogs edit them. Every change is sent to the band
 * through SettingsDispatch and saved through ReadSettingData, then a toast is chosen by
 * CommonDataArea.sppConnected. Methods pass the slot around as an int type: 1 for today, 2 for
 * weekdays and 3 for weekends.
 */
package com.sytero.gfit;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ReadSettingData;
import com.sytero.gfit.utility.SettingsDispatch;
import com.sytero.gfit.utility.Utility;

import java.util.Calendar;
import java.util.Date;

public class SmartAlarmActivity extends AppCompatActivity implements android.view.View.OnClickListener {
    Button buttonToday,buttonWeekDays,buttonWeekends;
    int hr,min;
    /**
     * The first three are each slot's alarm time label and the last three its wake-up window
     * label; the wake-up labels show plain minutes followed by "min".
     */
    TextView textViewToday,textViewWeekDay,textViewweeEnds,textViewTodaywakeup,textViewweekdayswakeup,textViewweekEndswakeup ;
    /**
     * These are the captions beside each slot's wake-up window; onResume and onClick grey or
     * whiten them together with the slot's time.
     */
    TextView textViewWakeupWindow1, textViewWakeupWindow2,textViewWakeupWindow3;
    LinearLayout linearLayoutToday,linearLayoutweekDays,linearLayoutweekEnds;
    /**
     * This is the "Commands" preferences, read for each slot's stored command type and for the
     * today alarm's saved date. It is only assigned in onCreate, so it is null before that.
     */
    SharedPreferences command;
    /**
     * Only binds the layout's views to fields; their contents are filled in onResume, which runs
     * afterwards, so every view must be found here before onResume or any click code touches it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_alarm);
        setTitle("Smart Alarm");
        // Shows the up arrow, which onOptionsItemSelected handles as android.R.id.home by closing
        // this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        command = getSharedPreferences("Commands", MODE_PRIVATE);

        linearLayoutToday = (LinearLayout)findViewById(R.id.linerlayout_today);
        linearLayoutweekDays = (LinearLayout)findViewById(R.id.linerlayout_weekdays);
        linearLayoutweekEnds = (LinearLayout)findViewById(R.id.linerlayout_weekends);

        textViewToday = (TextView)findViewById(R.id.timeTxtview);
        textViewWeekDay = (TextView)findViewById(R.id.weekdaystimeTxtview);
        textViewweeEnds = (TextView)findViewById(R.id.weekendstimeTxtview);

        buttonToday = (Button)findViewById(R.id.alarmCheckbox);
        buttonWeekDays = (Button)findViewById(R.id.alarmCheckbox_weekdays);
        buttonWeekends = (Button)findViewById(R.id.alarmCheckbox_weekends);

        textViewTodaywakeup = (TextView)findViewById(R.id.todaysmallTXT);
        textViewweekdayswakeup = (TextView)findViewById(R.id.weekDaysmallTXT);
        textViewweekEndswakeup = (TextView)findViewById(R.id.weekendssmallTXT);

        textViewWakeupWindow1 = (TextView)findViewById(R.id.textViewWakeupWindow1);
        textViewWakeupWindow2 = (TextView)findViewById(R.id.textViewWakeupWindow2);
        textViewWakeupWindow3 = (TextView)findViewById(R.id.textViewWakeupWindow3);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void timeDilog(final int type) {

        Calendar calendar = Calendar.getInstance();
        int mHour = calendar.get(Calendar.HOUR_OF_DAY);
        int mMinute = calendar.get(Calendar.MINUTE);
        // The clone keeps today's year, month and day, so setTime can change its hour and minute
        // without touching calendar.
        final Calendar checkDate = (Calendar) calendar.clone();

        TimePickerDialog mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker timePicker, int sHour, int sMinute) {
                setTime(sHour, sMinute, type, checkDate);
            }
        }, mHour, mMinute, true);

        mTimePicker.setTitle("Select Time");
        // Back presses and outside touches cannot dismiss the picker.
        mTimePicker.setCancelable(false);
        mTimePicker.show();

    }

    /**
     * Pads the picked time to two-digit strings, shows it on the slot's label, sends it to the
     * band with the slot's current wake-up window and stored command type, then saves it. For
     * example, 7 and 5 become "07" and "05" and show as 07:05. The toast reflects only
     * CommonDataArea.sppConnected at that moment, not whether the send reached the band.
     */
    private void setTime(int sHour, int sMinute, int type, Calendar checkDate) {
        String rawHr = Integer.toString(sHour);
        String rawMin = Integer.toString(sMinute);
        String strHr = null;
        String strMin = null;

        /**
         * parsing hours
         */
        if (rawHr.length() == 1)
            strHr = "0" + rawHr;
        else if (rawHr.length() == 0) {
            strHr = "00" + rawHr;
        } else {

            // Two-digit values such as 23 pass through unchanged, as do two-digit minutes below.
            strHr = "" + rawHr;
        }

        /**
         * parsing minuts
         */
        if (rawMin.length() == 1)
            strMin = "0" + rawMin;
        else if (rawMin.length() == 0) {
            strMin = "00" + rawMin;
        } else {
            strMin = "" + rawMin;
        }


        /**
         * Checking type Today , week day or week ends
         */
        switch (type) {
            // Only the today slot records an absolute moment: the epoch milliseconds of today's
            // date at the picked time, saved under alarm_TodaycheckDate.
            case 1:
                textViewToday.setText(strHr + ":" + strMin);
                checkDate.set(checkDate.get(Calendar.YEAR), checkDate.get(Calendar.MONTH), checkDate.get(Calendar.DAY_OF_MONTH), sHour, sMinute, 0);
                // The six-field Calendar.set leaves the clone's milliseconds in place, so they are
                // cleared here to keep the stored value on a whole minute.
                checkDate.set(Calendar.MILLISECOND, 0);
                long checkime = checkDate.getTime().getTime();
                SharedPreferences.Editor editor = getSharedPreferences("Commands", MODE_PRIVATE).edit();
                editor.putLong("alarm_TodaycheckDate", checkime).commit();
                // When no type has been stored for this slot, the command type falls back to "2".
                SettingsDispatch.alarmsendSetting(strHr, strMin, CommonDataArea.todayawaketime, command.getString("TodayalarmCmdType", "2"), 1);
                break;
            case 2:
                textViewWeekDay.setText(strHr + ":" + strMin);
                // The weekday and weekend sends here also fall back to "2", while setWakeTime
                // falls back to "4" and "6".
                SettingsDispatch.alarmsendSetting(strHr, strMin, CommonDataArea.weekawaketime, command.getString("weekalarmCmdType", "2"), 1);
                break;
            case 3:
                textViewweeEnds.setText(strHr + ":" + strMin);
                SettingsDispatch.alarmsendSetting(strHr, strMin, CommonDataArea.weekendsawaketime, command.getString("weekEndsalarmCmdType", "2"), 1);
                break;
            // An unknown type only logs a warning; the toast and save below still run with that
            // type.
            default:
                Log.w("check..", "date");
                break;
        }
        if (CommonDataArea.sppConnected) {
            Utility.displayToastMSG(this, "Successfully Updated");
        } else {
            Utility.displayToastMSG(this, "Band not connected");
        }
        // The time is saved after the send for every type, so storage matches the label just
        // shown.
        ReadSettingData.saveAlarmTime(this, strHr, strMin, type);
    }

    /**
     * Pads the wake-up window in minutes to three digits, shows it, sends it with the slot's
     * stored alarm time, and saves the padded string. For example, 15 becomes "015" and shows as
     * 15min, and 5 becomes "005". Three or more digits leave upDateTime null, which is still sent
     * and saved; the picker only yields 0 to 30.
     */
    public void setWakeTime(int setTime, int type) {
        String upDateTime;
        String checkTime = Integer.toString(setTime);
        if (checkTime.length() == 1) {
            upDateTime = "00" + checkTime;


        } else if (checkTime.length() == 2) {

            upDateTime = "0" + checkTime;

        } else {
            upDateTime = null;
        }

        switch (type) {
            case 1:
                // The label shows the unpadded number of minutes.
                textViewTodaywakeup.setText(checkTime + "min");
                SettingsDispatch.alarmsendSetting(CommonDataArea.TodayalarmTimehr, CommonDataArea.TodayalarmTimemin, upDateTime, command.getString("TodayalarmCmdType", "2"), 1);
                break;
            case 2:
                textViewweekdayswakeup.setText(checkTime + "min");
                // Here the weekday and weekend fallbacks are "4" and "6", the same codes onClick
                // sends when those alarms are switched off.
                SettingsDispatch.alarmsendSetting(CommonDataArea.weekalarmTimehr, CommonDataArea.weekalarmTimemin, upDateTime, command.getString("weekalarmCmdType", "4"), 1);
                break;
            case 3:
                textViewweekEndswakeup.setText(checkTime + "min");
                SettingsDispatch.alarmsendSetting(CommonDataArea.weekendsalarmTimehr, CommonDataArea.weekendsalarmTimemin, upDateTime, command.getString("weekEndsalarmCmdType", "6"), 1);
                break;
        }
        ReadSettingData.saveWakealarmTime(this, upDateTime, type);
    }

    /**
     * Repaints everything from CommonDataArea each time the screen is shown, so values changed
     * elsewhere appear. It also sets the SMARTALARM_* flags from the saved button texts.
     */
    @Override
    protected void onResume() {
        super.onResume();

        /**set seved text */

        buttonToday.setText(CommonDataArea.TodayalarmbtnTxT);
        buttonWeekDays.setText(CommonDataArea.weekalarmbtnTXT);
        buttonWeekends.setText(CommonDataArea.weekEndsalarmbtnTXT);

        /**
         * set saved time
         */
        textViewToday.setText(CommonDataArea.TodayalarmTimehr + ":" + CommonDataArea.TodayalarmTimemin);
        textViewWeekDay.setText(CommonDataArea.weekalarmTimehr + ":" + CommonDataArea.weekalarmTimemin);
        textViewweeEnds.setText(CommonDataArea.weekendsalarmTimehr + ":" + CommonDataArea.weekendsalarmTimemin);

        /**
         * parsing wake up windows
         */
        if (CommonDataArea.todayawaketime.length() > 2) {
            // setWakeTime stores windows padded to three digits, so only the last two characters
            // are shown: "015" shows as 15min. Strings of two characters or fewer are shown
            // unchanged.
            textViewTodaywakeup.setText((CommonDataArea.todayawaketime.substring(CommonDataArea.todayawaketime.length() - 2)) + "min");
        } else {
            textViewTodaywakeup.setText(CommonDataArea.todayawaketime + "min");
        }


        if (CommonDataArea.weekawaketime.length() > 2) {
            textViewweekdayswakeup.setText((CommonDataArea.weekawaketime.substring(CommonDataArea.weekawaketime.length() - 2)) + "min");
        } else {
            textViewweekdayswakeup.setText(CommonDataArea.weekawaketime + "min");
        }

        if (CommonDataArea.weekendsawaketime.length() > 2) {
            textViewweekEndswakeup.setText((CommonDataArea.weekendsawaketime.substring(CommonDataArea.weekendsawaketime.length() - 2)) + "min");
        } else {
            textViewweekEndswakeup.setText(CommonDataArea.weekendsawaketime + "min");
        }

        /**
         * parsing today,week day, weekends time
         */
        // This is the today alarm's saved date, or 0 (the epoch) when none was stored; it is only
        // logged.
        Date savedDate = new Date(command.getLong("alarm_TodaycheckDate", 0));
        Log.w("default Time....", String.valueOf(savedDate));

        /**
         * today
         */
        if (CommonDataArea.TodayalarmbtnTxT.equalsIgnoreCase("off")) {
            // Any saved text other than off, in any letter case, counts as enabled. A disabled
            // slot also stops its layout and time label from taking clicks, so its picker dialogs
            // cannot be opened.
            CommonDataArea.SMARTALARM_TODAY = false;
            textViewToday.setTextColor(Color.GRAY);
            textViewToday.setClickable(false);
            linearLayoutToday.setClickable(false);
            textViewWakeupWindow1.setTextColor(Color.GRAY);
            buttonToday.setTextColor(Color.GRAY);
        } else {
            CommonDataArea.SMARTALARM_TODAY = true;
            buttonToday.setTextColor(Color.parseColor("#f16600"));
            textViewToday.setTextColor(Color.WHITE);
            textViewToday.setClickable(true);
            linearLayoutToday.setClickable(true);
            buttonToday.setTextColor(Color.parseColor("#f16600"));
            textViewWakeupWindow1.setTextColor(Color.WHITE);
        }
        /**
         * weekDay
         */
        if (CommonDataArea.weekalarmbtnTXT.equalsIgnoreCase("off")) {
            CommonDataArea.SMARTALARM_WEEKDAYS = false;
            buttonWeekDays.setTextColor(Color.GRAY);
            textViewWeekDay.setTextColor(Color.GRAY);
            textViewWeekDay.setClickable(false);
            linearLayoutweekDays.setClickable(false);
            textViewWakeupWindow2.setTextColor(Color.GRAY);
        } else {
            buttonWeekDays.setTextColor(Color.parseColor("#f16600"));
            CommonDataArea.SMARTALARM_WEEKDAYS = true;
            textViewWeekDay.setTextColor(Color.WHITE);
            textViewWeekDay.setClickable(true);
            textViewWakeupWindow2.setTextColor(Color.WHITE);
            linearLayoutweekDays.setClickable(true);
        }

        /**
         * WeekEnds
         */
        if (CommonDataArea.weekEndsalarmbtnTXT.equalsIgnoreCase("off")) {
            CommonDataArea.SMARTALARM_WEEKENDS = false;
            buttonWeekends.setTextColor(Color.GRAY);
            textViewweeEnds.setTextColor(Color.GRAY);
            textViewweeEnds.setClickable(false);
            textViewWakeupWindow3.setTextColor(Color.GRAY);
            linearLayoutweekEnds.setClickable(false);
        } else {
            buttonWeekends.setTextColor(Color.parseColor("#f16600"));
            CommonDataArea.SMARTALARM_WEEKENDS = true;
            textViewWakeupWindow3.setTextColor(Color.WHITE);
            textViewweeEnds.setTextColor(Color.WHITE);
            textViewweeEnds.setClickable(true);
            linearLayoutweekEnds.setClickable(true);
        }


    }

    /**
     * Shows a dialog with a number picker of wake-up windows in five-minute steps, preset to the
     * slot's current window, and on OK hands the choice to setWakeTime. Fifteen labels are built,
     * but the picker's range of 0 to 6 uses only the first seven, 0 to 30 minutes.
     */
    public void selectWakeUPWindowTime(final int type) {
        final Dialog dialog = new Dialog(SmartAlarmActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dilog_wakeup_window);
        final android.widget.NumberPicker weakupWindowPicker = (android.widget.NumberPicker) dialog.findViewById(R.id.numberpickerAge);
        String[] values = new String[15];
        for (int i = 0; i < values.length; i++) {
            // Label i is i times 5, so index 3 shows 15.
            values[i] = Integer.toString(i * 5);
        }

        weakupWindowPicker.setMinValue(0);
        weakupWindowPicker.setMaxValue(6);
        weakupWindowPicker.setDisplayedValues(values);
        weakupWindowPicker.setWrapSelectorWheel(true);
        weakupWindowPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        Button mButtonOk = (Button) dialog.findViewById(R.id.dialogConfirm);
        switch (type) {
            case 1:
                // Stored windows are numeric strings, possibly zero-padded: "015" parses to 15 and
                // selects index 3. A non-numeric value throws NumberFormatException here.
                weakupWindowPicker.setValue(Integer.parseInt(CommonDataArea.todayawaketime)/5);
                break;
            case 2:
                weakupWindowPicker.setValue(Integer.parseInt(CommonDataArea.weekawaketime)/5);
                break;
            case 3:
                weakupWindowPicker.setValue(Integer.parseInt(CommonDataArea.weekendsawaketime)/5);
                break;
            default:
                // Any other type opens on index 3, 15 minutes.
                weakupWindowPicker.setValue(3);
                break;
        }

        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is turned back into minutes, so index 4 sends 20.
                setWakeTime(weakupWindowPicker.getValue() * 5, type);
                if (CommonDataArea.sppConnected) {
                    Utility.displayToastMSG(SmartAlarmActivity.this, "Successfully Updated");
                } else {
                    Utility.displayToastMSG(SmartAlarmActivity.this, "Band not connected");
                    dialog.cancel();
                }
                dialog.cancel();
            }
        });
        Button mButtonCancel = (Button) dialog.findViewById(R.id.dialogcancel);
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        // Only the OK or Cancel button closes the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Handles all of this screen's clickable views. The layouts open the wake-up window picker,
     * the time labels open the time picker, and the three buttons toggle their slot between ON and
     * OFF. A toggle recolours the slot's views and turns their clicks on or off, sends the alarm
     * with an enable or disable code, and saves the new button text.
     */
    @Override
    public void onClick(View view) {
        String status = null;
        // This holds the current time; only the today toggle passes it on to setTime.
        Calendar calendar = Calendar.getInstance();
        switch (view.getId()) {
            case R.id.linerlayout_today:
                selectWakeUPWindowTime(1);
                break;

            case R.id.alarmCheckbox:

                // The match is exact, so any other text, including lowercase on, is treated as off
                // and switches to ON.
                if (buttonToday.getText().equals("ON")) {
                    buttonToday.setTextColor(Color.GRAY);
                    buttonToday.setText("OFF");
                    status = buttonToday.getText().toString();
                    CommonDataArea.SMARTALARM_TODAY = false;
                    textViewToday.setTextColor(Color.GRAY);
                    textViewWakeupWindow1.setTextColor(Color.GRAY);
                    textViewToday.setClickable(false);
                    linearLayoutToday.setClickable(false);
                    /**
                     * sending alarm 1 time command to device comand 0x02
                     * Disble alarm
                     */
                    SettingsDispatch.alarmSetting(CommonDataArea.TodayalarmTimehr, CommonDataArea.TodayalarmTimemin, CommonDataArea.todayawaketime, "2", 1);
                    if (CommonDataArea.sppConnected) {
                        Utility.displayToastMSG(this, "Successfully Updated");
                    } else {
                        Utility.displayToastMSG(this, "Band not connected");

                    }
                } else {
                    buttonToday.setText("ON");
                    buttonToday.setTextColor(Color.parseColor("#f16600"));
                    status = buttonToday.getText().toString();
                    CommonDataArea.SMARTALARM_TODAY = true;
                    textViewToday.setTextColor(Color.WHITE);
                    textViewWakeupWindow1.setTextColor(Color.WHITE);
                    textViewToday.setClickable(true);
                    linearLayoutToday.setClickable(true);
                    /**
                     * sending alarm 1 time command to device comand 0x01
                     * Enable alarm
                     */
                    SettingsDispatch.alarmSetting(CommonDataArea.TodayalarmTimehr, CommonDataArea.TodayalarmTimemin, CommonDataArea.todayawaketime, "1", 1);
                    if (CommonDataArea.sppConnected) {
                        Utility.displayToastMSG(this, "Successfully Updated");
                    } else {
                        Utility.displayToastMSG(this, "Band not connected");
                    }
                }
                // After saving the text, the today toggle also resends the stored time through
                // setTime. That stores today's date again under alarm_TodaycheckDate and sends
                // with the stored command type. Integer.valueOf needs the stored hour and minute
                // to be numeric strings.
                ReadSettingData.saveTodayalarmText(this, status);
                setTime(Integer.valueOf(CommonDataArea.TodayalarmTimehr), Integer.valueOf(CommonDataArea.TodayalarmTimemin), 1, calendar);
                break;
            case R.id.alarmCheckbox_weekdays:
                if (buttonWeekDays.getText().equals("ON")) {
                    buttonWeekDays.setText("OFF");
                    status = buttonWeekDays.getText().toString();
                    CommonDataArea.SMARTALARM_WEEKDAYS = false;
                    buttonWeekDays.setTextColor(Color.GRAY);
                    textViewWeekDay.setTextColor(Color.GRAY);
                    textViewWakeupWindow2.setTextColor(Color.GRAY);
                    textViewWeekDay.setClickable(false);
                    linearLayoutweekDays.setClickable(false);
                    // Weekday alarms send code 4 to switch off and 3 to switch on, with slot index
                    // 2.
                    SettingsDispatch.alarmSetting(CommonDataArea.weekalarmTimehr, CommonDataArea.weekalarmTimemin, CommonDataArea.weekawaketime, "4", 2);
                    if (CommonDataArea.sppConnected) {
                        Utility.displayToastMSG(this, "Successfully Updated");
                    } else {
                        Utility.displayToastMSG(this, "Band not connected");

                    }
                } else {
                    buttonWeekDays.setText("ON");
                    buttonWeekDays.setTextColor(Color.parseColor("#f16600"));
                    status = buttonWeekDays.getText().toString();
                    CommonDataArea.SMARTALARM_WEEKDAYS = true;
                    textViewWeekDay.setTextColor(Color.WHITE);
                    textViewWeekDay.setClickable(true);
                    textViewWakeupWindow2.setTextColor(Color.WHITE);
                    linearLayoutweekDays.setClickable(true);
                    SettingsDispatch.alarmSetting(CommonDataArea.weekalarmTimehr, CommonDataArea.weekalarmTimemin, CommonDataArea.weekawaketime, "3", 2);
                    if (CommonDataArea.sppConnected) {
                        Utility.displayToastMSG(this, "Successfully Updated");
                    } else {
                        Utility.displayToastMSG(this, "Band not connected");
                    }
                }
                // Unlike the today toggle, the weekday and weekend toggles do not call setTime
                // afterwards.
                ReadSettingData.saveweekAlarmText(this, status);
                break;
            case R.id.linerlayout_weekdays:
                selectWakeUPWindowTime(2);
                break;
            case R.id.alarmCheckbox_weekends:
                if (buttonWeekends.getText().equals("ON")) {
                    buttonWeekends.setTextColor(Color.GRAY);
                    textViewWakeupWindow3.setTextColor(Color.GRAY);
                    buttonWeekends.setText("OFF");
                    status = buttonWeekends.getText().toString();
                    CommonDataArea.SMARTALARM_WEEKENDS = false;
                    textViewweeEnds.setTextColor(Color.GRAY);
                    textViewweeEnds.setClickable(false);
                    linearLayoutweekEnds.setClickable(false);
                    // Weekend alarms send code 6 to switch off and 5 to switch on, with slot index
                    // 3.
                    SettingsDispatch.alarmSetting(CommonDataArea.weekendsalarmTimehr, CommonDataArea.weekendsalarmTimemin, CommonDataArea.weekendsawaketime, "6", 3);
                    if (CommonDataArea.sppConnected) {
                        Utility.displayToastMSG(this, "Successfully Updated");
                    } else {
                        Utility.displayToastMSG(this, "Band not connected");

                    }
                } else {
                    buttonWeekends.setText("ON");
                    buttonWeekends.setTextColor(Color.parseColor("#f16600"));
                    status = buttonWeekends.getText().toString();
                    CommonDataArea.SMARTALARM_WEEKENDS = true;
                    textViewWakeupWindow3.setTextColor(Color.WHITE);
                    textViewweeEnds.setTextColor(Color.WHITE);
                    textViewweeEnds.setClickable(true);
                    linearLayoutweekEnds.setClickable(true);
                    SettingsDispatch.alarmSetting(CommonDataArea.weekendsalarmTimehr, CommonDataArea.weekendsalarmTimemin, CommonDataArea.weekendsawaketime, "5", 3);
                    if (CommonDataArea.sppConnected) {
                        Utility.displayToastMSG(this, "Successfully Updated");
                    } else {
                        Utility.displayToastMSG(this, "Band not connected");
                    }
                }
                ReadSettingData.saveweekEndsalarmText(this, status);
                break;
            case R.id.linerlayout_weekends:
                selectWakeUPWindowTime(3);
                break;
            case R.id.timeTxtview:
                timeDilog(1);
                break;
            case R.id.weekdaystimeTxtview:
                timeDilog(2);
                break;
            case R.id.weekendstimeTxtview:
                timeDilog(3);
                break;
            // Clicks on any other view are ignored.
            default:
                break;
        }
    }
}
