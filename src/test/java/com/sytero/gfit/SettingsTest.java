/*
 * Drives each settings screen under Robolectric by clicking rows, setting number pickers in the
 * latest dialog and pressing its buttons. Each step then checks up to three effects: the command
 * line the band receives, the value stored in a named SharedPreferences file, and the latest
 * toast. Most tests first run connect(), which waits for the settings burst sent after the link
 * comes up and then clears the band's log, so later waits only match lines caused by the test's
 * own clicks. A few tests skip the band to check state restored at start or the not-connected
 * path. The time zone test swaps the JVM default zone and restores it in a finally block.
 */
package com.sytero.gfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sytero.gfit.service.AppsCoreServices;
import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ReadSettingData;
import com.sytero.gfit.utility.SettingsDispatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import stubs.band.Band;

/** The settings screens (issue 7): each change is saved, reaches the stand-in band, and toasts. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Robolectric's application context, which prefs() uses to read the preferences the screens
     * write.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by connect(); tests that never call it leave it null and must not use sent() or
     * other band calls.
     */
    private Band band;

    // The registered start with the band paired, up to the connected link and the settings sent
    // after it (the last of them is today's alarm, off).
    private void connect() throws Exception {
        // Pairing comes before the start because the start path looks for a paired band; without
        // one, StartTest sees the no-band dialog instead.
        band = Band.pair();
        AppRun.start(MainActivity.class);
        // Polls until both static flags are set, so screens opened afterwards see a connected link
        // and a checked firmware version.
        AppRun.until(() -> CommonDataArea.sppConnected && CommonDataArea.FW_VersionCheck);
        // Waiting for the last line of the burst before clearing means no startup line can satisfy
        // a later wait.
        band.waitFor("38 06:00 015 2");
        band.clear();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners are ready.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static Dialog dialog() {
        // The helpers below act on the most recently shown dialog, so each pick or dialogClick
        // must follow the click that opens that dialog.
        return ShadowDialog.getLatestDialog();
    }

    private static void pick(int id, int value) {
        ((NumberPicker) dialog().findViewById(id)).setValue(value);
    }

    private static void dialogClick(int id) {
        dialog().findViewById(id).performClick();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void sent(String line) throws Exception {
        // waitFor returns the line it matched, so comparing it with the argument turns a mismatch
        // into an assertion failure that shows both lines.
        assertEquals(line, band.waitFor(line));
    }

    private static void toasted(String text) {
        // Only the latest toast is visible, so each test checks the toast right after the step
        // that should show it.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void hubShowsFirmwareVersionAndOpensEachScreen() throws Exception {
        connect();
        SettingsMainActivity hub = open(SettingsMainActivity.class);
        // The version text is shown with a leading space, so the expected value keeps that space.
        assertEquals(" 0.10.20", text(hub, R.id.FW_version_id));

        // rows and screens are parallel arrays: entry i of each must belong together, and both
        // need the same length.
        int[] rows = {R.id.layout_fitness, R.id.layout_datetime, R.id.layout_notifications, R.id.layout_quickreply,
                R.id.layout_gesture, R.id.layout_userinfo, R.id.layout_aboutus};
        Class<?>[] screens = {FitnessAndSleepActivity.class, DateTimeActivity.class, NotificationActivity.class,
                QuickReplyActivity.class, GestureAndMiscActivity.class, MyAccountActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(hub, rows[i]);
            // getNextStartedActivity consumes the recorded intent, so each loop pass sees only the
            // activity started by its own click.
            assertEquals(screens[i].getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void fitnessSendsStepTargetHandUnitAndSedentary() throws Exception {
        connect();
        FitnessAndSleepActivity screen = open(FitnessAndSleepActivity.class);

        click(screen, R.id.layout_dailytarget);
        // Picker value 8 becomes a target of 8000 steps, sent as the five-digit field 08000 and
        // stored as the int 8000.
        pick(R.id.numberpickerTarget, 8);
        dialogClick(R.id.dialogConfirm);
        sent("28 FG08000");
        assertEquals(8000, prefs("Target").getInt("targetValue", 0));
        assertEquals("8000", text(screen, R.id.targetTxt));
        toasted("Successfully Updated");

        click(screen, R.id.layout_wearing_info);
        dialogClick(R.id.dialog_righthand);
        sent("28 RH1");
        assertEquals("Right Hand", prefs("Target").getString("Wearinfo", null));

        click(screen, R.id.layout_diatance_formate);
        dialogClick(R.id.dialog_mile);
        sent("28 KM0");
        assertEquals("Mile", prefs("DateTime").getString("DistanceFormate", null));

        click(screen, R.id.layout_sedatory_reminder);
        // Hour wheel 1 and minute index 2 give 90 minutes, so each minute step here is 15 minutes:
        // 1 × 60 + 2 × 15 = 90.
        pick(R.id.numberpickerHR, 1);
        pick(R.id.numberpickerMIM, 2);
        dialogClick(R.id.dialogConfirm);
        sent("28 SR90");
        assertEquals("90", prefs("Target").getString("minValue", null));

        click(screen, R.id.layout_sleeptarget);
        // The sleep row starts another screen instead of opening a dialog, so the check is on the
        // started activity.
        assertEquals(SleepTargetEnable.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sleepScreenSendsGoalAndTracking() throws Exception {
        connect();
        SleepTargetEnable screen = open(SleepTargetEnable.class);

        click(screen, R.id.layout_sleeptarget);
        // Hour 8 and minute index 1 give 8 × 60 + 15 = 495, which is sent zero-padded to four
        // digits as 0495 and shown as 8hr 15min.
        pick(R.id.numberpickerAge, 8);
        pick(R.id.numberpickermim, 1);
        dialogClick(R.id.dialogConfirm);
        sent("28 SG0495");
        assertEquals(495, prefs("Target").getInt("targetsleepValue", 0));
        toasted("Successfully Updated");
        assertEquals("8hr 15min", text(screen, R.id.sleptargetTxt1));
        // A fresh instance shows the same text, so the goal is read back from storage or shared
        // state, not only kept in the first screen's views.
        assertEquals("8hr 15min", text(open(SleepTargetEnable.class), R.id.sleptargetTxt1));

        click(screen, R.id.sleepEnableLayout);
        sent("28 SL0");
        assertEquals("OFF", prefs("Target").getString("SleepButtonTxt", null));

        // Clearing the static value leaves the stored preference as the only source, so the final
        // check shows that the start path restores the goal text.
        CommonDataArea.SleepTarget = "";    // a new process
        AppRun.start(MainActivity.class);
        assertEquals("8hr 15min", text(open(SleepTargetEnable.class), R.id.sleptargetTxt1));
    }

    @Test
    public void dateAndTimeSendsTimeFormatsAndSecondCity() throws Exception {
        connect();
        // Kept as a controller so the screen can be paused and resumed later to refresh the
        // second-city label.
        ActivityController<DateTimeActivity> controller = Robolectric.buildActivity(DateTimeActivity.class).setup();
        DateTimeActivity screen = controller.get();

        click(screen, R.id.layout_syncbandtime);
        // Only the shape of the time line is checked, because its fourteen digits depend on the
        // clock.
        assertTrue(band.waitFor("21 ").matches("21 \\d{14}"));
        toasted("Successfully Updated");

        click(screen, R.id.layout_dateformate);
        dialogClick(R.id.dialog_yy);
        sent("28 DT2");
        assertEquals("YY/MM/DD", prefs("DateTime").getString("DateFromat", null));

        click(screen, R.id.layout_timeformate);
        dialogClick(R.id.dialog_24hr);
        sent("28 TF1");
        assertEquals("24hr", text(screen, R.id.timeformatetxt));

        click(screen, R.id.layout_weatherformate);
        dialogClick(R.id.dialog_fahrenheit);
        sent("28 CT0");
        assertEquals("Fahrenheit", prefs("DateTime").getString("WeatherFromat", null));

        click(screen, R.id.layout_set2location);
        // next() returns the activity started by the row click, which here is the city list.
        CityTime cities = AppRun.next();
        ListView list = (ListView) cities.findViewById(R.id.stocklist);
        list.performItemClick(null, 62, 62);   // "(UTC+05:30) Chennai, Kolkata, Mumbai, New Delhi"
        // The offset is matched loosely, with an optional sign, because it depends on the default
        // time zone at run time.
        assertTrue(band.waitFor("29 ").matches("29 India -?\\d+"));
        assertTrue(cities.isFinishing());
        // Pausing and resuming runs the screen's resume path again, and only after that does the
        // new city label appear.
        controller.pause().resume();
        assertEquals("India", text(screen, R.id.secondCity_type));
    }

    // Picks a row of a new CityTime screen and returns the "29" line it sends.
    private String secondCity(int row) throws Exception {
        // Clearing first stops a line from the previous call from matching this call's wait.
        band.clear();
        CityTime cities = open(CityTime.class);
        ((ListView) cities.findViewById(R.id.stocklist)).performItemClick(null, row, row);
        return band.waitFor("29 ");
    }

    @Test
    public void secondCitySendsTheOffsetOfItsLabel() throws Exception {
        connect();
        // The default zone is process-wide, so the saved zone is put back in finally even when an
        // assertion fails.
        TimeZone device = TimeZone.getDefault();
        try {
            // With UTC as the device zone, each sent value equals the row's offset in minutes; for
            // example, row 19 gives -4 × 60 = -240 and row 77 gives 9 × 60 = 540.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            assertEquals("29 SanJua -240", secondCity(19));
            assertEquals("29 GMT-3 -180", secondCity(26));
            assertEquals("29 GMT-2 -120", secondCity(28));
            assertEquals("29 GMT+1 60", secondCity(38));
            assertEquals("29 GMT+9 540", secondCity(77));
            // Kiritimati (UTC+14) is always a day ahead of row 0's UTC-12.
            TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
            // The value is the row's offset minus the device's offset: -12 h - 14 h = -26 h =
            // -1560 minutes, which under UTC reduces to the row's offset alone.
            assertEquals("29 GMT-12 -1560", secondCity(0));
        } finally {
            TimeZone.setDefault(device);
        }
    }

    @Test
    public void notificationCategoriesSendTheSixFlags() throws Exception {
        connect();
        NotificationActivity screen = open(NotificationActivity.class);
        click(screen, R.id.btn_email_enable);
        // Each category toggle changes one of the six flag digits; the whatsapp click turns the
        // fifth digit from 1 to 0.
        sent("28 NT011111");
        click(screen, R.id.btn_whatsup_enable);
        sent("28 NT011101");
        assertEquals("OFF", prefs("Target").getString("whatsup_ButtonText", null));
        toasted("Successfully Updated");
    }

    @Test
    public void notificationAppListShowsTheSavedApps() {
        // Any activity serves as the adapter's context, and no band is connected, so the rows
        // depend only on the given names and stored state.
        NotificationAppList apps = new NotificationAppList(open(CityTime.class), new String[]{"facebook", "whatsapp"});
        assertEquals("ON", ((Button) apps.getView(0, null, null).findViewById(R.id.btn_email_enable)).getText().toString());
        assertEquals("OFF", ((Button) apps.getView(1, null, null).findViewById(R.id.btn_email_enable)).getText().toString());
    }

    @Test
    public void quickReplySavesStateAndMessage() throws Exception {
        connect();
        QuickReplyActivity screen = open(QuickReplyActivity.class);
        // Quick reply shows OFF on a fresh start.
        assertEquals("OFF", text(screen, R.id.callReply_button));

        ((TextView) screen.findViewById(R.id.call_reject_reply_Text)).setText("In a meeting ");
        // The message is typed before the toggle because the click saves the message along with
        // the state; the stored text loses its trailing space.
        click(screen, R.id.callReply_button);
        assertEquals("On", prefs("Target").getString("quickreply", null));
        assertEquals("In a meeting", prefs("Setting_Detail").getString("messagetocaller", null));
        assertTrue(CommonDataArea.quickReplySMS);
        toasted("Successfully Updated");
    }

    @Test
    public void quickReplyStateIsRestoredAtStart() {
        // commit() writes synchronously, so readSettingsData sees the value at once.
        prefs("Target").edit().putString("quickreply", "On").commit();
        // Resetting the static flag first means only the read can turn it back to true.
        CommonDataArea.quickReplySMS = false;
        ReadSettingData.readSettingsData(app);
        assertTrue(CommonDataArea.quickReplySMS);
    }

    @Test
    public void gesturesSendTheirToggles() throws Exception {
        connect();
        GestureAndMiscActivity screen = open(GestureAndMiscActivity.class);
        // Each row flips one gesture and sends its new state; phone lost starts off, so it becomes
        // PS1 and its button shows ON.
        click(screen, R.id.wrist_gesture_layout);
        sent("28 GS0");
        click(screen, R.id.layout_bring_to_see);
        sent("28 BS0");
        click(screen, R.id.layout_phone_lost);
        sent("28 PS1");
        click(screen, R.id.layout_music);
        sent("28 MD0");
        assertEquals("ON", text(screen, R.id.phone_lost_button));
        assertEquals("ON", prefs("Target").getString("PhoneButtonTxt", null));
        toasted("Successfully Updated");
    }

    @Test
    public void settingWithoutBandSavesAndSaysNotConnected() throws Exception {
        AppRun.start(MainActivity.class);   // no band paired
        GestureAndMiscActivity screen = open(GestureAndMiscActivity.class);
        click(screen, R.id.layout_music);
        // The music toggle is still saved even though nothing can be sent to a band.
        assertEquals("OFF", prefs("Target").getString("PhoneMusic", null));
        toasted("Band not connected");
    }

    @Test
    public void smartAlarmSendsSlotTimeAndWakeWindow() throws Exception {
        connect();
        SmartAlarmActivity screen = open(SmartAlarmActivity.class);

        // The line from connect() ended in 2; switching today's alarm on sends the same time and
        // window with 1 in the last field.
        click(screen, R.id.alarmCheckbox);
        sent("38 06:00 015 1");
        assertEquals("ON", prefs("Target").getString("todayalarmButtonText", null));
        toasted("Successfully Updated");

        click(screen, R.id.weekdaystimeTxtview);
        TimePickerDialog time = (TimePickerDialog) dialog();
        // updateTime sets the dialog's fields, and the positive button then reports 7:05, which is
        // sent and shown zero-padded as 07:05.
        time.updateTime(7, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        sent("38 07:05 015 2");
        assertEquals("07:05", text(screen, R.id.weekdaystimeTxtview));
        assertEquals("07", prefs("Target").getString("weekalarmHR", null));

        click(screen, R.id.linerlayout_weekends);
        // Picker value 4 gives a 20-minute wake window, sent and stored as 020; the weekend alarm
        // line ends in 6.
        pick(R.id.numberpickerAge, 4);
        dialogClick(R.id.dialogConfirm);
        sent("38 06:00 020 6");
        assertEquals("020", prefs("Target").getString("weekendsalarmAwakeTime", null));
    }

    @Test
    public void todaysAlarmStaysOnAtSyncOnlyOnTheDayItWasSet() throws Exception {
        connect();
        SmartAlarmActivity screen = open(SmartAlarmActivity.class);
        click(screen, R.id.alarmCheckbox);   // today's alarm on, at 06:00 today
        // Loads the stored commands so the next sync sends the current alarm state; the line this
        // sends is awaited and cleared, so only the sync's lines remain.
        SettingsDispatch.readSettingsDataCommands(app);
        band.waitFor("38 06:00 015 1");
        band.clear();

        // On the same day the alarm was set, the sync keeps it on and resends the 1 form.
        AppsCoreServices.sendSettingUpdates(app);
        sent("38 06:00 015 1");
        // lines() holds everything received since the clear, so this proves the off form was not
        // also sent.
        assertFalse(band.lines().contains("38 06:00 015 2"));
        assertEquals("ON", CommonDataArea.TodayalarmbtnTxT);

        // Moving the stored check date back by 24 × 3600 × 1000 = 86 400 000 ms makes the alarm
        // look as if it was set yesterday, so the next sync turns it off and sends 2.
        prefs("Commands").edit().putLong("alarm_TodaycheckDate",
                prefs("Commands").getLong("alarm_TodaycheckDate", 0) - 24 * 3600 * 1000L).commit();
        AppsCoreServices.sendSettingUpdates(app);
        sent("38 06:00 015 2");
        assertEquals("OFF", CommonDataArea.TodayalarmbtnTxT);
    }

    @Test
    public void sedentaryScreenSendsStateTimesAndMinutes() throws Exception {
        connect();
        SedatoryReminderActivity screen = open(SedatoryReminderActivity.class);

        // The reminder starts on, so this click turns it off, sends SR00.00 and stores OFF.
        click(screen, R.id.sedatory_button_on);
        sent("28 SR00.00");
        assertEquals("OFF", prefs("Target").getString("sedatoryReminder_status", null));

        click(screen, R.id.layout_time_beginning);
        // Hour 7 and minute 5 are sent unpadded as SS7:5; these minute wheels hold plain minutes,
        // unlike the 15-minute steps of the fitness dialog.
        pick(R.id.numberpickerTarget, 7);
        pick(R.id.numberpickerTarget1, 5);
        dialogClick(R.id.btn_datepicker_done);
        sent("28 SS7:5");
        assertEquals("7:5 AM", text(screen, R.id.beginingtime_txt));     // the AM/PM wheel left as it was

        click(screen, R.id.layout_time_end);
        pick(R.id.numberpickerTarget, 9);
        pick(R.id.numberpickerTarget1, 45);
        dialogClick(R.id.btn_datepicker_done);
        sent("28 SE9:45");
        // The stored end time shows PM although no AM/PM value was picked, so the end dialog's
        // wheel starts at PM.
        assertEquals("9:45 PM", prefs("Target").getString("SE_EndTime", null));

        click(screen, R.id.layout_minutes_without_activity);
        // Hour wheel 2 becomes 2 × 60 = 120 minutes, sent as SR120 and shown as 120min.
        pick(R.id.numberpickerAge, 2);
        dialogClick(R.id.dialogConfirm);
        sent("28 SR120");
        assertEquals("120min", text(screen, R.id.minutes_witoutactivity_txt));

        // reopening reads the saved minutes back as the picker's hour
        click(screen, R.id.layout_minutes_without_activity);
        assertEquals(2, ((NumberPicker) dialog().findViewById(R.id.numberpickerAge)).getValue());
    }

    @Test
    public void sedentaryCommandsAreRestoredAtStart() throws Exception {
        connect();
        // Both keys hold the times in the unpadded form that is sent to the band;
        // readSettingsDataCommands loads them so that switching the reminder back on can resend
        // them.
        prefs("Commands").edit().putString("SE_Begining_TimeCmd", "7:5").putString("SE_END_TimeCmd", "9:45").commit();
        SettingsDispatch.readSettingsDataCommands(app);
        SedatoryReminderActivity screen = open(SedatoryReminderActivity.class);

        click(screen, R.id.sedatory_button_on);   // off
        click(screen, R.id.sedatory_button_on);   // on again: resends the three commands
        sent("28 SR120");
        sent("28 SS7:5");
        sent("28 SE9:45");
    }

    @Test
    public void sleepWindowScreenSavesBeginAndEnd() {
        // No connect() is needed because only the screen's text and its preferences are checked.
        SleepTargetActivity screen = open(SleepTargetActivity.class);

        click(screen, R.id.layout_time_beginning);
        pick(R.id.numberpickerTarget, 10);
        pick(R.id.numberpickerTarget1, 30);
        dialogClick(R.id.btn_datepicker_done);
        assertEquals("10:30 AM", text(screen, R.id.sleep_beginning_timetxt));
        assertEquals("10:30 AM", prefs("Target").getString("BeginingTime", null));

        click(screen, R.id.layout_time_end);
        pick(R.id.numberpickerTarget, 6);
        pick(R.id.numberpickerTarget1, 0);
        dialogClick(R.id.btn_datepicker_done);
        // Minute 0 is stored unpadded as 6:0, and the hour is also written as an int to the
        // separate SleepTarget file.
        assertEquals("6:0 PM", prefs("Target").getString("EndTime", null));
        assertEquals(6, prefs("SleepTarget").getInt("SleepETimeHR", 0));
        assertEquals(7 * 60 + 30, prefs("Target").getInt("targetsleepValue", 0));     // 10:30 AM to 6:00 PM

        click(screen, R.id.layout_time_end);
        // Only the hour changes, while the minute stays 0 and the wheel stays at PM, so 10:30 AM
        // to 12:00 PM is 1 h 30 min = 90.
        pick(R.id.numberpickerTarget, 12);
        dialogClick(R.id.btn_datepicker_done);
        assertEquals(90, prefs("Target").getInt("targetsleepValue", 0));      // to 12:00 PM
        click(screen, R.id.layout_time_end);
        pick(R.id.numberpickerTarget, 10);
        pick(R.id.numberpickerTarget1, 15);
        // Wheel value 0 picks AM; since 10:15 AM is before the 10:30 AM start, the span wraps past
        // midnight: 24 × 60 - 15 = 1425 = 23 × 60 + 45.
        pick(R.id.numberpickerTarget2, 0);
        dialogClick(R.id.btn_datepicker_done);
        assertEquals(23 * 60 + 45, prefs("Target").getInt("targetsleepValue", 0));     // to 10:15 AM the next day
    }
}
