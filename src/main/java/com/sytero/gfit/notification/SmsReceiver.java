/*
 * Handles incoming SMS broadcasts. When silent mode is off, a connection exists and "sms" is among
 * the selected apps, it joins the message parts and looks up the sender's contact name. It then
 * forwards the text in one of two ways, chosen by CommonDataArea.ALEXA_MODE. Normally it sends a
 * quoted "50" command through the ServiceConnector singleton. In Alexa mode it stores a readable
 * line in GfitApplication.NotifString and saves an expiry timestamp in the default shared
 * preferences. Exceptions are caught and written to the log, so they never reach the broadcast
 * system.
 */
package com.sytero.gfit.notification;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;

import com.sytero.gfit.GfitApplication;
import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ServiceConnector;
import com.sytero.gfit.utility.Utility;

import java.util.HashSet;

public class SmsReceiver extends BroadcastReceiver
{

    private final static String TAG = "BLETestAppSms";
    private final static boolean DEBUG = Log.isDebug;
    private static final boolean GFitFlag = true;

    /**
     * Static, so it is overwritten with the context of each new broadcast.
     */
    private static Context mContext;

    SharedPreferences sharePref;
    SharedPreferences.Editor editorMain;

    HashSet<String> hashSet = null;

    @Override
    public void onReceive(Context context, Intent intent)
    {




        mContext = context;

        sharePref = PreferenceManager.getDefaultSharedPreferences(mContext);
        try
        {
            android.util.Log.d(TAG, "Sms received:"+CommonDataArea.silentMode+" con:"+CommonDataArea.connected);
            // The checks run in order: silent mode, then connection, then app selection. Any early
            // return drops the SMS and sends nothing.
            if (CommonDataArea.silentMode) return;
            if (!CommonDataArea.connected) return;

                Utility.writeLog2("Service", "SMS recvd");
            if (!CheckAppSelected("sms", context)) return;

                Utility.writeLog2("Service", "SMS recvd-readig");
            Bundle myBundle = intent.getExtras();
            SmsMessage[] messages = null;

            String incomingNumber = "";
            String contactName = "";
            String actualMessage = "";

            if (myBundle != null) {
                android.util.Log.d(TAG, "Sms processing");
                // The "pdus" extra holds one raw PDU per message part. A long SMS arrives as
                // several parts that must be joined.
                Object[] pdus = (Object[])myBundle.get("pdus");

                messages = new SmsMessage[pdus.length];

                // Appends the body of each part in order. The name and number kept are those of
                // the last part. If no contact matches, getContactName returns "" and the raw
                // number is used as the name.
                for (int i = 0; i < messages.length; i++) {
                    messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                    actualMessage += messages[i].getMessageBody().toString();
                    contactName = getContactName(context, messages[i].getOriginatingAddress());
                    incomingNumber = messages[i].getOriginatingAddress();
                    if (contactName.length() <= 0) {
                        contactName = messages[i].getOriginatingAddress();
                    }
                }


                android.util.Log.e("SMSReceiver","Chat_Notifications SMS actual message "+actualMessage);

                Utility.writeLog2("SMSReceiver", "Chat_Notifications SMS actual message "+actualMessage);

                // The name is cut to its first 16 characters. For example, a 20-character name
                // keeps characters 0 through 15.
                if (contactName.length() > 16) contactName = contactName.toString().substring(0, 16);

                // Curly and straight double quotes become single quotes, so the message text
                // cannot close the double-quoted fields of the command.
                actualMessage = actualMessage.replace('“', '\'');
                actualMessage = actualMessage.replace('”', '\'');
                actualMessage = actualMessage.replace("\"", "'");
                actualMessage += "\r";

                // A message longer than 380 characters is cut to its first 379. For example, 400
                // characters become 379.
                if (actualMessage.length() > 380) actualMessage = actualMessage.toString().substring(0, 379);

                // Command format: 50 "number"="name"="message"
                String command = "50 \"" + incomingNumber.trim() + "\"=\"" + contactName.trim() + "\"=\"" + actualMessage.trim() + "\"";
                if (CommonDataArea.ALEXA_MODE==false){
		                try {
		                       Utility.writeLog2("SMSReceiver","Chat_Notifications SMS receiver final command "+command);

		                        // If getInstance returns null, nothing is sent and no error is
		                        // logged. A failure inside SendToService is caught and its message
		                        // logged.
		                        ServiceConnector serviceConnector = ServiceConnector.getInstance();
		             
                                if (serviceConnector != null) {
                                    android.util.Log.d(TAG, "Sms sending"+command);
                                    serviceConnector.SendToService(command);
                                }
		 
		                } catch(Exception e){
		                	
                            Utility.writeLog("SMSRecv", e.getMessage());
		                }
                }
                else
                {
                		// Alexa mode sends no command. It stores the text in a static field and
                		// saves now plus NOTIF_EXPIRE_TIME (18000) under "BtTimerNotif2". apply()
                		// writes the preference in the background.
                		GfitApplication.NotifString = "SMS from " + contactName.trim() + ". " + actualMessage.trim();
                		long lastReceivedTime = System.currentTimeMillis();

			        	lastReceivedTime = lastReceivedTime + NotificationConstants.NOTIF_EXPIRE_TIME;
			        	editorMain= sharePref.edit();
			            editorMain.putLong("BtTimerNotif2", lastReceivedTime);
			        	editorMain.apply();
                	
                }
            }
        }
        catch (Exception e) {
            Utility.writeLogException("SMSReceiver", e);
        }
    }

    /**
     * Uses the cached Utility.hashSetApps and rebuilds it through UpdateHashset when that cache is
     * null. Returns false if the set is still null, and true only when it contains the given name,
     * "sms" here.
     */
    boolean CheckAppSelected(String app, Context context){
        hashSet = Utility.hashSetApps;
        if ((hashSet == null)){
            hashSet = Utility.UpdateHashset(context, "CheckAppSelected");
        }
        if (hashSet==null) return false;
        if (hashSet.contains(app))
            return true;
        else
            return false;
    }

    /**
     * Looks up the number through the PhoneLookup filter URI with the number URI-encoded. Returns
     * the display name of the first row, or "" when the cursor is null or empty.
     */
    private String getContactName(Context context, String phoneNumber) {
 
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, "number=?", new String[] { phoneNumber }, null);
        if (cursor == null) {
            return "";
        }
        String contactName = "";
        if (cursor.getCount() > 0){
            cursor.moveToFirst();
        contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }
 
        cursor.close();
 
        return contactName;
    }

}
