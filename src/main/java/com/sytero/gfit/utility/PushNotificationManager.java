/*
 * Keeps one TCP connection to a push server, queues outgoing text lines and passes each incoming
 * line to a registered callback. StartPushNotificationConnection stores address and login data,
 * resets the shared queues and starts a thread that retries Connect every 10 seconds, then starts
 * a sender thread and a reader thread. The sender writes the head of the queue and waits on
 * responsewait until the reader flags a reply. On a failure the socket is closed, the static
 * streams are nulled and RestartPushNotification makes either loop reconnect, while a connectivity
 * receiver stops or restarts the cycle.
 */
package com.sytero.gfit.utility;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * Sends and Recv the Push Notification message.
 */

public class PushNotificationManager {


    public static final String DeviceType = "3";
    /**
     * Sent as the last field of each heartbeat line the sender thread queues.
     */
    public static final String DeviceTypeHB = "3.1";
    /**
     * Connection status codes passed to DisplayNotification, which forwards them to the callback
     * as "connectionstatus <code>".
     */
    public static final int PUSHESERVER_CONNECTED = 1;
    public static final int PUSHSERVER_DISCONNECT = 2;
    public static final int PUSHSERVER_CONNECTING = 3;
    /**
     * Values of HEARBEAT_SEND_STATUS: SEND is set before a write, RECEIVED by the reader on any
     * incoming line, NOT_RECEIVED on a read failure, NOT_SEND when the thread pair starts.
     */
    public static int HEARTBEAT_SEND = 1;
    public static int HEARTBEAT_NOT_SEND = 2;
    public static int HEARTBEAT_RECEIVED = 3;
    public static int HEARTBEAT_NOT_RECEIVED = 4;
    /**
     * Static flag shared by the sender and reader loops; whichever loop first gets Connect to
     * succeed clears it.
     */
    public static boolean RestartPushNotification = false;
    public static ReadPushNotificationThread readPushNotificationThread;
    public static SendPushNotificationThread sendPushNotificationThread;
    public static StartPushNotificationThread startPushNotificationThread;
    /**
     * Outgoing queue written by SendPushMessage from any thread and consumed by the sender thread;
     * the head stays queued until the server replies.
     */
    public static ConcurrentLinkedDeque<String> SendPushNotificationList;
    /**
     * Drained one entry at a time by ReadPushNotification.
     */
    public static LinkedList<String> ReceivePushNotificationList;
    /**
     * Null streams mean there is no live connection; Connect tests them to decide whether to open
     * a new socket.
     */
    public static OutputStream os = null;
    public static InputStream is = null;
    public static NotificationManager mNotificationManager;
    public static Socket socket = null;
    public static String NETWORK_STATE;
    String test_paper_response = "";
    boolean exam_type = false;
    String notificationType = "notification";
    String session_response = "";
    String statusMessage = "";
    Intent intent;
    Thread SendPushThread;
    ProgressDialog progDialog;
    public Context parentContext;
    PushNotifyCallBack pushNotifyCallBack;
    Thread pushThread;
    Thread readPushThread;
    /**
     * Lock pairing the sender's timed wait with the reader's notify; it is created in
     * StartPushNotificationConnection, so that must run before the threads use it.
     */
    Object responsewait;
    /**
     * Checked at the top of the starter, sender and reader loops; true makes each loop exit.
     */
    boolean StopPushNotification;
    /**
     * Number of one-second sender iterations between heartbeats, so a heartbeat is queued roughly
     * every 10 seconds.
     */
    int HEARTBEATDELAYTIMEINSECONDS = 10;
    String SmartGardOMName = "";
    /**
     * Set by the starter thread; while true, a new starter skips its connect loop.
     */
    boolean isConnected = false;
    /**
     * Handshake state between the sender, which sets HEARTBEAT_SEND and waits, and the reader,
     * which sets HEARTBEAT_RECEIVED.
     */
    int HEARBEAT_SEND_STATUS = 0;
    String MessageReceived = "";
    private final Handler handler = new Handler();
    public String ServerIPAddress;
    public int ServerPort;
    private String LoginUsername;
    private String LoginPassword;
    private String LoginDeviceName;
    private String LoginRoute;
    private String LoginUserType;
    public BroadcastReceiver networkIntentReceiver;

    /**
     * Enum names are used directly as command words, as in the "vmslogin" prefix of the login
     * packet.
     */
    public enum PushNotificationCommands {
        vmslogin,
        vmstripstart,
        vmstripend,
    }

    /**
     * Receives every server line and the connection status lines, called on the background threads
     * rather than the UI thread.
     */
    public interface PushNotifyCallBack {
        void onPushDataRecv(String pack);
    }
    void SetActivityContext(Context context) {
        parentContext = context;
    }
    void SetIPAddressPort(String IP, int Port) {
        ServerIPAddress = IP;
        ServerPort = Port;
    }
    /**
     * The packet built from these fields orders them username, password, route, user type, device
     * name, which differs from this parameter order.
     */
    void SetLoginInfo(String Username, String Password, String Route, String DeviceName, String UserType) {
        LoginUsername = Username;
        LoginPassword = Password;
        LoginDeviceName = DeviceName;
        LoginRoute = Route;
        LoginUserType = UserType;
    }
    public void StartPushNotificationConnection(
                                                Context context,
                                                String IP,
                                                int Port,
                                                String Username,
                                                String Password,
                                                String Route,
                                                String DeviceName,
                                                String UserType)
    {
        try {
            SetActivityContext(context);
            // A fresh lock is created before any thread starts, so the sender and reader of this
            // session share it.
            responsewait = new Object();
            Utility.writeLogConnect("StartPushNotificationConnection","IPADDR->"+ IP +"Port "+ Port);
            SetIPAddressPort(IP, Port);
            SetLoginInfo(Username, Password, Route, DeviceName, UserType);
            HEARTBEATDELAYTIMEINSECONDS = 10;
            SmartGardOMName = "NA";
            HEARTBEATDELAYTIMEINSECONDS = 10;
            StopPushNotification = false;
            // New queues discard packets left from an earlier session; being static, they replace
            // what any older sender thread sees.
            SendPushNotificationList = new ConcurrentLinkedDeque<String>();
            ReceivePushNotificationList = new LinkedList<String>();
            // Connecting runs on its own thread, so the caller is not blocked by the 10-second
            // retries.
            startPushNotificationThread = new StartPushNotificationThread();
            pushThread = new Thread(startPushNotificationThread);
            pushThread.start();
        } catch (Exception e) {
        }
    }
    /**
     * Check the Push Service started or not
     */
    public boolean isConnected() {
        // Socket.isConnected reports whether this socket was ever connected, so it stays true
        // after close until a new Socket replaces it.
        if (socket != null)
            return socket.isConnected();
        else
            return false;
    }

    void setPushNotifyCallback(PushNotifyCallBack mPushNotifyCallback) {
        pushNotifyCallBack = mPushNotifyCallback;
    }

    /**
     * Nulling the static thread references lets the next starter create a fresh sender and reader
     * pair; the loops exit when they next see the flag, and a null socket ends up in the catch
     * below.
     */
    public void StopPushNotification() {
        try {
            sendPushNotificationThread = null;
            readPushNotificationThread = null;
            if (socket.isConnected() == true) {
                StopPushNotification = true;
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                is = null;
                os = null;
            }
        } catch (Exception e) {
            Log.e("StopPushNotification", "Caught:" + e);
        }
    }

    /**
     * The packet is only queued here; the sender thread writes it. A missing CRLF is appended, so
     * "hb" becomes "hb\r\n".
     */
    public boolean SendPushMessage(String PacketToSend) {
        String sendData = PacketToSend;
        if (PacketToSend.contains("\r\n") == false) {
            sendData = PacketToSend + "\r\n";
        }
        if (SendPushNotificationList.add(sendData))
            return true;
        else
            return false;
    }

    /**
     * Non-blocking; returns null when nothing is queued.
     */
    public String ReadPushNotification() {
        if (!ReceivePushNotificationList.isEmpty()) {
            return ReceivePushNotificationList.remove();
        }
        return null;
    }

    /**
     * Synchronized so the sender and reader cannot both open a socket during a restart; the second
     * caller finds non-null streams and returns true without reconnecting.
     */
    public synchronized boolean Connect() {
        try {
            // Fallback address used when none was set.
            if (ServerIPAddress == null)
                ServerIPAddress = "203.0.113.10";
            if (is == null || os == null) {
                socket = new Socket();
                String serverAddress = InetAddress.getByName(ServerIPAddress).getHostAddress();
                InetSocketAddress address = new InetSocketAddress(serverAddress, ServerPort);
                // No timeout is given, so this blocks until the system gives up on the connect.
                socket.connect(address);
                is = socket.getInputStream();
                os = socket.getOutputStream();
                /*
                    Login
                 */
                LoginUsername = LoginUsername.trim();
                // For username " u1 " this yields "vmslogin u1,p,r,t,d\r\n" after trimming.
                String loginPacket = PushNotificationCommands.vmslogin + " " + LoginUsername + "," + LoginPassword + "," +LoginRoute + "," +
                        LoginUserType + "," + LoginDeviceName + "\r\n";
                // The login packet goes to the tail of the queue, so any packets already waiting
                // are sent before it.
                SendPushMessage(loginPacket);
                // Connected is reported once the socket opens, before any reply to the login.
                DisplayNotification(PUSHESERVER_CONNECTED);
            }
            return true;
        } catch (Exception e) {
            Utility.writeLogException("Connect", e);
            DisplayNotification(PUSHSERVER_DISCONNECT);
            return false;
        }
    }

    /**
     * Caps the queue at 20 by dropping the oldest entries from the head; with 23 queued, the three
     * oldest are removed, including the one awaiting a reply.
     */
    boolean SendNextPushNotification() {
        if (!SendPushNotificationList.isEmpty()) {
        }
        int size = SendPushNotificationList.size();
        if (size > 20) {
            while (true) {
                if (size > 20) {
                    SendPushNotificationList.remove();
                    size = SendPushNotificationList.size();
                } else {
                    break;
                }
            }
        }
        return SendNextPushNotificationData();
    }

    /**
     * Returns true when the queue is empty or a reply arrived within 10 seconds, and false on
     * timeout, write error or interruption, which makes the sender restart the connection.
     */
    boolean SendNextPushNotificationData() {
        try {
            String outContent = "";
            if (!SendPushNotificationList.isEmpty()) {
                // getFirst only peeks, so a packet that gets no reply stays queued and is resent
                // after reconnecting.
                outContent = SendPushNotificationList.getFirst();
                // The status is set before writing, so a reply that arrives during the write still
                // counts.
                HEARBEAT_SEND_STATUS = HEARTBEAT_SEND;
                // The login packet carries the password, so only its command is logged
                String loggedContent = outContent.startsWith(PushNotificationCommands.vmslogin.name())
                        ? PushNotificationCommands.vmslogin.name() : outContent;
                Log.i("SendPushNotification", "Send:" + loggedContent);
                byte outByte[] = outContent.getBytes("UTF-8");
                for (int i = 0; i < outByte.length; i++) {
                    os.write(outByte[i]);
                }
                synchronized (responsewait) {
                    try {
                        /*
                        Wait up to 10 seconds for the server to respond back
                         */
                        responsewait.wait(10000);
                        // A reply after 2 seconds has set RECEIVED, so the head is removed and
                        // true returned; with no reply the status is still SEND and false is
                        // returned.
                        if (HEARBEAT_SEND_STATUS == HEARTBEAT_RECEIVED) {
                            SendPushNotificationList.remove();
                            return true;
                        } else {
                            return false;
                        }
                    } catch (Exception e) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Collects bytes until a CR LF or LF CR pair, then decodes the whole 1024-byte buffer; trim
     * strips the terminator and the unused zero bytes. Any exception returns null, which the
     * reader treats as a lost connection.
     */
    String ReadPushMessage() {
        byte[] PreviousByteData = new byte[1024];
        int ct = 0;
        byte Data = 0;
        byte Previous = 0;
        String ReturnData = "";
        try {
            while (true) {
                Data = (byte) is.read();
                PreviousByteData[ct++] = Data;
                if ((Previous == 13 && Data == 10) || (Previous == 10 && Data == 13)) {
                    Log.i("ReadPushMessage", "Process in coming message");
                    ReturnData = new String(PreviousByteData).trim();
                    Log.i("SmartGardOM", "PushMessage " + ReturnData);
                    return ReturnData;
                }
                Previous = Data;
            }
        }catch (Exception e) {
            return null;
        }
    }

    /*
    Remove  display notification for normal message
     */
    void disableNotification() {
        // Cancels the notification posted with id 1.
        mNotificationManager.cancel(1);
    }

    /*
    Display for connection status
     */
    private void DisplayNotification(int status) {
        // Each status yields two callback lines, e.g. status 1 gives "connectionstatus 1\r\n" then
        // "connectionmesg Server connected\r\n".
        String message;
        Log.d("DisplayNotification","entered DisplayLoggingInfo");
        message = "connectionstatus "+status +"\r\n";
        if(pushNotifyCallBack != null) {
            pushNotifyCallBack.onPushDataRecv(message);
        }
        String statusText = "";
        if (status == PUSHSERVER_DISCONNECT){
            statusText = "Server disconnected";
        } else if (status == PUSHESERVER_CONNECTED) {
            statusText = "Server connected";
        } else if (status == PUSHSERVER_CONNECTING) {
            statusText = "Trying to reconnect";
        }
        message = "connectionmesg "+ statusText +"\r\n";
        if(pushNotifyCallBack != null) {
            pushNotifyCallBack.onPushDataRecv(message);
        }
    }

    /**
     * Register for Internet connectivity BroadCastReceiver.
     * Stops and Starts the Push Connection on Internet ON/OFF
     */
    void RegisterInternetConnectDisconnectReceiver() {
        // Registers on parentContext, so SetActivityContext must have run first.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkIntentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("app", "Network connectivity change");
                if (intent.getExtras() != null) {
                    NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                        try {
                            Log.i("EbirdPushNotification", "Network " + ni.getTypeName() + " connected");
                            // The new starter only reconnects if isConnected was cleared earlier
                            // by the no-connectivity branch; otherwise it skips its connect loop.
                            StopPushNotification = false;
                            startPushNotificationThread = new StartPushNotificationThread();
                            pushThread = new Thread(startPushNotificationThread);
                            pushThread.start();
                            Log.i("EbirdPushNotification", "Restarted the PushNotification");
                        }catch (Exception e){

                        }
                    } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                        // Setting the flags makes all loops exit, and StopPushNotification()
                        // clears the thread references so a later starter spawns a new pair.
                        StopPushNotification = true;
                        isConnected = false;
                        StopPushNotification();
                        Log.i("EbirdPushNotification", "Stopped the Pushnotification");
                    }
                }
            }
        };
        parentContext.registerReceiver(networkIntentReceiver, filter);
    }

    void InsertToLog(String message, int status) {
    }

    void RegisterInternetConnectionReceiver() {

    }

    void ShowNotification(String message) {

    }
    // Display the Message that has been Send by the Server; it is a Runnable because
    // this message is coming in a diff thread
    class DisplayMessageReceived implements Runnable {
        String Message = "";
        public DisplayMessageReceived(String data) {
            Message = data;
        }
        public void run() {
            Toast.makeText(parentContext, Message, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * sends the Notification to the PushService to send the Data
     */
    class SendPushNotificationThread implements Runnable {
        public void run() {
            // This login packet is queued behind the one Connect already queued.
            String loginPacket = "";
            Utility.writeLogConnect("SendPushNotificationThread","Login to server");
            loginPacket = PushNotificationCommands.vmslogin + " " + LoginUsername + "," + LoginPassword
                    + "," +LoginRoute + "," +LoginUserType + "," + LoginDeviceName
                    + "\r\n";
            SendPushMessage(loginPacket);
            int ct = 0;
            while (true) {
                if (!StopPushNotification) {
                    try {
                        // While a restart is pending, no sending happens; a failed reconnect is
                        // retried after 10 seconds.
                        if (RestartPushNotification) {
                            if (Connect()) {
                                Utility.writeLogConnect("SendPushNotificationThread","Restart Push Chat_Notifications");
                                RestartPushNotification = false;
                            }else{
                                Thread.sleep(10000);//Sleep for 10 seconds
                            }
                            continue;
                        }
                        boolean ret = SendNextPushNotification();
                        if (!ret) {
                            Utility.writeLogConnect("SendPushNotification", "Failed to send the data so restarting the connection");
                            try {
                                // Closing the socket also makes the reader's blocked read fail, so
                                // both threads enter the restart path.
                                socket.close();
                            } catch (Exception e) {

                            }
                            is = null;
                            os = null;
                            RestartPushNotification = true;
                            DisplayNotification(PUSHSERVER_DISCONNECT);
                        }
                        // Both branches pause one second, which sets the pace of the heartbeat
                        // counter.
                        if (SendPushNotificationList.isEmpty()) {
                            Thread.sleep(1000);//Wait for one sec
                        } else {
                            Thread.sleep(1000);//Wait for one sec
                        }
                        ct++;
                        // With the defaults this queues "hb NA 3.1\r\n" every tenth iteration.
                        if (ct == HEARTBEATDELAYTIMEINSECONDS) {
                            SendPushMessage("hb "+SmartGardOMName+" "+DeviceTypeHB+"\r\n");
                            ct = 0;
                        }
                    } catch (Exception mp) {
                        try {
                            socket.close();
                        } catch (Exception e) {
                        }
                        is = null;
                        os = null;
                        // This path leaves the restart flag false, so the sender does not
                        // reconnect by itself; the reader's failure on the closed socket sets the
                        // flag.
                        RestartPushNotification = false;
                        DisplayNotification(PUSHSERVER_DISCONNECT);
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Retries Connect every 10 seconds until it succeeds or a stop is requested, then starts the
     * worker threads.
     */
    class StartPushNotificationThread implements Runnable {
        public void run() {
            try {
                while (!isConnected) {
                    if (StopPushNotification) {
                        break;
                    }
                    isConnected = Connect();
                    if (isConnected) {
                        break;
                    }
                    Utility.writeLogConnect("StartPushNotificationThread","Connection Failed");
                    try {
                        Thread.sleep(10000);//Sleep for 10 seconds
                    } catch (Exception l) {

                    }
                }
                if (isConnected) {
                    Utility.writeLogConnect("StartPushNotificationThread","Connection Successful");
                    // The pair is created only when no references exist, which holds for the first
                    // start or after StopPushNotification cleared them.
                    if (sendPushNotificationThread == null && readPushNotificationThread == null) {
                        Utility.writeLogConnect("StartPushNotificationThread","Starting threads for send and recv");
                        // Resets the handshake so a reply seen before any send is not taken as an
                        // acknowledgement.
                        HEARBEAT_SEND_STATUS = HEARTBEAT_NOT_SEND;
                        RestartPushNotification = false;
                        sendPushNotificationThread = new SendPushNotificationThread();
                        SendPushThread = new Thread(sendPushNotificationThread);
                        readPushNotificationThread = new ReadPushNotificationThread();
                        readPushThread = new Thread(readPushNotificationThread);
                        readPushThread.start();
                        SendPushThread.start();
                    }
                }
            } catch (Exception ee) {
                Utility.writeLogException("PushServer", ee);
            }
        }
    }
    /**
     * Thread that Reads the Push Notification data received by the server
     */
    class ReadPushNotificationThread implements Runnable {
        /**
         * Runs until a stop is requested, blocking in ReadPushMessage for each line.
         */
        public void run() {
            while (!StopPushNotification) {
                try {
                    if (RestartPushNotification) {
                        if (Connect()) {
                            RestartPushNotification = false;
                        }else{
                            Thread.sleep(10000);//Sleep for 10 seconds
                        }
                        continue;
                    }
                    String pushMessage = ReadPushMessage();//Keep waiting for the read data
                    MessageReceived = pushMessage;
                    Utility.writeLogConnect("ServerDataRecvd",pushMessage);
                    // A null line means the read failed, so the connection is torn down and a
                    // restart is flagged for either loop to perform.
                    if (pushMessage == null) {
                        HEARBEAT_SEND_STATUS = HEARTBEAT_NOT_RECEIVED;
                        try {
                            socket.close();
                        } catch (Exception e) {

                        }
                        is = null;
                        os = null;
                        RestartPushNotification = true;
                        DisplayNotification(PUSHSERVER_DISCONNECT);
                    } else {
                        // The callback runs on this reader thread before the sender is woken.
                        if (pushNotifyCallBack != null){
                            Utility.writeLogConnect("ServerDataRecvd","Send data notification to main prg");
                            pushNotifyCallBack.onPushDataRecv(MessageReceived);
                        }
                        // The status is set and notify called while holding the lock, so the
                        // sender reads RECEIVED after its wait returns; lines arriving when no
                        // packet is awaiting a reply only go to the callback.
                        if (HEARBEAT_SEND_STATUS == HEARTBEAT_SEND) {
                            synchronized (responsewait) {
                                HEARBEAT_SEND_STATUS = HEARTBEAT_RECEIVED;
                                responsewait.notify();
                            }
                        }
                    }
                } catch (Exception e) {
                    try {
                        socket.close();
                    } catch (IOException f) {
                    }
                    is = null;
                    os = null;
                    RestartPushNotification = true;
                    DisplayNotification(PUSHSERVER_DISCONNECT);
                }
            }
        }
    }
}
