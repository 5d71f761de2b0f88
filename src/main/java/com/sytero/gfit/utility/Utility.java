package com.sytero.gfit.utility;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.sytero.gfit.FirmwareDnldProgress;
import com.sytero.gfit.MainActivity;
import com.sytero.gfit.R;
import com.sytero.gfit.ble.BluetoothCommandService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

public class Utility {
    private static File mDirectory = null;
    private static SimpleDateFormat mDateFormat;
    public static HashSet<String> hashSetApps = null;

    private final static String TAG = "BLETestAppUtil";

    public static void AssignDirectory(Context context){
        mDirectory = context.getExternalFilesDir(null);
        mDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    }
    private static Utility utility=null;

    public String removeJunkValues(String text) {
        String cleanText="";
        try {
            cleanText = removeJunk(text);
            cleanText = Html.fromHtml(cleanText).toString();
            cleanText = cleanText.replaceAll("[^\\u0000-\\uFFFF]", "");
            cleanText = cleanText.replaceAll("[^\\x00-\\x7F]", "");
            cleanText = cleanText.replace("%EF%BF%BC", "");
            cleanText = cleanText.replaceAll("[^\\p{ASCII}\\r\\n]"," ");
        }catch (Exception e){

        }

        return cleanText;
    }

    private String removeJunk(String text) {
        Charset utf8 = Charset.forName("UTF-8");
        CharsetEncoder utf8Encoder = utf8.newEncoder();
        byte[] bytes = text.getBytes();
        CharBuffer chars;
        CharsetDecoder utf8Decoder = utf8.newDecoder();
        try {
            chars = utf8Decoder.decode(ByteBuffer.wrap(bytes));
            ByteBuffer encoded = utf8Encoder.encode(CharBuffer.wrap(chars));
            text = utf8Decoder.decode(encoded).toString();
        } catch (CharacterCodingException e) {
            e.printStackTrace();
        }
        return text.trim();
    }

    public static Utility getInstance()
    {
        if(utility==null)
        {
            return (utility=new Utility());
        }
        else
            return utility;
    }

    public static void writeLogSpp(String Key,String message){
        if (!CommonDataArea.logEnabled)
            return;
        if (mDirectory == null) return;

        try {
            File file = new File(mDirectory, "Spp.log");
            Date logTime = new Date();
            System.out.println(mDateFormat.format(logTime));

            FileWriter fw = new FileWriter(file.getAbsoluteFile(), true);//append mode
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(mDateFormat.format(logTime)+" : "+Key+" : "+message);

            bw.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static void writeFirmwareLog(String firmwareResponse,String watchVersion){
        if (!CommonDataArea.logEnabled)
            return;
        if (mDirectory == null) return;

        try {
            File file = new File(mDirectory, "Firmware.log");
            Date logTime = new Date();
            System.out.println(mDateFormat.format(logTime));
            FileWriter fw = new FileWriter(file.getAbsoluteFile(), true);//append mode

            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(mDateFormat.format(logTime)+" : "+firmwareResponse+" : "+watchVersion + "\r\n");

            bw.close();


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeLogException(String key,Exception Ex){
        if (mDirectory == null) return;
        try {
            File file = new File(mDirectory, "Exception.log");
            String message;
            {
                StringBuilder errorReport = new StringBuilder();
                Date curDate = new Date();
                errorReport.append("----------Exception Handler collected Report--------------------------\r\n");
                errorReport.append("Error Report collected on : ").append(curDate.toString()).append(
                        '\n').append('\n');
                errorReport.append("Informations :").append('\n').append('\n').append('\n');
                errorReport.append("Stack:\n");
                final StringWriter result = new StringWriter();
                final PrintWriter printWriter = new PrintWriter(result);
                Ex.printStackTrace(printWriter);
                errorReport.append(result.toString());
                printWriter.close();
                errorReport.append('\n');
                errorReport.append("**** End of current Report ***");
                message=errorReport.toString();
            }

            Date logTime = new Date();
            System.out.println(mDateFormat.format(logTime));
            FileWriter fw = new FileWriter(file.getAbsoluteFile(), true);//append mode
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(
                    mDateFormat.format(logTime)+" : "+key+" : "+message
            );

            bw.close();
        } catch (IOException eh) {
            eh.printStackTrace();
        }
    }

    public static void writeLogException(String key,Throwable Ex){
        if (mDirectory == null) return;
        try {
            File file = new File(mDirectory, "Exception.log");
            String message;
            {
                StringBuilder errorReport = new StringBuilder();
                Date curDate = new Date();
                errorReport.append("----------Uncaught Exception--------------------------\r\n");
                errorReport.append("Error Report collected on : ").append(curDate.toString()).append(
                        '\n').append('\n');
                errorReport.append("Informations :").append('\n').append('\n').append('\n');
                errorReport.append("Stack:\n");
                final StringWriter result = new StringWriter();
                final PrintWriter printWriter = new PrintWriter(result);
                Ex.printStackTrace(printWriter);
                errorReport.append(result.toString());
                printWriter.close();
                errorReport.append('\n');
                errorReport.append("**** End of current Report ***");
                message=errorReport.toString();
                Log.e(UnCaughtException.class.getName(),
                        "Error while sendErrorMail" + errorReport);
            }

            Date logTime = new Date();
            System.out.println(mDateFormat.format(logTime));
            FileWriter fw = new FileWriter(file.getAbsoluteFile(), true);//append mode
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(
                    mDateFormat.format(logTime)+" : "+key+" : "+message
            );

            bw.close();
        } catch (IOException eh) {
            eh.printStackTrace();
        }
    }

    public static void writeLogConnect(String Key,String message){
        if (!CommonDataArea.logEnabled)
            return;
        Log.d(Key,message);
        if (mDirectory == null) return;
        try {
            File file = new File(mDirectory, "Connect.log");
            Date logTime = new Date();
            System.out.println(mDateFormat.format(logTime));
            FileWriter fw = new FileWriter(file.getAbsoluteFile(), true);//append mode
            BufferedWriter bw = new BufferedWriter(fw);


            bw.write(
                    mDateFormat.format(logTime)+" : "+Key+" : "+message + "\r\n"
            );

            bw.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeBinFileLog(String key,String message){
        if (!CommonDataArea.logEnabled)
            return;
        if (mDirectory == null) return;
        try {
            File file = new File(mDirectory, "BinFile.log");
            Date logTime = new Date();
            System.out.println(mDateFormat.format(logTime));
            FileWriter fw = new FileWriter(file.getAbsoluteFile(), true);//append mode
            BufferedWriter bw = new BufferedWriter(fw);


            bw.write(
                    mDateFormat.format(logTime)+" : "+key+" : "+message+"\r\n"
            );

            bw.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeLogService(String key,String message){
        if (!CommonDataArea.logEnabled)
            return;
        if (mDirectory == null) return;
        try {
            File file = new File(mDirectory, "Service.log");
            Date logTime = new Date();
            System.out.println(mDateFormat.format(logTime));
            FileWriter fw = new FileWriter(file.getAbsoluteFile(), true);//append mode
            BufferedWriter bw = new BufferedWriter(fw);


            bw.write(
                    mDateFormat.format(logTime)+" : "+key+" : "+message + "\r\n"
            );

            bw.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static void writeLogMonitors(String key,String message){
        if (!CommonDataArea.logEnabled)
            return;
        Log.d(key,message);
        if (mDirectory == null) return;
        try {
            File file = new File(mDirectory, "Monitors.log");
            Date logTime = new Date();
            System.out.println(mDateFormat.format(logTime));
            FileWriter fw = new FileWriter(file.getAbsoluteFile(), true);//append mode
            BufferedWriter bw = new BufferedWriter(fw);


            bw.write(
                    mDateFormat.format(logTime)+" : "+key+" : "+message + "\r\n"
            );

            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeWatchLog(String key,String message){
        if (!CommonDataArea.logEnabled)
            return;
        if (mDirectory == null) return;
        try {
            File file = new File(mDirectory, "Watch.log");
            Date logTime = new Date();
            System.out.println(mDateFormat.format(logTime));
            FileWriter fw = new FileWriter(file.getAbsoluteFile(), true);//append mode
            BufferedWriter bw = new BufferedWriter(fw);


            bw.write(
                    mDateFormat.format(logTime)+" : "+key+" : "+message + "\r\n"
            );

            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void WriteBandLogString(String logString)
    {
        if (mDirectory == null) return;
        // The first two characters select the target log file, the text starts after the separator
        int  deviceIndex = Integer.parseInt(logString.substring(0,2));
        logString=logString.substring(3);
        try {
            File file = null;
            switch (deviceIndex)
            {
                case 0:
                    file = new File(mDirectory, "BandDriverLog.log");
                    break;
                case 1:
                    file = new File(mDirectory, "BandGestureLog.log");
                    break;
                default:
                    file = new File(mDirectory, "BandSimulatorLog.log");
                    break;
            }

            Date logTime = new Date();
            System.out.println(mDateFormat.format(logTime));
            FileWriter fw = new FileWriter(file.getAbsoluteFile(), true);//append mode
            BufferedWriter bw = new BufferedWriter(fw);


            bw.write(
                    mDateFormat.format(logTime) + ": " + logString+"\r\n"
            );

            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void writeLog2(String key,String message) {
        if (!CommonDataArea.logEnabled)
            return;

        if (mDirectory == null) return;
        try {
            File file = new File(mDirectory, "Log2.log");
            Date logTime = new Date();
            System.out.println(mDateFormat.format(logTime));
            FileWriter fw = new FileWriter(file.getAbsoluteFile(), true);//append mode
            BufferedWriter bw = new BufferedWriter(fw);


            bw.write(
                    mDateFormat.format(logTime) + " : " + message + " : " + key + "\r\n"
            );

            bw.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeSleepLog(String key,String message) {
        if (!CommonDataArea.logEnabled)
            return;
        if (mDirectory == null) return;
        try {
            File file = new File(mDirectory, "Sleep.log");
            Date logTime = new Date();
            System.out.println(mDateFormat.format(logTime));
            FileWriter fw = new FileWriter(file.getAbsoluteFile(), true);//append mode
            BufferedWriter bw = new BufferedWriter(fw);


            bw.write(
                    mDateFormat.format(logTime) + ">>>" + key + ">>>" + message + "\r\n"
            );

            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static void writeLog(String key,String message) {
        if (!CommonDataArea.logEnabled)
            return;
        Log.d(key, message);
        if (mDirectory == null) return;

        try {
            File file = new File(mDirectory, "Log.log");
            Date logTime = new Date();
            System.out.println(mDateFormat.format(logTime));
            FileWriter fw = new FileWriter(file.getAbsoluteFile(), true);//append mode
            BufferedWriter bw = new BufferedWriter(fw);


            bw.write(
                    mDateFormat.format(logTime)+">>>"+key+">>>"+message + "\r\n"
            );

            bw.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //LogPPT
    public static void writeLogPPT(String key,String message){
        if (!CommonDataArea.logEnabled)
            return;
        if (mDirectory == null) return;

        try {
            File file = new File(mDirectory, "Log.log");
            Date logTime = new Date();
            System.out.println(mDateFormat.format(logTime));
            FileWriter fw = new FileWriter(file.getAbsoluteFile(), true);//append mode
            BufferedWriter bw = new BufferedWriter(fw);

            bw.write(
                    mDateFormat.format(logTime)+">>>"+key+">>>"+message + "\r\n"
            );

            bw.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getCurrentTime(){
        Calendar cal = Calendar.getInstance();
        String formattedDate = new SimpleDateFormat("yy MM dd", Locale.ENGLISH).format(cal.getTime());
        String strDate=formattedDate.replace(" ", "");
        SimpleDateFormat dayFormat = new SimpleDateFormat("E", java.util.Locale.ENGLISH);
        String DayofWeek= dayFormat.format(cal.getTime());
        DayofWeek=convertDaytoString(DayofWeek);
        strDate=strDate+DayofWeek;
        formattedDate = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(cal.getTime());
        formattedDate=formattedDate.replace(":","");
        strDate=strDate+formattedDate;
        return strDate;
    }

    public static String convertDaytoString(String message){
        String strValue="00";
        try {
            if (message.equalsIgnoreCase("Sun")) {
                strValue = "00";
            }
            if (message.equalsIgnoreCase("Mon")) {
                strValue = "01";
            }
            if (message.equalsIgnoreCase("Tue")) {
                strValue = "02";
            }
            if (message.equalsIgnoreCase("Wed")) {
                strValue = "03";
            }
            if (message.equalsIgnoreCase("Thu")) {
                strValue = "04";
            }
            if (message.equalsIgnoreCase("Fri")) {
                strValue = "05";
            }
            if (message.equalsIgnoreCase("Sat")) {
                strValue = "06";
            }
        }
        catch(Exception e){}
        return strValue;
    }


    static HashSet<String> ReadAppList(Context context) {
        HashSet<String> hashset=new HashSet<String>();
        try {
            FileInputStream fis = context.openFileInput("Applist.txt");
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            String line;
            while ((line = br.readLine()) != null) {
                hashset.add(line);
            }
            br.close();
            fis.close();
        }
        catch (Exception e)
        {
            return null;
        }
        return hashset;
    }

    static void SaveAppList(Context context,HashSet<String> set)
    {
        try
        {
            FileOutputStream fos= context.openFileOutput("Applist.txt",Context.MODE_PRIVATE);
            BufferedWriter bw=new BufferedWriter(new OutputStreamWriter(fos));
            Iterator<String> list=set.iterator();
            while (list.hasNext())
            {
                bw.write(list.next().toString());
                bw.newLine();
            }
            bw.close();
            fos.close();
        }
        catch (Exception e)
        {
        }
    }

    public static HashSet<String> UpdateHashset(Context context,String function)
    {
        if(hashSetApps==null)
        {
            hashSetApps=ReadAppList(context);
            if(hashSetApps==null)
            {
                //Loading default apps
                writeLog2("NotificationList","Not found selected apps loading def");
                hashSetApps=new HashSet<>();
                hashSetApps.add("facebook");
                hashSetApps.add("twitter");
                hashSetApps.add("whatsapp");
                hashSetApps.add("messenger");
                hashSetApps.add("hike");
                hashSetApps.add("line");
                hashSetApps.add("linkedin");
                hashSetApps.add("viber");
                hashSetApps.add("wechat");
                hashSetApps.add("yahoo mail");
                hashSetApps.add("hangouts");
                hashSetApps.add("skype");
                hashSetApps.add("google+");
                hashSetApps.add("email");
                hashSetApps.add("mail");
                hashSetApps.add("gmail");
                hashSetApps.add("sms");
                SaveAppList(context,hashSetApps);
            }
            else {
                Iterator<String> apps = hashSetApps.iterator();
                writeLog2("NotificationList", function+"->Reading Notificaion enabled apps");
                while (apps.hasNext()) {
                    writeLog2("NotificationList","Chat_Notifications Enabled app->"+apps.next().toString());
                }
            }
        }
        return hashSetApps;
    }

    public static HashSet<String> SaveHashSet(Context context,HashSet<String> set)
    {
        SaveAppList(context,set);
        writeLog2("NotificationList","Saving App Values");
        Iterator<String> values=set.iterator();
        while (values.hasNext())
        {
            writeLog2("NotificationList", "Chat_Notifications Enabled app->" + values.next().toString());
        }
        hashSetApps=set;
        return  hashSetApps;
    }

    public static String getMonthName(int month){
        String [] monthArr={"Jan","Feb","Mar","April","May","June","July","Aug","Sept","Oct","Nov","Dec"};
        return monthArr[month];
    }

    public static void quitApp(Activity context,String message){
        if(context==null)
            return;
        Intent intent = new Intent("com.sytero.reflexwav.service.WatchBleServiceCmd");
        intent.putExtra("MSG_CMD_FROM_APP", BluetoothCommandService.MSG_STOP_SERVICE);
        context.sendBroadcast(intent);
        CommonDataArea.progressDlg = new ProgressDialog(new ContextThemeWrapper(context, R.style.CustomDialog));
        CommonDataArea.progressDlg.setMessage(message);
        CommonDataArea.progressDlg.setCancelable(false);
        CommonDataArea.progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        CommonDataArea.progressDlg.show();

        Handler handler = new Handler();
        Log.d(TAG, "Stopping Service");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Quitting App");
                if (CommonDataArea.mainActivity != null)
                    CommonDataArea.mainActivity.finish();

                if (CommonDataArea.fitnessMainActivity != null)
                    CommonDataArea.fitnessMainActivity.finish();

                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }, 1000);
    }

    public static void startApp(){
        writeLogMonitors("Utility","Alarm Initiated for restart");
        Calendar cal=Calendar.getInstance();

        if(CommonDataArea.mainActivity!=null)
        {
            Intent mainIntent=new Intent(CommonDataArea.mainActivity,MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pintent=PendingIntent.getActivity(CommonDataArea.mainActivity,0,mainIntent,mainIntent.getFlags());
            AlarmManager am=(AlarmManager) CommonDataArea.mainActivity.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC,System.currentTimeMillis()+4000,pintent);
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public static void sendUpdateToBand(Context context){
        FirmwareDnldProgress progress=new FirmwareDnldProgress(context);
        String binPath=context.getExternalFilesDir(null)+"Gfit.hot";
        if((binPath!=null)&&(binPath.contains(".hot"))) {
            ServiceConnector.SendBinFileTransStartCommand(context, binPath);
            progress.setMessage("Initializing");
            progress.show();
        }
        else {
            progress.setMessage("Error opening file. Can't proceed");
            progress.show();
        }
    }

    public static void displayAlert(Context context,String Title,String message){
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle(Title);
            alert.setMessage(message);
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alert.create().show();
        }catch (Exception e){
        }

    }

    public static void displayToastMSG(Context mContext,String strMessage){
        Toast.makeText(mContext,strMessage,Toast.LENGTH_SHORT).show();
    }
}
