/*
 * The README's start: runs the app under Robolectric from the manifest's launcher activity, with
 * the stand-in backend on this machine and the stand-in band paired, and prints each screen it
 * reaches. With -Dstart.registered=true it starts as a registered user and goes on to the band
 * connection and the dashboard.
 *   mvn -B -q test-compile exec:exec@start [-Dstart.registered=true]
 */
package com.sytero.gfit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.renvaria.coveaccess.CoveApi;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;
import stubs.band.Band;

public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() throws Exception {
            BackendServer backend = new BackendServer(0);
            System.setProperty(CoveApi.BASE_URL_PROPERTY, backend.baseUrl());
            Band band = Band.pair();
            Context app = RuntimeEnvironment.getApplication();
            boolean registered = Boolean.getBoolean("start.registered");
            app.getSharedPreferences("APPFIRST", Context.MODE_PRIVATE).edit().putBoolean("appregister", registered).commit();

            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            show(AppRun.start(first));
            AppRun.later(1700);
            Activity next = AppRun.next();
            show(next);
            if (next instanceof MainActivity) {
                AppRun.services();
                System.out.println("Band " + band.device().getName() + " received: " + band.waitFor("35"));
                AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
                show(AppRun.next());
            }
            backend.stop();
        }

        private static void show(Activity activity) {
            System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        }
    }
}
