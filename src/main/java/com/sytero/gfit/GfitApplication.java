/*
 * Does process-wide setup and tracks whether the app is in the foreground. onCreate clears
 * CommonDataArea.quitCalled, initialises CoveApi, creates the ServiceConnector through which the
 * services and receivers reach the band, and registers lifecycle callbacks. Those
 * callbacks record the resumed activity's class name and mark the app as foreground, and they
 * clear presActivityRunning when a matching activity is destroyed. onTrimMemory and the static
 * activityResumed and activityPaused also write CommonDataArea.isAppbackGround, so the flag
 * reflects whichever of them ran last.
 */
package com.sytero.gfit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.renvaria.coveaccess.CoveApi;
import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ServiceConnector;
import com.sytero.gfit.utility.Utility;

public class GfitApplication extends Application {
    public static final String TIMER_NOTIF = "BtTimerNotif2";

    public static String NotifString;
    public Handler dataChangeHandler;

    Context context;
    public Handler firmwareDownlodEvents;

    /**
     * Static so that activities can report visibility without an Application reference; only
     * activityResumed and activityPaused change it.
     */
    private static boolean activityVisible;


    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
        CommonDataArea.isAppbackGround = false;

    }

    public static void activityPaused() {
        activityVisible = false;
        CommonDataArea.isAppbackGround = true;

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // the UI was hidden, so the app is now in the background
     if (level == TRIM_MEMORY_UI_HIDDEN) {
            // Only this trim level sets the flag; the next resumed activity clears it again in the
            // lifecycle callback below.
            CommonDataArea.isAppbackGround = true;


            Utility.writeWatchLog("App is backGrond....", String.valueOf(CommonDataArea.isAppbackGround));

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        CommonDataArea.quitCalled = false;
        CoveApi.initCoveApi(this);
        ServiceConnector.getInstance(this);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {


            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Check here for which activity was shown
                CommonDataArea.activeScreen = activity.getComponentName().getClassName();
                // Every resume marks the app as foreground, undoing a background flag set by
                // onTrimMemory or activityPaused.
                CommonDataArea.isAppbackGround = false;

                Utility.writeWatchLog("App is backGrond....", String.valueOf(CommonDataArea.isAppbackGround));

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // This is a substring match, so any activity whose class name contains that text
                // clears the flag.
                if (activity.getComponentName().getClassName().contains("PresentationActivity")) {
                    CommonDataArea.presActivityRunning = false;
                }

            }
        });


    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes kept in secondary dex
        // files can be loaded.
        MultiDex.install(this);
    }

}
