/*
 * Holds shared constants for notification handling: an expiry offset, app names in several
 * spellings and capitalizations, and fixed phrases that WhatsApp shows in its status
 * notifications. Every member is a public static final value, so they are compiled into the code
 * that uses them.
 */
package com.sytero.gfit.notification;

public class NotificationConstants {
	
	/**
	 * 5*60*60 evaluates to 18000. SmsReceiver adds this value to System.currentTimeMillis() to get
	 * the timestamp it stores under "BtTimerNotif2".
	 */
	public static final long NOTIF_EXPIRE_TIME = (5*60*60) ;

	    
    /**
     * App and category names in the casing used by the app labels, for example "WhatsApp" and
     * "Gmail". Some other names are written in lower case, such as "hangouts" and "viber".
     */
    public static final String WHATSAPP = "WhatsApp";
    public static final String HANGOUTS = "hangouts";
    public static final String YAHOO_MAIL = "yahoo mail";
    public static final String GMAIL = "Gmail";
    public static final String EMAIL = "Email";
    public static final String FACEBOOK = "Facebook";
    public static final String VIBER = "viber";
    public static final String SKYPE = "skype";
    public static final String TWITTER = "Twitter";
    /**
     * Text fragments for summary wording, such as a multi-app prefix and "new messages". The two
     * version strings are plain labels.
     */
    public static final String MULTIPLE_APPS = "Multiple notification from ";
    public static final String NEW_MESSAGES = "new messages";
    public static final String NEW_EMAIL_MESAGES = "new mail messages";
    public static final String VERSION_KITKAT = "version KITKAT";
    public static final String VERSION_LOLLIPOP = "version Lollipop";
    public static final String MESSAGING = "Messaging";
    
    /**
     * Fixed WhatsApp notification texts for message checks, backups, voice and video calls,
     * deletion, web sessions, media sending and restore. Text that compares equal to one of these
     * can be told apart from a chat message.
     */
    public static final String WHATSAPP_MESSAGES_CHECKING = "Checking for new messages";
    public static final String WHATSAPP_MESSAGES_FROM = "messages from";
    public static final String WHATSAPP_MESSAGES_BACKUP = "Backup in progress";
    public static final String WHATSAPP_MESSAGES_Preparing_backup = "Preparing backup";
    public static final String WHATSAPP_MESSAGES_VOICE_CALL = "Incoming voice call";
    public static final String WHATSAPP_MESSAGES_VIDEO_CALL = "Incoming video call";
    public static final String WHATSAPP_MESSAGES_ONGOING_VOICE_CALL = "Ongoing voice call";
    public static final String WHATSAPP_MESSAGES_ONGOING_VIDEO_CALL = "Ongoing video call";
    public static final String WHATSAPP_MESSAGES_DELETING_MSG = "Deleting messages\u2026";
    public static final String WHATSAPP_MESSAGES_WEB_CURRENT = "WhatsApp Web is currently active";
    public static final String WHATSAPP_MESSAGES_SENDING_video = "Sending video to";
    public static final String WHATSAPP_MESSAGES_RESTORING = "Restoring media";
    
    public static final String LINKEDIN = "linkedin";
    public static final String LINE = "Line";
    public static final String MESSENGER = "Messenger";
    public static final String GOOGLE_PLUS = "google+";
    public static final String WHATSAPP_ONGOING_CALL = "Calling\u2026";
    public static final String WHATSAPP_ONGOING_CALL2 = "Ringing\u2026";

    public static final String YOU_HAVE = "You Have";

    /**
     * These equal the string values of Notification.EXTRA_TITLE and Notification.EXTRA_TEXT, the
     * keys for a notification's title and body in its extras Bundle.
     */
    public static final String ANDROID_TITLE = "android.title";
    public static final String ANDROID_TEXT = "android.text";
    /**
     * The lower-case and capitalized forms are both kept because String comparison is
     * case-sensitive.
     */
    public static final String UN_READ_ = "unread";
    public static final String UN_READ = "Unread";
    public static final String GLOBAL = "Global";
    public static final String WARNING = "Warning";
    public static final String MESSAGE_FORMAT = "Message Format";
    /**
     * Other spellings of the same apps, such as "Whatsapp" next to "WhatsApp" and "Yahoo Mail"
     * next to "YahooMail". A text that uses any of these spellings then has its own constant.
     */
    public static final String WHATSAPP_ = "Whatsapp";
    public static final String HANGOUTS_ = "Hangouts";
    public static final String YAHOO_MAIL_ = "YahooMail";
    public static final String YAHOO_MAIL__ = "Yahoo Mail";

    public static final String HIKE_ = "Hike";
    public static final String VIBER_ = "Viber";
    public static final String SKYPE_ = "Skype";
    public static final String WECHAT_ = "We Chat";
    public static final String WECHAT__ = "Wechat";
    public static final String HIKE = "hike";

    public static final String WECHAT = "WeChat";
    /**
     * Short per-app labels. Several have the same value as constants above, for example HIKE_TEXT
     * and HIKE_.
     */
    public static final String HIKE_TEXT = "Hike";
    public static final String VIBER_TEXT = "viber";
    public static final String SKYPE_TEXT = "Skype";
    public static final String WECHAT_TEXT = "WeChat";
    public static final String WHATSAPP_text = "WtsApp";
    public static final String MESSENGER_TEXT = "MSGR";

}
