/*
 * Shows a sleep screen whose target label and on/off button text come from CommonDataArea on every
 * resume, and lets the user pick a sleep target in a dialog or toggle the sleep feature. A chosen
 * target is kept as raw picker positions in the "Target" preferences so the dialog reopens at
 * them, saved as hours and minutes through ReadSettingData, and sent as total minutes through
 * SettingsDispatch. The toggle flips the button between "ON" and "OFF", saves that text and sends
 * 1 or 0 through SettingsDispatch. Every change ends with a toast chosen by
 * CommonDataArea.sppConnected.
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
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ReadSettingData;
import com.sytero.gfit.utility.SettingsDispatch;
import com.sytero.gfit.utility.Utility;

public class SleepTargetEnable extends AppCompatActivity implements View.OnClickListener {

    TextView sleepTargetTxtView;
    Button sleep_enableBTN;
    /**
     * Opened once in onCreate along with its editor, which the dialog's done handler reuses for
     * every save.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    NumberPicker npHr;
    NumberPicker npMin;
    Button btnDone,btnCancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep);

        setTitle("Sleep");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sleepTargetTxtView = (TextView)findViewById(R.id.sleptargetTxt1);
        sleep_enableBTN    = (Button)findViewById(R.id.sleep_enablebutton);

        pref = this.getApplicationContext().getSharedPreferences("Target", MODE_PRIVATE);
        editor = pref.edit();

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

    @Override
    protected void onResume() {
        super.onResume();
        // Labels come from CommonDataArea rather than from pref, so this screen only shows what
        // that shared area currently holds.
        sleepTargetTxtView.setText(CommonDataArea.SleepTarget);
        sleep_enableBTN.setText(CommonDataArea.sleepenable_ButtonText);
    }

    /**
     * Builds a fresh dialog on every call and rebinds the picker and button fields to its views,
     * so those fields always point at the latest dialog.
     */
    public void selectSleepTarget(){
        final Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dilog_sleeptraget);

        npHr       = (NumberPicker)dialog.findViewById(R.id.numberpickerAge);
        npMin     = (NumberPicker)dialog.findViewById(R.id.numberpickermim);
        btnDone     =(Button)dialog.findViewById(R.id.dialogConfirm);
        btnCancle   =(Button)dialog.findViewById(R.id.dialogcancel);

        // minute labels in steps of 15
        String[] nums = new String[10];
        for(int i=0; i<nums.length; i++)
            nums[i] = Integer.toString(i*15);

        // Hours range from 4 to 12, with 7 used when nothing has been saved yet.
        npHr.setMinValue(4);
        npHr.setMaxValue(12);
        npHr.setValue(pref.getInt("SleepETimeHR", 7));
        npHr.setWrapSelectorWheel(true);
        npHr.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        npMin.setMinValue(0);
        // The picker's value is an index from 0 to 3, not minutes; with only four positions, just
        // the labels 0, 15, 30 and 45 of the ten are ever shown.
        npMin.setMaxValue(3);
        npMin.setDisplayedValues(nums);

        // The default index of 2 displays as 30 minutes.
        npMin.setValue(pref.getInt("SleepETimeMIM", 2));
        npMin.setWrapSelectorWheel(true);
        npMin.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int hr=npHr.getValue();

                int minIndex=npMin.getValue();

                // Raw picker positions are stored so the next dialog restores the same selection.
                editor.putInt("SleepETimeHR", hr);
                editor.putInt("SleepETimeMIM",minIndex);

                editor.commit(); // commit changes

                // The index times 15 gives minutes; for example 7 hours at index 2 gives mim 30
                // and goalMinutes 7*60+30 = 450.
                int mim=minIndex*15;
                int goalMinutes = (hr*60)+mim;
                SettingsDispatch.sleepTargetGoal(goalMinutes);

                // This receives the converted minutes, not the picker index.
                ReadSettingData.saveSleepTargetSettingData(SleepTargetEnable.this,hr,mim);
                sleepTargetTxtView.setText(CommonDataArea.SleepTarget);

                // The saves and the dispatch above run either way; the connection flag only
                // chooses the toast text.
                if(CommonDataArea.sppConnected)
                    Utility.displayToastMSG(SleepTargetEnable.this, "Successfully Updated");
                else
                    Utility.displayToastMSG(SleepTargetEnable.this, "Band not connected");

                dialog.cancel();
            }
        });

        btnCancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();

    }

    /**
     * Picks the action from the clicked view's id; other ids do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.layout_sleeptarget:
                selectSleepTarget();
                break;
            case R.id.sleepEnableLayout:
                // The button's own text is the only on/off state here, so any text other than "ON"
                // is treated as off and switches the feature on.
                if (sleep_enableBTN.getText().equals("ON")) {

                    sleep_enableBTN.setTextColor(Color.GRAY);
                    sleep_enableBTN.setText("OFF");
                    // Saves the text just set, so the stored label matches the value 0 sent next.
                    ReadSettingData.saveSleepEnableButtonText(this,sleep_enableBTN.getText().toString());

                    SettingsDispatch.sleepEnable(0);

                    if(CommonDataArea.sppConnected)
                        Utility.displayToastMSG(this, "Successfully Updated");
                    else
                        Utility.displayToastMSG(this, "Band not connected");
                }
                else {
                    sleep_enableBTN.setText("ON");
                    // Orange marks the on state, while the off branch uses gray.
                    sleep_enableBTN.setTextColor(Color.parseColor("#f16600"));
                    ReadSettingData.saveSleepEnableButtonText(this,sleep_enableBTN.getText().toString());

                    SettingsDispatch.sleepEnable(1);

                    if(CommonDataArea.sppConnected)
                        Utility.displayToastMSG(this, "Successfully Updated");
                    else
                        Utility.displayToastMSG(this, "Band not connected");
                }


                break;

        }
    }
}
