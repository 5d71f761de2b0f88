/*
 * Lets the user switch four features on or off: wrist gesture, bring-to-see, lost phone and music
 * gesture. Each button's label doubles as that feature's state. onResume copies the stored labels
 * from CommonDataArea and colours each button grey or accented. onClick flips the tapped row's
 * label, sends 0 or 1 through SettingsDispatch and saves the new label through ReadSettingData. It
 * then shows a toast that depends on whether the band link is up.
 */
package com.sytero.gfit;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ReadSettingData;
import com.sytero.gfit.utility.SettingsDispatch;
import com.sytero.gfit.utility.Utility;

public class GestureAndMiscActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each button's text, "ON" or "OFF", is the only record of its feature's state on this screen.
     */
    Button wristGesture, BringToSeeButton, lostPhone, music_Gesture;

    LinearLayout linearLayoutGesture;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_misc_);
        setTitle("Gesture & Misc");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        wristGesture = (Button) findViewById(R.id.wristgesture_button);
        BringToSeeButton = (Button) findViewById(R.id.bringtosee_button);
        lostPhone = (Button) findViewById(R.id.phone_lost_button);
        music_Gesture = (Button) findViewById(R.id.music_button);

        // onResume sets this label again, together with the other three, so this early assignment
        // is only seen before the first resume.
        wristGesture.setText(CommonDataArea.Wrist_GestureButtonText);

    }

    @Override
    protected void onResume() {
        super.onResume();
        lostPhone.setText(CommonDataArea.phone_ButtonText);
        wristGesture.setText(CommonDataArea.Wrist_GestureButtonText);
        BringToSeeButton.setText(CommonDataArea.Bring_To_SeeButtonText);
        music_Gesture.setText(CommonDataArea.phone_MUSIC_GESTURE);
        // The test ignores case, so "Off" and "OFF" both turn grey, and any other label gets the
        // accent colour.
        if (CommonDataArea.phone_ButtonText.equalsIgnoreCase("off")) {

            lostPhone.setTextColor(Color.GRAY);
        } else {
            lostPhone.setTextColor(Color.parseColor("#f16600"));

        }

        if (CommonDataArea.Wrist_GestureButtonText.equalsIgnoreCase("off")) {

            wristGesture.setTextColor(Color.GRAY);
        } else {
            wristGesture.setTextColor(Color.parseColor("#f16600"));
        }
        if (CommonDataArea.Bring_To_SeeButtonText.equalsIgnoreCase("off")) {

            BringToSeeButton.setTextColor(Color.GRAY);
        } else {
            BringToSeeButton.setTextColor(Color.parseColor("#f16600"));

        }

        if (CommonDataArea.phone_MUSIC_GESTURE.equalsIgnoreCase("off")) {

            music_Gesture.setTextColor(Color.GRAY);
        } else {
            music_Gesture.setTextColor(Color.parseColor("#f16600"));

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    /**
     * The up arrow enabled in onCreate just closes the screen.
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


    @Override
    public void onClick(View v) {

        // The cases match the ids of the row layouts, not the buttons, so this listener must be
        // attached to those rows. An unmatched id changes nothing but still reaches the toast
        // below.
        switch (v.getId()) {
            case R.id.layout_bring_to_see:
                // This compare is exact and case-sensitive, unlike onResume. A stored label such
                // as "on" counts as off here, so a tap sets it to "ON" instead of switching it
                // off.
                if (BringToSeeButton.getText().equals("ON")) {

                    BringToSeeButton.setTextColor(Color.GRAY);
                    BringToSeeButton.setText("OFF");
                    SettingsDispatch.BringTosee(0);
                    // The label is changed before it is saved because the saved value is read back
                    // from the button.
                    ReadSettingData.saveBringToseeText(GestureAndMiscActivity.this, BringToSeeButton.getText().toString());
                } else {
                    BringToSeeButton.setText("ON");
                    BringToSeeButton.setTextColor(Color.parseColor("#f16600"));

                    String btnText = BringToSeeButton.getText().toString();
                    SettingsDispatch.BringTosee(1);
                    ReadSettingData.saveBringToseeText(GestureAndMiscActivity.this, btnText);
                }
                break;
            case R.id.layout_phone_lost:
                if (lostPhone.getText().equals("ON")) {
                    lostPhone.setTextColor(Color.GRAY);
                    lostPhone.setText("OFF");
                    SettingsDispatch.phoneLost(0);
                    ReadSettingData.savephoneButtonText(GestureAndMiscActivity.this, lostPhone.getText().toString());
                    SettingsDispatch.phoneLost(0);
                } else {
                    lostPhone.setText("ON");
                    lostPhone.setTextColor(Color.parseColor("#f16600"));
                    // In this branch the label is saved before the setting is dispatched; both
                    // calls see the updated text.
                    ReadSettingData.savephoneButtonText(GestureAndMiscActivity.this, lostPhone.getText().toString());
                    SettingsDispatch.phoneLost(1);
                }
                break;

            case R.id.wrist_gesture_layout:
                if (wristGesture.getText().equals("ON")) {

                    wristGesture.setTextColor(Color.GRAY);
                    wristGesture.setText("OFF");
                    SettingsDispatch.Gesture(0);
                    ReadSettingData.saveGestureText(GestureAndMiscActivity.this, wristGesture.getText().toString());
                } else {
                    wristGesture.setText("ON");
                    wristGesture.setTextColor(Color.parseColor("#f16600"));
                    String btnText = wristGesture.getText().toString();
                    SettingsDispatch.Gesture(1);
                    ReadSettingData.saveGestureText(GestureAndMiscActivity.this, btnText);
                }
                break;

            case R.id.layout_music:

                if (music_Gesture.getText().equals("ON")) {
                    music_Gesture.setTextColor(Color.GRAY);
                    music_Gesture.setText("OFF");
                    ReadSettingData.saveMusicGestureButtonText(GestureAndMiscActivity.this, music_Gesture.getText().toString());
                    SettingsDispatch.musicEnable(0);
                } else {
                    music_Gesture.setText("ON");
                    music_Gesture.setTextColor(Color.parseColor("#f16600"));

                    ReadSettingData.saveMusicGestureButtonText(GestureAndMiscActivity.this, music_Gesture.getText().toString());
                    SettingsDispatch.musicEnable(1);
                }
                break;

        }
        // The toast reports only the link state. The label has already changed and been saved
        // whether or not the band received the setting.
        if (CommonDataArea.sppConnected) {
            Utility.displayToastMSG(GestureAndMiscActivity.this, "Successfully Updated");
        } else {
            Utility.displayToastMSG(GestureAndMiscActivity.this, "Band not connected");
        }
    }


}
