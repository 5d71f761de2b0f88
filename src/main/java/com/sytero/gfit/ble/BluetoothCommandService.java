/*
 * Collects constants shared by the app, its Bluetooth service and the band; it has no methods or
 * instance state. Integer MSG_ codes go to the service, as MSG_SEND_CALLSTATE does from the call
 * receiver. The other integers are band command and status numbers. The strings are ready text
 * frames: the command number, an optional space-separated argument and CR LF, such as PING_STR for
 * PING (30). Numbers are unique only within a group, and the same value recurs across groups.
 */
package com.sytero.gfit.ble;

public class BluetoothCommandService {

    /**
     * Each MSG_ key below equals its own name except MSG_SPP, whose text is SPP_MSG.
     */
    public static final String NOTIFICATIONTOSERVICE = "com.sytero.reflexwav.service.WatchBleServiceCmd";
    public static final String NOTIFICATIONTOAPP = "BleStartedService";
    public static final String MSG_SPP = "SPP_MSG";
    public static final String MSG_PARAM_PHONENUM = "MSG_PARAM_PHONENUM";
    public static final String MSG_PARAM_CALLSTATE = "MSG_PARAM_CALLSTATE";
    public static final String MSG_CMD_FROM_APP = "MSG_CMD_FROM_APP";

    public final static int MSG_SEND_SERVICECONNECTED = 105;
    public final static int MSG_SEND_CONNECT = 101;
    /**
     * Same value, 101, as MSG_SEND_CONNECT, so any comparison matches both names alike and a
     * switch cannot list them as separate cases.
     */
    public final static int MSG_CONNECT_TO_DEV = 101;
    public final static int MSG_SEND_DISCONNECT = 102;
    public final static int MSG_SEND_SPP = 103;
    public final static int MSG_SEND_FIRMWARE_COMPLETED = 113;
    public final static int MSG_SEND_FIRMWARE_START = 110;
    public final static int MSG_SEND_FIRMWARE_DOWNLOAD = 111;
    public final static int MSG_SEND_FIRMWARE_CANCEL = 112;
    public final static int MSG_SEND_FIRMWARE_SPEED_SWITCHED = 114;
    public final static int MSG_SYNC_COMPLETED = 122;
    public final static int MSG_STOP_SERVICE = 300;
    public final static int MSG_SPEEDSWITCH_HIGH = 301;
    public final static int MSG_SPEEDSWITCH_LOW = 302;
    public final static int MSG_CHK_SPEED = 303;
    /**
     * CallInfoReceiver passes this code to the service with the caller's display name or number
     * when a call starts ringing.
     */
    public final static int MSG_SEND_CALLSTATE = 106;
    public final static int MSG_CAMERA_STARTED = 107;
    public final static int MSG_STOP_BEEP = 108;

    /**
     * The matching text frame writes the command number in decimal, with two digits where an
     * argument follows. For example, MUSIC_PLAYING is "07 01\r\n" for MUSIC_ACTION 7 with argument
     * 01, and MUSIC_PAUSED uses 02.
     */
    public static final int SET_CURRENT_SCREEN = 1;
    public static final int PING = 30;
    public static final String PING_STR = "30\r\n";
    public static final int APP_PING = 31;
    public static final String APP_PING_STR = "31\r\n";
    public static final int SETTINGS = 28;
    public final static int CITY_TIME = 29;
    public final static int CALENDAR = 27;
    public final static int MUSIC_ACTION = 7;
    public static final String MUSIC_PLAYING = "07 01\r\n";
    public static final String MUSIC_PAUSED = "07 02\r\n";
    public final static int SONG_TITLE = 25;

    public static final int MUTE_BTCALL_AUDIO = 41;
    public static final int NEW_CONNECTION = 5;

    public final static int KEYBD_CODE = 18;

    public final static int MOUSE_MOVE = 19;

    public static final int STOP_FILE_MODE = 73;
    public static final String STOP_FILE_STRING = "73\r\n";

    public final static int MODEL = 32;

    /**
     * CallInfoReceiver sends this as 33 followed by the quoted, shortened caller name when ringing
     * starts from idle.
     */
    public final static int INCOMING_CALL = 33;

    /**
     * CallInfoReceiver sends "39\r\n" when the phone goes off hook straight after ringing, and
     * "12\r\n" for END_CALL on each new idle state it handles.
     */
    public final static int CALL_ANSWERED = 39;
    public static final int END_CALL = 12;

    public final static int SMS_ACK = 9;

    public final static int FW_VERSION = 35;

    public final static int SMS_ALERT = 50;
    public final static int EMAIL_ALERT = 51;

    public final static int SMS_MESSAGE = 60;
    public final static int EMAIL_MESSAGE = 61;

    public static final int SEND_SMS = 3;
    public static final int ANSWER_CALL = 43;
    public static final int UNPAIR = 42;
    public final static int FACE_ALERT = 52;
    public final static int FACE_MESSAGE = 62;
    public final static int TWIT_ALERT = 53;
    public final static int TWIT_MESSAGE = 63;

    /**
     * The file-transfer commands run 70 to 73; only SEND_FILE_READY and STOP_FILE_MODE have text
     * forms, each the bare number plus CR LF.
     */
    public static final int SEND_FILE_READY = 70;
    public static final String SEND_FILE_READY_STR = "70\r\n";
    public static final int SEND_FILE_HEADER = 71;
    public static final int SEND_FILE_BLOCK = 72;
    /**
     * GlOBAL_MESSAGE_ALERT2 and GlOBAL_MESSAGE_ALERT share 59, so the two names are
     * interchangeable in comparisons.
     */
    public static final int GlOBAL_MESSAGE_ALERT2 = 59;
    public static final int GlOBAL_MESSAGE_ALERT = 59;
    public static final int GlOBAL_MESSAGE_MESSAGE = 65;
    public final static int FIND_PHONE = 6;
    public final static String FIND_PHONE_STOP = "06 00\r\n";
    public static final int DEBUG_MSG = 15;
    public static final int INCOMING_CALL_ENABLED_DISABLED = 14;
    public final static int SEND_WEATHER = 22;
    public final static int SEND_STOCK = 23;
    public final static int SEND_SMS_TEXT = 10;
    public static final int SET_TIME = 21;
    public static final int RING_MUTE = 2;
    /**
     * Camera codes run 44 to 47: CAMERA_CLICK 44, CAMERA_START 45, then the ready and end frames.
     * CAMERA_END1 is the integer form of the CAMERA_END text.
     */
    public static final int CAMERA_START = 45;
    public final static String CAMERA_READY = "46\r\n";
    public static final String CAMERA_END = "47\r\n";
    public static final int CAMERA_CLICK = 44;
    public static final int CAMERA_END1 = 47;
    /**
     * FIRMWARE_ status codes are listed out of numeric order. Across them each value from 0 to 34
     * appears once except 19, so a new code that must stay unique here can take 19, or 35 and up.
     */
    public static final int FIRMWARE_DOWNLOAD_FAILED = 0; //Constant defnitions for Firmware Download
    public static final int FIRMWARE_DOWNLOAD_SUCCESSFUL = 1; //Constant defnitions for Firmware Download
    public static String BLE_EVENT_TYPE = "BLEEVENTTYPE";
    public static final int BLEEVENT_STATUS_CHANGE = 1;
    public static String BLE_STATUS_NUM = "BLESTATUS";
    public static String BLE_STATUS_STRING = "BLESTATUSSTRING";
    public static String BLE_SPP_DATA = "BLESPPDATA";
    /**
     * The BLEEVENT_ kinds numbered 1 to 3 share values with FIRMWARE_ codes such as
     * FIRMWARE_FILEREADY_SENDING 3, so the two sets cannot be told apart by number alone.
     */
    public static final int BLEEVENT_SPP_DATA = 2;
    public static final int BLEEVENT_FIRMWARE_DOWNLOAD = 3;
    public static final int FIRMWARE_DOWNLOAD_CANCELLED = 10;
    public static final int FIRMWARE_FILEREADY_ACCEPTED = 4;
    public static final int FIRMWARE_OPEN_FAILED = 2;
    public static final int FIRMWARE_FILEREADY_SENDING = 3;
    public static final int FIRMWARE_FILEREADY_REJECTED = 5;
    public static final int FIRMWARE_FILEHEADER_ERROR = 6;
    public static final int FIRMWARE_FILEHEADER_SUCCESS = 7;
    public static final int FIRMWARE_FILEREADY_ACK_FAILED = 14;
    public static final int FIRMWARE_FILEREAD_ERROR = 12;
    public static final int FIRMWARE_FILEBLOCK_FAILED = 9;
    public static final int FIRMWARE_FILEBLOCK_SUCCESS = 8;
    public static final int FIRMWARE_FILEBLOCK_SENDING = 13;
    public static final int FIRMWARE_FILEBLOCK_RETRY = 11;
    public static final int FIRMWARE_FILEBLOCK_ACK_FAILED = 15;
    public static final int FIRMWARE_FILEBLOCK_RETRY_FAILED = 16;
    public static final int FIRMWARE_FILEBLOCK_READ_FAILED = 17;
    public static final int FIRMWARE_FILEBLOCK_TIMEOUT = 18;
    public static final int FIRMWARE_SERVER_FILENAME_READ_FAIL = 20;
    public static final int FIRMWARE_SERVER_FILENAME_READ_SUCCESS = 21;
    public static final int FIRMWARE_SERVER_FILE_OPEN_SUCCESS = 22;
    public static final int FIRMWARE_SERVER_FILE_OPEN_FAILED = 23;
    public static final int FIRMWARE_SERVER_FILE_BLOCK_READ = 24;
    public static final int FIRMWARE_SERVER_FILE_BLOCK_READ_FAILED = 25;
    public static final int FIRMWARE_SERVER_FILE_DOWNLD_COMPLETED = 26;
    public static final int FIRMWARE_SERVER_FILE_DOWNLD_FAILED = 27;
    public static final int FIRMWARE_DEVICE_ERROR = 33;
    public static final int FIRMWARE_BINSPEED_ENABLED = 28;
    public static final int FIRMWARE_BINSPEED_ENABLING = 32;
    public static final int FIRMWARE_BINSPEED_FAILED = 29;
    public static final int FIRMWARE_BINSPEED_WAIT = 30;
    public static final int FIRMWARE_CONNECTION_LOST = 31;
    public static final int FIRMWARE_DOWNLOAD_USER_CANCELLED = 34;
    /**
     * PRESENTATION_ON is the CLASSIC_ON text without the CR LF, while PRESENTATION_OFF and
     * CLASSIC_DISCO are identical strings.
     */
    public static final String PRESENTATION_ON = "83 1";
    public static final String PRESENTATION_OFF = "83 0\r\n";
    public static final String CLASSIC_ON = "83 1\r\n";
    public static final String CLASSIC_DISCO = "83 0\r\n";
    public static final String TEST_MESSAGE = "82\r\n";
    public static final int SILENT_MODE = 81;
    public static final String FACTORY_RESET = "80\r\n";
    public static final int GET_SIG_LEVEL = 80;
    public static final int NEWS_ALERT = 54;
    public static final int NEWS_MESSAGE = 64;
    public static final int WHATSAPP_ALERT = 55;
    public static String FIRMWARE_DOWNLOAD_EVENTS = "FIRMWAREDNLD";
    /**
     * These strings carry no CR LF. ALEXA_VOL_STR is the text of ALEXA_VOLUME 11, and DRIVEON_STR
     * and DRIVEOFF_STR hold argument 1 or 0 for command 84.
     */
    public static final String SLEEP_TESTING_CMD = "99";
    public static final String ALEXA_VOL_STR = "11";
    public static final String DRIVEON_STR = "84 1";
    public static final String DRIVEOFF_STR = "84 0";

    /**
     * Band data codes sit in 90 to 98: sleep data 90, activity 91, pedometer 92 and previous day
     * 93, then sleep state and the two sleep variants at 96 to 98.
     */
    public static final int BAND_ACTIVITY_DATA = 91;
    public static final int BAND_SLEEP_DATA = 90;
    public static final int BAND_SLEEP_STATE = 96;
    public static final int BAND_PEDO_DATA = 92;
    public static final int BAND_PEDO_DATA_PREVDAY = 93;
    public static final int BAND_SLEEP_DATA_5 = 97;
    public static final int BAND_SLEEP_DATA_15 = 98;
    public static final int ALEXA_TIME_NOTIF = 13;
    public static final String ALEXA_TIMENOTIF_NOTREADY = "13 00\r\n";
    public static final String ALEXA_TIMENOTIF_READY = "13 01\r\n";
    public static final String ALEXA_TIMENOTIF_COMPLETE = "13 02\r\n";
    public static final int ALEXA_START = 3;
    public static final int ALEXA_STOP = 4;
    /**
     * ALEXA_STATUS frames number their states 01 to 07: listening, processing, playing and
     * completing, then the network, microphone and NA errors.
     */
    public static final int ALEXA_STATUS = 34;
    public static final String ALEXA_STATUS_LISTENING_STR = "34 01\r\n";
    public static final String ALEXA_STATUS_PROCESSING_STR = "34 02\r\n";
    public static final String ALEXA_STATUS_PLAYING_STR = "34 03\r\n";
    public static final String ALEXA_STATUS_COMPLETING_STR = "34 04\r\n";
    public static final String ALEXA_STATUS_NET_ERR_STR = "34 05\r\n";
    public static final String ALEXA_STATUS_MIC_ERR_STR = "34 06\r\n";
    public static final String ALEXA_STATUS_NA_ERR_STR = "34 07\r\n";
    public static final int ALEXA_END = 24;
    public static final String ALEXA_END_ERR_STR = "24 1\r\n";
    public static final String ALEXA_END_NORM_STR = "24 0\r\n";
    public static final String ALEXA_END_TERMINATED_STR = "24 2\r\n";
    public static final int ALEXA_AUDIO = 37;
    public static final int ALEXA_VOLUME = 11;
    public static final int ALEXA_NOTIFY = 26;
    public static final String ALEXA_NOTIFY_STR = "26\r\n";
    /**
     * Here the argument reads opposite to a flag: 0 means ready and 1 means not ready.
     */
    public static final int ALEXA_READY = 20;
    public static final String ALEXA_READY_STR = "20 0\r\n";
    public static final String ALEXA_NOT_READY_STR = "20 1\r\n";

    public static final int ALEXA_WAKEWORD_MODE = 16;
    public static final String ALEXA_BEEP_STR = "13";
    public static final String ALEXA_WAKEWORD_MODE_STARTED = "16 01\r\n";
    public static final String ALEXA_WAKEWORD_MODE_ENDED = "16 00\r\n";
    public static final String ALEXA_WAKEWORD_MODE_ERROR = "16 02\r\n";
    /**
     * Wakeword frames reuse 60, the SMS_MESSAGE number, with 01, 02 or 03 for plain, notification
     * and call detection.
     */
    public static final String ALEXA_WAKEWORD_DETECTED = "60 01\r\n";
    public static final String ALEXA_NOTIF_WAKEWORD_DETECTED = "60 02 \r\n";
    public static final String ALEXA_CALL_WAKEWORD_DETECTED = "60 03\r\n";
    /**
     * These codes are 100 and 101 for fitness and sleep updates, 200 for the ping ack, and 300 to
     * 306 for camera, unpair and duplicate. They overlap MSG_ values such as MSG_SEND_CONNECT 101
     * and MSG_STOP_SERVICE 300.
     */
    public static final int BLE_TO_MAIN_FITNESS_UPD = 100;
    public static final int BLE_TO_MAIN_SLEEP_UPD = 101;
    public static final int BLE_TO_MAIN_PING_ACK = 200;
    public static final int Fitness = 7;
    public static final int BLE_TO_MAIN_CAM_FRONT = 300;
    public static final int BLE_TO_MAIN_CAM_BACK = 301;
    public static final int BLE_TO_MAIN_CAM_END = 302;
    public static final int BLE_TO_MAIN_UNPAIR = 305;
    public static final int BLE_TO_MAIN_DUPLICATE = 306;

}
