/*
 * Exercises the app's background behaviour under Robolectric against a stub band that records the
 * text lines the app sends and can send lines back. connected pairs the band, starts MainActivity
 * through AppRun and waits for the first sync. It then clears the band's record so each test sees
 * only its own traffic. Tests raise phone events as system broadcasts, posted notifications, a
 * stub calendar provider or alarm firings. They then wait for a band line with a given prefix, or
 * poll app state with AppRun.until, since the band's replies are handled asynchronously. Several
 * tests reset the app's static state and call onCreate again to act like a new process.
 */
package com.sytero.gfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.sytero.gfit.notification.NotificationListenService;
import com.sytero.gfit.service.AlarmReceiver;
import com.sytero.gfit.service.BleStartedService;
import com.sytero.gfit.service.SmsSend;
import com.sytero.gfit.utility.CalendarEvent;
import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import stubs.band.Band;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    // The main start with the band paired, until the first sync is through.
    private Band connected() throws Exception {
        // The band is paired before the start; AppRun.start also resets the static state left over
        // from earlier tests.
        Band band = Band.pair();
        AppRun.start(MainActivity.class);
        AppRun.services();
        // waitFor returns the first line with this prefix once it arrives. clear drops the sync
        // lines so a later waitFor or lines() cannot match them.
        band.waitFor("32 ");
        band.clear();
        return band;
    }

    private void idle() {
        // Runs everything due on the main looper now, such as the receivers of a broadcast just
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // An SMS as the radio delivers it: one GSM SMS-DELIVER PDU, the text in UCS-2.
    private void smsArrives(String number, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0); // no service centre address
        pdu.write(4); // SMS-DELIVER
        // The address length counts digits, not bytes: 11 for "15551234567".
        pdu.write(number.length()); // the sender: its digits, international, in swapped nibbles
        pdu.write(0x91);
        // An odd digit count is padded with F, and each pair is written low digit first:
        // "15551234567F" becomes 0x51 0x55 0x21 0x43 0x65 0xF7.
        String digits = number + (number.length() % 2 == 1 ? "F" : "");
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0); // protocol
        pdu.write(8); // UCS-2
        pdu.write(new byte[] {0x42, 0x10, 0x10, 0, 0, 0, 0}, 0, 7); // sent 2024-01-01 00:00:00
        // UCS-2 text is UTF-16 big-endian, and the length byte counts octets: "See you at 8" has
        // 12 chars, so 24.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        // SMS receivers read the raw PDUs from the pdus extra and use format to parse them as
        // 3GPP.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp"));
    }

    private void phoneState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+15557654321"));
    }

    @Test
    public void postedNotificationOfAnEnabledAppGoesOnceToTheBand() throws Exception {
        Band band = connected();
        // The band line carries the app's label, so the posting package is installed with a fixed
        // non-localized label first.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        whatsApp.applicationInfo.nonLocalizedLabel = "WhatsApp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        Notification chat = new Notification.Builder(app, "chats").setContentTitle("Ann")
                .setContentText("Lunch at one?").setWhen(1000).build();
        StatusBarNotification posted = new StatusBarNotification("com.whatsapp", "com.whatsapp", 1, null,
                Process.myUid(), 0, chat, Process.myUserHandle(), null, 1000);

        NotificationListenService listener = Robolectric.buildService(NotificationListenService.class).create().get();
        listener.onNotificationPosted(posted);
        // The same notification is posted twice, yet the band must get it only once.
        listener.onNotificationPosted(posted);
        assertEquals("55 \"WhatsApp\"=\"Ann\"=\"Lunch at one?\"", band.waitFor("55 "));
        // Idling first runs anything still queued, so a late second send would show up in the
        // count.
        idle();
        assertEquals(1, band.lines().stream().filter(line -> line.startsWith("55 ")).count());
    }

    @Test
    public void smsIsForwardedWithNumberNameAndText() throws Exception {
        Band band = connected();
        smsArrives("15551234567", "See you at 8");
        // The sender, now with a plus sign, fills both quoted fields ahead of the text.
        assertEquals("50 \"+15551234567\"=\"+15551234567\"=\"See you at 8\"", band.waitFor("50 "));
    }

    @Test
    public void callRingsAnswersEndsAndTheBandSilencesAndQuickReplies() throws Exception {
        // Both settings are saved before connected, so they are already in place when the call
        // arrives.
        app.getSharedPreferences("Setting_Detail", Context.MODE_PRIVATE).edit()
                .putString("messagetocaller", "In a meeting").commit();
        app.getSharedPreferences("Target", Context.MODE_PRIVATE).edit().putString("quickreply", "On").commit();
        Band band = connected();

        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals("33 \"+15557654321\"", band.waitFor("33 "));
        // The band's command is handled asynchronously, so until polls the ringer mode rather than
        // checking it once.
        band.send("02");
        AppRun.until(() -> audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        band.waitFor("39");

        band.send("12");
        // Quick reply must text the saved message-to-caller to the ringing number.
        AppRun.until(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        assertEquals("+15557654321", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("In a meeting", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        band.waitFor("12");
        // Ending the call puts the ringer back to normal after the band silenced it.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void ringingFirstWithoutTheNumberThenWithItSendsTheCallAlert() throws Exception {
        Band band = connected();
        // If this broadcast without a number produced an alert, waitFor would return that line
        // first and the equality below would fail.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals("33 \"+15557654321\"", band.waitFor("33 "));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        band.waitFor("12");
    }

    @Test
    public void smsToAGivenNumberGoesOutAndEachReportToastsOnce() throws Exception {
        app.getSharedPreferences("Setting_Detail", Context.MODE_PRIVATE).edit()
                .putString("messagetosender", "Driving").commit();
        // Two rounds of send and delivery report must give two toasts in all, so a second-round
        // report must not toast again for the first send.
        for (int i = 0; i < 2; i++) {
            new SmsSend(app).sendSMS(1, "+15551234567");
            app.sendBroadcast(new Intent("SMS_DELIVERED"));
            idle();
        }
        assertEquals("+15551234567", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Driving", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    // The phone's calendar: events with a start and end time, filtered as the query asks.
    public static class Events extends ContentProvider {
        /**
         * Static, so these rows are shared across instances and tests; each test that uses them
         * clears them first. Indices 3 and 4 hold the start and end in milliseconds.
         */
        static final List<Object[]> rows = new ArrayList<>();
        /**
         * The cursor from the latest query, kept so a test can check the app closed it.
         */
        static Cursor last;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // MatrixCursor.addRow requires exactly one value per projected column, so the app's
            // query must ask for six columns to match these rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                // Keeps only events wholly inside the window, starting at or after args[0] and
                // ending at or before args[1], both parsed as decimal strings.
                if ((Long) row[3] >= Long.parseLong(args[0]) && (Long) row[4] <= Long.parseLong(args[1])) {
                    cursor.addRow(row);
                }
            }
            return last = cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void todaysEventsGoOnSyncAndOnCalendarChange() throws Exception {
        Calendar endOfDay = Calendar.getInstance();
        endOfDay.set(Calendar.HOUR_OF_DAY, 23);
        endOfDay.set(Calendar.MINUTE, 59);
        long now = System.currentTimeMillis();
        // Placing events one and two thirds of the way from now to 23:59 keeps both later today.
        // At 11:59, for example, a third is four hours, giving 15:59 and 19:59.
        long third = (endOfDay.getTimeInMillis() - now) / 3;
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        Events.rows.clear();
        Events.rows.add(new Object[] {1, "Standup", "", now + third, now + third + 60000, ""});
        // Registers the stub under the calendar authority so the app's calendar queries reach it.
        Robolectric.buildContentProvider(Events.class).create("com.android.calendar");

        Band band = Band.pair();
        AppRun.start(MainActivity.class);
        AppRun.services();
        String standup = hhmm.format(now + third) + "=\"Standup\"";
        // Each event reaches the band as its HH:mm start time and its quoted title.
        assertEquals("27 " + standup, band.waitFor("27 "));

        band.waitFor("32 ");
        band.clear();
        // This 27-character title reaches the band cut to its first 16 characters, "Design review
        // wi".
        Events.rows.add(new Object[] {1, "Design review with the team", "", now + 2 * third, now + 2 * third + 60000, ""});
        // Robolectric registers manifest receivers with their actions only, so the provider's
        // broadcast, which carries the calendar's URI, is handed to the receivers of its action.
        Intent changed = new Intent(Intent.ACTION_PROVIDER_CHANGED, Uri.parse("content://com.android.calendar"));
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(changed)) {
            receiver.onReceive(app, changed);
        }
        // After the change, both of today's events go out in one line, separated by a space.
        assertEquals("27 " + standup + " " + hhmm.format(now + 2 * third) + "=\"Design review wi\"", band.waitFor("27 "));
    }

    @Test
    public void unchangedCalendarIsReadAndClosed() {
        Events.rows.clear();
        Robolectric.buildContentProvider(Events.class).create("com.android.calendar");
        CalendarEvent calendar = new CalendarEvent();
        // The second read, passed true, finds the same empty calendar and returns null; the cursor
        // it opened must be closed.
        calendar.readCalendarEvent(app, false);
        assertNull(calendar.readCalendarEvent(app, true));
        assertTrue(Events.last.isClosed());
    }

    @Test
    public void textForTheBandLosesItsNonAsciiCharacters() {
        // The non-ASCII é is dropped, not replaced.
        assertEquals("Caf at 8", Utility.getInstance().removeJunkValues("Caf\u00e9 at 8"));
    }

    @Test
    public void savedNotificationAppsAreTheNewSet() {
        // hashSetApps is static and outlives a test, so it is cleared before the call. SaveHashSet
        // must hand back the very set it was given.
        Utility.hashSetApps = null;
        HashSet<String> apps = new HashSet<>();
        apps.add("sms");
        assertSame(apps, Utility.SaveHashSet(app, apps));
        Utility.hashSetApps = null;   // later tests read the default apps
    }

    @Test
    public void playerChangesGoToTheBandAndTheBandControlsThePlayer() throws Exception {
        Band band = connected();
        app.sendBroadcast(new Intent("com.android.music.playstatechanged")
                .putExtra("playing", false).putExtra("track", "Yellow Submarine"));
        band.waitFor("07 02");
        // The track title reaches the band cut to 14 characters.
        assertEquals("25 \"Yellow Submari\"", band.waitFor("25 "));

        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        band.send("07 3");
        // This band command must raise the music stream by exactly one step.
        AppRun.until(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == volume + 1);
        band.send("07 1");
        // This band command must broadcast the music service's togglepause command.
        AppRun.until(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(intent ->
                "com.android.music.musicservicecommand".equals(intent.getAction())
                        && "togglepause".equals(intent.getStringExtra("command"))));
    }

    @Test
    public void bandFindsThePhoneUntilItStops() throws Exception {
        Band band = connected();
        int volume = audio.getStreamVolume(AudioManager.STREAM_ALARM);

        band.send("06 1");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The find-phone notification is posted with id 0 and tells how to stop the beep, while
        // the alarm stream sits at its maximum.
        AppRun.until(() -> shadowOf(notifications).getNotification(0) != null);
        assertEquals("Click to stop Beep", shadowOf(shadowOf(notifications).getNotification(0)).getContentText().toString());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));

        band.send("06 0");
        band.waitFor("06 00");
        // Stopping restores the alarm volume that was in place before the beep began.
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void timeChangeSendsTheTimeAndTheSecondCity() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(CommonDataArea.TIMEZONE_CODE, "Asia/Tokyo")
                .putString(CommonDataArea.TIMEZONE_CITY, "Tokyo").commit();
        Band band = connected();
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        // The time line carries 14 digits; the second-city line carries the city and a signed
        // integer.
        assertTrue(band.waitFor("21 ").matches("21 \\d{14}"));
        assertTrue(band.waitFor("29 ").matches("29 Tokyo -?\\d+"));
    }

    @Test
    public void bootOpensTheSplash() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // The boot receiver starts the splash screen, which AppRun.next then builds.
        assertTrue(AppRun.next() instanceof SplashActivity);
    }

    @Test
    public void alarmRestartsTheServiceAndReconnectsTheBandAfterItWasAway() throws Exception {
        // No service activity since the last alarm, and the phone lists no running service.
        CommonDataArea.serviceActivityCount = 0;
        // The explicit broadcast to AlarmReceiver acts as the repeating alarm, which must start
        // BleStartedService.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        idle();
        assertEquals(BleStartedService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        Band band = connected();
        band.disconnect();
        AppRun.until(() -> CommonDataArea.sppDisconnectedTime != 0);
        // Moving the disconnect time back by the force-connect delay plus one second makes the
        // band look away longer than that delay, so the next alarm reconnects it.
        CommonDataArea.sppDisconnectedTime -= AlarmReceiver.FORCE_CONNECT_DELAY + 1000; // away for longer than that
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Fires the alarm the app scheduled, the next one in AlarmManager's queue.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        band.waitFor("35");
    }

    @Test
    public void afterTheServiceQuitsTheAlarmRestartReconnectsTheSavedBand() throws Exception {
        Band band = connected();
        // This command broadcast makes the service quit before the app's statics are reset.
        app.sendBroadcast(new Intent("com.sytero.reflexwav.service.WatchBleServiceCmd").putExtra("MSG_CMD_FROM_APP", 300));
        idle();
        // reset clears the statics a process restart would lose, while the band and the saved
        // preferences remain.
        AppRun.reset();
        app.onCreate();   // the app started again, as Restart App does
        CommonDataArea.serviceActivityCount = 0;
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        idle();
        AppRun.services();
        // The band saved before the quit must be reconnected and synced again.
        band.waitFor("32 ");
    }

    @Test
    public void alarmRestartInAProcessWithNoActivitySyncsTheBandAndForwardsAnSms() throws Exception {
        Band band = Band.pair();
        // The band is written to preferences directly, since nothing pairs it in this process.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(BleStartedService.DEV_NAME, Band.NAME)
                .putString(BleStartedService.DEV_ADDRESS, Band.ADDRESS).commit();   // paired in an earlier process
        AppRun.reset();
        app.onCreate();   // the new process: the application alone
        CommonDataArea.serviceActivityCount = 0;
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        idle();
        AppRun.services();
        // With only the application created and no activity, the alarm-started service alone must
        // sync the band.
        band.waitFor("32 ");
        smsArrives("15551234567", "Back again");
        // An SMS after that sync must still reach the band, with no screen open.
        assertTrue(band.waitFor("50 ").endsWith("\"Back again\""));
    }

    @Test
    public void silentModeStopsForwardingUntilTheBandEndsIt() throws Exception {
        Band band = connected();
        band.send("81 1");
        // The band's command is handled asynchronously, so the test waits for the flag before
        // sending the SMS that must be dropped.
        AppRun.until(() -> CommonDataArea.silentMode);
        smsArrives("15551234567", "Dropped");
        band.send("81 0");
        AppRun.until(() -> !CommonDataArea.silentMode);
        smsArrives("15551234567", "Let through");
        assertTrue(band.waitFor("50 ").endsWith("\"Let through\""));
        // Exactly one forwarded SMS line means only the SMS sent after silent mode ended reached
        // the band.
        assertEquals(1, band.lines().stream().filter(line -> line.startsWith("50 ")).count());
    }
}
