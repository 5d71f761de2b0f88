package com.sytero.gfit.interfaces;

import android.app.Activity;
import android.app.AlarmManager;
import android.os.Handler;
import android.os.Message;

/**
 * Abstract base class for activities that send messages through a handler and
 * track whether they were left with the back button.
 * 
 */
public abstract class HotWatchActivity extends Activity {

    AlarmManager mAlarmManager;

    /**
     * Set only by onBackPressed and setIsbackground; nothing here resets it, so it stays true once
     * the activity has been left with back.
     */
    private boolean isbackground = false;

    /**
     * Call this method to send a message.
     * 
     * @param message
     */
    public abstract void sendMessage(Message message);

    /**
     * Call this method to send a message.
     * 
     * @param what
     */
    public abstract void sendMessage(int what);

    public abstract void sendMessage();

    public abstract Handler getHandler();

    @Override
    protected void onStop() {
        super.onStop();
    }

    public boolean isIsbackground() {
        return isbackground;
    }

    public void setIsbackground(boolean isbackground) {
        this.isbackground = isbackground;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed(), so the flag is already true when callers check it after
        // the back-press has been handled.
        isbackground = true;
    }
}
