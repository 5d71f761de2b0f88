/*
 * Runs a one-pass startup sync on a new thread, sending time, calendar, settings and weather data
 * through ServiceConnector and AppsCoreServices in a fixed order. stopThread is checked between
 * most steps, so a stop only takes effect at the next check and a step that is already running
 * finishes.
 */
package com.sytero.gfit.service;

import android.content.Context;

import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ServiceConnector;

public class InitialSync {

    Context mContext;
    static Context activity;
    Thread syncThread;
    boolean stopThread;
    /**
     * Cleared only after the full-data block completes, so a stop inside that block makes it send
     * again on the next InitSync of this instance.
     */
    public boolean mSendFullData = true;

    void InitSync(Context context)
    {
        mContext = context;
        syncThread = new Thread(new SendSyncData());
        stopThread = false;
        syncThread.start();
    }

    void stopThread()
    {
        stopThread = true;
    }

    class SendSyncData implements Runnable
    {
        @Override
        public
        void run()
        {
            activity = mContext;
            ServiceConnector.Send("35\r\n");

            if (stopThread) return;
            AppsCoreServices.sendCurrentTime();

            if (stopThread) return;
            ServiceConnector.syncCompleted();

            if (stopThread) return;
            AppsCoreServices.sendCalendarEvent(mContext, false);

            if (stopThread) return;
            if (mSendFullData)
            {

                AppsCoreServices.sendSettingUpdates(mContext);


                if (stopThread) return;
                AppsCoreServices.getRunningAppInfo();

                if (stopThread) return;
                AppsCoreServices.sendSecondCityTime(mContext);

                mSendFullData = false;
            }


            // When the full-data block ran, no stop check comes before this step, so the weather
            // update goes out even if a stop was requested during that block.
            AppsCoreServices.sendWeatherUpdate(mContext, CommonDataArea.curLocation);


            CommonDataArea.freshConnection = false;
        }
    }
}
