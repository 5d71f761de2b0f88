/*
 * Shows a fixed list of time zones that the user can pick from, saves the tapped zone into the
 * default shared preferences, and then closes the screen. onCreate first has getWindowsZoneList
 * fill three parallel lists and an offset array. It then gives the label list to a CityTimeAdapter
 * that backs the ListView. On a tap, the row position indexes the other lists to get the zone ID
 * and short name. These are stored under CommonDataArea keys and, when both are non-empty, handed
 * to a CityTimeAPI started on a new thread. The activity finishes right away without waiting for
 * that thread.
 */
package com.sytero.gfit;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytero.gfit.utility.CommonDataArea;

import java.util.ArrayList;

public class CityTime extends AppCompatActivity {
    /**
     * Bound to the layout's stocklist view in onCreate; its rows come from tzArrayList through the
     * adapter.
     */
    private ListView tzListView ;
    /**
     * Human-readable labels in display order. The adapter is built on this list, so its order
     * decides which row a click position refers to.
     */
    private ArrayList<String> tzArrayList ;
    /**
     * Time zone IDs kept in step with tzArrayList, so index i is the zone for row i; the tapped
     * entry is stored under TIMEZONE_CODE.
     */
    private ArrayList<String> tzAndroidIDArrayList ;
    /**
     * Short names kept in the same order, stored under TIMEZONE_CITY; for example index 14 pairs
     * "NewYork" with "America/New_York".
     */
    private ArrayList<String> tzBandDisplayName ;
    /**
     * UTC offsets in hours, one per row at the same index, with fractions for part-hour zones.
     * Only slots 0 to 90 are written; the other 19 of the 110 keep Java's default 0.0.
     */
    double [] timeDiffList = new double[110];

    /**
     * Created once in onCreate and reused by every click, so each tap writes through the same
     * editor.
     */
    SharedPreferences sharePref;
    SharedPreferences.Editor editorMain;
    /**
     * Builds the zone lists, attaches them to the ListView, and installs the click handler that
     * saves a choice and closes the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_list_layout);

        tzListView = (ListView) findViewById(R.id.stocklist);
        sharePref = PreferenceManager.getDefaultSharedPreferences(this);
        editorMain = sharePref.edit();
        // Must run before the adapter is built, because the three lists are null until this call
        // creates them, and both the adapter and the click handler read them.
        getWindowsZoneList();

        // The adapter receives only the labels and uses city_list_layout_adapter for each row; IDs
        // and short names are looked up separately by position on click.
        CityTimeAdapter adapter = new CityTimeAdapter(this,R.layout.city_list_layout_adapter,tzArrayList);
        tzListView.setAdapter(adapter);
        tzListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // All three lists are filled in the same order, so the position from this adapter
                // selects the matching ID and name; for example, position 0 gives "GMT-12:00" and
                // "GMT-12".
                String androidId = tzAndroidIDArrayList.get(position);
                String displayName = tzBandDisplayName.get(position);
                // Both values are stored before the check below, so an empty value would still be
                // saved. apply() updates the in-memory preferences at once and writes to disk in
                // the background, so the click does not block the UI thread.
                editorMain.putString(CommonDataArea.TIMEZONE_CODE,androidId);
                editorMain.putString(CommonDataArea.TIMEZONE_CITY,displayName);
                editorMain.apply();

                // Every row in getWindowsZoneList has a non-empty ID and short name, so with this
                // list the check passes for each tap; it only matters if an empty entry is added.
                if (androidId.length() > 0 && displayName.length() > 0) {
                    // CityTimeAPI runs on its own thread, off the UI thread. Nothing joins it, so
                    // it keeps running after finish() below and holds a reference to this activity
                    // while it does.
                    new Thread(new CityTimeAPI(androidId,displayName, CityTime.this)).start();

                }
                // Closes the picker whether or not the thread was started, returning to the screen
                // below it in the back stack.
                CityTime.this.finish();
            }
        });
    }
    /**
     * Only forwards to the superclass; nothing needs saving here because each choice is already
     * written to preferences at click time.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false ;
        // The home (up) action finishes this activity and reports the event as handled; every
        // other item is passed to the superclass, and its result is returned.
        switch (item.getItemId()){
            case android.R.id.home:
                CityTime.this.finish();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }
    /**
     * Creates fresh lists on each call, so calling it again replaces the rows instead of appending
     * to them. Each block adds one entry to each of the three lists and writes the next
     * timeDiffList slot, which keeps all four aligned by index. Rows run from UTC-12 to UTC+12.
     * The array indices are written by hand, so inserting a row means renumbering every later
     * slot. Writing past slot 109 would throw ArrayIndexOutOfBoundsException.
     */
    private void  getWindowsZoneList(){
        tzArrayList = new ArrayList<String>();
        tzAndroidIDArrayList = new ArrayList<String>();
        tzBandDisplayName = new ArrayList<String>();

        // Row 0 uses a custom ID of the form GMT±hh:mm rather than a region name; its short name
        // drops the minutes.
        tzArrayList.add("(UTC -12:00) International Date Line West");
        tzAndroidIDArrayList.add("GMT-12:00");
        tzBandDisplayName.add("GMT-12");
        timeDiffList[0] = -12;

        tzArrayList.add("(UTC -11:00) Midway Island, Samoa");
        tzAndroidIDArrayList.add("Pacific/Samoa");
        tzBandDisplayName.add("Samoa");
        timeDiffList[1] = -11;

        tzArrayList.add("(UTC -10:00) Hawaii");
        tzAndroidIDArrayList.add("US/Hawaii");
        tzBandDisplayName.add("Hawaii");
        timeDiffList[2] = -10;

        tzArrayList.add("(UTC -09:00) Alaska");
        tzAndroidIDArrayList.add("US/Alaska");
        tzBandDisplayName.add("Alaska");
        timeDiffList[3] = -9;

        tzArrayList.add("(UTC -08:00) Pacific Time (US & Canada)");
        tzAndroidIDArrayList.add("America/Los_Angeles");
        tzBandDisplayName.add("Los_Angeles");
        timeDiffList[4] = -8;

        tzArrayList.add("(UTC -08:00) Tijuana , Baja California");
        tzAndroidIDArrayList.add("America/Tijuana");
        tzBandDisplayName.add("Tijuana");
        timeDiffList[5] = -8;

        tzArrayList.add("(UTC-07:00) Arizona");
        tzAndroidIDArrayList.add("US/Arizona");
        tzBandDisplayName.add("Arizona");
        timeDiffList[6] = -7;

        tzArrayList.add("(UTC-07:00) Chihuahua,La Paz, Mazatalan");
        tzAndroidIDArrayList.add("America/Chihuahua");
        tzBandDisplayName.add("Chihuahua");
        timeDiffList[7] = -7;

        tzArrayList.add("(UTC-07:00) Mountain Time (US& Canada)");
        tzAndroidIDArrayList.add("US/Mountain");
        tzBandDisplayName.add("Denver");
        timeDiffList[8] = -7;

        tzArrayList.add("(UTC-06:00) Central America");
        tzAndroidIDArrayList.add("America/El_Salvador");
        tzBandDisplayName.add("Central America");
        timeDiffList[9] = -6;

        tzArrayList.add("(UTC-06:00) Central Time (US & canada)");
        tzAndroidIDArrayList.add("America/Chicago");
        tzBandDisplayName.add("Chicago");
        timeDiffList[10] = -6;

        tzArrayList.add("(UTC-06:00) Guadalajara, Mexico City, Monterrey");
        tzAndroidIDArrayList.add("America/Monterrey");
        tzBandDisplayName.add("Monterrey");
        timeDiffList[11] = -6;

        tzArrayList.add("(UTC-06:00) Saskatchewan");
        tzAndroidIDArrayList.add("Canada/Saskatchewan");
        tzBandDisplayName.add("Saskatchewan");
        timeDiffList[12] = -6;

        tzArrayList.add("(UTC-05:00) Bogota, Lima,Quito");
        tzAndroidIDArrayList.add("America/Bogota");
        tzBandDisplayName.add("Bogota");
        timeDiffList[13] = -5;

        tzArrayList.add("(UTC-05:00) Eastern Time (US & Canada)");
        tzAndroidIDArrayList.add("America/New_York");
        tzBandDisplayName.add("NewYork");
        timeDiffList[14] = -5;

        tzArrayList.add("(UTC-05:00) Indiana (East)");
        tzAndroidIDArrayList.add("US/East-Indiana");
        tzBandDisplayName.add("East-Indiana");
        timeDiffList[15] = -5;


        // A half-hour offset is stored as a decimal: 04:30 is 4 + 30/60 = 4.5 hours, negative
        // because it is behind UTC.
        tzArrayList.add("(UTC-04:30) Caracas");
        tzAndroidIDArrayList.add("America/Caracas");
        tzBandDisplayName.add("Caracas");
        timeDiffList[16] = -4.5;

        tzArrayList.add("(UTC-04:00) Asuncion");
        tzAndroidIDArrayList.add("America/Asuncion");
        tzBandDisplayName.add("Asuncion");
        timeDiffList[17] = -4;

        tzArrayList.add("(UTC-04:00) Atlantic Time (Canada)");
        tzAndroidIDArrayList.add("America/Halifax");
        tzBandDisplayName.add("Halifax");
        timeDiffList[18] = -4;

        tzArrayList.add("(UTC-04:00) Georgetown, La Paz, San Juan");
        tzAndroidIDArrayList.add("America/Puerto_Rico");
        tzBandDisplayName.add("SanJuan");
        timeDiffList[19] = -4;


        tzArrayList.add("(UTC-04:00) Manaus");
        tzAndroidIDArrayList.add("America/Manaus");
        tzBandDisplayName.add("Manaus");
        timeDiffList[20] = -4;

        tzArrayList.add("(UTC-04:00) Santiago");
        tzAndroidIDArrayList.add("America/Santiago");
        tzBandDisplayName.add("Santiago");
        timeDiffList[21] = -4;


        // As with Caracas, 03:30 becomes 3 + 30/60 = 3.5, stored as -3.5.
        tzArrayList.add("(UTC-03:30) Newfoundland");
        tzAndroidIDArrayList.add("Canada/Newfoundland");
        tzBandDisplayName.add("Newfoundland");
        timeDiffList[22] = -3.5;

        tzArrayList.add("(UTC-03:00) Brasilia");
        tzAndroidIDArrayList.add("America/Sao_Paulo");
        tzBandDisplayName.add("SaoPaulo");
        timeDiffList[23] = -3;

        tzArrayList.add("(UTC-03:00) Buenos Aries");
        tzAndroidIDArrayList.add("America/Argentina/Buenos_Aires");
        tzBandDisplayName.add("BuenosAires");
        timeDiffList[24] = -3;

        tzArrayList.add("(UTC-03:00) Cayenne");
        tzAndroidIDArrayList.add("America/Cayenne");
        tzBandDisplayName.add("Cayenne");
        timeDiffList[25] = -3;

        tzArrayList.add("(UTC-03:00) Greenland");
        // In the Etc area the sign is reversed: Etc/GMT+3 is three hours behind UTC, as the label
        // and offset here say -3. Row 28 (Etc/GMT+2) and row 77 (Etc/GMT-9) are reversed in the
        // same way.
        tzAndroidIDArrayList.add("Etc/GMT+3");
        tzBandDisplayName.add("GMT-3");
        timeDiffList[26] = -3;

        tzArrayList.add("(UTC-03:00) Montevideo");
        tzAndroidIDArrayList.add("America/Montevideo");
        tzBandDisplayName.add("Montevideo");
        timeDiffList[27] = -3;

        tzArrayList.add("(UTC-02:00) Mid-Atlantic");
        tzAndroidIDArrayList.add("Etc/GMT+2");
        tzBandDisplayName.add("GMT-2");
        timeDiffList[28] = -2;

        tzArrayList.add("(UTC-01:00) Azeros");
        tzAndroidIDArrayList.add("Atlantic/Azores");
        tzBandDisplayName.add("Azores");
        timeDiffList[29] = -1;

        tzArrayList.add("(UTC-01:00) Cape Verde Is.");
        tzAndroidIDArrayList.add("Atlantic/Cape_Verde");
        tzBandDisplayName.add("CapeVerde");
        timeDiffList[30] = -1;

        // Offset 0 begins here; rows 31 to 34 all share it.
        tzArrayList.add("(UTC) Casablanca ");
        tzAndroidIDArrayList.add("Africa/Casablanca");
        tzBandDisplayName.add("Casablanca");
        timeDiffList[31] = 0;

        // Uses the same ID, "Africa/Monrovia", as row 34 below. A saved TIMEZONE_CODE alone
        // therefore cannot tell these two rows apart, but TIMEZONE_CITY can ("UTC" versus
        // "Monrovia").
        tzArrayList.add("(UTC) Coordinated Universal Time");
        tzAndroidIDArrayList.add("Africa/Monrovia");
        tzBandDisplayName.add("UTC");
        timeDiffList[32] = 0;

        tzArrayList.add("(UTC) Dublin, Edinburgh, Lisbon, London\n");
        tzAndroidIDArrayList.add("Europe/London");
        tzBandDisplayName.add("London");
        timeDiffList[33] = 0;

        tzArrayList.add("(UTC) Monrovia, Reykjavik");
        tzAndroidIDArrayList.add("Africa/Monrovia");
        tzBandDisplayName.add("Monrovia");
        timeDiffList[34] = 0;

        tzArrayList.add("(UTC+01:00) Amsterdam, Berlin, Bern, Rome, Stockholm, Vienna");
        tzAndroidIDArrayList.add("Europe/Amsterdam");
        tzBandDisplayName.add("Amsterdam");
        timeDiffList[35] = 1;

        tzArrayList.add("(UTC+01:00) Belgrade, Bratislava, Budapest, Ljubljana, Prague");
        tzAndroidIDArrayList.add("Europe/Belgrade");
        tzBandDisplayName.add("Belgrade");
        timeDiffList[36] = 1;

        tzArrayList.add("(UTC+01:00) Brussels, Copenhagen, Madrid, Paris");
        tzAndroidIDArrayList.add("Europe/Brussels");
        tzBandDisplayName.add("Brussels");
        timeDiffList[37] = 1;

        // The short name here is an offset string, "GMT+1", rather than a city, so TIMEZONE_CITY
        // can hold either form.
        tzArrayList.add("(UTC+01:00) West Central Africa");
        tzAndroidIDArrayList.add("Africa/Lagos");
        tzBandDisplayName.add("GMT+1");
        timeDiffList[38] = 1;

        tzArrayList.add("(UTC+02:00) Amman");
        tzAndroidIDArrayList.add("Asia/Amman");
        tzBandDisplayName.add("Amman");
        timeDiffList[39] = 2;

        tzArrayList.add("(UTC+02:00) Athens, Bucharest, Istanbul");
        tzAndroidIDArrayList.add("Europe/Athens");
        tzBandDisplayName.add("Athens");
        timeDiffList[40] = 2;

        tzArrayList.add("(UTC+02:00) Beirut");
        tzAndroidIDArrayList.add("Asia/Beirut");
        tzBandDisplayName.add("Beirut");
        timeDiffList[41] = 2;

        tzArrayList.add("(UTC+02:00) Cairo");
        tzAndroidIDArrayList.add("Africa/Cairo");
        tzBandDisplayName.add("Cairo");
        timeDiffList[42] = 2;

        tzArrayList.add("(UTC+02:00) Harare, Pretoria");
        tzAndroidIDArrayList.add("Africa/Harare");
        tzBandDisplayName.add("Harare");
        timeDiffList[43] = 2;

        tzArrayList.add("(UTC+02:00) Helsinki, kyiv, Riga, Sofia, Tallinn, Vilnius");
        tzAndroidIDArrayList.add("Europe/Helsinki");
        tzBandDisplayName.add("Helsinki");
        timeDiffList[44] = 2;

        tzArrayList.add("(UTC+02:00) Jerusalem");
        tzAndroidIDArrayList.add("Asia/Jerusalem");
        tzBandDisplayName.add("Jerusalem");
        timeDiffList[45] = 2;

        tzArrayList.add("(UTC+02:00) Minsk");
        tzAndroidIDArrayList.add("Europe/Minsk");
        tzBandDisplayName.add("Minsk");
        timeDiffList[46] = 2;

        tzArrayList.add("(UTC+02:00) Windhoek");
        tzAndroidIDArrayList.add("Africa/Windhoek");
        tzBandDisplayName.add("Windhoek");
        timeDiffList[47] = 2;

        tzArrayList.add("(UTC+03:00) Baghdad");
        tzAndroidIDArrayList.add("Asia/Baghdad");
        tzBandDisplayName.add("Baghdad");
        timeDiffList[48] = 3;

        tzArrayList.add("(UTC+03:00) Kuwait, Riyadh");
        tzAndroidIDArrayList.add("Asia/Kuwait");
        tzBandDisplayName.add("Kuwait");
        timeDiffList[49] = 3;

        tzArrayList.add("(UTC+03:00) Moscow, St.Peterdburg, Volgograd\n");
        tzAndroidIDArrayList.add("Europe/Moscow");
        tzBandDisplayName.add("Moscow");
        timeDiffList[50] = 3;

        tzArrayList.add("(UTC+03:00) Nairobi");
        tzAndroidIDArrayList.add("Africa/Nairobi");
        tzBandDisplayName.add("Nairobi");
        timeDiffList[51] = 3;

        tzArrayList.add("(UTC+03:00) Tbilisi");
        tzAndroidIDArrayList.add("Asia/Tbilisi");
        tzBandDisplayName.add("Tbilisi");
        timeDiffList[52] = 3;

        // Tehran's 03:30 is stored as 3.5, following the same hours-plus-minutes/60 rule.
        tzArrayList.add("(UTC+03:30) Tehran");
        tzAndroidIDArrayList.add("Asia/Tehran");
        tzBandDisplayName.add("Tehran");
        timeDiffList[53] = 3.5;

        tzArrayList.add("(UTC+04:00) Abu Dhabi,Muscat ");
        tzAndroidIDArrayList.add("Asia/Dubai");
        tzBandDisplayName.add("Dubai");
        timeDiffList[54] = 4;

        tzArrayList.add("(UTC+04:00) Baku");
        tzAndroidIDArrayList.add("Asia/Baku");
        tzBandDisplayName.add("Baku");
        timeDiffList[55] = 4;

        tzArrayList.add("(UTC+04:00) Port Louis");
        tzAndroidIDArrayList.add("Indian/Mauritius");
        tzBandDisplayName.add("Mauritius");
        timeDiffList[56] = 4;

        tzArrayList.add("(UTC+04:00) Yerevan");
        tzAndroidIDArrayList.add("Asia/Yerevan");
        tzBandDisplayName.add("Yerevan");
        timeDiffList[57] = 4;

        tzArrayList.add("(UTC+04:30) Kabul");
        tzAndroidIDArrayList.add("Asia/Kabul");
        tzBandDisplayName.add("Kabul");
        timeDiffList[58] = 4.5;

        tzArrayList.add("(UTC+05:00) Yekaterinburg");
        tzAndroidIDArrayList.add("Asia/Yekaterinburg");
        tzBandDisplayName.add("Yekaterinburg");
        timeDiffList[59] = 5;


        tzArrayList.add("(UTC+05:00) Islamabad, Karachi");
        tzAndroidIDArrayList.add("Asia/Karachi");
        tzBandDisplayName.add("Karachi");
        timeDiffList[60] = 5;

        tzArrayList.add("(UTC+05:00) Tashkent");
        tzAndroidIDArrayList.add("Asia/Tashkent");
        tzBandDisplayName.add("Tashkent");
        timeDiffList[61] = 5;

        // The short name is a country, "India", not a city; rows 62 and 63 both get 5.5 for 05:30.
        tzArrayList.add("(UTC+05:30) Chennai, Kolkata, Mumbai, New Delhi");
        tzAndroidIDArrayList.add("Asia/Kolkata");
        tzBandDisplayName.add("India");
        timeDiffList[62] = 5.5;

        tzArrayList.add("(UTC+05:30) Sri Lanka");
        tzAndroidIDArrayList.add("Asia/Colombo");
        tzBandDisplayName.add("Colombo");
        timeDiffList[63] = 5.5;

        tzArrayList.add("(UTC+05:45) Kathmandu");
        tzAndroidIDArrayList.add("Asia/Kathmandu");
        tzBandDisplayName.add("Kathmandu");
        timeDiffList[64] = 5.7;

        tzArrayList.add("(UTC+06:00) Almaty, Novosibirsk");
        tzAndroidIDArrayList.add("Asia/Novosibirsk");
        tzBandDisplayName.add("Novosibirsk");
        timeDiffList[65] = 6;

        tzArrayList.add("(UTC+06:00) Astana, Dhaka");
        tzAndroidIDArrayList.add("Asia/Dhaka");
        tzBandDisplayName.add("Dhaka");
        timeDiffList[66] = 6;


        // Rows 65 to 67 step from 6 to 6.5; the label keeps a trailing newline character as
        // written.
        tzArrayList.add("(UTC+06:30) Yangon (Rangoon)\n");
        tzAndroidIDArrayList.add("Asia/Rangoon");
        tzBandDisplayName.add("Rangoon");
        timeDiffList[67] = 6.5;

        tzArrayList.add("(UTC+07:00) Bangkok , Hanoi, Jakarata");
        tzAndroidIDArrayList.add("Asia/Bangkok");
        tzBandDisplayName.add("Bangkok");
        timeDiffList[68] = 7;

        tzArrayList.add("(UTC+07:00) Krasnoyarsk");
        tzAndroidIDArrayList.add("Asia/Krasnoyarsk");
        tzBandDisplayName.add("Krasnoyarsk");
        timeDiffList[69] = 7;


        tzArrayList.add("(UTC+08:00) Beijing, Chongqing, Hong Kong, Shanghai");
        tzAndroidIDArrayList.add("Asia/Shanghai");
        tzBandDisplayName.add("Shanghai");
        timeDiffList[70] = 8;

        tzArrayList.add("(UTC+08:00) Irkutsk, Ulaan Bataar");
        tzAndroidIDArrayList.add("Asia/Irkutsk");
        tzBandDisplayName.add("Irkutsk");
        timeDiffList[71] = 8;

        tzArrayList.add("(UTC+08:00) Kuala Lumpur,Singapore");
        tzAndroidIDArrayList.add("Asia/Singapore");
        tzBandDisplayName.add("Singapore");
        timeDiffList[72] = 8;


        tzArrayList.add("(UTC+08:00) Perth");
        tzAndroidIDArrayList.add("Australia/Perth");
        tzBandDisplayName.add("Perth");
        timeDiffList[73] = 8;

        tzArrayList.add("(UTC+08:00) Taipei");
        tzAndroidIDArrayList.add("Asia/Taipei");
        tzBandDisplayName.add("Taipei");
        timeDiffList[74] = 8;

        // Pyongyang's 08:30 is stored as 8 + 30/60 = 8.5.
        tzArrayList.add("(UTC+08:30) Pyongyang");
        tzAndroidIDArrayList.add("Asia/Pyongyang");
        tzBandDisplayName.add("Pyongyang");
        timeDiffList[75] = 8.5;


        tzArrayList.add("(UTC+08:45) Eucla");
        tzAndroidIDArrayList.add("Australia/Eucla");
        tzBandDisplayName.add("Eucla");
        timeDiffList[76] = 8.7;

        tzArrayList.add("(UTC+09:00) Chita");
        // Etc/GMT-9 is nine hours ahead of UTC under the reversed Etc sign, as this row's label
        // and offset say +9.
        tzAndroidIDArrayList.add("Etc/GMT-9");
        tzBandDisplayName.add("GMT+9");
        timeDiffList[77] = 9;

        tzArrayList.add("(UTC+09:00) Osaka, Sapporo, Tokyo");
        tzAndroidIDArrayList.add("Asia/Tokyo");
        tzBandDisplayName.add("Tokyo");
        timeDiffList[78] = 9;


        tzArrayList.add("(UTC+09:00) Seoul");
        tzAndroidIDArrayList.add("Asia/Seoul");
        tzBandDisplayName.add("Seoul");
        timeDiffList[79] = 9;


        tzArrayList.add("(UTC+09:00) Yakutsk");
        tzAndroidIDArrayList.add("Asia/Yakutsk");
        tzBandDisplayName.add("Yakutsk");
        timeDiffList[80] = 9;


        // Adelaide and Darwin, rows 81 and 82, both get 9 + 30/60 = 9.5.
        tzArrayList.add("(UTC+09:30) Adelaide");
        tzAndroidIDArrayList.add("Australia/Adelaide");
        tzBandDisplayName.add("Adelaide");
        timeDiffList[81] = 9.5;


        tzArrayList.add("(UTC+09:30) Darwin");
        tzAndroidIDArrayList.add("Australia/Darwin");
        tzBandDisplayName.add("Darwin");
        timeDiffList[82] = 9.5;


        tzArrayList.add("(UTC+10:00) Brisbane");
        tzAndroidIDArrayList.add("Australia/Brisbane");
        tzBandDisplayName.add("Brisbane");
        timeDiffList[83] = 10;

        tzArrayList.add("(UTC+10:00) Canberra, Melbourne, Sydney");
        tzAndroidIDArrayList.add("Australia/Sydney");
        tzBandDisplayName.add("Sydney");
        timeDiffList[84] = 10;

        tzArrayList.add("(UTC+10:00) Guam, Port Moresby");
        tzAndroidIDArrayList.add("Pacific/Guam");
        tzBandDisplayName.add("Guam");
        timeDiffList[85] = 10;

        tzArrayList.add("(UTC+10:00) Hobart");
        tzAndroidIDArrayList.add("Australia/Hobart");
        tzBandDisplayName.add("Hobart");
        timeDiffList[86] = 10;

        tzArrayList.add("(UTC+10:00) Vladivostok");
        tzAndroidIDArrayList.add("Asia/Vladivostok");
        tzBandDisplayName.add("Vladivostok");
        timeDiffList[87] = 10;

        // As with "GMT+1" above, the short name is an offset string rather than the island's name.
        tzArrayList.add("(UTC+11:00) Norfolk Island");
        tzAndroidIDArrayList.add("Pacific/Norfolk");
        tzBandDisplayName.add("GMT+11");
        timeDiffList[88] = 11;


        // The last two rows, 89 and 90, share offset 12; no row goes past UTC+12.
        tzArrayList.add("(UTC+12:00) Auckland, Wellington");
        tzAndroidIDArrayList.add("Pacific/Auckland");
        tzBandDisplayName.add("Auckland");
        timeDiffList[89] = 12;

        // This is the final row, so each list ends with 91 entries, matching timeDiffList slots 0
        // to 90.
        tzArrayList.add("(UTC+12:00) Fiji, Marshall Is.");
        tzAndroidIDArrayList.add("Pacific/Fiji");
        tzBandDisplayName.add("Fiji");
        timeDiffList[90] = 12;

    }
}
