/*
 * Turns phone call-state broadcasts into band commands. A ring from idle sends the caller's name,
 * an answer after ringing sends the answered frame, and idle sends end-call and restores the
 * ringer mode. The static lastState links successive broadcasts so repeats are dropped and
 * transitions can be told apart.
 */
package com.sytero.gfit.ble;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ServiceConnector;
import com.sytero.gfit.utility.Utility;

public class CallInfoReceiver extends BroadcastReceiver {
    /**
     * Starts as idle so the first ringing broadcast passes the from-idle check. Being static, it
     * is shared by every receiver instance in the process.
     */
    static String lastState = TelephonyManager.EXTRA_STATE_IDLE;

    @Override
    public void onReceive(Context context, Intent intent) {
        {
            try {
                // Both early returns leave lastState unchanged, so the next handled broadcast is
                // compared with the state seen before them.
                if (CommonDataArea.silentMode) {
                    return;
                }
                Utility.writeLog("Telephone", "Telephony event recvd");
                if (!CommonDataArea.connected) {
                    Utility.writeLog("Telephone", "Band not connected");
                    return;
                }

                Log.i("Telephony", "Telephony event");

                // The extra is TelephonyManager's IDLE, RINGING or OFFHOOK text. Since none
                // contains another, the contains test below acts as equality with lastState.
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

                // Ignore repeated broadcasts for the same state
                if (lastState != null && lastState.contains(state))
                    return;
                if (state == null) {
                    Log.e("Telephony", "null extra state");

                    return;
                }

                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    CommonDataArea.callProgress = true;
                    // callProgress is set even when the alert is skipped. A ring that does not
                    // follow idle, such as a second call during an active one, sends nothing to
                    // the band.
                    if (!lastState.contains(TelephonyManager.EXTRA_STATE_IDLE))
                        return;
                    Utility.writeLog("Telephone", "Telephony event recvd-RINGING");
                    String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    // A null number throws here and is caught below before the state is kept, so a
                    // following ringing broadcast that carries the number still sends the alert.
                    phoneNumber = phoneNumber.replace("RINGING", "");
                    lastState = state;
                    String tempNumber = getContactName(context, phoneNumber);
                    Utility.writeLog("Telephone", "Transalated Number to contact->" + tempNumber);

                    if (tempNumber == null || tempNumber.isEmpty())
                        tempNumber = phoneNumber;

                    // Names over 15 characters are cut before spaces become hyphens. A
                    // 20-character name sends its first 15 characters, and "Home Office" goes out
                    // as "Home-Office".
                    if (tempNumber != null && tempNumber.length() > 15)
                        tempNumber = tempNumber.substring(0, 15);

                    tempNumber = tempNumber.replaceAll(" ", "-");

                    Utility.writeLog("Telephony", "Telephony event ringing->" + tempNumber + " : " + phoneNumber);

                    // The raw number, not the contact name, is stored, and commit writes it
                    // synchronously before the band is told.
                    SharedPreferences.Editor obEditor = context.getSharedPreferences("INCOMING_CALL_PREF", 0).edit();
                    obEditor.putString("LATEST_CALLER", "" + phoneNumber);
                    obEditor.commit();

                    ServiceConnector obConnect = ServiceConnector.getInstance();
                    if (null != obConnect)
                        obConnect.CallStateNotifyToService(BluetoothCommandService.MSG_SEND_CALLSTATE, tempNumber);

                    ServiceConnector.Send("33 \"" + tempNumber + "\"");

                }
                // Reached only from ringing or off hook, since repeated idle broadcasts return
                // earlier. The flag is cleared before the ringer mode is restored, so the restore
                // happens once.
                if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    CommonDataArea.callProgress = false;
                    ServiceConnector.Send("12\r\n");

                    lastState = state;

                    Log.i("Telephony", "Telephony event->idle");
                    if (CommonDataArea.ringerModeChanged) {
                        CommonDataArea.ringerModeChanged = false;
                        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        am.setRingerMode(CommonDataArea.ringerMode);
                    }
                }
                if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    CommonDataArea.callProgress = true;
                    // Off hook after ringing is an answered incoming call; off hook after idle
                    // only logs, so outgoing calls send nothing.
                    if (lastState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        Log.i("Telephony", "Telephony event->Call answered");
                        ServiceConnector.Send("39\r\n");
                    } else if (lastState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        Log.i("Telephony", "Telephony event->offhook");

                    }
                    lastState = state;

                }

            } catch (Exception ex) {
                // Any failure, including a missing caller number, is logged and swallowed.
                Utility.writeLogException("CallReceiver", ex);
            }
        }
    }

    /**
     * Queries the contacts PhoneLookup filter URI and returns the first match's display name. It
     * returns null when there is no match, no cursor or any exception.
     */
    public static String getContactName(Context context, String phoneNumber) {
        try {
            ContentResolver cr = context.getContentResolver();
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor == null) {
                return null;
            }
            String contactName = null;
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            return contactName;
        } catch (Exception ex) {
            return null;
        }
    }
}
