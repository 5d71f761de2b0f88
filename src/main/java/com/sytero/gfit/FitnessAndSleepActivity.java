/*
 * Settings screen for the band's fitness and sleep options: daily step target, wearing hand,
 * distance unit, sleep target and the sedentary reminder interval. onCreate shows the current
 * values from CommonDataArea. onClick routes a tapped row by its view id either to a dialog or,
 * for the sleep row, to SleepTargetEnable. Each confirm handler follows the same order: store the
 * picker state in the "Target" preferences, save the setting through ReadSettingData, then send it
 * to the band through SettingsDispatch. Only the connection-dependent toast is skipped in the
 * sleep dialog.
 */
package com.sytero.gfit;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ReadSettingData;
import com.sytero.gfit.utility.SettingsDispatch;
import com.sytero.gfit.utility.Utility;

/**
 * Implements View.OnClickListener so that onClick can serve as the single entry point for the
 * setting rows; the target is chosen by view id.
 */
public class FitnessAndSleepActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView WearingInfo;
    ImageView targetButton;
    TextView targetTextview, WearingTextView, distanceFormateTxt;
    LinearLayout layout_WearingInfo, layout_Sedatory_Reminder, layout_DistanceFormate;
    LinearLayout linearTarget;
    /**
     * Preferences file "Target", shared by all dialogs. It holds picker positions rather than
     * final values: currenttargetvalue (thousands of steps), SleepETimeHR, SleepETimeMIM (minute
     * index) and minwitoutactivity_hr and minwitoutactivity_mim (minute index).
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;



    LinearLayout sleepEnableLayout,sleepTarget;

    Button sleep_enableBTN;

    /**
     * These fields are reassigned each time selectSleepTarget opens its dialog, so they always
     * refer to the most recently shown sleep dialog.
     */
    NumberPicker npHr, npMin;
    Button btnDone, btnCancle;
    TextView sleepTargetTxtView;

    TextView sedatory_status;
    Button buttonSedatoryReminder;
    Button googelfitBTNenable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitness_and_sleep);

        setTitle("Fitness & Sleep");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WearingInfo = (ImageView) findViewById(R.id.wering_button);
        targetButton = (ImageView) findViewById(R.id.daily_target_button);

        targetTextview = (TextView) findViewById(R.id.targetTxt);
        WearingTextView = (TextView) findViewById(R.id.wearing_Txt);
        distanceFormateTxt = (TextView) findViewById(R.id.distanceformatetxt);


        sleepEnableLayout = (LinearLayout) findViewById(R.id.sleepEnableLayout);

        linearTarget = (LinearLayout) findViewById(R.id.layout_dailytarget);
        sleepTarget = (LinearLayout) findViewById(R.id.layout_sleeptarget);
        layout_WearingInfo = (LinearLayout) findViewById(R.id.layout_wearing_info);
        layout_Sedatory_Reminder = (LinearLayout) findViewById(R.id.layout_sedatory_reminder);
        layout_DistanceFormate = (LinearLayout) findViewById(R.id.layout_diatance_formate);

        // The preferences and editor must be ready before any dialog opens, because every dialog
        // reads its starting picker position from pref and writes back through editor.
        pref = getApplicationContext().getSharedPreferences("Target", MODE_PRIVATE);
        editor = pref.edit();

        // Labels start from the in-memory CommonDataArea values, not from pref, so they show
        // whatever was last loaded or saved there.
        targetTextview.setText(Integer.toString(CommonDataArea.target_Value));
        WearingTextView.setText(CommonDataArea.Wear_Info);
        distanceFormateTxt.setText(CommonDataArea.distanceFormate);

    }

    /**
     * Step target dialog: the picker works in thousands of steps but shows full step counts, and
     * the band receives the full count.
     */
    private void targetSelection() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dilog_target);

        final NumberPicker targetPicker = (NumberPicker) dialog.findViewById(R.id.numberpickerTarget);
        Button dialogConfirm = (Button) dialog.findViewById(R.id.dialogConfirm);
        Button dialogcancel = (Button) dialog.findViewById(R.id.dialogcancel);

        String[] targetGoal;
        targetGoal = new String[40];
        // Entry i shows (i+1)*1000. With a minimum of 1, picker value n is shown as entry n-1, so
        // 5 displays "5000". Only the first 30 entries are reachable with the range set below.
        for(int i = 0; i< targetGoal.length; i++) {
            targetGoal[i] = Integer.toString((i+1)*1000);
        }

        targetPicker.setMinValue(1);
        targetPicker.setMaxValue(30);

        // Starts at the saved position; with nothing saved it defaults to 5, shown as 5000 steps.
        targetPicker.setValue(pref.getInt("currenttargetvalue", 5));
        targetPicker.setWrapSelectorWheel(true);
        // Blocking descendant focus keeps the picker's text field from receiving focus and opening
        // the keyboard, so the value changes only by scrolling.
        targetPicker.setDisplayedValues(targetGoal);

        targetPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int newTarget = targetPicker.getValue();

                editor.putInt("currenttargetvalue",newTarget);
                editor.commit();
                // ReadSettingData receives the thousands count (for example "12"), while the band
                // below receives 12000.
                ReadSettingData.saveTargetSettingData(FitnessAndSleepActivity.this, Integer.toString(newTarget));

                targetTextview.setText(Integer.toString(CommonDataArea.target_Value));

                // Sent whether or not the band is connected; sppConnected only decides which toast
                // is shown.
                SettingsDispatch.fitnessTargetGoal(newTarget*1000);

                if (CommonDataArea.sppConnected) {
                    Utility.displayToastMSG(FitnessAndSleepActivity.this,"Successfully Updated");
                } else {
                    dialog.cancel();
                    Utility.displayToastMSG(FitnessAndSleepActivity.this,"Band not connected");
                }

                dialog.cancel();
            }
        });

        dialogcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Wearing-hand dialog. Two buttons toggle between "Left Hand" and "Right Hand". The current
     * choice is highlighted in orange at full alpha, the other in black.
     */
    private void wearingInfodisplay() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dilog_wearing_info);


        final Button buttonRighthand = (Button) dialog.findViewById(R.id.dialog_righthand);
        final Button buttonLefthand = (Button) dialog.findViewById(R.id.dialog_lefthand);

        // Any stored value other than "Left Hand", in any case, highlights the right-hand button.
        if (CommonDataArea.Wear_Info.equalsIgnoreCase("Left Hand")) {

            buttonLefthand.setTextColor(Color.parseColor("#FF7612"));
            buttonLefthand.setAlpha(0.99f);
            buttonRighthand.setTextColor(Color.parseColor("#000000"));


        } else {

            buttonRighthand.setTextColor(Color.parseColor("#FF7612"));
            buttonRighthand.setAlpha(0.99f);
            buttonLefthand.setTextColor(Color.parseColor("#000000"));

        }

        buttonLefthand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buttonRighthand.setAlpha(0.3f);
                WearingTextView.setText(" ");
                buttonLefthand.setAlpha(0.99f);

                // The shared value is updated before saving, so the label and the ReadSettingData
                // call both use the new text.
                CommonDataArea.Wear_Info = "Left Hand";

                ReadSettingData.saveHandInfoSettingData(FitnessAndSleepActivity.this, CommonDataArea.Wear_Info);
                WearingTextView.setText(CommonDataArea.Wear_Info);
                buttonRighthand.setTextColor(Color.parseColor("#000000"));

                buttonLefthand.setTextColor(Color.parseColor("#FF7612"));

                // The band receives 0 for left hand. The right-hand handler sends 1.
                SettingsDispatch.handModeRH(0);

                if (CommonDataArea.sppConnected) {
                    Utility.displayToastMSG(FitnessAndSleepActivity.this,"Successfully Updated");
                } else {
                    dialog.cancel();
                    Utility.displayToastMSG(FitnessAndSleepActivity.this,"Band not connected");
                }

                dialog.cancel();
            }
        });

        buttonRighthand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buttonLefthand.setAlpha(0.3f);

                WearingTextView.setText(" ");

                CommonDataArea.Wear_Info = "Right Hand";

                ReadSettingData.saveHandInfoSettingData(FitnessAndSleepActivity.this, CommonDataArea.Wear_Info);

                WearingTextView.setText(CommonDataArea.Wear_Info);

                buttonRighthand.setAlpha(0.99f);

                buttonLefthand.setTextColor(Color.parseColor("#000000"));

                buttonRighthand.setTextColor(Color.parseColor("#FF7612"));

                SettingsDispatch.handModeRH(1);

                if (CommonDataArea.sppConnected) {
                    Utility.displayToastMSG(FitnessAndSleepActivity.this,"Successfully Updated");
                } else {
                    dialog.cancel();
                    Utility.displayToastMSG(FitnessAndSleepActivity.this,"Band not connected");
                }

                dialog.cancel();
            }
        });


        dialog.show();
    }

    /**
     * Distance unit dialog. The button held in buttonMile, bound to dialog_km, selects "KM". The
     * button held in buttonKM, bound to dialog_mile, selects "Mile". Go by what each handler sets,
     * not by the variable names.
     */
    private void distanceFormate() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dilog_distance_formate);


        final Button buttonMile = (Button) dialog.findViewById(R.id.dialog_km);
        final Button buttonKM = (Button) dialog.findViewById(R.id.dialog_mile);

        // Any stored value other than "KM", in any case, highlights the button that selects
        // "Mile".
        if (CommonDataArea.distanceFormate.equalsIgnoreCase("KM")) {

            buttonMile.setTextColor(Color.parseColor("#FF7612"));
            buttonMile.setAlpha(0.99f);
            buttonKM.setTextColor(Color.parseColor("#000000"));


        } else {

            buttonKM.setTextColor(Color.parseColor("#FF7612"));
            buttonKM.setAlpha(0.99f);
            buttonMile.setTextColor(Color.parseColor("#000000"));

        }

        buttonMile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buttonKM.setAlpha(0.3f);
                distanceFormateTxt.setText(" ");
                buttonMile.setAlpha(0.99f);

                CommonDataArea.distanceFormate = "KM";

                ReadSettingData.savedistanceFormateSettingData(FitnessAndSleepActivity.this, CommonDataArea.distanceFormate);
                distanceFormateTxt.setText(CommonDataArea.distanceFormate);
                buttonKM.setTextColor(Color.parseColor("#000000"));

                buttonMile.setTextColor(Color.parseColor("#FF7612"));

                // The band receives 1 for "KM". The other handler sends 0 for "Mile".
                SettingsDispatch.DistanceFormate(1);

                if (CommonDataArea.sppConnected) {
                    Utility.displayToastMSG(FitnessAndSleepActivity.this,"Successfully Updated");
                } else {
                    dialog.cancel();
                    Utility.displayToastMSG(FitnessAndSleepActivity.this,"Band not connected");
                }

                dialog.cancel();
            }
        });

        buttonKM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buttonMile.setAlpha(0.3f);

                distanceFormateTxt.setText(" ");

                CommonDataArea.distanceFormate = "Mile";

                ReadSettingData.savedistanceFormateSettingData(FitnessAndSleepActivity.this, CommonDataArea.distanceFormate);

                distanceFormateTxt.setText(CommonDataArea.distanceFormate);

                buttonKM.setAlpha(0.99f);

                buttonMile.setTextColor(Color.parseColor("#000000"));

                buttonKM.setTextColor(Color.parseColor("#FF7612"));

                SettingsDispatch.DistanceFormate(0);

                if (CommonDataArea.sppConnected) {
                    Utility.displayToastMSG(FitnessAndSleepActivity.this,"Successfully Updated");
                } else {
                    dialog.cancel();
                    Utility.displayToastMSG(FitnessAndSleepActivity.this,"Band not connected");
                }

                dialog.cancel();
            }
        });


        dialog.show();
    }



    /**
     * Refreshes the unit and hand labels from CommonDataArea, so changes made to those shared
     * values while this screen was in the background appear on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        distanceFormateTxt.setText(CommonDataArea.distanceFormate);
        WearingTextView.setText(CommonDataArea.Wear_Info);

        // Paired with activityPaused in onPause. Both calls sit right after the super calls, so
        // the application sees every resume and pause of this screen.
        GfitApplication.activityResumed();
    }
    @Override
    protected void onPause() {
        super.onPause();
        GfitApplication.activityPaused();
    }


    /**
     * The action bar's up arrow, enabled in onCreate, arrives as android.R.id.home. It simply
     * finishes the activity. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sleep target dialog. Hours run from 4 to 12. Minutes are picked as an index 0 to 3, shown as
     * 0, 15, 30 or 45.
     */
    public void selectSleepTarget() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dilog_sleeptraget);

        npHr = (NumberPicker) dialog.findViewById(R.id.numberpickerAge);
        npMin = (NumberPicker) dialog.findViewById(R.id.numberpickermim);

        btnDone = (Button) dialog.findViewById(R.id.dialogConfirm);
        btnCancle = (Button) dialog.findViewById(R.id.dialogcancel);

        String[] mimArray;
        mimArray = new String[10];
        for(int i=0; i< mimArray.length; i++) {
            // Entry i shows i*15. With the minute range 0 to 3, only "0", "15", "30" and "45" are
            // reachable.
            mimArray[i] = Integer.toString(i*15);
        }

        npHr.setMinValue(4);
        npHr.setMaxValue(12);

        // Defaults when nothing is saved are 7 hours and minute index 2 (30 minutes), that is
        // 7h30.
        npHr.setValue(pref.getInt("SleepETimeHR", 7));
        npHr.setWrapSelectorWheel(true);

        npHr.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        npMin.setMinValue(0);
        npMin.setMaxValue(3);
        npMin.setDisplayedValues(mimArray);

        npMin.setValue(pref.getInt("SleepETimeMIM", 2));
        npMin.setWrapSelectorWheel(true);
        npMin.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);


        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int st_setting_hr = npHr.getValue();
                int st_setting_mim = npMin.getValue();

                // Preferences keep the minute index, not minutes, so the next dialog can restore
                // the picker position directly.
                editor.putInt("SleepETimeHR", st_setting_hr);
                editor.putInt("SleepETimeMIM", st_setting_mim);
                editor.commit();

                // minute picker steps are 15 minutes each
                int mim = st_setting_mim * 15;

                // Example: 7 hours and index 2 give 2*15 = 30 and 7*60 + 30 = 450 minutes, which
                // is sent to the band. ReadSettingData gets hours and minutes separately (7, 30).
                int total_mim = (st_setting_hr * 60) + mim;


                // Unlike the other dialogs, no connection check or toast follows the dispatch
                // here.
                SettingsDispatch.sleepTargetGoal(total_mim);

                ReadSettingData.saveSleepTargetSettingData(FitnessAndSleepActivity.this, st_setting_hr, mim);

                dialog.cancel();

            }
        });

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.cancel();

            }
        });

        dialog.show();
    }

    /**
     * Sedentary reminder dialog: picks how long without activity (0 to 2 hours plus 0, 15, 30 or
     * 45 minutes) before the reminder, and sends the total in minutes.
     */
    public void minWithoutActivity() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dilog_minwithoutactivity_hr_mim);

        final NumberPicker npHR = (NumberPicker) dialog.findViewById(R.id.numberpickerHR);
        final NumberPicker npMIM = (NumberPicker) dialog.findViewById(R.id.numberpickerMIM);


        Button btnConfirmMinWithoutActivity = (Button) dialog.findViewById(R.id.dialogConfirm);
        Button btnCancelMinWithoutActivity = (Button) dialog.findViewById(R.id.dialogcancel);

        npHR.setMinValue(0);
        npHR.setMaxValue(2);

        npMIM.setMinValue(0);
        npMIM.setMaxValue(3);

        npHR.setValue(pref.getInt("minwitoutactivity_hr", 0));
        // Defaults when nothing is saved are 0 hours and minute index 1, that is 15 minutes.
        npMIM.setValue(pref.getInt("minwitoutactivity_mim", 1));

        final String[] HRArray = new String[3];
        HRArray[0] = "0";
        HRArray[1] = "1";
        HRArray[2] = "2";
        final String[] MIMArray = new String[4];
        MIMArray[0] = "0";
        MIMArray[1] = "15";
        MIMArray[2] = "30";
        MIMArray[3] = "45";
        // The pickers start at 0, so each value indexes its array directly: value 2 on the minute
        // picker shows MIMArray[2] = "30".
        npHR.setDisplayedValues(HRArray);
        npMIM.setDisplayedValues(MIMArray);

        npHR.setWrapSelectorWheel(true);
        npMIM.setWrapSelectorWheel(true);

        npHR.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npMIM.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        btnConfirmMinWithoutActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hr = npHR.getValue();
                int mim = npMIM.getValue();

                int totalMim;

                // Example: 1 hour and minute index 2 give 60 + 30 = 90. Both the saved setting and
                // the band receive 90. Choosing 0 and 0 yields a total of 0.
                totalMim = (hr*60)+(mim*15);

                // Picker positions are stored separately from the total, so the dialog can reopen
                // at the same positions.
                editor.putInt("minwitoutactivity_hr", hr);
                editor.putInt("minwitoutactivity_mim", mim);
                editor.commit();
                ReadSettingData.saveMinWithoutactivitySettingData(FitnessAndSleepActivity.this, Integer.toString(totalMim));

                SettingsDispatch.sedentaryReminderMINWitoutActivity(totalMim);


                if (CommonDataArea.sppConnected) {
                    Utility.displayToastMSG(FitnessAndSleepActivity.this,"Successfully Updated");
                } else {
                    dialog.cancel();
                    Utility.displayToastMSG(FitnessAndSleepActivity.this,"Band not connected");
                }
                dialog.cancel();
            }
        });

        btnCancelMinWithoutActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();

    }

    /**
     * Maps each settings row's id to its handler. The sleep row opens SleepTargetEnable instead of
     * selectSleepTarget. Any other id is ignored.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_dailytarget:
                targetSelection();
                break;

            case R.id.layout_wearing_info:
                wearingInfodisplay();
                break;

            case R.id.layout_diatance_formate:
                distanceFormate();
                break;

            case R.id.layout_sleeptarget:
                startActivity(new Intent(FitnessAndSleepActivity.this, SleepTargetEnable.class));



                break;

            case R.id.layout_sedatory_reminder:
                minWithoutActivity();
                break;



            default:
                break;
        }
    }

}
