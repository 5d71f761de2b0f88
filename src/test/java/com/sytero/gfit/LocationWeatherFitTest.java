/*
 * Covers location handling, weather sync, the HTTP text helper and Google Fit writes. Most tests
 * bring the app from SplashActivity to the dashboard with a paired band and a seeded GPS location.
 * They then feed in events through Robolectric shadows or band lines, and wait on CommonDataArea
 * fields, band output or the recorded Fitness sessions and data points. Static CommonDataArea
 * fields are reset before each start, so values from an earlier test cannot change what the app
 * does.
 */
package com.sytero.gfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.sytero.gfit.service.GoogleFitLink;
import com.sytero.gfit.service.GooglefitService;
import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.WeatherAPI;
import com.sytero.gfit.utility.WebService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.band.Band;
import stubs.weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class LocationWeatherFitTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager both seeds the last known location and pushes new ones.
     */
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    private static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(20);
        // Wall time and elapsed realtime are both set from now, so the location carries a current
        // timestamp on both clocks.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    // A registered start with the band paired and the phone at (lat, lon), up to the open dashboard.
    private void connected(Band band, double lat, double lon) throws Exception {
        // Both location permissions are granted up front, so no permission request gets in the
        // way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(lat, lon));
        // Sets the registration flag that RegistrationTest checks after registering.
        app.getSharedPreferences("APPFIRST", Context.MODE_PRIVATE).edit().putBoolean("appregister", true).commit();
        CommonDataArea.prevCityName = null;
        CommonDataArea.prevLocation = null;
        CommonDataArea.gfLink = null;
        // Static fields can still hold a city, location or Fit link from an earlier test in the
        // same run.
        CommonDataArea.curLocation = null;
        AppRun.start(SplashActivity.class);
        // Advances Robolectric's clock 1700 ms before taking the next activity, as
        // RegistrationTest.numberScreen does.
        AppRun.later(1700);
        AppRun.next();
        AppRun.services();
        // The band's "35" line marks the point where the link is up, before the dashboard is
        // taken.
        band.waitFor("35");
        AppRun.next();
    }

    // The service's own clock follows Robolectric's, so minutes can pass between fixes.
    @Config(instrumentedPackages = "com.sytero.gfit.service.BleStartedService")
    @Test
    public void fixesReachTheServiceAndSwitchDriveMode() throws Exception {
        Band band = Band.pair();
        connected(band, 51.5074, -0.1278);
        AppRun.until(() -> CommonDataArea.curLocation != null);

        AppRun.later(4 * 60 * 1000);
        // 51.5524 − 51.5074 = 0.045° of latitude, about 5.0 km, in 240 s: roughly 75 km/h. The app
        // answers with "84 1".
        shadowOf(locations).simulateLocation(fix(51.5524, -0.1278));   // 5 km in 4 minutes
        band.waitFor("84 1");
        AppRun.later(4 * 60 * 1000);
        // 0.001° of latitude is about 111 m in 240 s, roughly 1.7 km/h. The app answers with "84
        // 0".
        shadowOf(locations).simulateLocation(fix(51.5534, -0.1278));   // 110 m in 4 minutes
        band.waitFor("84 0");
    }

    @Test
    public void providerDeliversFixesOnlyToItsCallerWhileConnected() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        List<Location> first = new ArrayList<>();
        List<Location> second = new ArrayList<>();
        // Each provider adds its locations to its own list, so delivery can be checked per caller.
        LocationProvider one = new LocationProvider(app, null, first::add, 1000);
        LocationProvider two = new LocationProvider(app, null, second::add, 1000);

        one.connect();          // no cached fix yet
        two.connect();
        // Disconnects before the main looper has run, while the connection is still pending.
        two.disconnect();       // while still connecting
        // Idling the main looper runs the posted connection and delivery callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(locations).simulateLocation(fix(51.5074, -0.1278));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isEmpty());
        assertTrue(second.isEmpty());

        // Play services asks for a resolution; the provider has no Activity to show it.
        one.onConnectionFailed(new ConnectionResult(PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE)));
    }

    @Test
    public void syncSendsTheWeatherOfTheFixCity() throws Exception {
        // Port 0 lets the weather server take any free port.
        WeatherServer weather = new WeatherServer(0);
        weather.pointHere();
        try {
            Band band = Band.pair();
            connected(band, 51.51, -0.13);
            // waitFor returns the whole matching line, which is compared exactly.
            assertEquals("22 \"0008 0011 -03 02\" \"0000 0000 00\" \"0000 0000 00\"", band.waitFor("22 "));
        } finally {
            // In finally, so the server stops even when the wait fails.
            weather.stop();
        }
    }

    // A forecast that does not come is not sent, so the weather still counts as not sent.
    @Test
    public void missingForecastIsNotSentAsTheWeather() throws Exception {
        WeatherServer weather = new WeatherServer(0);
        weather.pointHere();
        System.setProperty("gfit.weather.forecastUrl", weather.baseUrl() + "/none");
        try {
            CommonDataArea.prevCityName = null;
            CommonDataArea.prevLocation = null;
            // Reset to false, so a true value afterwards could only come from this run.
            CommonDataArea.weatherSentOnce = false;
            // run() is called on the test thread, so its work is done before the assertion.
            new WeatherAPI(app, fix(51.51, -0.13)).run();
            assertFalse(CommonDataArea.weatherSentOnce);
        } finally {
            weather.stop();
        }
    }

    // A body of three-byte characters comes back whole, wherever the reads split it.
    @Test
    public void webServiceKeepsMultiByteTextWhole() throws Exception {
        // 30000 euro signs, each three bytes in UTF-8, make 90000 bytes. Any read size that is not
        // a multiple of three splits a character.
        String body = new String(new char[30000]).replace('\0', '\u20ac');
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact byte length is declared, so the client gets a fixed-length body.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            assertEquals(body, new WebService().getResponseFromServer("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pedometerLineBecomesAFitWalkingSession() throws Exception {
        Band band = Band.pair();
        connected(band, 51.5074, -0.1278);
        // Sessions from earlier in the run may already exist, so only the count added here is
        // checked.
        int before = Fitness.SessionsApi.getSessions().size();

        band.send("92 1200 10 850 45");
        AppRun.until(() -> Fitness.SessionsApi.getSessions().size() == before + 1);

        // The new session sits at the old count's index.
        SessionInsertRequest session = Fitness.SessionsApi.getSessions().get(before);
        assertEquals(FitnessActivities.WALKING, session.getSession().getActivity());
        // The line's first value, 1200, becomes the session's step count.
        assertEquals(1200, session.getDataSets().get(0).getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt());
    }

    @Test
    public void historyUpdateWritesTheStepsOfItsInterval() throws Exception {
        connected(Band.pair(), 51.5074, -0.1278);
        AppRun.until(() -> CommonDataArea.googleFitConnected);
        long end = System.currentTimeMillis();
        // The private method is reached through reflection and run on the app's current Fit link.
        Method update = GoogleFitLink.class.getDeclaredMethod("updateDataToGoogleFit", long.class, long.class, int.class);
        update.setAccessible(true);
        // One hour ending now, with 640 steps.
        update.invoke(CommonDataArea.gfLink, end - 60 * 60 * 1000, end, 640);

        List<DataPoint> points = Fitness.HistoryApi.getDataPoints(DataType.TYPE_STEP_COUNT_CUMULATIVE);
        // The last recorded cumulative step point carries the 640.
        assertEquals(640, points.get(points.size() - 1).getValue(Field.FIELD_STEPS).asInt());
    }

    @Test
    public void sensorServiceOffersTheStepStreamForCumulativeSteps() {
        // setupService creates the service so its callbacks can be called directly.
        GooglefitService service = Robolectric.setupService(GooglefitService.class);

        List<DataSource> sources = service.onFindDataSources(
                Arrays.asList(DataType.TYPE_CALORIES_EXPENDED, DataType.TYPE_STEP_COUNT_CUMULATIVE));

        // Only the cumulative step type gets a source, and it comes first in the returned list.
        assertEquals(DataType.TYPE_STEP_COUNT_CUMULATIVE, sources.get(0).getDataType());
        // A request with no supported type gets null rather than an empty list.
        assertNull(service.onFindDataSources(Collections.singletonList(DataType.TYPE_DISTANCE_CUMULATIVE)));
    }
}
