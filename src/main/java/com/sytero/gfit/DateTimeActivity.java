/*
 * Settings screen for the band's date format, time format and temperature unit, plus a one-tap
 * sync of the band's clock and a link to the second-city picker. Current values live in static
 * CommonDataArea fields. The labels are read from those fields on resume. Each choice dialog
 * writes its new value back there, stores it through ReadSettingData, hands it to SettingsDispatch
 * and closes. CommonDataArea.sppConnected decides which toast is shown and, for the 24-hour format
 * only, whether the choice is dispatched at all.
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
import android.widget.TextView;

import com.sytero.gfit.service.AppsCoreServices;
import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ReadSettingData;
import com.sytero.gfit.utility.SettingsDispatch;
import com.sytero.gfit.utility.Utility;

public class DateTimeActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView weatherButton;
    TextView weatherTypeTxt;
    TextView dateFormateTxt;
    TextView timeFormateTxt;
    TextView set2ndLocationTxt;
    TextView weatherFormateTxt;

    /**
     * Tappable rows; their ids are the cases handled in onClick.
     */
    LinearLayout layoutDateFormat, layoutTimeFormate, layoutweather, layoutSyncBandTime, layoutSetSecondLocation;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_and_time);
        setTitle("Date & Time");
        // Shows the Up arrow; its press arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        weatherButton = (ImageView) findViewById(R.id.weather_button);

        weatherTypeTxt = (TextView)findViewById(R.id.weather_type);
        timeFormateTxt = (TextView)findViewById(R.id.timeformatetxt);
        dateFormateTxt = (TextView)findViewById(R.id.dateformatetxt);
        set2ndLocationTxt = (TextView)findViewById(R.id.secondCity_type);


        layoutSyncBandTime = (LinearLayout)findViewById(R.id.layout_syncbandtime);
        layoutDateFormat = (LinearLayout)findViewById(R.id.layout_dateformate);
        layoutTimeFormate = (LinearLayout)findViewById(R.id.layout_timeformate);
        layoutweather = (LinearLayout) findViewById(R.id.layout_weatherformate);
        layoutSetSecondLocation = (LinearLayout)findViewById(R.id.layout_set2location);

        // A private preference file named DateTime, separate from the default preferences
        // CityTimeAPI writes to.
        pref = getApplicationContext().getSharedPreferences("DateTime", MODE_PRIVATE);
        editor = pref.edit();
        // Only two labels are filled here; onResume, which always follows onCreate, fills all
        // four.
        weatherTypeTxt.setText(CommonDataArea.weatherFormate);
        set2ndLocationTxt.setText(CommonDataArea.citytime_Value);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            // Up closes this screen instead of building a parent stack; returning true marks the
            // event as consumed.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so values changed on another screen show up, e.g. the city name
        // CityTimeAPI stores after a second city is chosen in CityTime.
        weatherTypeTxt.setText(CommonDataArea.weatherFormate);
        timeFormateTxt.setText(CommonDataArea.timeFormate);
        dateFormateTxt.setText(CommonDataArea.dateFormate);
        set2ndLocationTxt.setText(CommonDataArea.citytime_Value);
        // Paired with GfitApplication.activityPaused in onPause, so each resume is matched by one
        // pause.
        GfitApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GfitApplication.activityPaused();
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches by the id of the tapped row; an id not listed falls through with no effect.
        switch (v.getId())
        {
            case R.id.layout_syncbandtime:
                // The current time is pushed only while the band link is up; otherwise nothing is
                // sent and the user is told.
                if (CommonDataArea.sppConnected) {
                    AppsCoreServices.sendCurrentTime();
                    Utility.displayToastMSG(DateTimeActivity.this, "Successfully Updated");
                } else {
                    Utility.displayToastMSG(DateTimeActivity.this, "Band not connected");
                }
                break;

            case R.id.layout_dateformate:

                setdate_Formate();
                break;

            case R.id.layout_timeformate:

                setTime_Formate();
                break;
            case R.id.layout_weatherformate:
                setWeatherFormate();
                break;

            case R.id.layout_set2location:

                // CityTime is where the second city is picked; the resulting name appears here
                // through onResume.
                startActivity(new Intent(DateTimeActivity.this,CityTime.class));

                break;


        }
    }


    /**
     * Opens a title-less dialog with three date-format buttons, highlights the one matching
     * CommonDataArea.dateFormate, and wires each button to apply its format.
     */
    public void setdate_Formate() {

        // A new Dialog is built on each call; the final locals let the anonymous listeners below
        // reach the buttons and the dialog.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dilog_date_format);


        final Button buttonMM_formate = (Button) dialog.findViewById(R.id.dialog_mm);
        final Button buttonDD_formate = (Button) dialog.findViewById(R.id.dialog_dd);
        final Button buttonYY_formate = (Button) dialog.findViewById(R.id.dialog_yy);


        // The match ignores case. A value matching none of the three leaves every button in its
        // layout colours, and dateFormate must not be null here.
        if(CommonDataArea.dateFormate.equalsIgnoreCase("MM/DD/YY")) {

            // The selected button gets orange text and alpha 0.99. The others get black text but
            // keep their layout alpha until a click dims them.
            buttonMM_formate.setAlpha(0.99f);
            buttonMM_formate.setTextColor(Color.parseColor("#FF7612"));
            buttonYY_formate.setTextColor(Color.parseColor("#000000"));
            buttonDD_formate.setTextColor(Color.parseColor("#000000"));

        }
        if(CommonDataArea.dateFormate.equalsIgnoreCase("DD/MM/YY")) {

            buttonDD_formate.setTextColor(Color.parseColor("#FF7612"));
            buttonDD_formate.setAlpha(0.99f);
            buttonYY_formate.setTextColor(Color.parseColor("#000000"));
            buttonMM_formate.setTextColor(Color.parseColor("#000000"));
        }


        if(CommonDataArea.dateFormate.equalsIgnoreCase("YY/MM/DD")) {

            buttonYY_formate.setTextColor(Color.parseColor("#FF7612"));
            buttonYY_formate.setAlpha(0.99f);
            buttonDD_formate.setTextColor(Color.parseColor("#000000"));
            buttonMM_formate.setTextColor(Color.parseColor("#000000"));

        }

        // Each handler runs the same order: dim the other buttons to 0.30, store the format in
        // CommonDataArea and through ReadSettingData, update the label, recolour, then pass its
        // code to SettingsDispatch. The codes are MM/DD/YY 0, DD/MM/YY 1 and YY/MM/DD 2.
        buttonMM_formate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                buttonYY_formate.setAlpha(0.30f);
                buttonDD_formate.setAlpha(0.30f);
                // The label is blanked and then set within the same click, so only the final text
                // is drawn.
                dateFormateTxt.setText(" ");
                buttonMM_formate.setAlpha(0.99f);
                CommonDataArea.dateFormate = "MM/DD/YY";
                ReadSettingData.saveDateFormateSettingData(DateTimeActivity.this, "MM/DD/YY");
                dateFormateTxt.setText("MM/DD/YY");
                buttonYY_formate.setTextColor(Color.parseColor("#000000"));
                buttonDD_formate.setTextColor(Color.parseColor("#000000"));
                buttonMM_formate.setTextColor(Color.parseColor("#FF7612"));

                // Called whether or not the band is connected; sppConnected only picks the toast
                // text.
                SettingsDispatch.DateFormate(0);

                // The dialog is cancelled in both branches, so it always closes after a choice.
                if (CommonDataArea.sppConnected)
                {
                    Utility.displayToastMSG(DateTimeActivity.this, "Successfully Updated");
                }
                else
                {
                    dialog.cancel();
                    Utility.displayToastMSG(DateTimeActivity.this, "Band not connected");
                }
                dialog.cancel();
            }
        });

        // Same sequence as the MM/DD/YY handler, with the DD/MM/YY string and code 1.
        buttonDD_formate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buttonYY_formate.setAlpha(0.30f);
                buttonMM_formate.setAlpha(0.30f);
                dateFormateTxt.setText(" ");

                buttonDD_formate.setAlpha(0.99f);
                CommonDataArea.dateFormate = "DD/MM/YY";

                ReadSettingData.saveDateFormateSettingData(DateTimeActivity.this, "DD/MM/YY");
                dateFormateTxt.setText("DD/MM/YY");

                buttonYY_formate.setTextColor(Color.parseColor("#000000"));
                buttonMM_formate.setTextColor(Color.parseColor("#000000"));
                buttonDD_formate.setTextColor(Color.parseColor("#FF7612"));

                SettingsDispatch.DateFormate(1);
                if (CommonDataArea.sppConnected)
                {
                    Utility.displayToastMSG(DateTimeActivity.this, "Successfully Updated");
                }
                else
                {
                    dialog.cancel();
                    Utility.displayToastMSG(DateTimeActivity.this, "Band not connected");
                }
                dialog.cancel();

            }
        });


        // Same sequence again for YY/MM/DD with code 2. Each handler writes one identical string
        // to CommonDataArea, the saved setting and the label, so all three stay in step.
        buttonYY_formate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buttonDD_formate.setAlpha(0.30f);
                buttonMM_formate.setAlpha(0.30f);
                dateFormateTxt.setText(" ");

                buttonYY_formate.setAlpha(0.99f);
                CommonDataArea.dateFormate = "YY/MM/DD";
                ReadSettingData.saveDateFormateSettingData(DateTimeActivity.this, "YY/MM/DD");
                dateFormateTxt.setText("YY/MM/DD");

                buttonDD_formate.setTextColor(Color.parseColor("#000000"));
                buttonMM_formate.setTextColor(Color.parseColor("#000000"));
                buttonYY_formate.setTextColor(Color.parseColor("#FF7612"));

                SettingsDispatch.DateFormate(2);
                if (CommonDataArea.sppConnected)
                {
                    Utility.displayToastMSG(DateTimeActivity.this, "Successfully Updated");
                }
                else
                {
                    dialog.cancel();
                    Utility.displayToastMSG(DateTimeActivity.this, "Band not connected");
                }
                dialog.cancel();
            }
        });



        dialog.show();
    }

    /**
     * Same pattern as the date dialog, with two buttons. Any stored value other than "Celsius"
     * highlights Fahrenheit, so an unexpected value shows as Fahrenheit.
     */
    public void setWeatherFormate()
    {
      final   Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dilog_weatherformat);

      final   Button buttonFahrenheit = (Button) dialog.findViewById(R.id.dialog_fahrenheit);
      final  Button buttonCelsius = (Button) dialog.findViewById(R.id.dialog_celsius);

        // Case is ignored, e.g. a stored "celsius" still highlights the Celsius button;
        // weatherFormate must not be null.
        if(CommonDataArea.weatherFormate.equalsIgnoreCase("Celsius")) {

            buttonCelsius.setTextColor(Color.parseColor("#FF7612"));
            buttonCelsius.setAlpha(0.99f);
            buttonFahrenheit.setTextColor(Color.parseColor("#000000"));
        }
        else
        {
            buttonFahrenheit.setTextColor(Color.parseColor("#FF7612"));
            buttonFahrenheit.setAlpha(0.99f);
            buttonCelsius.setTextColor(Color.parseColor("#000000"));

        }

        buttonCelsius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                buttonFahrenheit.setAlpha(0.30f);
                weatherTypeTxt.setText(" ");
                buttonCelsius.setAlpha(0.99f);
                CommonDataArea.weatherFormate = "Celsius";
                ReadSettingData.saveWeatherFormateSettingData(DateTimeActivity.this, "Celsius");
                weatherTypeTxt.setText("Celsius");
                buttonFahrenheit.setTextColor(Color.parseColor("#000000"));
                buttonCelsius.setTextColor(Color.parseColor("#FF7612"));
                // Celsius goes to SettingsDispatch as unit 1 and Fahrenheit as 0, called
                // regardless of connection state.
                SettingsDispatch.weatherUnits(1);
                if (CommonDataArea.sppConnected)
                {
                    Utility.displayToastMSG(DateTimeActivity.this, "Successfully Updated");
                }
                else
                {
                    dialog.cancel();
                    Utility.displayToastMSG(DateTimeActivity.this, "Band not connected");
                }
                dialog.cancel();
            }
        });

        // Mirror of the Celsius handler, with the string Fahrenheit and unit code 0.
        buttonFahrenheit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonCelsius.setAlpha(0.30f);
                weatherTypeTxt.setText(" ");
                buttonFahrenheit.setAlpha(0.99f);
                CommonDataArea.weatherFormate = "Fahrenheit";
                ReadSettingData.saveWeatherFormateSettingData(DateTimeActivity.this, "Fahrenheit");
                weatherTypeTxt.setText("Fahrenheit");
                buttonCelsius.setTextColor(Color.parseColor("#000000"));
                buttonFahrenheit.setTextColor(Color.parseColor("#FF7612"));
                SettingsDispatch.weatherUnits(0);
                if (CommonDataArea.sppConnected)
                {
                    Utility.displayToastMSG(DateTimeActivity.this, "Successfully Updated");
                }
                else
                {
                    dialog.cancel();
                    Utility.displayToastMSG(DateTimeActivity.this, "Band not connected");
                }
                dialog.cancel();
            }
        });

        dialog.show();

    }

    /**
     * Two-button dialog for 12- or 24-hour time; any stored value other than "12hr" highlights
     * 24hr.
     */
    public void setTime_Formate()
    {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dilog_time_format);

        final Button button12hr = (Button) dialog.findViewById(R.id.dialog_12hr);
        final Button button24hr = (Button) dialog.findViewById(R.id.dialog_24hr);

        // The selected format gets orange text and alpha 0.99, the other black text; timeFormate
        // must not be null.
        if(CommonDataArea.timeFormate.equalsIgnoreCase("12hr")) {

            button12hr.setTextColor(Color.parseColor("#FF7612"));
            button12hr.setAlpha(0.99f);
            button24hr.setTextColor(Color.parseColor("#000000"));
        }
        else
        {
            button24hr.setTextColor(Color.parseColor("#FF7612"));
            button24hr.setAlpha(0.99f);
            button12hr.setTextColor(Color.parseColor("#000000"));

        }


        // Stores and labels 24hr before checking the connection, so the local setting changes even
        // when nothing reaches the band.
        button24hr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                button12hr.setAlpha(0.30f);
                timeFormateTxt.setText(" ");
                button24hr.setAlpha(0.99f);
                CommonDataArea.timeFormate = "24hr";
                ReadSettingData.savetimeFormateSettingData(DateTimeActivity.this, "24hr");
                timeFormateTxt.setText("24hr");
                button12hr.setTextColor(Color.parseColor("#000000"));
                button24hr.setTextColor(Color.parseColor("#FF7612"));

                // Unlike the 12hr handler, code 1 goes to SettingsDispatch only while connected.
                // When disconnected the choice is saved and shown locally but not dispatched.
                if(CommonDataArea.sppConnected)
                {
                    SettingsDispatch.TimeFormate(1);
                    Utility.displayToastMSG(DateTimeActivity.this, "Successfully Updated");
                }
                else {
                    dialog.cancel();
                    Utility.displayToastMSG(DateTimeActivity.this, "Band not connected");
                }
                dialog.cancel();

            }
        });

        button12hr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                button24hr.setAlpha(0.30f);
                timeFormateTxt.setText(" ");
                button12hr.setAlpha(0.99f);
                CommonDataArea.timeFormate = "12hr";
                ReadSettingData.savetimeFormateSettingData(DateTimeActivity.this, "12hr");
                timeFormateTxt.setText("12hr");
                button24hr.setTextColor(Color.parseColor("#000000"));
                button12hr.setTextColor(Color.parseColor("#FF7612"));

                // 12hr is dispatched as code 0 before the connection check, so it is called even
                // when disconnected.
                SettingsDispatch.TimeFormate(0);
                if (CommonDataArea.sppConnected)
                {
                    Utility.displayToastMSG(DateTimeActivity.this, "Successfully Updated");
                }
                else
                {
                    dialog.cancel();
                    Utility.displayToastMSG(DateTimeActivity.this, "Band not connected");
                }
                dialog.cancel();
            }
        });

        // Shown last, after all listeners are attached.
        dialog.show();
    }


}
