/*
 * Checks the launch path under Robolectric: the splash reads the stored registration flag and,
 * after 1.7 s, opens either registration or the main screen. A registered start with a paired band
 * then starts services, connects, sends its startup lines and opens the dashboard. With no band,
 * it shows a dialog and starts nothing. connected() builds on startRegistered(true) and waits for
 * the band's first line, so later tests begin from an open dashboard on a live link.
 */
package com.sytero.gfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.Ringtone;
import android.widget.TextView;

import com.sytero.gfit.service.AppsCoreServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubs.band.Band;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context app = RuntimeEnvironment.getApplication();

    // The app's start: the splash, then what it opens after 1.7 s.
    private Activity startRegistered(boolean registered) throws Exception {
        // commit() writes synchronously, so the splash reads the chosen flag when it starts.
        app.getSharedPreferences("APPFIRST", Context.MODE_PRIVATE).edit().putBoolean("appregister", registered).commit();
        AppRun.start(SplashActivity.class);
        // Lets 1.7 s pass so the splash's delayed launch happens before next() reads the started
        // activity.
        AppRun.later(1700);
        return AppRun.next();
    }

    // A registered start with the band paired, up to the open dashboard.
    private FitnessMainActivity connected(Band band) throws Exception {
        startRegistered(true);
        AppRun.services();
        // Waiting for this line ties the dashboard check to the link being up.
        band.waitFor("35");
        return AppRun.next();
    }

    @Test
    public void unregisteredStartOpensRegistration() throws Exception {
        assertTrue(startRegistered(false) instanceof RegisterPhoneNumber);
    }

    @Test
    public void registeredStartConnectsTheBandSyncsAndOpensTheDashboard() throws Exception {
        Band band = Band.pair();
        assertTrue(startRegistered(true) instanceof MainActivity);
        AppRun.services();

        band.waitFor("35");
        // Only the shape of the time line is checked, because its digits come from the clock.
        assertTrue(band.waitFor("21 ").matches("21 \\d{14}"));
        band.waitFor("28 RH0");
        band.waitFor("28 FG5000");
        assertTrue(AppRun.next() instanceof FitnessMainActivity);
    }

    @Test
    public void bandLinesAreAnsweredSavedAndShown() throws Exception {
        Band band = Band.pair();
        final FitnessMainActivity dashboard = connected(band);
        // Waits until the firmware version is stored, so the startup exchange is over before the
        // log is cleared.
        AppRun.until(() -> "01020".equals(app.getSharedPreferences("Commands", 0).getString("FW_version", null)));

        band.clear();
        band.send("30");
        band.waitFor("30");

        // The first number after 92 is the step count, which the dashboard's steps field ends up
        // showing as 1200.
        band.send("92 1200 10 850 45");
        AppRun.until(() -> "1200".equals(((TextView) dashboard.findViewById(R.id.steps_detail_count)).getText().toString()));
    }

    @Test
    public void noBandPairedSaysSoAndOpensNoDashboard() throws Exception {
        startRegistered(true);
        Activity dialog = AppRun.next();
        assertTrue(dialog instanceof CustomDialogClass);
        assertTrue(((TextView) dialog.findViewById(R.id.txt_dia)).getText().toString().startsWith("No WAV band paired"));
        // Both queues are empty, so neither a service nor a further activity was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void beepNotificationStopsTheBeep() throws Exception {
        Band band = Band.pair();
        connected(band);
        band.send("06 1");
        // The ringtone field is private and static (hence get(null)), so reflection is needed to
        // see whether the beep is playing.
        final Field ringtone = AppsCoreServices.class.getDeclaredField("ringtone");
        ringtone.setAccessible(true);
        AppRun.until(() -> ringtone.get(null) != null && ((Ringtone) ringtone.get(null)).isPlaying());

        AppsCoreServices.sendStoppedNotification(app);
        Notification beep = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        beep.contentIntent.send();
        assertEquals(MainActivity.class, AppRun.next().getClass());
        band.waitFor("06 00");
    }
}
