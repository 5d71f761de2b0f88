/*
 * Shows six on/off toggle buttons for notification types and pushes their combined state to the
 * band. onCreate binds the buttons, and onResume copies each label from the shared CommonDataArea
 * and derives a "0"/"1" flag from it. onClick flips one button, saves its new label through
 * ReadSettingData and sends all six flags as one string through SettingsDispatch. The flag fields
 * are the state shared between onResume and onClick, so onResume must have run before a click
 * builds the string.
 */
package com.sytero.gfit;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ReadSettingData;
import com.sytero.gfit.utility.SettingsDispatch;
import com.sytero.gfit.utility.Utility;

public class NotificationActivity extends AppCompatActivity implements View.OnClickListener{

    ListView list;
    Button emailbtn, fbbtn, twitterbtn, smsbtn, otherbtn, whatsUPBtn;
    /**
     * One flag per button, "1" for on and "0" for off. onClick joins them in the order email, fb,
     * twitter, sms, whatsUP, other, which is not the order the buttons are bound in onCreate.
     */
    String email, fb, twitter, sms, other,whatsUP;
    String[] appname = {"Email", "Facebook", "Twitter", "SMS", "Others"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // The up arrow this enables is handled in onOptionsItemSelected, which finishes the
        // activity.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.setTitle("Notifications");

        emailbtn = (Button) findViewById(R.id.btn_email_enable);
        fbbtn = (Button) findViewById(R.id.btn_fb_enable);
        twitterbtn = (Button) findViewById(R.id.btn_twitter_enable);
        smsbtn = (Button) findViewById(R.id.btn_sms_enable);
        whatsUPBtn = (Button) findViewById(R.id.btn_whatsup_enable);
        otherbtn = (Button) findViewById(R.id.btn_globle_enable);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Labels are taken from CommonDataArea, not from saved instance state, so each return to
        // the screen shows whatever the shared area holds at that moment.
        emailbtn.setText(CommonDataArea.email_ButtonText);
        fbbtn.setText(CommonDataArea.fb_ButtonText);
        twitterbtn.setText(CommonDataArea.twitter_ButtonText);
        smsbtn.setText(CommonDataArea.sms_ButtonText);
        otherbtn.setText(CommonDataArea.other_ButtonText);
        whatsUPBtn.setText(CommonDataArea.whatsAPP_ButtonText);

        // A label containing "OFF" counts as off and any other label as on. Gray marks off and
        // orange marks on. The same rule repeats for each of the six buttons below.
        if (CommonDataArea.email_ButtonText.contains("OFF")) {
            email = "0";
            emailbtn.setTextColor(Color.GRAY);
        } else {
            email = "1";
            emailbtn.setTextColor(Color.parseColor("#f16600"));
        }

        if (CommonDataArea.fb_ButtonText.contains("OFF")) {
            fb = "0";
            fbbtn.setTextColor(Color.GRAY);
        } else {
            fb = "1";
            fbbtn.setTextColor(Color.parseColor("#f16600"));
        }

        if (CommonDataArea.twitter_ButtonText.contains("OFF")) {
            twitter = "0";
            twitterbtn.setTextColor(Color.GRAY);
        } else {
            twitter = "1";
            twitterbtn.setTextColor(Color.parseColor("#f16600"));
        }

        if (CommonDataArea.sms_ButtonText.contains("OFF")) {
            sms = "0";
            smsbtn.setTextColor(Color.GRAY);
        } else {
            sms = "1";
            smsbtn.setTextColor(Color.parseColor("#f16600"));
        }
        if (CommonDataArea.whatsAPP_ButtonText.contains("OFF")) {
            whatsUP = "0";
            whatsUPBtn.setTextColor(Color.GRAY);
        } else {
            whatsUP = "1";
            whatsUPBtn.setTextColor(Color.parseColor("#f16600"));
        }

        if (CommonDataArea.other_ButtonText.contains("OFF")) {
            other = "0";
            otherbtn.setTextColor(Color.GRAY);
        } else {
            other = "1";
            otherbtn.setTextColor(Color.parseColor("#f16600"));
        }
        // Reports this screen as resumed to GfitApplication. onPause reports the matching pause.
        GfitApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GfitApplication.activityPaused();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The view id picks the button. Each case tests for the exact label "ON", so any other
        // label, including "OFF", becomes "ON". The case then sets the matching flag and color and
        // saves the new label through ReadSettingData.
        switch (v.getId()) {
            case R.id.btn_email_enable:
                if (emailbtn.getText().equals("ON")) {
                    emailbtn.setText("OFF");
                    email = "0";
                    emailbtn.setTextColor(Color.GRAY);
                } else {
                    emailbtn.setText("ON");
                    email = "1";
                    emailbtn.setTextColor(Color.parseColor("#f16600"));
                }
                ReadSettingData.saveNotificationEmailButtonText(this, emailbtn.getText().toString());
                break;
            case R.id.btn_fb_enable:
                if (fbbtn.getText().equals("ON")) {
                    fbbtn.setText("OFF");
                    fb = "0";
                    fbbtn.setTextColor(Color.GRAY);
                } else {
                    fbbtn.setText("ON");
                    fb = "1";
                    fbbtn.setTextColor(Color.parseColor("#f16600"));
                }
                ReadSettingData.saveNotificationFBButtonText(this, fbbtn.getText().toString());
                break;
            case R.id.btn_twitter_enable:
                if (twitterbtn.getText().equals("ON")) {
                    twitterbtn.setText("OFF");
                    twitter = "0";
                    twitterbtn.setTextColor(Color.GRAY);
                } else {
                    twitterbtn.setText("ON");
                    twitter = "1";
                    twitterbtn.setTextColor(Color.parseColor("#f16600"));
                }
                ReadSettingData.saveNotificationTWButtonText(this, twitterbtn.getText().toString());
                break;
            case R.id.btn_sms_enable:
                if (smsbtn.getText().equals("ON")) {
                    smsbtn.setText("OFF");
                    sms = "0";
                    smsbtn.setTextColor(Color.GRAY);
                } else {
                    smsbtn.setText("ON");
                    sms = "1";
                    smsbtn.setTextColor(Color.parseColor("#f16600"));
                }
                ReadSettingData.saveNotificationSMSButtonText(this, smsbtn.getText().toString());
                break;
            case R.id.btn_whatsup_enable:
                if (whatsUPBtn.getText().equals("ON")) {
                    whatsUPBtn.setText("OFF");
                    whatsUP = "0";
                    whatsUPBtn.setTextColor(Color.GRAY);
                } else {
                    whatsUPBtn.setText("ON");
                    whatsUP = "1";
                    whatsUPBtn.setTextColor(Color.parseColor("#f16600"));
                }
                // Only this label is trimmed before it is saved. The other five are saved as they
                // are.
                ReadSettingData.saveNotificationWhatsUPbuttonText(this, whatsUPBtn.getText().toString().trim());
                break;
            case R.id.btn_globle_enable:
                if (otherbtn.getText().equals("ON")) {
                    otherbtn.setText("OFF");
                    other = "0";
                    otherbtn.setTextColor(Color.GRAY);
                } else {
                    otherbtn.setText("ON");
                    other = "1";
                    otherbtn.setTextColor(Color.parseColor("#f16600"));
                }
                ReadSettingData.saveNotificationOTHERButtonText(this, otherbtn.getText().toString());
                break;

        }
        // The toast depends only on sppConnected. The flags are sent below whether or not the band
        // is connected.
        if(CommonDataArea.sppConnected){
            Utility.displayToastMSG(this, "Successfully Updated");
        }else
            Utility.displayToastMSG(this, "Band not connected");

        // Sends a six-character flag string. For example, with email and sms on and the rest off,
        // this gives "1"+"0"+"0"+"1"+"0"+"0" = "100100".
        SettingsDispatch.sendnotificationToBand(email + fb + twitter + sms + whatsUP + other);
    }
}
