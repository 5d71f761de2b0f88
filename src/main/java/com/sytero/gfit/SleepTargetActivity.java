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

    LinearLayout beginningLayout, endLyout;
    TextView textViewbegnningTime, textViewEndTime;

    String timeUpdate;
    String sleepTime = "";
    NumberPicker np, np1, np2;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Button btnDone;
    Button buttonSedatoryReminder;
    String s;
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
        textViewbegnningTime.setText(CommonDataArea.Begining_Time);
        textViewEndTime.setText(CommonDataArea.End_time);
        sleepTarget();
    }

    private void sleepTarget() {
        // 12 AM and 12 PM start their half-day, so hour 12 counts as 0.
        int hourbeginning = pref.getInt("SleepBTimeHR", 6) % 12;
        int hourEnd = pref.getInt("SleepETimeHR", 6) % 12;
        int minbegninnning = pref.getInt("SleepBTimemim", 15);
        int minEnd = pref.getInt("SleepETimeMIM", 30);
        int bState = pref.getInt("SleepBTimeState", 0);
        int eState = pref.getInt("SleepETimeState", 1);

        int Hour = 0, Min = 0;


        if (bState == 0 && eState == 0) {
            // An end before the begin in the same half-day is on the next day.
            if (hourEnd * 60 + minEnd < hourbeginning * 60 + minbegninnning) {
                Hour = hourEnd + 24 - hourbeginning;
            } else {
                Hour = hourEnd - hourbeginning;
            }
            if (minEnd < minbegninnning) {
                Hour = Hour - 1;
                Min = minEnd + 60 - minbegninnning;
            } else {
                Min = minEnd - minbegninnning;
            }
        } else if (bState == 0 && eState == 1) {
            Hour = 12 + hourEnd - hourbeginning;
            if (minEnd < minbegninnning) {
                Hour = Hour - 1;
                Min = minEnd + 60 - minbegninnning;
            } else {
                Min = minEnd - minbegninnning;
            }
        }

        else if (bState == 1 && eState == 0) {
            Hour = 12 - hourbeginning + hourEnd;
            if (minEnd < minbegninnning) {
                Hour = Hour - 1;
                Min = minEnd + 60 - minbegninnning;
            } else {
                Min = minEnd - minbegninnning;
            }
        }
        else if (bState == 1 && eState == 1) {
            // An end before the begin in the same half-day is on the next day.
            if (hourEnd * 60 + minEnd < hourbeginning * 60 + minbegninnning) {
                Hour = hourEnd + 24 - hourbeginning;
            } else {
                Hour = hourEnd - hourbeginning;
            }
            if (minEnd < minbegninnning) {
                Hour = Hour - 1;
                Min = minEnd + 60 - minbegninnning;
            } else {
                Min = minEnd - minbegninnning;
            }
        }

        sleepTime = String.valueOf(Hour) + "hr" + String.valueOf(Min) + "min";
        ReadSettingData.saveSleepTargetSettingData(SleepTargetActivity.this, Hour, Min);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GfitApplication.activityPaused();
    }

    public void selectTimeDilog() {
        final Dialog finalDialog = new Dialog(this);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        finalDialog.setContentView(R.layout.custom_dilog_timepicker);
        np = (NumberPicker) finalDialog.findViewById(R.id.numberpickerTarget);
        np1 = (NumberPicker) finalDialog.findViewById(R.id.numberpickerTarget1);
        np2 = (NumberPicker) finalDialog.findViewById(R.id.numberpickerTarget2);
        btnDone = (Button) finalDialog.findViewById(R.id.btn_datepicker_done);
        np.setMinValue(1);
        np.setMaxValue(12);
        np.setValue(pref.getInt("SleepBTimeHR", 6));
        np.setWrapSelectorWheel(true);
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np1.setMinValue(0);
        np1.setMaxValue(59);
        np1.setValue(pref.getInt("SleepBTimemim", 15));
        np1.setWrapSelectorWheel(true);
        np1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        np2.setMinValue(0);
        np2.setMaxValue(1);
        np2.setValue(pref.getInt("SleepBTimeState", 0));
        np2.setDisplayedValues(new String[]{"AM", "PM"});
        np2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        s = " ";
        if (np2.getValue() == 0) {
            s = "AM";
        } else {
            s = "PM";
        }


        np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker.getValue() == 0) {
                    s = "AM";
                    sleepTimeBegin = 0;
                } else {
                    s = "PM";
                    sleepTimeBegin = 1;
                }

            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hr = np.getValue();
                int min = np1.getValue();
                int state = np2.getValue();
                editor.putInt("SleepBTimeHR", hr);

                editor.putInt("SleepBTimemim", min);
                editor.putInt("SleepBTimeState", state);
                editor.commit();
                timeUpdate = np.getValue() + ":" + np1.getValue() + " " + s;
                textViewbegnningTime.setText(timeUpdate);
                ReadSettingData.savesBeginingTime(SleepTargetActivity.this, timeUpdate);
                sleepTarget();
                finalDialog.cancel();
            }
        });
        finalDialog.show();
    }

    public void selectTimeDilogEndtime() {
        final Dialog finalDialog = new Dialog(this);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        finalDialog.setContentView(R.layout.custom_dilog_timepicker);
        np = (NumberPicker) finalDialog.findViewById(R.id.numberpickerTarget);
        np1 = (NumberPicker) finalDialog.findViewById(R.id.numberpickerTarget1);
        np2 = (NumberPicker) finalDialog.findViewById(R.id.numberpickerTarget2);
        btnDone = (Button) finalDialog.findViewById(R.id.btn_datepicker_done);
        np.setMinValue(1);
        np.setMaxValue(12);
        np.setValue(pref.getInt("SleepETimeHR", 6));
        np.setWrapSelectorWheel(true);
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np1.setMinValue(0);
        np1.setMaxValue(59);
        np1.setValue(pref.getInt("SleepETimeMIM", 30));
        np1.setWrapSelectorWheel(true);
        np1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        np2.setMinValue(0);
        np2.setMaxValue(1);
        np2.setValue(pref.getInt("SleepETimeState", 1));
        np2.setDisplayedValues(new String[]{"AM", "PM"});
        np2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (np2.getValue() == 0) {
            s = "AM";
        } else {
            s = "PM";
        }
        np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker.getValue() == 0) {
                    s = "AM";
                    sleepTimeEnd = 0;
                } else {
                    s = "PM";
                    sleepTimeEnd = 1;
                }

            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hr = np.getValue();
                int min = np1.getValue();
                int state = np2.getValue();
                editor.putInt("SleepETimeHR", hr);

                editor.putInt("SleepETimeMIM", min);
                editor.putInt("SleepETimeState", state);
                editor.commit();
                timeUpdate = np.getValue() + ":" + np1.getValue() + " " + s;
                textViewEndTime.setText(timeUpdate);
                ReadSettingData.saveEndingTime(SleepTargetActivity.this, timeUpdate);
                sleepTarget();
                finalDialog.cancel();
            }
        });
        finalDialog.show();
    }


    @Override
    public void onClick(View v) {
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
