/*
 * Builds and sends the band's second-city command. The constructor stores the zone id and city
 * name, publishes the name to CommonDataArea.citytime_Value and opens the default preferences.
 * run() then reads the phone's and the zone's clock times, which are only logged, and works out
 * the zone's offset from the phone in minutes. It sends "29 " plus the city name cut to six
 * characters and that offset. Only when ServiceConnector.Send returns without throwing is the
 * command cached in CommonDataArea and saved under "secondCityTime".
 */
package com.sytero.gfit;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ServiceConnector;
import com.sytero.gfit.utility.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class CityTimeAPI implements Runnable
{

    private String timeZoneCode = "";
    private String cityName;
    SharedPreferences sharePref; SharedPreferences.Editor editorMain;

    public CityTimeAPI(String timeZoneCode,String cityName, Context context)
    {
        this.timeZoneCode = timeZoneCode;
        this.cityName = cityName;
        // Set at construction, before any send, so the shown name changes even if run() fails or
        // never runs.
        CommonDataArea.citytime_Value =cityName;
        sharePref = PreferenceManager.getDefaultSharedPreferences(context);
        editorMain = sharePref.edit();
    }

    @Override
    public void run()
    {
        int currentTime;


        //Current City's one
        Calendar calendar = Calendar.getInstance();
        int hour = 0;
        int minute = 0;

        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        String localTime = formatter.format(calendar.getTime());
        String[] times = localTime.split(":");

        hour = Integer.parseInt(times[0].trim());
        minute = Integer.parseInt(times[1].trim());

        // Minutes since local midnight, e.g. 14:35 gives 14 * 60 + 35 = 875.
        currentTime = hour * 60 + minute;

        Utility.writeLogMonitors("TimeZone", "current Time:" +currentTime);

        //Second City and Compare
        SimpleDateFormat sdf = new SimpleDateFormat("H:mm", Locale.ENGLISH);
        // TimeZone.getTimeZone falls back to GMT for an id it does not recognise rather than
        // failing.
        TimeZone tz = TimeZone.getTimeZone(timeZoneCode);
        sdf.setTimeZone(tz);
        String secondCityTime = sdf.format(new GregorianCalendar(tz).getTime());

        String[] secondTimes = secondCityTime.split(":");

        hour = Integer.parseInt(secondTimes[0].trim());
        minute = Integer.parseInt(secondTimes[1].trim());

        int secondCityMinutes = hour * 60 + minute;

        Utility.writeLogMonitors("TimeZone", "2nd city Time:" + secondCityMinutes + ". CityCode:" + timeZoneCode);

        //Get Diff

        int step = 15;
        // The two zones' UTC offsets at this instant are compared, so a city already past midnight
        // shows as ahead. Integer division truncates toward zero, so the offset is rounded toward
        // zero to a multiple of 15, e.g. 330 stays 330 and -50 gives -45.
        int diff = (tz.getOffset(calendar.getTimeInMillis()) - calendar.getTimeZone().getOffset(calendar.getTimeInMillis())) / 60000 / step * step; //get available step

        String cityAndOffset = "";
        // The name is cut before it is trimmed, e.g. "Singapore" with diff 480 gives "29 Singap
        // 480".
        if (cityName.length() > 6)
        {
            cityAndOffset = cityName.substring(0, 6).trim() + " " + diff;
        }
        else
        {
            cityAndOffset = cityName.trim() + " " + diff;
        }

        String command = "29 " + cityAndOffset;

        try
        {
            // Any exception skips the caching below and is swallowed, so no command is saved.
            ServiceConnector.Send(command);
            CommonDataArea.citytime_Command = command;
            editorMain.putString("secondCityTime",CommonDataArea.citytime_Command);
            editorMain.apply();
            Utility.writeLogMonitors("TimeZone", "Sending New City Code:" + command);
        }
        catch(Exception ex){}

    }
}
