/*
 * Listens for posted status-bar notifications, drops those blocked by the shared state flags, by
 * the enabled-app set or by the burst limit, and turns each remaining one into a text command for
 * the watch. onNotificationPosted resolves the app's display label and routes to one per-app
 * builder, with processGlobalMessage for all other labels. On Lollipop and later a builder reads
 * the notification's extras or ticker text. On KitKat it first stores the notification's
 * RemoteViews in the remoteViews field through setRemoteViewFromNotification and then pulls the
 * view texts out with gettingNotification or getNotification. The builders hand their text to
 * SendNotificationToWatch, WhatsApp's through filterWhatsAppAndSend; it skips repeats recorded in
 * NotificationDatabaseAdapter, spaces sends 250 ms apart, wraps bare text and passes the result to
 * ServiceConnector. CommonDataArea.ALEXA_MODE switches each builder between a field form, whose
 * fields are joined by the token "=", and a sentence-like form.
 */
package com.sytero.gfit.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.sytero.gfit.GfitApplication;
import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ServiceConnector;
import com.sytero.gfit.utility.Utility;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Instances keep per-listener state between notifications: the burst counters, the last
 * RemoteViews read on KitKat, and the time of the last send.
 */
@SuppressLint("NewApi")
public class NotificationListenService extends NotificationListenerService {

    private static final String TAG = "BLETestAppNotif";
    private String sourcePackageName;
    /**
     * Scratch list of view texts. gettingNotification and getNotification each assign a fresh list
     * here, and gettingNotification returns that same list, so the next parse replaces the list a
     * caller holds rather than changing it.
     */
    ArrayList<String> arrayList;
    /**
     * Counts notifications that arrive less than MINIMUM_DELAY after the previous accepted one.
     * Any slower arrival resets it to 0.
     */
    int notificationCount;
    /**
     * Raised for every WhatsApp notification before the selection and burst checks, and reset
     * together with notificationCount. A value above 0 during a burst arms the warning timer.
     */
    int multipleFromSameApp;
    String lastApp;
    String oldMessage;
    /**
     * Default shared preferences, fetched again on every posted notification and on each
     * Alexa-mode send.
     */
    SharedPreferences sharePref;
    /**
     * Set by setRemoteViewFromNotification and read right after by the KitKat parsers, so for each
     * notification the setter must run before gettingNotification or getNotification is handed
     * this field.
     */
    RemoteViews remoteViews;
    /**
     * validateCharLimit cuts texts longer than this to CHAR_LIMIT - 1 = 379 characters.
     */
    private static final int CHAR_LIMIT = 380;
    /**
     * checkAndSetMessageLimit and the KitKat Facebook branch cut texts longer than this to exactly
     * 300 characters.
     */
    public static final int MESSAGE_LIMIT = 300;
    /**
     * A notification closer than this to the previous accepted one counts toward a burst.
     */
    public static final long MINIMUM_DELAY = 2000; //2 SECOND
    /**
     * Delay before the burst warning timer fires. Each further notification dropped in a burst
     * that includes WhatsApp restarts it.
     */
    public static final long TIMER_DELAY = 3000; //3 SECOND
    /**
     * Wall-clock time of the last send. SendNotificationToWatch compares against it to keep sends
     * at least 250 ms apart.
     */
    long lastMesgWatchTime=0;
    /**
     * Editor that SendNotificationToWatch uses to write the Alexa-mode expiry time.
     */
    SharedPreferences.Editor editorMain;
    boolean exit = true;
    /**
     * Enabled app labels in lower case. CheckAppSelected takes them from Utility.hashSetApps or
     * loads them on demand.
     */
    HashSet<String> hashSet = null;

    /**
     * Only logs the connection. No work starts here, and notifications are handled as they arrive
     * in onNotificationPosted.
     */
    @Override
    public void onListenerConnected() {

        Log.writeLog(TAG, "Listner connected ->Connecting to ble service");
    }

    /**
     * Returns the base class binder unchanged, so the system still binds the listener and delivers
     * the notification callbacks.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return super.onBind(intent);
    }

    /**
     * Runs once for each posted notification. It returns without sending while
     * CommonDataArea.silentMode is set, while the watch is not connected, or while
     * CommonDataArea.presActivityRunning is set. It then resolves the label, drops apps that are
     * not enabled and drops bursts, logs the notification and routes by label. Any exception from
     * these steps or from the builders is caught at the end and only its message is logged, so one
     * malformed notification does not stop later ones. This includes index errors from short
     * view-text lists.
     */
    @Override
    public void onNotificationPosted(final StatusBarNotification sbn) {
        try {
            android.util.Log.d(TAG, "Glob Notif received");
            Utility.writeLog("Chat_Notifications", "Chat_Notifications recvd");
            sharePref = PreferenceManager.getDefaultSharedPreferences(this);
            if (CommonDataArea.silentMode) {
                return;
            }
            if (!CommonDataArea.connected) {
                return;
            }
            if (CommonDataArea.presActivityRunning) {
                return;
            }
            Utility.writeLog("Chat_Notifications", "Chat_Notifications recvd->"+sbn.getPackageName());

            String packageName = sbn.getPackageName();

            // The display label, not the package name, drives all routing below. Matching is
            // case-insensitive, so two apps with the same label are handled alike.
            PackageManager packageManager = getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            } catch (final PackageManager.NameNotFoundException e) {
                Utility.writeLogException("Chat_Notifications", e);
            }
            final String appname = packageManager.getApplicationLabel(applicationInfo).toString();

            android.util.Log.d(TAG, "Chat_Notifications " + appname);
            // WhatsApp is counted before the selection and burst checks, so even a WhatsApp
            // notification that is dropped later can arm the burst warning.
            if (appname.equalsIgnoreCase("WhatsApp")) {
                multipleFromSameApp++;
            }

            if (appname.equalsIgnoreCase("Messaging "))
            {
                return;
            }
            // CheckAppSelected lowercases the label, so the label Gmail matches an enabled entry
            // gmail.
            if (!CheckAppSelected(appname)) {
                return;
            }


            // Burst control. fastNotification, shared through CommonDataArea, is the time of the
            // last accepted notification. Example after a quiet period: notifications at 0, 500,
            // 1000, 1500 and 1900 ms are accepted and leave notificationCount at 0, 1, 2, 3 and 4.
            // One at 2300 ms finds the count above 3 and is dropped. The first notification 2000
            // ms or more after the last accepted one resets both counters and is accepted again.
            if (System.currentTimeMillis() - CommonDataArea.fastNotification < MINIMUM_DELAY) {
                if (notificationCount > 3) {
                    // In a burst that includes WhatsApp, the accepted time moves forward on each
                    // drop so the window keeps sliding. The pending warning is also cancelled and
                    // scheduled again, so it fires once, TIMER_DELAY after the last dropped
                    // notification.
                    if (multipleFromSameApp > 0) {
                        CommonDataArea.fastNotification = System.currentTimeMillis();
                        CommonDataArea.postMultipleEvents.cancel();
                        CommonDataArea.postMultipleEvents = new Timer();

                        CommonDataArea.postMultipleEvents.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The counter is read again when the timer fires. If a
                                // notification arriving 2000 ms or more after the last accepted
                                // one resets the counter in the meantime, no warning is sent.
                                if (multipleFromSameApp > 0) {
                                    String cmd = "Global \"=\"" + "Warning" + "\"=\"" + "Multiple notification from " + appname + "\"";
                                    Utility.writeLog(cmd, "Chat_Notifications");
                                    if (appname.equalsIgnoreCase("WhatsApp")) {
                                        // WhatsApp gets its own shorter warning text and other
                                        // apps get the Global Warning form built above. Both go
                                        // out with preformatted false, so SendNotificationToWatch
                                        // adds the 59 wrapper outside Alexa mode.
                                        SendNotificationToWatch("WhatsApp" + " \"=\" " + "\"=\"" + "Multiple notification  " + "\"", false,sbn.getNotification().when);
                                    } else {
                                        SendNotificationToWatch(cmd, false,sbn.getNotification().when);
                                    }
                                }
                            }
                        }, TIMER_DELAY);
                    }
                    // Without WhatsApp in the burst the accepted time does not move, so drops end
                    // 2000 ms after the last accepted notification.
                    return;
                }
                notificationCount++;
            } else {
                notificationCount = 0;
                multipleFromSameApp = 0;
            }
            // Only accepted notifications reach this line, so only they move the start of the
            // burst window.
            CommonDataArea.fastNotification = System.currentTimeMillis();

            Log.writeLog(TAG, " From " + appname + "" +
                    " Chat_Notifications");
            // LogNotification catches its own errors, so a notification without a text extra still
            // reaches the builders.
            LogNotification(sbn);

            // Gmail and Email share one builder. It runs when isSelectedApp accepts either gmail
            // or email, and isSelectedApp also accepts every name when the enabled set is empty.
            if (appname.equalsIgnoreCase("Gmail") || appname.equalsIgnoreCase("Email")) {
                if (isSelectedApp("gmail") || isSelectedApp("email")) {
                    processGmailEmailMessage(sbn);
                }
            } else if (appname.equalsIgnoreCase("Facebook")) {
                if (isSelectedApp("facebook")) {
                    processFacebookMessage(sbn);
                }
            } else if (appname.equalsIgnoreCase("Twitter")) {
                if (isSelectedApp("twitter")) {
                    processTwitterMessage(sbn);
                }
            } else if (appname.equalsIgnoreCase("WhatsApp")) {
                // The labels from WhatsApp down are routed without an isSelectedApp check. For
                // them, CheckAppSelected above is the only selection test.
                processWatsappMessage(sbn);
            } else if (appname.equalsIgnoreCase("Messenger")) {
                processMessengerMessage(sbn);
            } else if (appname.equalsIgnoreCase("hike")) {
                processHikeMessage(sbn);
            } else if (appname.equalsIgnoreCase("Line")) {
                processLineMessage(sbn);
            } else if (appname.equalsIgnoreCase("linkedin")) {
                processLinkednMessage(sbn);
            } else if (appname.equalsIgnoreCase("viber")) {
                processViberMessage(sbn);
            } else if (appname.equalsIgnoreCase("WeChat")) {
                processWeChatMessage(sbn);
            } else if (appname.equalsIgnoreCase("yahoo mail")) {
                processYahooMail(sbn);
            } else if (appname.equalsIgnoreCase("hangouts")) {
                processHangoutMessage(sbn);
            } else if (appname.equalsIgnoreCase("skype")) {
                processSkypeMessage(sbn);
            } else if(appname.equalsIgnoreCase("google+")) {
                processGooglePlusMessage(sbn);
            }
            else {
                // Every other enabled app gets the generic GLOBAL or Global format.
                processGlobalMessage(sbn);
            }

        }catch( Exception e){
            Log.writeLog2(TAG,e.getMessage());
        }
    }

    /**
     * Picks the expanded view when the notification has one and the collapsed view otherwise, and
     * stores it in remoteViews for the parser that runs next. appName only appears in the log
     * line.
     */
    @SuppressLint("NewApi")
    private void setRemoteViewFromNotification(StatusBarNotification sbn,String appName) {
        Log.writeLog(TAG, "NotifyLisner "+appName+" Kitkat Version");
        if (sbn.getNotification().bigContentView != null) {
            remoteViews = sbn.getNotification().bigContentView;
        } else {
            remoteViews = sbn.getNotification().contentView;
        }
    }

    /**
     * Cuts the text to CHAR_LIMIT - 1 characters when it is longer than CHAR_LIMIT. A
     * 400-character text comes back with 379 characters, and a 380-character text is returned
     * unchanged.
     */
    @NonNull
    private String validateCharLimit(String temp) {
        if (temp.length() > CHAR_LIMIT) {
            temp = temp.substring(0, (CHAR_LIMIT - 1));
        }
        return temp;
    }

    /**
     * Reads the android.text extra and turns straight and curly double quotes into apostrophes, so
     * the text adds no double quotes of its own to the quoted fields. Example: He said “hi”
     * becomes He said 'hi'.
     */
    @NonNull
    private String readTextfromExtras(Bundle extras) {
        return extras.getCharSequence("android.text").toString().replaceAll("\"", "'").replace('\u201c', '\'').replace('\u201d', '\'');
    }

    /**
     * Keeps at most MESSAGE_LIMIT characters, so a 350-character text becomes 300.
     * validateCharLimit, by contrast, cuts one below its limit.
     */
    @NonNull
    private String checkAndSetMessageLimit(String temp) {
        if (temp.length() > MESSAGE_LIMIT) {
            temp = temp.substring(0, (MESSAGE_LIMIT));
        }
        return temp;
    }

    /**
     * Builds a G+ command. On Lollipop and later it uses the title and text extras. On KitKat the
     * first view text is the sender and the last one is the message, and older releases send
     * nothing. The value goes out with preformatted false, so outside Alexa mode
     * SendNotificationToWatch wraps it in the 59 form.
     */
    private void processGooglePlusMessage(StatusBarNotification sbn) {
        String sendingMessage;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            Bundle extras = sbn.getNotification().extras;
            String notificationTitle = extras.getString("android.title");
            String notificationText = readTextfromExtras(extras);

            notificationText=removeSingleDoubleQuotes(notificationText);

            notificationText = validateCharLimit(notificationText);

            if(!CommonDataArea.ALEXA_MODE) {
                // Example: title Ann and text Hi give G+"=":Ann"="Hi.
                sendingMessage = "G+" + "\"=\"" + ":" + notificationTitle.trim() + "\"=\"" + notificationText.trim();
            }else{
                sendingMessage = "G+" + "\"=\"" + ":" + notificationTitle.trim() + "\"=\"" + notificationText.trim();
            }
            SendNotificationToWatch(sendingMessage, false,sbn.getNotification().when);
        }
        else if(Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT)
        {

            setRemoteViewFromNotification(sbn,"google+");
            if (sbn.getNotification().bigContentView != null) {
                remoteViews = sbn.getNotification().bigContentView;
            } else {
                remoteViews = sbn.getNotification().contentView;
            }
            // isEmail true selects the parcel-based reading of setText calls, so the list follows
            // the order of those calls in the view.
            ArrayList<String> googlePlusMessage=gettingNotification(remoteViews,true);
            String tempMessage="";
            tempMessage = tempMessage + "G+" + "\"=\"";
            tempMessage = tempMessage + googlePlusMessage.get(0)+ "\"=\"";

            String msgValue=removeSingleDoubleQuotes(googlePlusMessage.get(googlePlusMessage.size()-1));

            if(!CommonDataArea.ALEXA_MODE)
            {
                tempMessage=tempMessage+":"+msgValue;
            }
            else {
                // Alexa mode drops the colon and the second separator, and joins sender and
                // message with a period.
                tempMessage = "G+" + "\"=\"" + googlePlusMessage.get(0) + ". " + msgValue;
            }
            tempMessage=validateCharLimit(tempMessage);
            sendingMessage=tempMessage;
            SendNotificationToWatch(sendingMessage, false,sbn.getNotification().when);
        }
    }


    /**
     * Builds a Skype command. On Lollipop and later it uses the title and text extras. On KitKat
     * the first view text decides the layout.
     */
    private void processSkypeMessage(StatusBarNotification sbn) {
        String sendingMessage;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Bundle extras = sbn.getNotification().extras;
            String notificationTitle = extras.getString("android.title");
            String notificationText = readTextfromExtras(extras);

            notificationText=removeSingleDoubleQuotes(notificationText);
            notificationText = validateCharLimit(notificationText);
            if(!CommonDataArea.ALEXA_MODE) {
                // Example: title Ann and text Hi give Skype : "="Ann"="Hi.
                sendingMessage = "Skype" + " : " + "\"=\"" + notificationTitle.trim() + "\"=\"" + notificationText.trim();
            }else{
                sendingMessage = "Skype " + notificationTitle.trim() + "\"=\"" + notificationText.trim();
            }
            Log.writeLog(TAG,"Skype IF "+sendingMessage);
            SendNotificationToWatch(sendingMessage, false,sbn.getNotification().when);
        }else if(Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT){

            setRemoteViewFromNotification(sbn,"skype");
            ArrayList<String> al_notificationList=gettingNotification(remoteViews, true);
            String msgFormat="";


            Log.writeLog(TAG,"Message Format "+al_notificationList);
            // A first text containing new messages is read as a summary with its message in the
            // fourth text. Otherwise the last text is the message. A summary with fewer than four
            // texts makes get(3) throw, and the exception reaches onNotificationPosted's catch
            // with nothing sent.
            if(al_notificationList.get(0).contains("new messages")){
                msgFormat="Skype : \"=\":"+al_notificationList.get(0)+"\"=\"" +removeSingleDoubleQuotes(al_notificationList.get(3));
            }else {
                msgFormat = "Skype" + " : " + "\"=\":" + al_notificationList.get(0) + "\"=\"" + removeSingleDoubleQuotes(al_notificationList.get(al_notificationList.size()-1));
            }

            if(CommonDataArea.ALEXA_MODE){
                if(al_notificationList.get(0).contains("new messages")){
                    msgFormat="Skype "+al_notificationList.get(0)+ ". "+ removeSingleDoubleQuotes(al_notificationList.get(3));
                }else {
                    msgFormat= "Skype"+" "+al_notificationList.get(0) + ". "+ removeSingleDoubleQuotes(al_notificationList.get(al_notificationList.size()-1));
                }
            }
            msgFormat=validateCharLimit(msgFormat);

            sendingMessage=msgFormat;
            SendNotificationToWatch(sendingMessage, false,sbn.getNotification().when);}
    }

    /**
     * Builds a Hangouts command. On KitKat the view texts are first reduced to two, sender and
     * message.
     */
    private void processHangoutMessage(StatusBarNotification sbn) {
        String sendingMessage;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Bundle extras = sbn.getNotification().extras;
            String notificationTitle = extras.getString("android.title");
            String notificationText = readTextfromExtras(extras);

            notificationText=removeSingleDoubleQuotes(notificationText);
            notificationText = validateCharLimit(notificationText);
            if(!CommonDataArea.ALEXA_MODE) {
                sendingMessage = "Hangouts" + "\"=\"" + ":" + notificationTitle.trim() + "\"=\"" + notificationText.trim();
            }else{
                sendingMessage = "Hangouts" + " "  + notificationTitle.trim() + ". " + notificationText.trim();
            }
            SendNotificationToWatch(sendingMessage, false,sbn.getNotification().when);
        }else if(Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT){
            setRemoteViewFromNotification(sbn,"hangouts");
            ArrayList<String> al_notificationList=gettingNotification(remoteViews, true);
            // With three texts the first and third are kept. With four, the first text is kept
            // along with the last line of the fourth, so a stacked conversation contributes only
            // its newest line: [Ann, x, y, "hi\nhow are you"] becomes [Ann, how are you]. Lists of
            // other sizes are used as they come.
            if(al_notificationList.size()==3)
            {
                ArrayList<String> temp_list=new ArrayList<String>();
                temp_list.add(al_notificationList.get(0));
                temp_list.add(al_notificationList.get(2));

                al_notificationList.clear();
                al_notificationList.addAll(temp_list);

            }else if(al_notificationList.size()==4){
                ArrayList<String> temp_list=new ArrayList<String>();
                temp_list.add(al_notificationList.get(0));
                String value[]=al_notificationList.get(3).split("\n");
                temp_list.add(value[value.length-1]);

                al_notificationList.clear();
                al_notificationList.addAll(temp_list);
            }
            String msgFormat="";
            if(!CommonDataArea.ALEXA_MODE) {
                if(al_notificationList.get(0).contains("new messages")){
                    // For a new messages summary the second text is used alone, with each double
                    // space turned into a field separator.
                    msgFormat=msgFormat+al_notificationList.get(1).replace("  ","\"=\"");
                }else{
                    msgFormat=msgFormat+al_notificationList.get(0) + "\"=\"" +removeSingleDoubleQuotes(al_notificationList.get(1))  ;
                }
                msgFormat="Hangouts" + "\"=\"" + msgFormat;
            }else {
                if(al_notificationList.get(0).contains("new messages")){
                    msgFormat=msgFormat+al_notificationList.get(1);
                }else{
                    msgFormat=msgFormat+al_notificationList.get(0) + " " +removeSingleDoubleQuotes(al_notificationList.get(1)) ;
                }
                msgFormat = "Hangouts" + ". " + msgFormat;
            }
            msgFormat=validateCharLimit(msgFormat);
            sendingMessage=msgFormat;
            SendNotificationToWatch(sendingMessage, false,sbn.getNotification().when);
        }
    }

    /**
     * Builds a Yahoo Mail command. On KitKat the layout is chosen from the first view text and the
     * list size.
     */
    private void processYahooMail(StatusBarNotification sbn) {
        String sendingMessage;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Log.writeLog(TAG,"version Lollipop");
            Bundle extras = sbn.getNotification().extras;
            String yahooTitle = extras.getString("android.title");
            String yahooText = extras.getCharSequence("android.text").toString();
            Log.writeLog(TAG,"yahooTitle " + yahooTitle);
            Log.writeLog(TAG,"NotifyListner yahooText " + yahooText);
            // Double quotes are replaced here directly, as readTextfromExtras does for the other
            // apps, because this branch reads the text extra itself.
            yahooText=removeSingleDoubleQuotes(yahooText.replaceAll("\"", "'").replace('\u201c', '\'').replace('\u201d', '\''));
            yahooText = validateCharLimit(yahooText);
            if(!CommonDataArea.ALEXA_MODE) {
                sendingMessage = "YahooMail" + "\"=\"" + yahooTitle.trim() + "\"=\"" + yahooText.trim();
            }else{
                sendingMessage = "Yahoo Mail "  + yahooTitle.trim() + ". " + yahooText.trim();
            }
            SendNotificationToWatch(sendingMessage, false,sbn.getNotification().when);
        }else if(Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT){
            setRemoteViewFromNotification(sbn,"yahoo mail");
            ArrayList<String> al_notificationList=gettingNotification(remoteViews, true);
            String msgFormat="";

            // This first block fills msgFormat for the log lines only. The text that is sent is
            // assembled again below in notificationText.
            if (al_notificationList.get(0).contains("new mail messages")) {
                msgFormat = "YahooMail\"=\"" + al_notificationList.get(0)+" "+al_notificationList.get(al_notificationList.size()-1).replace(":", "\"=\"");
                Log.writeLog(TAG,"NotifyListener Yahoo ELSE "+msgFormat);
            } else {
                if(al_notificationList.size()>5)
                {
                    String msg=removeSingleDoubleQuotes(al_notificationList.get(5));
                    msgFormat = "YahooMail\"=\"" + al_notificationList.get(0) + "\"=\"" + al_notificationList.get(4)+" "+msg;
                    Log.writeLog(TAG,"NotifyListener Yahoo ELSE "+msgFormat);
                }else {
                    String msg=removeSingleDoubleQuotes(al_notificationList.get(2));
                    msgFormat = "YahooMail\"=\"" + al_notificationList.get(0).replace(":","\"=\"") +" "+msg;
                    Log.writeLog(TAG,"NotifyListener Yahoo ELSE "+msgFormat);
                }
            }

            String notificationText="";

            // Summary case: the first text plus the last, with each colon in the last turned into
            // a separator. With more than five texts the sixth is the body and the fifth follows
            // the separator; otherwise the third is the body. In both single-mail forms the body
            // is also placed at the front.
            if (al_notificationList.get(0).contains("new mail messages")) {
                notificationText = notificationText + al_notificationList.get(0)+" "+al_notificationList.get(al_notificationList.size()-1).replace(":", "\"=\"");

            } else {
                if(al_notificationList.size()>5)
                {
                    String msg=removeSingleDoubleQuotes(al_notificationList.get(5));
                    notificationText = notificationText + msg + al_notificationList.get(0) + "\"=\"" + al_notificationList.get(4)+" "+msg;

                }else {
                    String msg=removeSingleDoubleQuotes(al_notificationList.get(2));
                    notificationText = notificationText + msg + al_notificationList.get(0).replace(":","\"=\"") +" "+msg;

                }
            }

            if(!CommonDataArea.ALEXA_MODE) {
                sendingMessage = "YahooMail\"=\"" + notificationText + "";
            }else{
                sendingMessage = "Yahoo Mail. " + notificationText + "";
            }


            // Only this KitKat branch limits the whole command. The Lollipop branch limits just
            // the body.
            sendingMessage= validateCharLimit(sendingMessage);
            SendNotificationToWatch(sendingMessage, false,sbn.getNotification().when);
        }
    }

    /**
     * Builds a WeChat command. On Lollipop the title and text extras are read and then replaced by
     * the ticker text split on colons.
     */
    private void processWeChatMessage(StatusBarNotification sbn) {
        String sendingNotification="";
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            String input = sbn.getNotification().tickerText.toString();
            Bundle extras = sbn.getNotification().extras;
            String title = extras.getString("android.title");
            String text = extras.getCharSequence("android.text").toString();

            // Only parts 0 and 1 are kept, so the ticker Ann: hi: there gives title Ann and text "
            // hi". A ticker without a colon makes ary[1] throw, which onNotificationPosted's catch
            // absorbs.
            String[] ary=input.split(":");
            title=ary[0];
            text=ary[1];

            text=removeSingleDoubleQuotes(text.replaceAll("\"", "'").replace('\u201c', '\'').replace('\u201d', '\''));
            text = validateCharLimit(text);
            if(!CommonDataArea.ALEXA_MODE) {
                sendingNotification = "WeChat" + " : " + "\"=\"" + title.trim() + "\"=\"" + text.trim();
            }else{
                sendingNotification = "We Chat"  + " " + title.trim() + ". " + text.trim();
            }
            SendNotificationToWatch(sendingNotification, false,sbn.getNotification().when);
        }else if(Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT)
        {
            setRemoteViewFromNotification(sbn,"WeChat");
            ArrayList<String> al_notificationList=gettingNotification(remoteViews, false);
            String tempString="";
            // A second text starting with [ loses everything up to the first ], and its colons
            // become separators. Example: "[2] Ann: hi" gives the body ' Ann"=" hi'.
            if(al_notificationList.get(1).startsWith("[")){
                int n=al_notificationList.get(1).indexOf("]");
                tempString=al_notificationList.get(1).substring(n+1);
                tempString=removeSingleDoubleQuotes(tempString);
                if(!CommonDataArea.ALEXA_MODE){
                    tempString="WeChat" + " : " + "\"=\"" + tempString.replace(":","\"=\"");

                }else {
                    tempString="Wechat"+" "+tempString.replace(":"," ");
                }

            }else {
                tempString = removeSingleDoubleQuotes(al_notificationList.get(1));
                if(!CommonDataArea.ALEXA_MODE) {
                    tempString = "WeChat" + "\"=\"" + al_notificationList.get(0) + "\"=\"" + tempString;
                }else{
                    tempString = "WeChat"  + " " + al_notificationList.get(0) + " ." + tempString;
                }
            }
            tempString=validateCharLimit(tempString);
            sendingNotification=tempString;

            SendNotificationToWatch(sendingNotification, false,sbn.getNotification().when);
            Log.writeLog(TAG,"WeChat length "+sendingNotification.length()+" "+sendingNotification);
        }
    }
    /**
     * Builds a Viber command.
     */
    private void processViberMessage(StatusBarNotification sbn) {

        String sendingNotification="";

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            String input = sbn.getNotification().tickerText.toString();
            Bundle extras = sbn.getNotification().extras;

            // As for WeChat, the sender and text come from the ticker split on colons, and
            // anything after a second colon is dropped.
            String[] ary=input.split(":");
            String title=ary[0];
            String text=ary[1];

            String msg= removeSingleDoubleQuotes(text.replaceAll("\"", "'").replace('\u201c', '\'').replace('\u201d', '\''));
            msg = validateCharLimit(msg);
            if(!CommonDataArea.ALEXA_MODE) {
                sendingNotification = "viber " + ": " + "\"=\"" + title.trim() + "\"=\"" + msg.trim();
            }else{
                sendingNotification = "viber " + title.trim() + ". " + msg.trim();
            }
            SendNotificationToWatch(sendingNotification, false,sbn.getNotification().when);
        }else if(Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT)
        {
            setRemoteViewFromNotification(sbn,"viber");
            ArrayList<String> al_notificationList=gettingNotification(remoteViews, false);
            String tempString="";
            Log.writeLog(TAG,"viber Actual Message Viber Message Format "+al_notificationList);
            String viber="viber "+": ";

            // On KitKat, a first text containing messages is read as an unread-count summary with
            // its message in the second text. Otherwise the fourth text is the message.
            if (al_notificationList.get(0).contains("messages")) {
                String message=removeSingleDoubleQuotes(al_notificationList.get(1));
                if(!CommonDataArea.ALEXA_MODE){
                    tempString = viber + "\"=\""+"Unread"+ "\"=\""+"You Have "+ al_notificationList.get(0)+" "+message;
                }
                else {
                    tempString = "viber unread" +" You have "+ al_notificationList.get(0)+" "+message;
                }
            } else {
                String message=removeSingleDoubleQuotes(al_notificationList.get(3));
                if(!CommonDataArea.ALEXA_MODE){

                    tempString =  "viber" + "\"=\""+al_notificationList.get(0)+ "\"=\"" + message;
                }else {
                    tempString =  "viber "+al_notificationList.get(0)+ ". " + message;
                }
            }

            Log.writeLog(TAG,"Chat_Notifications-Viber");

            Log.writeLog(TAG,"viberviber temp "+tempString);

            tempString=validateCharLimit(tempString);

            sendingNotification=tempString;
            SendNotificationToWatch(sendingNotification, false,sbn.getNotification().when);

        }
    }

    /**
     * Generic builder for every enabled app without its own format.
     */
    private void processGlobalMessage(StatusBarNotification sbn) {
        String temp = "";
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            Bundle extras = sbn.getNotification().extras;
            String title = extras.getString("android.title");
            String text = readTextfromExtras(extras);
            text=removeSingleDoubleQuotes(text);
            temp = temp + "GLOBAL" ;
            if(!CommonDataArea.ALEXA_MODE) {

                temp = temp + "\"=\"";
                temp = temp + title + "\"=\"";
                temp = temp + text;
            }else {
                // Only the Alexa form is limited to CHAR_LIMIT - 1 here. The field form above is
                // sent at its full length.
                temp = validateCharLimit("GLOBAL" + " " + title + "." + " " + text);
            }
            SendNotificationToWatch(temp, false,sbn.getNotification().when);

            Log.writeLog(TAG,"yahoo Format "+temp);

        }
        else if(Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT)
        {

            // The KitKat branch catches its own exceptions, so a malformed view only logs and
            // sends nothing, without reaching onNotificationPosted's catch.
            try {
                setRemoteViewFromNotification(sbn,"Global");
                ArrayList<String> al_notificationList=gettingNotification(remoteViews, true);
                Log.writeLog(TAG, "msg format Sending Message is "+al_notificationList);

                // With two or more texts the first is the title and the rest are appended with no
                // separator, so [Ann, Hi, there] gives the body Hithere. With fewer than two texts
                // only the word Global is sent.
                if(al_notificationList.size()>=2) {
                    String sentancePart="";
                    for (int i = 1; i <al_notificationList.size() ; i++) {
                        sentancePart = sentancePart+removeSingleDoubleQuotes(al_notificationList.get(i));
                    }
                    if(!CommonDataArea.ALEXA_MODE){
                        temp = "Global\"=\"" + al_notificationList.get(0) + "\"=\"" + sentancePart;
                    }else {
                        temp =   "Global "+ al_notificationList.get(0) + ". " + sentancePart;
                    }

                }else
                {
                    temp =  "Global";
                }

                Log.writeLog(TAG,"GLOBAL part 592 temp value "+temp);

                temp=validateCharLimit(temp);
                SendNotificationToWatch(temp, false, sbn.getNotification().when);
            }catch (Exception e)
            {
                Log.writeLog(TAG,"Exception 324 Exception is "+e.getMessage());
            }
        }
    }

    /**
     * Builds a LinkedIn command.
     */
    private void processLinkednMessage(StatusBarNotification sbn) {
        String sendingNotification="";
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            Bundle extras = sbn.getNotification().extras;
            String linkedText = extras.getCharSequence("android.text").toString();
            String linkTitle = extras.getString("android.title");
            // Only the text before the first colon is kept, so New message: hello gives New
            // message. The Alexa form puts the title directly after linkedin with no space.
            String[] ary=linkedText.split(":");
            linkedText=ary[0];

            if(!CommonDataArea.ALEXA_MODE) {
                sendingNotification = "LikIn"  + " : " + "\"=\"" + linkTitle.trim() + "\"=\"" + linkedText.trim()+" ";
            }
            else {
                sendingNotification = "linkedin" + linkTitle.trim() + ". " + linkedText.trim() + " .";
            }

            Log.writeLog(TAG,"LinkedIn Format "+sendingNotification);
            SendNotificationToWatch(sendingNotification, false,sbn.getNotification().when);
        }else if(Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT){
            setRemoteViewFromNotification(sbn,"linkedin");
            ArrayList<String> al_notificationList=gettingNotification(remoteViews, false);
            String message="";
            Log.writeLog(TAG,"linkedin Actual Message Message Format "+al_notificationList);
            String linkin="LikIn";
            String messageText;
            messageText=removeSingleDoubleQuotes(al_notificationList.get(1));

            // Rewords a quoted subject. Example: Ann sent: 'Hi' becomes Ann sent with the
            // subject:'Hi'.
            messageText=messageText.replace(": '"," with the subject:'");

            if(!CommonDataArea.ALEXA_MODE) {
                message=linkin+" :"+"\"=\"" +al_notificationList.get(0)+"\"=\"" + messageText;
            }
            else {
                message="linkedin"+al_notificationList.get(0) + ". "+messageText;
            }

            message=validateCharLimit(message);
            SendNotificationToWatch(message, false,sbn.getNotification().when);
            Log.writeLog(TAG,"NotifyListener linkedin " + message);

        }
    }

    /**
     * Builds a Line command. On Lollipop a ticker with a colon gives sender and message. Otherwise
     * the text extra is matched against fixed phrases for stickers, contact cards, photos, voice
     * messages and locations, and each match is labelled in the command.
     */
    private void processLineMessage(StatusBarNotification sbn) {
        String sendingNotification="";

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            String tickerText = sbn.getNotification().tickerText.toString();
            Bundle extras = sbn.getNotification().extras;
            String lineTitle = extras.getString("android.title");
            String lineText = extras.getCharSequence("android.text").toString();
            lineText=removeSingleDoubleQuotes(lineText);

            if(!CommonDataArea.ALEXA_MODE) {
                sendingNotification="Line"+" : " + "\"=\"";
            }else{
                sendingNotification="Line" + " message ";
            }
            // The ticker is split on every colon and only the first two parts are used, so text
            // after a second colon is dropped.
            if (tickerText.contains(":")) {
                String[] temp_value = tickerText.split(":");
                String name, msg;
                name = temp_value[0];
                msg = temp_value[1];
                msg = msg.replaceAll("\"", "'").replace('\u201c', '\'').replace('\u201d', '\'');
                if (!CommonDataArea.ALEXA_MODE) {
                    sendingNotification = sendingNotification + name.trim() + " : " + "\"=\"" + msg.trim() + "";
                } else {
                    sendingNotification = sendingNotification + name.trim() + ". " + msg.trim();
                }
                // In the colon case the same value and time are sent again at the end of the
                // method. SendNotificationToWatch passes over a value whose stored time equals the
                // given time.
                SendNotificationToWatch(sendingNotification, false,sbn.getNotification().when);

                Log.writeLog(TAG,"NotifyListener Colon Format " + lineText);

            } else if (lineText.contains("sent a sticker")) {
                if (!CommonDataArea.ALEXA_MODE) {
                    sendingNotification = sendingNotification + ("STICKER" + "\"=\"") + lineText.trim();
                } else {
                    sendingNotification = sendingNotification + ("STICKER ") + lineText.trim();
                }
            } else if (lineText.contains("sent you their contact info")) {
                if (!CommonDataArea.ALEXA_MODE) {
                    sendingNotification = sendingNotification + ("CONTACT" + "\"=\"") + lineText.trim();
                } else {
                    sendingNotification = sendingNotification + ("CONTACT ") + lineText.trim();
                }
            } else if (lineText.contains("sent a photo")) {
                if (!CommonDataArea.ALEXA_MODE) {
                    sendingNotification = sendingNotification + ("IMAGE" + "\"=\"") + lineText.trim();
                } else {
                    sendingNotification = sendingNotification + ("IMAGE ") + lineText.trim();
                }
            } else if (lineText.contains("sent a voice message")) {
                if (!CommonDataArea.ALEXA_MODE) {
                    sendingNotification = sendingNotification + ("VOICE MESSAGE" + "\"=\"") + lineText.trim();
                } else {
                    sendingNotification = sendingNotification + ("VOICE MESSAGE ") + lineText.trim();
                }
            } else if (lineText.contains("sent a Location")) {
                if (!CommonDataArea.ALEXA_MODE) {
                    sendingNotification = sendingNotification + ("LOCATION" + "\"=\"") + lineText.trim();
                } else {
                    sendingNotification = sendingNotification + ("LOCATION ") + lineText.trim();
                }
            }

            if (sendingNotification.length() > CHAR_LIMIT) {
                String temp = sendingNotification.substring(0, (CHAR_LIMIT - 1));
            }
            // When neither a colon nor any of the phrases is found, only the Line prefix is sent,
            // wrapped as bare text.
            SendNotificationToWatch(sendingNotification, false,sbn.getNotification().when);
        }
        else if(Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT)
        {
            setRemoteViewFromNotification(sbn,"Line");
            ArrayList<String> al_notificationList=gettingNotification(remoteViews, false);
            String message="";
            int msgFormatSize=al_notificationList.size();
            Log.writeLog(TAG,"NotifyLisner Line Actual Message Line Message "+al_notificationList);
            // An empty list returns here. A list with a single text still makes get(1) below
            // throw.
            if(msgFormatSize==0){
                return;
            }
            String line = "";
            if(!CommonDataArea.ALEXA_MODE) {
                line="Line"+" : " + "\"=\"";
                message = line+al_notificationList.get(0) + "\"=\"";
            }else{
                line="Line"+" " ;
                message = line+al_notificationList.get(0) + ". ";
            }

            // For the media phrases the second text is kept as it is. Any other message takes the
            // last text and turns its first colon into a separator, or into a space in Alexa mode.
            if(al_notificationList.get(1).contains("sent a sticker")){
                message=message+al_notificationList.get(1);
            }else if(al_notificationList.get(1).contains("sent you their contact info")){
                message=message+al_notificationList.get(1);
            }else if(al_notificationList.get(1).contains("sent a photo")){
                message=message+al_notificationList.get(1);
            }else if(al_notificationList.get(1).contains("sent a voice message")){
                message=message+al_notificationList.get(1);
            }else if(al_notificationList.get(1).contains("sent a Location")){
                message=message+al_notificationList.get(1);
            }else {
                String msg =al_notificationList.get(al_notificationList.size()-1);
                msg=removeSingleDoubleQuotes(msg);
                if(!CommonDataArea.ALEXA_MODE){
                    message=message+ msg.replaceFirst(":","\"=\"").trim();

                }else {
                    message=message+ msg.replaceFirst(":"," ").trim();
                }
            }
            message=validateCharLimit(message);
            SendNotificationToWatch(message, false,sbn.getNotification().when);
            Log.writeLog(TAG,"Line Message trimmed "+message);

        }
    }

    /**
     * Builds a Hike command.
     */
    private void processHikeMessage(StatusBarNotification sbn) {

        String sendingNotification="";
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            String input = sbn.getNotification().tickerText.toString();
            // The ticker is split on dashes: the sender is the part before the first dash and the
            // message the part between the first and second. Ann - hi - there gives Ann and hi
            // after trimming. The message is limited to MESSAGE_LIMIT, not CHAR_LIMIT.
            String[] ary=input.split("-");
            String from=ary[0];
            String msg=removeSingleDoubleQuotes(ary[1]);
            msg = msg.replaceAll("\"", "'").replace('\u201c', '\'').replace('\u201d', '\'');
            msg=checkAndSetMessageLimit(msg);
            if(!CommonDataArea.ALEXA_MODE){
                sendingNotification="Hike"+" : " + "\"=\"" + from.trim()+"\"=\"" + msg.trim();
            }else {
                sendingNotification= "Hike" + " " + from.trim()+". " + msg.trim();
            }
            SendNotificationToWatch(sendingNotification, false,sbn.getNotification().when);
            Log.writeLog(TAG, "Hike format " + sendingNotification);
        }
        else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
        {
            // The KitKat test here is at least KITKAT, but it is only reached below Lollipop, so
            // like the exact tests elsewhere it serves KitKat alone.
            setRemoteViewFromNotification(sbn,"hike");
            ArrayList<String> al_notificationList=gettingNotification(remoteViews, false);
            String message = "";
            Log.writeLog(TAG,"NotifyLisner HIKE Actual Message Message Format "+al_notificationList);
            String hike;
            if(!CommonDataArea.ALEXA_MODE){
                hike="Hike"+" : " + "\"=\"";
            }
            else {
                hike = "Hike" + " ";
            }
            // A first text containing new messages is a summary, and the text naming the senders
            // is the second one.
            if(al_notificationList.get(0).contains("new messages")){
                if(!CommonDataArea.ALEXA_MODE) {
                    message =hike + "UNREAD" + "\"=\"" + "You Have " + al_notificationList.get(0) + " from " + al_notificationList.get(1);
                }
                else {
                    message =hike +"You Have " + al_notificationList.get(0) + " from " + al_notificationList.get(1);
                }
            }
            else {
                if(!CommonDataArea.ALEXA_MODE) {
                    message =hike + al_notificationList.get(0) + "\"=\"" + removeSingleDoubleQuotes(al_notificationList.get(1));
                }
                else {
                    message =hike + al_notificationList.get(0) + " " + removeSingleDoubleQuotes(al_notificationList.get(1));

                }
            }
            Log.writeLog(TAG,"NotifyListener HIKE "+message);
            message=validateCharLimit(message);
            SendNotificationToWatch(message, false,sbn.getNotification().when);
        }
    }


    /**
     * Builds a Messenger command. Lollipop uses the title and text extras and limits only the
     * message. KitKat uses the first view text as sender and the last as message, and limits the
     * whole command.
     */
    private void processMessengerMessage(StatusBarNotification sbn) {
        String sendingNotification = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.writeLog(TAG,"NotifyLisner Messenger Lollipop Version");
            Bundle extras = sbn.getNotification().extras;
            String title = extras.getString("android.title");
            String msg = extras.getCharSequence("android.text").toString();
            msg = msg.replaceAll("\"", "'").replace('\u201c', '\'').replace('\u201d', '\'');
            msg=removeSingleDoubleQuotes(msg);
            Log.writeLog(TAG,"NotifyLisner Messenger replace "+msg);
            msg = validateCharLimit(msg);
            if(!CommonDataArea.ALEXA_MODE)
                sendingNotification = "MSGR" + " : " + "\"=\"" + title.trim() + "\"=\"" + msg;
            else
                sendingNotification = "Messenger" + " " + title.trim() + ". " + msg;

            SendNotificationToWatch(sendingNotification, false,sbn.getNotification().when);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // As in the Hike builder, this branch is reached only on KitKat.
            setRemoteViewFromNotification(sbn,"Messenger");
            ArrayList<String> al_notificationList = gettingNotification(remoteViews, false);
            Log.writeLog(TAG, "MessengerMessage Format " + al_notificationList);
            String msg;

            // The last view text is taken as the message whatever the list size, so a list with
            // one text uses it as both sender and message.
            msg = removeSingleDoubleQuotes(al_notificationList.get(al_notificationList.size() - 1));

            if(!CommonDataArea.ALEXA_MODE)
                sendingNotification = "MSGR" + " : " + "\"=\"" + al_notificationList.get(0) + "\"=\"" + msg;
            else
                sendingNotification = "Messenger" + " " + al_notificationList.get(0) + ". " + msg;

            Log.writeLog(TAG,"NotifyListener Messenger"+sendingNotification);

            sendingNotification=validateCharLimit(sendingNotification);

            SendNotificationToWatch(sendingNotification, false,sbn.getNotification().when);
        }
    }

    /**
     * Builds a WhatsApp command and passes it through filterWhatsAppAndSend, which drops status
     * notices.
     */
    private void processWatsappMessage(StatusBarNotification sbn) {
        String message="";
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            Bundle extras = sbn.getNotification().extras;
            String title = extras.getString("android.title");
            // Any title containing + is replaced by a fixed label before it is used.
            if (title.contains("+"))
                title = "Unknow No";

            String text = extras.getCharSequence("android.text").toString();
            text = text.replaceAll("\"","'").replaceAll("\"", "'");
            text = text.replace('\u201c', '\'').replace('\u201d', '\'');

            Log.writeLog(TAG,"NotifyLisner Whatsapp Chat_Notifications Watsapp after second process "+text);

            text=checkAndSetMessageLimit(text);
            // The title is cut to 16 characters, so a 20-character group name keeps its first 16.
            if (title.length() > 16)
                title = title.substring(0, 16);
            if(!CommonDataArea.ALEXA_MODE) {
                // Example: title Ann and text hi give 55 "WhatsApp"="Ann"="hi". The value is sent
                // as preformatted, so SendNotificationToWatch adds no 59 wrapper.
                message = "55" + " " + "\"WhatsApp\"=\"" + title.trim() + "\"" + "=" + "\"" + text + "\"";
            }else {
                message =  "WhatsApp"+" "+title.trim()+". "+text;
            }
            Log.writeLog(TAG, message);
            filterWhatsAppAndSend(message,title,sbn.getNotification().when);
            Log.writeLog(TAG,"Watsapp final "+message);
        }else if(Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT) {
            setRemoteViewFromNotification(sbn, "WhatsApp");
            ArrayList<String> al_notificationList = gettingNotification(remoteViews, false);
            Log.writeLog(TAG,"NotifyLisner WhatsApp Actual Message Format "+al_notificationList);
            // On KitKat, a first text equal to the app name marks a view without a sender. The
            // last text is the message in every case.
            if (al_notificationList.get(0).equalsIgnoreCase("Whatsapp")) {

                if(!CommonDataArea.ALEXA_MODE) {
                    message =      "55" + " " + "\"WhatsApp\"" + "=" + "\"Unknown\"=\"" + removeSingleDoubleQuotes(al_notificationList.get(al_notificationList.size()-1))+ "\"";
                }else {
                    message = "WhatsApp" + " " + removeSingleDoubleQuotes(al_notificationList.get(al_notificationList.size() - 1)).replaceFirst(": ", "\"=\"");
                }

            } else {
                String title = removeSingleDoubleQuotes(al_notificationList.get(0));
                if(!CommonDataArea.ALEXA_MODE) {
                    message = "55" + " " + "\"WhatsApp\"" + "=" + "\"Unknown\"=\"" + removeSingleDoubleQuotes(al_notificationList.get(al_notificationList.size()-1))+ "\"";
                }else {
                    message =  "WhatsApp"+"  "+title+". "+removeSingleDoubleQuotes(al_notificationList.get(al_notificationList.size()-1));
                }
            }

            message=validateCharLimit(message);

            String msgFormat=message;
            Log.writeLog(TAG,"watsapp substring "+msgFormat);
            // The fixed title passed here never matches the Restoring media check, so on KitKat
            // only the command text is filtered.
            filterWhatsAppAndSend(msgFormat,"watsapp substring",sbn.getNotification().when);

        }
    }



    /**
     * Drops WhatsApp status notices by a substring match on the built command, and drops the
     * Restoring media notice by the title. Everything else is sent with preformatted true.
     * Matching is case-sensitive and partial, so a chat message that quotes one of these phrases
     * is dropped as well.
     */
    private void filterWhatsAppAndSend(String message, String title, long when) {
        if(message.contains("messages from"))
            return;
        if(message.contains("WhatsApp Web is currently active"))
            return;
        if(message.contains("Checking for new messages"))
            return;
        if(message.contains("Sending video to"))
            return;
        if(message.contains("Incoming voice call"))
            return;
        if(message.contains("Incoming video call"))
            return;
        if(message.contains("Ongoing voice call"))
            return;
        if(message.contains("Ongoing video call"))
            return;
        if(message.contains("Calling…"))
            return;
        if(message.contains("Ringing…"))
            return;
        if(message.contains("Preparing backup"))
            return;
        if(title.contains("Restoring media"))
            return;
        if(message.contains("Deleting messages…"))
            return;
        SendNotificationToWatch(message, true,when);
    }

    /**
     * Builds a 53 command from a Twitter notification.
     */
    private void processTwitterMessage(StatusBarNotification sbn) {
        String MessageForWatch="";
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            String notification_senderName = "" + sbn.getNotification().tickerText;


            Bundle extras = sbn.getNotification().extras;
            String notificationTitle = extras.getString("android.title");

            String notificationText = removeSingleDoubleQuotes(readTextfromExtras(extras));
            // The first word of the text is removed and the first @ in the rest becomes a space,
            // so @bob nice @amy gives nice  amy. A text with no space is kept whole, because
            // indexOf returns -1 and substring(0) is the full string.
            String tweetMessage = notificationText.substring(notificationText.indexOf(" ") + 1).replaceFirst("@", " ");
            if(!CommonDataArea.ALEXA_MODE){
                MessageForWatch= notificationTitle.trim() + " : " + tweetMessage.trim();
                MessageForWatch= "53" + " \"" + MessageForWatch + "\"";
            }
            else {
                MessageForWatch= "Twitter " + notificationTitle.trim() + ". " + tweetMessage.trim();
            }

            // removeJunkValues runs again in SendNotificationToWatch. A failure here only keeps
            // the unfiltered text.
            try {

                MessageForWatch = Utility.getInstance().removeJunkValues(MessageForWatch);
            } catch (Exception e) {
            }

            SendNotificationToWatch(MessageForWatch, true,sbn.getNotification().when);
        } else  if(Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT)
        {
            // On KitKat the whole ticker text is used, with square brackets turned into spaces and
            // double quotes into apostrophes, and it is cut to MESSAGE_LIMIT.
            String temp_value = sbn.getNotification().tickerText.toString();
            temp_value=removeSingleDoubleQuotes(temp_value.replace("[", " ").replace("]", " ").replace("\"", "'").trim());
            temp_value=checkAndSetMessageLimit(temp_value);

            if(!CommonDataArea.ALEXA_MODE){
                MessageForWatch= "53" + " \"" + temp_value + "\"";
            }
            else {
                MessageForWatch= "Twitter " +  temp_value + "";
            }



            try {
                MessageForWatch = Utility.getInstance().removeJunkValues(MessageForWatch);
                Log.writeLog(TAG, "NotifyListener twitter PhoneToWatch Sending Message is " + MessageForWatch);

                SendNotificationToWatch(MessageForWatch, true,sbn.getNotification().when);
            } catch (Exception e) {
            }
            // The built command is stored even when the send above threw.
            saveNotificationValue(MessageForWatch);
        }
    }

    /**
     * Builds a 52 command from a Facebook notification. On KitKat the sender and message are split
     * out of the ticker text.
     */
    private void processFacebookMessage(StatusBarNotification sbn) {
        String temp = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bundle extras = sbn.getNotification().extras;
            String title = extras.getString("android.title");
            String text = removeSingleDoubleQuotes(readTextfromExtras(extras));
            text = validateCharLimit(text);
            if(!CommonDataArea.ALEXA_MODE) {
                temp = title.trim() + " : " + text.trim();
                temp= "52" + " \"" + temp + "\"";
            }
            else {
                temp = "Facebook"+" "+title.trim() + "."+" " + text.trim();
            }

            try {
                temp = Utility.getInstance().removeJunkValues(temp);
            }catch (Exception e)
            {
                Log.writeLog(TAG,"NotifyListener JunkValue exception "+e);
            }
            SendNotificationToWatch(temp, true,sbn.getNotification().when);
            Log.writeLog(TAG,"NotifyLisner Facebook ELSE format " + temp);

        }
        else if(Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT)
        {
            Log.writeLog(TAG,"NotifyListener Version Facbook KITKAT");
            String MessageForWatch = "";
            String MFBMessage = sbn.getNotification().tickerText.toString();
            MFBMessage=removeSingleDoubleQuotes(MFBMessage.replace("[", " ").replace("]", " ").replace("\"", "'").trim());

            Log.writeLog(TAG,"NotifyListener MFBMessage length "+MFBMessage+" "+MFBMessage.length());

            String[] Word = MFBMessage.split("\\s");

            // leading capitalised words are taken as the sender's name
            String LastName="";
            int i=0;
            // The ticker is split on single whitespace characters, and the loop stops at the first
            // word that does not start with an upper-case letter. Example: Ann Lee liked your
            // photo gives Ann Lee plus a trailing space, then liked your photo. A ticker made only
            // of capitalised words leaves an empty message.
            for ( i = 0; i < Word.length; i++) {
                if(Character.isUpperCase(Word[i].charAt(0)))
                {
                    LastName=LastName+Word[i]+" ";
                }else{
                    break;
                }
            }

            String TempMessage="";

            // replace removes every occurrence of the collected name, not only the leading one.
            TempMessage=MFBMessage.replace(LastName,"");

            // When the remaining text is longer than 300 characters, the cut is taken from the
            // full ticker, so the name appears again at the front of the message.
            if(TempMessage.length()>MESSAGE_LIMIT) {
                TempMessage = MFBMessage.substring(0, MESSAGE_LIMIT);
            }

            if(!CommonDataArea.ALEXA_MODE){
                MessageForWatch= "52" + " \"" + LastName +" : " + TempMessage + "\"";
            }
            else {
                MessageForWatch= "Facebook "+LastName +". " + TempMessage;
            }

            try {
                MessageForWatch = Utility.getInstance().removeJunkValues(MessageForWatch);

                Log.writeLog(TAG,"NotifyListener face PhoneToWatch Sending Message is " + MessageForWatch);

                SendNotificationToWatch(MessageForWatch, true,sbn.getNotification().when);
            } catch (Exception e) {
            }

            saveNotificationValue(MessageForWatch);

        }
    }

    /**
     * Builds a 51 command from a Gmail or Email notification and records a value for
     * getNotificationValue.
     */
    private void processGmailEmailMessage(StatusBarNotification sbn) {
        String tempCommand="";
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            String emailCommand;

            Bundle extras = sbn.getNotification().extras;
            String title = extras.getString("android.title");
            String text = extras.getCharSequence("android.text").toString();

            Log.writeLog(TAG,"NotifyListner title & text  " + title + " " + text);
            text = text.replace('\u201c', '\'').replace('\u201d', '\'').replace("\"", "'");

             text=removeSingleDoubleQuotes(text);
            text=checkAndSetMessageLimit(text);

            // tempCommand is filled only outside Alexa mode, so in Alexa mode the value saved
            // below is an empty string.
            if(!CommonDataArea.ALEXA_MODE) {
                tempCommand = title.trim() + " : " + text.trim();
                emailCommand= "51" + " \"" + tempCommand + "\"";
            }
            else {
               emailCommand = "Email"+" "+title.trim() + ". " + text.trim();
            }

            Log.writeLog(TAG,"NotifyListner EmailCommand value" + emailCommand);
            try {
                emailCommand = Utility.getInstance().removeJunkValues(emailCommand);
            }catch (Exception e)
            {
                Log.writeLog(TAG,"NotifyListener JunkValue exception "+e);
            }
            Log.writeLog(TAG, emailCommand+" TIME "+sbn.getNotification().when+" Chat_Notifications" );
            SendNotificationToWatch(emailCommand, true, sbn.getNotification().when);
            try {
                // Blocks the current call for one second after the send, before the value is
                // saved.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // stores the plain "title : text" body, not the command that was sent
            saveNotificationValue(tempCommand);
            Log.writeLog(TAG,"NotifyLisner saveNotificationValue format " + tempCommand);

        }
        else if(Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT)
        {
            setRemoteViewFromNotification(sbn,"Gmail");
             // With isEmail true, getNotification returns a summary. It is the first text plus the
             // fourth when there are exactly four texts, otherwise the first plus the fifth, or N
             // Mails plus the fifth when the first text starts with a digit. A space and a
             // carriage return are appended.
             tempCommand = getNotification(remoteViews, true);
            tempCommand=tempCommand.replace("\"", "'")+" "+ "\r";
             Log.writeLog(TAG,"NotifyListener Acutal Mail Actual Mail format "+tempCommand);

            tempCommand=validateCharLimit(tempCommand);

            // A forwarded mail is split on ":" and fields 0 to 6 are rejoined. With fewer than 7
            // fields the text is sent as it is.
            if (tempCommand.contains("Fwd:")){
                String exchangeMail="";
                exchangeMail = tempCommand;
                exchangeMail = exchangeMail.replace('\u201c', '\'').replace('\u201d', '\'').replace("\"", "'");

                String Fwd_value[] = exchangeMail.split(":");
                if (Fwd_value.length > 6) {
                    // Example: parts A, B, C, D, E, F, G and H give A : BC D E F G. Text after the
                    // seventh part is dropped.
                    exchangeMail = Fwd_value[0] + " : " + Fwd_value[1] + Fwd_value[2] + " " + Fwd_value[3] + " " + Fwd_value[4] + " " + Fwd_value[5] + " " + Fwd_value[6];
                }
                String tempmessage="";
                exchangeMail=removeSingleDoubleQuotes(exchangeMail);

                if(!CommonDataArea.ALEXA_MODE) {
                    tempmessage = "51" + " \"" + exchangeMail + "\"";
                }
                else {
                    tempmessage = "Email"+" "+exchangeMail;
                }
                exchangeMail = tempmessage;
                try {
                    exchangeMail = Utility.getInstance().removeJunkValues(exchangeMail);

                }catch (Exception e)
                {

                }
                try {
                    Log.writeLog(TAG, exchangeMail+" TIME "+sbn.getNotification().when+" Chat_Notifications" );

                    SendNotificationToWatch(exchangeMail, true,sbn.getNotification().when);
                } catch (Exception e) {
                }
                tempCommand = exchangeMail;
            }else {

                String tempOther = tempCommand;

                tempOther = tempOther.replace('\u201c', '\'').replace('\u201d', '\'').replace("\"", "'");
                String tempmessage = "";

                // Outside forwards only the first two colon-separated parts are kept, so Ann :
                // Subject: body becomes Ann  :  Subject. A text without a colon is kept whole.
                String colonParts[]=tempOther.split(":");
                if(colonParts.length>1)
                {
                    tempOther=colonParts[0]+" : "+colonParts[1];
                    Log.writeLog(TAG,"NotifyListener lenght > 1  "+tempOther);
                }
                tempOther=removeSingleDoubleQuotes(tempOther);
                if(!CommonDataArea.ALEXA_MODE) {
                    tempmessage = "51" + " \"" + tempOther + "\"";
                }
                else {

                    tempmessage = "Email" + " " + tempOther;
                }
                tempOther = tempmessage;
                try {

                    tempOther = Utility.getInstance().removeJunkValues(tempOther);
                } catch (Exception e) {

                }

                try {
                    Log.writeLog(TAG,"NotifyListener Email&Gmail PhoneToWatch Sending Message is "+tempOther);
                    Log.writeLog(TAG, tempOther+" TIME "+sbn.getNotification().when+" Chat_Notifications" );
                    SendNotificationToWatch(tempOther, true,sbn.getNotification().when);
                } catch (Exception e) {
                }
                tempCommand = tempOther;
            }
            // This branch saves the full command that was sent, not the bare title and text that
            // the Lollipop branch saves.
            saveNotificationValue(tempCommand);

        }
    }

    /**
     * Returns true only for texts whose first word is a number of one or two digits, whose second
     * word contains new and whose third contains messages. 12 new messages gives true. 123 new
     * messages gives false because the three-digit first word leaves num at 0. A non-numeric short
     * first word returns false from the catch. A numeric first word with fewer than three words
     * makes part[1] or part[2] throw.
     */
    boolean CheckIfTextConatinsNewMessagesText(String new_text) {
        int num = 0;
        String part[] = new_text.split(" ");
        if (part[0].length() < 3) {
            try {
                Integer.parseInt(part[0]);
                num = 1;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        if (num == 1 && part[1].contains("new") && part[2].contains("messages")) {
            return true;
        } else
            return false;
    }

    /**
     * Writes the title, text and ticker to the chat log. A ticker that is not a String fails the
     * cast, and a missing text extra fails on toString. Both are caught and printed, so logging
     * does not stop the caller.
     */
    void LogNotification(StatusBarNotification sbn) {

        try{
            Bundle extras = sbn.getNotification().extras;
            String title = extras.getString("android.title");
            String text = extras.getCharSequence("android.text").toString();
            String tickerText = (String) sbn.getNotification().tickerText;
            Utility.writeLog("Chat_Notifications Title ->" + title + " Text->" + text + " Ticker->" + tickerText,"Chat_Notifications");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Uses Utility.hashSetApps when it is already loaded, otherwise asks Utility.UpdateHashset for
     * the set. Without a set, no app counts as selected. The label is lowercased before the
     * lookup, so entries must be stored in lower case.
     */
    boolean CheckAppSelected(String packageName)
    {
        hashSet = Utility.hashSetApps;
        if(hashSet==null){
            hashSet = Utility.UpdateHashset(this, "CheckAppSelected");
        }
        if(hashSet==null) return false;
        if(hashSet.contains(packageName.toLowerCase())) return true;
        return false;

    }

    /**
     * Removals are ignored, so clearing a notification on the phone sends nothing to the watch.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }


    /**
     * Sends one command at most once per value and post time. preformatted false means bare text,
     * which is checked for emptiness and then wrapped. The duplicate key is the value as passed
     * in, before the wrapper and removeJunkValues are applied.
     */
    public void SendNotificationToWatch(String value,boolean preformatted,long time)   {

        boolean isSendOperation=false;

        NotificationDatabaseAdapter dbAdapter;

        // A new adapter is opened and closed on every call, so no database handle is kept between
        // notifications.
        dbAdapter = new NotificationDatabaseAdapter(getApplicationContext());
        dbAdapter.open();

        long prevTime=dbAdapter.getNotificationList(value);

        // A stored time equal to time means this notification was already sent, and nothing
        // happens. A stored 0 is treated as no entry and inserts. Any other stored time is updated
        // and sent again, so the same text posted later with a new when value goes out again.
        if(prevTime != time){
            if(prevTime==0){
                //insert
                dbAdapter.insertNotificationList(value,time);
                isSendOperation=true;
            }else {
                //update
                dbAdapter.updateNotificationList(value,time);
                isSendOperation=true;
            }
        }
        dbAdapter.close();

        if(isSendOperation) {
            Log.writeLog(TAG, "SendNotificationToWatch Chat_Notifications Sending Message is :->" + value+" "+time+"   PrevTime:"+ prevTime);
            // When the previous send was less than 250 ms ago, this waits a full 250 ms rather
            // than the remainder. A send 100 ms after the last one goes out about 350 ms after it.
            if (System.currentTimeMillis() - lastMesgWatchTime < 250)
            {
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            lastMesgWatchTime = System.currentTimeMillis();

            try {
                // preformatted false means the caller passed bare text. Here it is checked for being
                // empty and wrapped as 59 "text". Callers pass true when the value already carries
                // its own numeric prefix (51, 52, 53 or 55), or when the value is in the
                // ALEXA_MODE form.
                if (!preformatted) {
                    // An empty bare text returns here after its time was already recorded above,
                    // so a later call with the same value and time does nothing.
                    if(value.trim().length()==0){
                        return;
                    }
                    if(!CommonDataArea.ALEXA_MODE) {
                        value = "59 \"" + value.trim() + "\"";
                    }
                    else {
                        value = value.trim() ;
                    }
                    Log.writeLog("NotifyLisner 369", "Command value " + value);
                }

                try {

                    value = Utility.getInstance().removeJunkValues(value);

                } catch (Exception e) {
                }
                // In Alexa mode the value is also placed in GfitApplication.NotifString. The
                // BtTimerNotif2 preference gets its expiry, the current time plus
                // NotificationConstants.NOTIF_EXPIRE_TIME.
                if(CommonDataArea.ALEXA_MODE) {
                    GfitApplication.NotifString=value;

                    long timeT = System.currentTimeMillis() + NotificationConstants.NOTIF_EXPIRE_TIME;
                    sharePref = PreferenceManager.getDefaultSharedPreferences(this);
                    editorMain = sharePref.edit();
                    editorMain.putLong("BtTimerNotif2", timeT);
                    editorMain.apply();

                    android.util.Log.v(TAG, value);


                }


                Utility.writeLog("SendMessage Listener ", "Message Value " + value);
                // This runs in both modes, once per value.
                ServiceConnector.getInstance().SendToService(value);
                Utility.writeLog("Chat_Notifications sending to watch command-->" + value, "Chat_Notifications");

                // The command as sent, after wrapping and removeJunkValues, becomes the value that
                // getNotificationValue returns.
                saveNotificationValue(value);

            } catch (Exception e) {

            }
        }
    }

    /**
     * Keeps a single command under notification_Command in the NotificationValue file, and each
     * call overwrites the last one. commit writes synchronously, and any error is ignored.
     */
    private void saveNotificationValue(String tempValue) {
        try {
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("NotificationValue", Context.MODE_PRIVATE).edit();
            editor.putString("notification_Command",tempValue);
            editor.commit();
        }catch (Exception e)
        {

        }
    }

    /**
     * Returns the saved command, FIRST_TIME when nothing has been saved yet, or an empty string if
     * reading fails.
     */
    public String getNotificationValue() {
        String tempValue="";
        try{
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("NotificationValue", Context.MODE_PRIVATE);
            tempValue=prefs.getString("notification_Command", "FIRST_TIME");

        }catch (Exception e)
        {

        }
        return tempValue;
    }


    /**
     * Reads the texts of a RemoteViews into arrayList and returns them as one string. With isEmail
     * false it returns at once, joining them as first : second third. With isEmail true the joined
     * string is replaced by a mail summary, for example [3 new, a, b, c, Hi] gives 3 Mails : Hi.
     * If the summary indexes past the end of the list, the exception is caught and the joined
     * string is returned.
     */
    private String getNotification(RemoteViews views,boolean isEmail) {
        String EmailNF="";
        try {
            arrayList = new ArrayList<String>();

            if (!isEmail) {

                // Use reflection to loop through the private mActions view list on the remoteViews and
                // pull out any bound resource strings
                Class<?> rvclass = views.getClass();
                Utility.writeLog("NotifyListener GMAIL PARSE", "is Email False ");
                try {
                    Field[] fields = rvclass.getDeclaredFields();
                     for (int i = 0; i < fields.length; i++) {
                        // The list field is found by name among the declared fields. If the
                        // RemoteViews class has no field with that name, the list stays empty.
                        if (fields[i].getName().equals("mActions")) {
                            fields[i].setAccessible(true);
                            ArrayList<Object> actions = (ArrayList<Object>) fields[i].get(views);
                            for (Object action : actions) {
                                Field[] innerFields = action.getClass().getDeclaredFields();

                                for (Field fieldi : innerFields) {
                                    fieldi.setAccessible(true);

                                    if (fieldi.getName().equals("value")) {

                                        Object value = fieldi.get(action);
                                        try {
                                            // Values that are not Strings fail the cast and are
                                            // skipped silently, so only String values are
                                            // collected, in action order.
                                            arrayList.add((String) value);
                                            Utility.writeLog("GMAIL PARSE", "EMAIL FALSE " + value);

                                        } catch (Exception e) {
                                        }
                                    } else if (fieldi.getName().equals("type")) {
                                        fieldi.getInt(action);
                                    } else if (fieldi.getName().equals("viewId")) {
                                        fieldi.getInt(action);
                                    }
                                }
                            }
                        }
                    }
                    Utility.writeLog("NotifyListener ArrayList Size in False ", "List size " + arrayList.size());
                    for (int i = 0; i < arrayList.size(); i++) {
                         if (i == 0) {
                             EmailNF=EmailNF+arrayList.get(i)+" : ";
                             Utility.writeLog("ArrayList value IF [ " + i + " ] ", "" + arrayList.get(i));
                        } else {
                            EmailNF=EmailNF+arrayList.get(i)+" ";
                             Utility.writeLog("ArrayList value ELSE [ " + i + " ] ", "" + arrayList.get(i));
                         }
                   }
                    // the joined texts are returned as they are, without the mail summary below
                    return EmailNF;
                } catch (Exception e) {
                    Utility.writeLog("NotifyLisner Exception 499", "Exception is " + e.getMessage());
                    e.printStackTrace();
                }

            } else {
                Utility.writeLog("GMAIL PARSE", "EMAIL TRUE ENTERING");

                ArrayList<Parcelable> actions = null;

                try {
                    Class<?> remoteViewClass = views.getClass();
                    Field actionsField = remoteViewClass.getDeclaredField("mActions");
                    if (actionsField != null) {
                        actionsField.setAccessible(true);
                        actions = (ArrayList<Parcelable>) actionsField.get(views);
                    }

                } catch (Exception e) {
                         Utility.writeLog("NotifyListener OuterField exception ", "" + e);
                }
                try{


                    if (actions != null) {
                        // each action is written to a parcel and read back to find setText calls
                        for (Parcelable action : actions) {
                            Parcel parcel = Parcel.obtain();
                            action.writeToParcel(parcel, 0);
                            parcel.setDataPosition(0);
                            int tag = parcel.readInt();
                            if (tag != 2)    // 2: method action type
                                continue;
                            // After the tag, one int is skipped before the method name is read.
                            // For setText one more int is skipped before the CharSequence, so
                            // these reads must stay in this order.
                            parcel.readInt();
                            String methodName = parcel.readString();
                            if (methodName == null) {
                                continue;
                            } else if (methodName.equals("setText")) {
                                parcel.readInt();
                                 CharSequence text;
                                text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
                                Utility.writeLog("GMAIL PARSE", "EMAIL TRUE T value is " + text.toString());
                               arrayList.add(text.toString());
                            }
                            parcel.recycle();
                        }

                        for (int i = 0; i < arrayList.size(); i++) {
                            if (i == 0) {
                                EmailNF=EmailNF+arrayList.get(i)+" : ";
                                Utility.writeLog("NotifyListener ArrayList value IF [ " + i + " ] ", "GMAIL ORDER " + i + " " + arrayList.get(i));
                            } else {
                                EmailNF=EmailNF+arrayList.get(i)+" ";
                                Utility.writeLog("NotifyListener ArrayList value ELSE [ " + i + " ] ", "GMAIL ORDER " + i + " " + arrayList.get(i));
                            }
                      }
                }

                }catch (Exception e)
                {
                    Utility.writeLog("NotifyListen 581 what exception Sam", "Exception is " + e);
                    Utility.writeLog("NotifyListen 582 ", "Exception is " + e.getMessage());
                }

            }

            Utility.writeLog("NotifyLisner 570 List Size", "" + arrayList.size());

            // builds the mail summary from the collected texts
            if (Character.isDigit(arrayList.get(0).charAt(0))) {
                EmailNF = arrayList.get(0).split(" ")[0] + " Mails : " + arrayList.get(4);
            } else {
                EmailNF = arrayList.size() == 4 ? arrayList.get(0) + " : " + arrayList.get(3)
                        : arrayList.get(0) + " : " + arrayList.get(4);
                Utility.writeLog("NotifyListner Temp value ", "Gmail Value " + EmailNF);
            }

        } catch (Exception e) {
            Utility.writeLog("NotifyListner exception 609 ", "Exception is " + e.getMessage());
        }
        return EmailNF;
    }

     private boolean isSelectedApp(String ApplicationName) {
         Set<String> enableApplicationList = Utility.UpdateHashset(this, "SendNotificationToWatch");
        if (enableApplicationList.size() > 0) {
            if(enableApplicationList.contains(ApplicationName)){
                return true;
            }
            else
                return false;
        }else{
            return true;
        }

    }


    /**
     * Uses the same two reading paths as getNotification but returns the collected texts as a
     * list, with straight and curly double quotes turned into apostrophes. The list returned is
     * the arrayList field itself. On a failure the texts gathered so far are returned, possibly
     * none, so callers that index into the list can throw, and their catch blocks absorb it.
     */
    private ArrayList<String> gettingNotification(RemoteViews views,boolean isEmail) {
        Utility.writeLog("NotifyListener Initial value ", " " + isEmail);
        try {
            arrayList = new ArrayList<String>();

            if (!isEmail) {
                Utility.writeLog("NotifyListener if Condition value ", " " + isEmail);
                // Use reflection to loop through the private mActions view list on the remoteViews and
                // pull out any bound resource strings
                Class<?> rvclass = views.getClass();
                Utility.writeLog("NotifyListener GMAIL PARSE", "is Email False ");
                try {
                    Field[] fields = rvclass.getDeclaredFields();
                    Utility.writeLog("NotifyListener outerFields size", " " +fields.length);
                    for (int i = 0; i < fields.length; i++) {
                        if (fields[i].getName().equals("mActions")) {
                            fields[i].setAccessible(true);
                            Utility.writeLog("NotifyListener outerFields values", " " +fields[i].toString());

                            ArrayList<Object> actions = (ArrayList<Object>) fields[i].get(views);
                            // Every field named value on every action is tried, and only String
                            // values are kept, in action order. Texts from setters other than
                            // setText can therefore appear in the list.
                            for (Object action : actions) {
                                Field[] innerFields = action.getClass().getDeclaredFields();

                                for (Field fieldi : innerFields) {
                                    fieldi.setAccessible(true);

                                    if (fieldi.getName().equals("value")) {

                                        Object value = fieldi.get(action);
                                        try {
                                            // The quote replacement happens here at collection
                                            // time, so every builder that uses this list gets
                                            // apostrophes in place of double quotes.
                                            arrayList.add(((String) value).replace("\"", "'").replace('\u201c', '\'').replace('\u201d', '\''));
                                            Utility.writeLog("GMAIL PARSE", "EMAIL FALSE " + value);

                                        } catch (Exception e) {
                                        }
                                    } else if (fieldi.getName().equals("type")) {
                                        fieldi.getInt(action);
                                    } else if (fieldi.getName().equals("viewId")) {
                                        fieldi.getInt(action);
                                    }
                                }
                            }
                        }
                    }
                    Utility.writeLog("NotifyListener ArrayList Size in False ", "List size " + arrayList.size());
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (i == 0) {
                            Utility.writeLog("NotifyLis ArrayList value IF [ " + i + " ] ", "" + arrayList.get(i));
                        } else {
                            Utility.writeLog("NotifyLis ArrayList value ELSE [ " + i + " ] ", "" + arrayList.get(i));
                        }
                         }
                    Utility.writeLog("Notifylistener before return ",""+arrayList);
                } catch (Exception e) {
                    Utility.writeLog("NotifyLisner Exception 499", "Exception is " + e.getMessage());
                    e.printStackTrace();
                }

            } else {
                Utility.writeLog("GMAIL PARSE", "EMAIL TRUE ENTERING");
                ArrayList<Parcelable> actions = null;
                try {
                    Class<?> remoteViewClass = views.getClass();
                    Field actionsField = remoteViewClass.getDeclaredField("mActions");
                    if (actionsField != null) {
                        actionsField.setAccessible(true);
                        actions = (ArrayList<Parcelable>) actionsField.get(views);
                    }

                } catch (Exception e) {
                    Utility.writeLog("NotifyListener OuterField exception ", "" + e);
                }
                try {

                    if (actions != null) {
                        // each action is written to a parcel and read back to find setText calls
                        for (Parcelable action : actions) {
                            Parcel parcel = Parcel.obtain();
                            action.writeToParcel(parcel, 0);
                            parcel.setDataPosition(0);
                            int tag = parcel.readInt();
                            if (tag != 2)    // 2: method action type
                                continue;
                            parcel.readInt();
                            String methodName = parcel.readString();
                            if (methodName == null) {
                                continue;
                            } else if (methodName.equals("setText")) {
                                parcel.readInt();
                                CharSequence text;
                                text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
                                Utility.writeLog("GMAIL PARSE", "EMAIL TRUE T value is " + text.toString());
                                // The parcel path applies the same quote replacement as the
                                // reflection path above, so both kinds of list reach the builders
                                // in the same form.
                                arrayList.add(text.toString().replace("\"", "'").replace('\u201c', '\'').replace('\u201d', '\''));

                                Utility.writeLog("NotifyListener adding in list ", ""+arrayList);


                            }
                            parcel.recycle();
                        }

                        for (int i = 0; i < arrayList.size(); i++) {
                            if (i == 0) {
                                Utility.writeLog("NotifyLis TRUE ArrayList value IF [ " + i + " ] ", "" + arrayList.get(i));
                            } else {
                                Utility.writeLog("NotifyLis TRUE ArrayList value ELSE [ " + i + " ] ", "" + arrayList.get(i));
                            }
                             }
                        Utility.writeLog("NotifyListner before return ",""+arrayList);
                    }

                } catch (Exception e) {
                    Utility.writeLog("NotifyListen 581 what exception Sam", "Exception is " + e);
                    Utility.writeLog("NotifyListen 582 ", "Exception is " + e.getMessage());
                }

            }

            Utility.writeLog("NotifyLisner 570 List Size", "" + arrayList.size());

            if (arrayList.size() < 5) {
                Character.isDigit(arrayList.get(0).charAt(0));
            }
        } catch (Exception e) {
            Utility.writeLog("NotifyListner exception 609 ", "Exception is " + e.getMessage());
        }
        Utility.writeLog("NotifyListner before return in last conditi ",""+arrayList);
        return arrayList;
    }

     private String removeSingleDoubleQuotes(String msg) {
         return msg;
     }

}
