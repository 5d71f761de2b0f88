/*
 * Sends a firmware file to a band over Bluetooth. It can first fetch the file from a server into
 * external storage and switch the link to binary speed. The transfer is driven by replies:
 * sendFileReady sends the file ready command and starts a one-second watchdog. The owner must pass
 * the device's replies to processFileReadyReply, then processFileHeaderReply, then
 * processFileBlockAck, and each reply triggers the next header or block send. The open stream fin,
 * the reused block buffer, curBlockNum, totalBlocks and retryCount carry state between those
 * calls, and all device I/O and progress reports go through the supplied FirmwareCallback.
 */
package com.sytero.gfit.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.sytero.gfit.ble.BluetoothCommandService;
import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ServiceConnector;
import com.sytero.gfit.utility.SleepData;
import com.sytero.gfit.utility.Utility;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FirmwareDownloadHelper {
    private static final String TAG = "BLETestAppFirmware";

    /**
     * The 18 header bytes as text plus CRLF, kept so the watchdog can resend exactly what
     * sendFileHeader sent.
     */
    private String headerStr;
    private String firmWareFile;
    /**
     * Filled from the first 18 bytes of the firmware file; the third space-separated token of this
     * text gives totalBlocks.
     */
    private byte header[] = new byte[18];
    /**
     * Reused for every block: each read overwrites it from the start, and the whole array is what
     * SendBinaryBlock2 receives, including on a resend after a NACK.
     */
    private byte block[] = new byte[526];
    /**
     * Seconds since the last reply, counted up by the watchdog; every reply handler and
     * sendFileHeader set it back to zero.
     */
    private int responseTimeOut = 0;
    /**
     * Allows one resend of the file ready or header command; nothing in this class lowers it
     * again, so a second silent period ends the download.
     */
    public int cmdRetry = 0;
    /**
     * Set only by cancelSending; processFileHeaderReply then reports cancellation instead of
     * sending a block, and sendFileHeader proceeds when it is set even without an SPP connection.
     */
    private boolean cancelled;
    public Timer firmwareDownloadTimer;
    /**
     * Tells the watchdog which command is awaiting a reply; within this class only sendFileReady
     * assigns it.
     */
    public int curStatus;
    /**
     * Send2 carries text commands, SendBinaryBlock2 raw blocks with a force flag, the speed pair
     * requests and queries binary speed, and publishFirmwareDownloadEvents2 reports a status code,
     * a number and an optional message.
     */
    public interface FirmwareCallback {
        void publishFirmwareDownloadEvents2(int Status, int percentage, String info);
        boolean Send2(String data, boolean logEnable);
        boolean SendBinaryBlock2(byte[] data, boolean force);
        void setBinSpeed2(byte val);
        boolean getBinSpeed2();
    }
    FirmwareCallback firmwareCallback;
    /**
     * Stores the context, which the speed-switch completion command needs, and the callback used
     * for all device traffic and events.
     */
    public FirmwareDownloadHelper(Context applicationContext, FirmwareCallback callback) {
        mContext = applicationContext;
        firmwareCallback = callback;
    }

    // Ticks every second; after more than 10 ticks without a reply the pending
    // file ready (70) or header (71) command is resent once, otherwise the download ends.
    void initFileDownloadWatchDog()
    {
        firmwareDownloadTimer = new Timer();
        if(sleepData ==null)
            sleepData = new SleepData(mContext);
        // The first tick comes one second after start; since the counter must exceed 10, a silent
        // device is detected on the 11th tick, about 11 seconds after the last reply.
        firmwareDownloadTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                ++responseTimeOut;
                if (responseTimeOut > 10) {
                    Utility.writeFirmwareLog("initFileDownload","Firmware download time out ->No response from device" );

                    if(curStatus==BluetoothCommandService.SEND_FILE_READY && cmdRetry==0)
                    {
                        Utility.writeFirmwareLog("initFileDownload","Re sending file ready command");
                        cmdRetry++;
                        firmwareCallback.Send2("70\r\n",true);
                        // Zeroing the counter gives the resent command a full new wait before the
                        // else branch can end the download.
                        responseTimeOut = 0;
                    }
                    else if(curStatus==BluetoothCommandService.SEND_FILE_HEADER && cmdRetry==0)
                    {
                        Utility.writeFirmwareLog("initFileDownload","Resending file header");
                        cmdRetry++;
                        firmwareCallback.Send2(headerStr,true);
                        responseTimeOut = 0;
                    }
                    else
                        onDownloadEnd(BluetoothCommandService.FIRMWARE_FILEBLOCK_TIMEOUT, "File Block Time Out");
                }
            }
        }, 1000, 1000);
    }
    FileInputStream fin;
    private Context mContext;
    private boolean cancelFileTrans=false;
    private int totalBlocks;
    private int curBlockNum;
    private int retryCount;
    SleepData sleepData;
    /**
     * Runs on its own thread because the wait loop sleeps up to a second per poll; when the link
     * is connected, every outcome reports a status and then sends the speed-switch completion
     * command.
     */
    public void switchToBinarySpeed()
    {
        Utility.writeFirmwareLog("switchToBinarySpeed","Starting thread for binswitch speed");
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                if(!CommonDataArea.connected)
                    firmwareCallback.publishFirmwareDownloadEvents2(BluetoothCommandService.FIRMWARE_CONNECTION_LOST,0,null);
                else
                {
                    if(firmwareCallback.getBinSpeed2())
                    {
                        Utility.writeFirmwareLog("switchToBinarySpeed","Speed already set");
                        firmwareCallback.publishFirmwareDownloadEvents2(BluetoothCommandService.FIRMWARE_BINSPEED_ENABLED,0,null);
                        ServiceConnector.SendBinFileSpeedSwitchCompleteCommand(mContext);
                    }
                    else
                    {
                        Utility.writeFirmwareLog("switchToBinarySpeed","Switching speed");
                        // Up to 3 attempts, each polling up to 10 times one second apart:
                        // timeOutCount reaches 11 and breaks after 10 sleeps, so a switch that
                        // never happens takes about 30 seconds.
                        int timeOutCount=0,retry=0;
                        boolean isBinSpeed = false;
                        while(retry<3)
                        {
                            timeOutCount=0;
                            firmwareCallback.setBinSpeed2((byte)1);
                            isBinSpeed = firmwareCallback.getBinSpeed2();
                            while(isBinSpeed==false )
                            {
                                Utility.writeFirmwareLog("switchToBinarySpeed","Waiting for speed switch complete");
                                timeOutCount++;
                                if(timeOutCount>10)
                                    break;
                                Utility.writeFirmwareLog("switchToBinarySpeed","Speed switch wait->"+timeOutCount);
                                firmwareCallback.publishFirmwareDownloadEvents2(BluetoothCommandService.FIRMWARE_BINSPEED_WAIT,timeOutCount,null);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                isBinSpeed = firmwareCallback.getBinSpeed2();
                            }
                            // Leaving early keeps isBinSpeed true, which selects the enabled
                            // branch below.
                            if(isBinSpeed)
                                break;
                            retry++;
                        }

                        if(!isBinSpeed)
                        {
                            firmwareCallback.publishFirmwareDownloadEvents2(BluetoothCommandService.FIRMWARE_BINSPEED_FAILED,0,null);
                            Utility.writeFirmwareLog("switchToBinarySpeed","Failed to switch speed");
                            ServiceConnector.SendBinFileSpeedSwitchCompleteCommand(mContext);

                        }
                        else
                        {
                            Utility.writeFirmwareLog("switchToBinarySpeed","speed switched");
                            firmwareCallback.publishFirmwareDownloadEvents2(BluetoothCommandService.FIRMWARE_BINSPEED_ENABLED,0,null);
                            ServiceConnector.SendBinFileSpeedSwitchCompleteCommand(mContext);
                        }
                    }
                }
            }
        });
        t1.setPriority(Thread.MAX_PRIORITY);
        t1.start();
    }

    /**
     * The first dnldStr entry is queried for a JSON reply, and the second entry names the key
     * holding the firmware file URL; only a successful file fetch moves on to the binary speed
     * switch.
     */
    public void downLoadFirmwareFileFromServer() {

        // readFileNameFromServer returns an empty string instead of null when the request fails,
        // so that failure surfaces as a JSON parse error inside downLoadFileFromServer.
        String json = readFileNameFromServer(dnldStr[0]);
        boolean status = false;
        if (json != null) {
            firmwareCallback.publishFirmwareDownloadEvents2(BluetoothCommandService.FIRMWARE_SERVER_FILENAME_READ_SUCCESS,0,null);
            status = downLoadFileFromServer(json,dnldStr[1]);
        }
        else
            firmwareCallback.publishFirmwareDownloadEvents2(BluetoothCommandService.FIRMWARE_SERVER_FILENAME_READ_FAIL,0,null);

        if (status ){
            firmwareCallback.publishFirmwareDownloadEvents2(BluetoothCommandService.FIRMWARE_SERVER_FILE_DOWNLD_COMPLETED,0,null);
            switchToBinarySpeed();
        }
    }
    /**
     * Entry 0 is the query URL and entry 1 the JSON key read from its reply.
     */
    private String[] dnldStr = new String[] { " http://203.0.113.10/get_ble.php?file=firmware&&versiosnum=" , "firmware"};

    /**
     * Reads the whole response into one string, decoding each chunk of up to 4098 bytes separately
     * with the platform charset.
     */
    private String readFileNameFromServer(String url) {
        String data = "";

        InputStream is = null;

        try {
            URL u = new URL(url);
            is = u.openConnection().getInputStream();
            byte[] buffer = new byte[4098];
            int read;

            while ((read = is.read(buffer)) != -1) {
                data += new String(buffer, 0, read);
            }
        } catch (Exception e) {
            Utility.writeLogException("readFileNameFromServer",e);

        } finally {
            try {
                // When opening the connection failed, is is still null; the exception this throws
                // is swallowed by the generic catch.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * The saved file takes the last path segment of the URL as its name, under a Gfit folder on
     * external storage. If that file already exists it is reused without downloading, so a URL
     * ending in /fw.bin yields .../Gfit/fw.bin the first time and a cached copy later.
     */
    private boolean downLoadFileFromServer(String json, String key)
    {
        boolean status = false;
        try{

            JSONObject jobj = new JSONObject(json);
            String url = null;

            url = jobj.getString(key);
            // An empty URL returns false without publishing any event.
            if(url.length()>0){
                String fileType = url.substring(url.lastIndexOf('/') + 1);
                String destPath = Environment.getExternalStorageDirectory() + "/Gfit/"+fileType;

                File folder = new File(Environment.getExternalStorageDirectory() + "/Gfit/");
                if (!folder.exists())
                    folder.mkdirs();

                File destination = new File(destPath);
                if(destination.exists()){
                    firmWareFile = destPath;
                    status = true;
                }
                else{
                    destination = new File(destPath);
                    // The whole download is kept in memory and written only after the last read,
                    // so a failure while reading leaves no file that a later run would reuse as
                    // cached.
                    ByteArrayOutputStream ou = new ByteArrayOutputStream();
                    try{
                        URL u = new URL(url);
                        InputStream is = u.openStream();

                        InputStream bis = new BufferedInputStream(is);

                        byte[] buffer = new byte[4096];
                        int read;

                        firmwareCallback.publishFirmwareDownloadEvents2(BluetoothCommandService.FIRMWARE_SERVER_FILE_OPEN_SUCCESS,0,null);
                        int block_no = 0;
                        while( (read = bis.read(buffer)) != -1){
                            ou.write(buffer, 0, read);
                            block_no++;
                            // block_no counts read calls, not fixed-size blocks, so it only shows
                            // progress.
                            firmwareCallback.publishFirmwareDownloadEvents2(BluetoothCommandService.FIRMWARE_SERVER_FILE_BLOCK_READ,block_no,null);
                        }

                        if(bis != null)
                            bis.close();

                        FileOutputStream fos = new FileOutputStream(destination);
                        fos.write(ou.toByteArray());
                        fos.close();

                        firmWareFile = destPath;
                        status = true;

                    }
                    catch(Exception e){
                        // Network and file errors land here; a malformed JSON reply or a missing
                        // key falls through to the outer catch and its different event.
                        firmwareCallback.publishFirmwareDownloadEvents2(BluetoothCommandService.FIRMWARE_SERVER_FILE_BLOCK_READ_FAILED,0,null);
                        Utility.writeLogException("downLoadFileFromServer", e);

                    }
                }
            }

        }catch(Exception e){
            firmwareCallback.publishFirmwareDownloadEvents2(BluetoothCommandService.FIRMWARE_SERVER_FILE_DOWNLD_FAILED,0,null);
            Utility.writeLogException("downLoadFileFromServer", e);
        }
        return status;

    }

    //Firmware helpers
    boolean checkFile(Intent intent) {

        // firmWareFile takes the path from the FIRMWARE_FILE extra even when the file turns out
        // not to exist.
        if(intent==null)
            return false;
        Uri fileUri = null;
        try {
            fileUri = Uri.parse(intent.getStringExtra("FIRMWARE_FILE"));
            firmWareFile = fileUri.getPath();
            File fileToSend;

            fileToSend = new File(firmWareFile);
            if(fileToSend.exists()) {
                Utility.writeFirmwareLog("checkFile", "File exists");
                return true;
            }
            else
                return false;
        } catch (Exception e) {
            Utility.writeLogException("checkFile",e);
            return false;
        }
    }

    /**
     * Starts the watchdog before sending so a lost reply is caught; it must run before any reply
     * handler or onDownloadEnd, which cancel firmwareDownloadTimer.
     */
    boolean sendFileReady()
    {
        curStatus = BluetoothCommandService.SEND_FILE_READY;
        firmwareCallback.publishFirmwareDownloadEvents2(BluetoothCommandService.FIRMWARE_FILEREADY_SENDING,0,null);
        Utility.writeFirmwareLog("SendFileReady", "Sending file ready->70");
        initFileDownloadWatchDog();
        firmwareCallback.Send2("70\r\n",true);
        return true;
    }
    /**
     * Opens the file and leaves the stream positioned just after the 18-byte header, so readBlock
     * continues with the first block. A header whose third space-separated token is 120 sets
     * totalBlocks to 120, and a non-numeric token ends here with false through the catch.
     */
    boolean sendFileHeader() {

        try{
            responseTimeOut = 0;
            if(cancelled || CommonDataArea.sppConnected) {
                if(firmWareFile==null)
                {
                    return false;
                }
                fin = new FileInputStream(firmWareFile);

                fin.read(header);
                headerStr = new String(header);
                headerStr = headerStr+"\r\n";
                String[] headerSplit = headerStr.split(" ");
                totalBlocks = Integer.parseInt(headerSplit[2]);
                firmwareCallback.Send2(headerStr,true);
                Utility.writeFirmwareLog("FileHeader sending", headerStr);

                return true;
            }
            else
                return false;

        }
        catch(Exception e)
        {
            Utility.writeLogException("FirmwareDownload",e);
            return false;
        }
    }
    /**
     * At end of file fin.read returns -1 and this returns false with curBlockNum unchanged;
     * processFileBlockAck relies on that to detect completion.
     */
    boolean readBlock()
    {
        try
        {
            int readCnt = fin.read(block);
            if(readCnt<0)
            {
                Utility.writeFirmwareLog("ReadBlk", "Reading Failed");
                return false;
            }
            else {
                // The block number comes from the block's own bytes, not from counting reads.
                curBlockNum = getBlockNumFromData(block);
                Utility.writeFirmwareLog("ReadBlk","Read file blk->"+ curBlockNum + " size=" + readCnt);
                return true;
            }
        }
        catch(Exception ex)
        {
            Utility.writeFirmwareLog("ReadBlk","Reading Failed");
            Utility.writeLogException("FirmwareBlockRead",ex);
        }
        return false;
    }
    /**
     * cancelFileTrans is passed as the force argument of every later SendBinaryBlock2 call.
     */
    boolean cancelSending() {

        cancelFileTrans = true;
        cancelled = true;
        return true;
    }

    /**
     * Sends the 73 command unless the status is the cancellation code, and always publishes
     * FIRMWARE_DOWNLOAD_FAILED with the specific status as its number before stopping the watchdog
     * and leaving binary mode.
     */
    void onDownloadEnd(int Status,String errMsg)
    {
        Utility.writeFirmwareLog("OnDownLoadEnd","Download end called->"+ Status);
        if(Status!=BluetoothCommandService.FIRMWARE_DOWNLOAD_CANCELLED)
            firmwareCallback.Send2("73\r\n",true);
        firmwareCallback.publishFirmwareDownloadEvents2(BluetoothCommandService.FIRMWARE_DOWNLOAD_FAILED,Status,errMsg);
        firmwareDownloadTimer.cancel();
        CommonDataArea.binaryMode = false;
    }

    /**
     * Maps the band's error code to a message, with codes outside 1 to 7 keeping unknown error. A
     * non-numeric code throws out of parseInt after 73 has been sent but before the failure is
     * published or the watchdog cancelled.
     */
    void onDownloadEnd(String Status)
    {
        String errMsg = "unknown error";
        firmwareCallback.Send2("73\r\n",true);

        switch(Integer.parseInt(Status)) {
            case 1:
                errMsg =  "Band is Busy";
                break;
            case 2:
                errMsg =  "Band already in Binary mode";
                break;
            case 3:
                errMsg =  "New connection. Please wait for 15 seconds";
                break;
            case 4:
                errMsg = "Band Battery is Low. Charge Band";
                break;
            case 5:
                errMsg = "Firmware file with wrong signature";
                break;
            case 6:
                errMsg = "Unknown file type";
                break;
            case 7:
                errMsg = "Non Compatiable Firmware";
                break;
        }
        Utility.writeFirmwareLog("OnDownLoadEnd","Download end called->"+ errMsg);
        firmwareCallback.publishFirmwareDownloadEvents2(BluetoothCommandService.FIRMWARE_DOWNLOAD_FAILED,BluetoothCommandService.FIRMWARE_DEVICE_ERROR,errMsg);
        firmwareDownloadTimer.cancel();
        CommonDataArea.binaryMode = false;
    }
    // The block number is stored as three ASCII digits starting at offset 3
    int getBlockNumFromData(byte []data)
    {
        try {
            byte[] blockNumArray = new byte[3];
            System.arraycopy(data, 3, blockNumArray, 0, 3);
            String blockNumStr = new String(blockNumArray);
            return Integer.parseInt(blockNumStr);
        }
        catch(Exception ex)
        {
            Utility.writeLogException("GetBlockNumber",ex);
            return 0;
        }
    }

    /**
     * BLETestAppFirmware download helpers
     */
    boolean processFileReadyReply(String reply)
    {
        String splittedReply[];
        Utility.writeFirmwareLog("ProcessFileReady", "Processing file ready reply->" + reply);
        responseTimeOut = 0;
        if(reply==null)
        {
            onDownloadEnd(BluetoothCommandService.FIRMWARE_FILEREADY_ACK_FAILED, "Band is not ready for download");
            return false;
        }
        // A reply of only spaces splits into zero tokens, which is the case the length check
        // catches.
        splittedReply = reply.split(" ");
        if(splittedReply.length==0)
        {
            onDownloadEnd(BluetoothCommandService.FIRMWARE_FILEREADY_ACK_FAILED, "Band is not ready for download");
            return false;
        }
        // Acceptance is any first token containing the digit 1.
        if (splittedReply[0].contains("1")) {
            Utility.writeFirmwareLog("processFileReadyReply", "Sensing file header");
            if(!sendFileHeader())
                onDownloadEnd(BluetoothCommandService.FIRMWARE_FILEBLOCK_READ_FAILED, "File open failed");
            else
                firmwareCallback.publishFirmwareDownloadEvents2(BluetoothCommandService.FIRMWARE_FILEREADY_ACCEPTED,totalBlocks,null);
            return true;
        }
        else
        {
            Utility.writeFirmwareLog("processFileReadyReply", "NACK received cancelling file download");
            if(splittedReply.length==2)
            {
                // A second token containing 2, the band's already-in-binary-mode code in the
                // message table, still proceeds to the header; any other second token is passed on
                // as the band's error code.
                if (splittedReply[1].contains("2")) {
                    sendFileHeader();
                    firmwareCallback.publishFirmwareDownloadEvents2(BluetoothCommandService.FIRMWARE_FILEREADY_ACCEPTED,totalBlocks,null);
                    return true;
                }
                onDownloadEnd(splittedReply[1]);
                return false;
            }
            // A rejection without exactly two tokens carries no error code, so a generic rejection
            // is reported.
            onDownloadEnd(BluetoothCommandService.FIRMWARE_FILEREADY_REJECTED, "Download Rejected by Band");
            return false;
        }
    }

    boolean processFileHeaderReply(String reply)
    {
        String splittedReply[];
        String fileNumberStr;
        String blockStatusStr;
        responseTimeOut = 0;

        Utility.writeFirmwareLog("processFileHeaderReply", "FileHeader reply->" + reply);
        if(cancelled)
        {
            firmwareCallback.publishFirmwareDownloadEvents2(BluetoothCommandService.FIRMWARE_DOWNLOAD_CANCELLED,0,null);
            return false;
        }
        if(reply==null)
        {
            onDownloadEnd(BluetoothCommandService.FIRMWARE_FILEHEADER_ERROR, "Band is not ready for download");
            return false;
        }

        splittedReply = reply.split(" ");
        if(splittedReply.length==0)
        {
            onDownloadEnd(BluetoothCommandService.FIRMWARE_FILEHEADER_ERROR, "Band is not ready for download");
            return false;
        }
        blockStatusStr = splittedReply[0];
        // The check for 0 comes first, so a first token such as 10 counts as a NACK. Without a
        // second token the code 0 is used, which onDownloadEnd(String) reports as unknown error.
        if (blockStatusStr.contains("0")) {
            fileNumberStr = splittedReply.length > 1 ? splittedReply[1] : "0";
            int fileNumber = Integer.getInteger(fileNumberStr,1);
            onDownloadEnd(fileNumberStr);

            Utility.writeFirmwareLog("processFileHeaderReply", "NACK received cancelling download");
            return false;
        }
        else if (blockStatusStr.contains("1")) {
            firmwareCallback.publishFirmwareDownloadEvents2(BluetoothCommandService.FIRMWARE_FILEHEADER_SUCCESS,0,null);
            if(!readBlock()) {
                onDownloadEnd(0, "Error Reading File");
                return false;
            }
            // Sends the first block; each later block is sent from processFileBlockAck as the
            // previous one is acknowledged.
            firmwareCallback.SendBinaryBlock2(block,cancelFileTrans);
            Utility.writeFirmwareLog("processFileHeaderReply", "ACK received sedning file block");
            return true;
        }
        else
        {
            return false;
        }

    }

    boolean processFileBlockAck(String reply)
    {
        String splittedReply[];
        String blockNumStr;
        String blockInitStr;
        responseTimeOut = 0;
        Utility.writeFirmwareLog("processFileBlockAck", "Processing file block reply->" + reply);
        if(reply==null) {
            onDownloadEnd(BluetoothCommandService.FIRMWARE_FILEBLOCK_ACK_FAILED, "FIRMWARE_FILEBLOCK_ACK_FAILED");
            return false;
        }
        // A reply must be exactly two tokens, the block number and the status; a non-numeric block
        // number throws from parseInt out of this method.
        splittedReply = reply.split(" ");
        if(splittedReply==null || splittedReply.length!=2)
        {
            onDownloadEnd(BluetoothCommandService.FIRMWARE_FILEBLOCK_ACK_FAILED, "FIRMWARE_FILEBLOCK_ACK_FAILED");
            return false;
        }
        blockNumStr = splittedReply[0];
        int block_num = Integer.parseInt(blockNumStr);
        blockInitStr = splittedReply[1];
        if (blockInitStr.contains("0")) {
            Log.d("BLETestAppFirmware", "Firmware 72 NAK Block:" + blockNumStr);
            firmwareCallback.publishFirmwareDownloadEvents2(BluetoothCommandService.FIRMWARE_FILEBLOCK_FAILED,block_num,null);
            // retryCount counts consecutive NACKs, since an ACK resets it: NACKs 1 to 10 resend
            // the same buffer and the 11th ends the download.
            retryCount++;
            Utility.writeFirmwareLog("processFileBlockAck", "NACK received retrying->"+ retryCount);
            if(retryCount>10) {
                Utility.writeFirmwareLog("processFileBlockAck", "Block retry count exceeded Cancelling");
                onDownloadEnd(BluetoothCommandService.FIRMWARE_FILEBLOCK_RETRY_FAILED, "FIRMWARE_FILEBLOCK_RETRY_FAILED");
            }
            else
            {
                firmwareCallback.SendBinaryBlock2(block, cancelFileTrans);
                Utility.writeFirmwareLog("processFileBlockAck", "Block send again");
            }
            return false;
        }
        if (blockInitStr.contains("1")) {
            Log.d("BLETestAppFirmware", "Firmware 72 ACK Block:" + blockNumStr);
            retryCount = 0;
            firmwareCallback.publishFirmwareDownloadEvents2(BluetoothCommandService.FIRMWARE_FILEBLOCK_SUCCESS,block_num,null);
            Utility.writeFirmwareLog("processFileBlockAck", "Successfully send->"+block_num);
            if(!readBlock())
            {
                Utility.writeFirmwareLog("processFileBlockAck", "Block read failed CurBlock->"+curBlockNum + "Tot Blocks->"+totalBlocks);
                // Reaching end of file is success only if the last block read was numbered
                // totalBlocks-1, so with totalBlocks 120 the final block must carry 119. Any other
                // read failure ends the download as a read error.
                if (curBlockNum == totalBlocks-1)
                {
                    Utility.writeFirmwareLog("processFileBlockAck", "#####Download Completed####");
                    // This path stops the watchdog and leaves binary mode itself, without sending
                    // the 73 command.
                    firmwareDownloadTimer.cancel();
                    CommonDataArea.binaryMode = false;
                    firmwareCallback.publishFirmwareDownloadEvents2(BluetoothCommandService.FIRMWARE_DOWNLOAD_SUCCESSFUL,0,null);
                    return true;
                }
                else
                {
                    onDownloadEnd(BluetoothCommandService.FIRMWARE_FILEBLOCK_READ_FAILED, "FIRMWARE_FILEBLOCK_READ_FAILED");
                    return false;
                }
            }
            else
            {
                firmwareCallback.SendBinaryBlock2(block,cancelFileTrans);
                // The reported number is the block just sent, taken from its own bytes.
                firmwareCallback.publishFirmwareDownloadEvents2(BluetoothCommandService.FIRMWARE_FILEBLOCK_SENDING,curBlockNum,null);
                Utility.writeFirmwareLog("processFileBlockAck", "Sending next block->"+curBlockNum);
                return true;
            }
        } else
        {
            return false;
        }
    }
}
