/*
 * Runs the app under Robolectric as the phone would, for tests. Robolectric opens no activity and
 * starts no service by itself, and keeps the app's static fields from one test to the next; AppRun
 * follows what the app starts. Call on the test thread:
 *   AppRun.reset()      clear the app's shared state (ServiceConnector, CommonDataArea's screens and
 *                       link flags, the find-phone ringtone) and give the phone its alarm sound
 *   AppRun.start(cls)   reset(), then create, start and resume the activity, e.g. SplashActivity
 *   AppRun.next()       open the next activity the app started (startActivity), in order
 *   AppRun.services()   create and start the services the app started (startService); a service
 *                       started again gets onStartCommand, as on the phone
 *   AppRun.later(ms)    let ms pass on the main looper (delayed posts run), then run services()
 *   AppRun.until(cond)  idle the main looper and run services() until cond holds (about 10 s)
 */
package com.sytero.gfit;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;

import com.sytero.gfit.service.AppsCoreServices;
import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ServiceConnector;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public final class AppRun {
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;

    private AppRun() {
    }

    public static <T extends Activity> T start(Class<T> activity) throws ReflectiveOperationException {
        reset();
        return Robolectric.buildActivity(activity).setup().get();
    }

    public static void reset() throws ReflectiveOperationException {
        services.clear();
        ServiceConnector.instance = null;
        CommonDataArea.mainActivity = null;
        CommonDataArea.fitnessMainActivity = null;
        CommonDataArea.connected = false;
        CommonDataArea.sppConnected = false;
        CommonDataArea.binaryMode = false;
        CommonDataArea.beepingModeOn = false;
        CommonDataArea.factoryReset = false;
        CommonDataArea.FW_VersionCheck = false;
        CommonDataArea.lastPingTime = null;
        CommonDataArea.skipPressed = false;
        CommonDataArea.cameraOnFlag = false;
        CommonDataArea.presActivityRunning = false;
        Field ringtone = AppsCoreServices.class.getDeclaredField("ringtone");
        ringtone.setAccessible(true);
        ringtone.set(null, null);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the app started no activity", intent);
        Class<T> activity = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    public static void services() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    public static void later(long ms) throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        services();
    }

    public static void until(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            services();
            if (cond.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the app did not get there");
    }
}
