/*
 * Sends an SMS auto-reply using text from the "Setting_Detail" preferences, either to a given
 * number or to the last caller stored in "INCOMING_CALL_PREF". sendSMStophone hands the text to
 * SmsManager and registers one-shot receivers that show a toast for the sent and delivered
 * results.
 */
package com.sytero.gfit.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.sytero.gfit.utility.CommonDataArea;

public class SmsSend {

	private Context context;	
	/**
	 * Both reply texts are reloaded by getPreProgrammedMessage on every sendSMS call, so edits to
	 * the preferences take effect on the next send.
	 */
	private String messagetosender = "";
        private String messagetocaller = "";
	
	
	public SmsSend(Context c)
	{
		context = c;
	}

	/**
	 * Case 2 replies to the last caller; any other case sends the saved reply for senders
	 * ("messagetosender") to the given number. An empty number or text sends nothing.
	 */
	public void sendSMS(int case_no, String phoneno) {



		SharedPreferences pref = context.getSharedPreferences("Setting_Detail",
				Context.MODE_PRIVATE);
		getPreProgrammedMessage();
                String phoneNumber = phoneno;
                String message = messagetosender;
		if (case_no == 2) {
                            // For case 2 the phoneno argument is ignored.
                            phoneNumber = getCallDetails();
                            message=messagetocaller;
                            
                        
                            if (message == null || message.equals("")) {
				// The fallback still gets cleared just below when quickReplySMS is off.
				message = "I am busy right now. Will call you later.";
				
                            }
                    if(!CommonDataArea.quickReplySMS)
                    {
                        message="";
                         Log.d("message", message);
                    }            
                    
		}
                Log.d("phone no ", phoneNumber);
                Log.d("message   ", message);
                
                
                // Example: case 2 with no stored caller gets "" from getCallDetails, so nothing is
                // sent.
                if (phoneNumber.length() > 0 && message.length() > 0)
                sendSMStophone(phoneNumber, message);
                
                    
	}

	
	
	private void getPreProgrammedMessage() // get the detail from setting page
	{
		SharedPreferences pref = context.getSharedPreferences("Setting_Detail",
				Context.MODE_PRIVATE);
		messagetosender = pref.getString("messagetosender", "");
		messagetocaller = pref.getString("messagetocaller", "");
	}

	/**
	 * Reads the named column from the first row of the SMS inbox, in the provider's default order.
	 * It returns null when the inbox is empty, the column is absent or the query throws.
	 */
	public String getsmsDetail(String content) {
		String number = null;
		try {
			Cursor cur = context.getContentResolver().query(Uri.parse("content://sms/inbox"), null,
					null, null, null);
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				number = cur.getString(cur.getColumnIndex(content));
			}
			cur.close();

		} catch (Exception e) {

		}
		return number;
	}


        
        public String getCallDetails() {
        Context ctx = context.getApplicationContext();
		String lastcaller = ctx.getSharedPreferences("INCOMING_CALL_PREF",
			ctx.MODE_PRIVATE).getString("LATEST_CALLER", "");
	                Log.d("SMSSEND LAST_CALLER",lastcaller);
                        return lastcaller;
    }

	// ---sends an SMS message to another device---
	public void sendSMStophone(String number, String message) {
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";

		// With request code 0 and flags 0, getBroadcast returns the same PendingIntent for an
		// equal intent, so every send reports through the same SMS_SENT and SMS_DELIVERED actions.
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
				new Intent(SENT), 0);

		PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
				new Intent(DELIVERED), 0);

		// ---when the SMS has been sent---
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// Each receiver unregisters itself on the first broadcast it gets, so one
				// registration handles one result.
				context.unregisterReceiver(this);
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(context, "SMS sent", Toast.LENGTH_SHORT)
							.show();
					break;
				// A generic failure shows no toast.
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(context, "Radio off", Toast.LENGTH_SHORT)
							.show();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(context, "Null PDU", Toast.LENGTH_SHORT)
							.show();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(context, "No service", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		}, new IntentFilter(SENT));

		// ---when the SMS has been delivered---
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				context.unregisterReceiver(this);
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					
					Toast.makeText(context, "SMS delivered",
							Toast.LENGTH_SHORT).show();
					break;
				case Activity.RESULT_CANCELED:
					Toast.makeText(context, "SMS not delivered",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}, new IntentFilter(DELIVERED));

		SmsManager sms = SmsManager.getDefault();
		// Double quotes are stripped before sending, so say "hi" goes out as say hi.
		message = message.replaceAll("\"", "");
		sms.sendTextMessage(number, null, message, sentPI, deliveredPI);
	}


}
