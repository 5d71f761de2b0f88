package com.sytero.gfit.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sytero.gfit.FitnessMainActivity;
import com.sytero.gfit.SettingsMainActivity;

import java.io.FileOutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * This class looks up and downloads the gfit version file from the FTP server
 *
 */
public class FTPClientFunctions {

private static final String TAG = "FTPClientFunctions";
private String[] fileList;
public com.sytero.gfit.SettingsMainActivity settingActivity;
public FitnessMainActivity fitness_mainActivity;
    public FTPClient   mFTPClient = null;
    //For storing the context of activity
    Context mContext;
    private void FTPClientFunctions() {
    }

    /**
     * This method is used to connect FTP Server
     * @param host
     * @param username
     * @param password
     * @param port
     * @return true if the login succeeded
     */
    public boolean ftpConnect(String host, String username, String password, int port) {
        try {
            mFTPClient = new FTPClient();
            mFTPClient.connect(host, port);
            if (FTPReply.isPositiveCompletion(mFTPClient.getReplyCode())) {
                boolean status = mFTPClient.login(username, password);
                mFTPClient.setFileType(FTP.BINARY_FILE_TYPE);
                mFTPClient.enterLocalPassiveMode();
                return status;
            }
        } catch(Exception e) {
            Log.d(TAG, "Error: could not connect to host " + host);
        }
        return false;
    }

    /**
     * This method is to disconnect FTP Server
     * @return true on success
     */
    public boolean ftpDisconnect() {
        try {
            mFTPClient.logout();
            mFTPClient.disconnect();
            return true;
        } catch (Exception e) {
            Log.d(TAG, "Error occurred while disconnecting from ftp server.");
        }
        return false;
    }

    /**
     * This method is used to get list of files to Fitness Main Activity and Settings Main Activity
     * @param remoteDirPath
     * @return file names, "" for directories
     */
    public String[] ftpPrintFilesList(String remoteDirPath) {
    	if(ftpConnect(System.getProperty("gfit.ftp.host", "ftp.firmware-host.example"),
    			System.getProperty("gfit.ftp.user", "user@firmware-host.example"),
    			System.getProperty("gfit.ftp.password", "YOUR_FTP_PASSWORD"),
    			Integer.parseInt(System.getProperty("gfit.ftp.port", "21")))){
    		String [] fileNames = null;
    		 try {
                 FTPFile[] ftpFiles = mFTPClient.listFiles(remoteDirPath);
                 fileNames = new String[ftpFiles.length];
                 int length = ftpFiles.length;
                 for (int i = 0; i < length; i++) {
                     String name = ftpFiles[i].getName();

                     if (ftpFiles[i].isFile()) {
                    	 fileNames[i] = name;
                         Log.i(TAG, "File : " + name);
                     }
                     else {
                    	 fileNames[i] = "";
                         Log.i(TAG, "Directory : " + name);
                     }
                 }
             } catch (Exception e) {
                 e.printStackTrace();
             }
    		return fileNames;
    	}
       return null;
    }

    /**
     * This Method used to download file from FTP Server
     * @param sourceFileName
     * @param destinationPath
     * @return true if the file was retrieved
     */
    public boolean ftpDownload(String sourceFileName, String destinationPath) {
     boolean Status = false;
        try {
           FileOutputStream desFileStream = new FileOutputStream (destinationPath);
           Status = mFTPClient.retrieveFile(sourceFileName, desFileStream);
            desFileStream.close();

            return Status;
        } catch (Exception e) {
            Log.d(TAG, "download failed");
        }

        return Status;
    }
    
    // Name of the Gfit_ file found on the server
    String gfitVersion;

    /**
     * this method is used to look up the gfit version file on the server
     * @param mContext
     */
    public void getFTPFileList(Context mContext){
    	   this.mContext = mContext;
    	   new Thread(new Runnable() {
   			public void run() {
   				fileList = ftpPrintFilesList("/");
   				if(fileList!=null && fileList.length>0){
   				for(String fname:fileList){
   					if (fname.contains("Gfit_")) {//check file prefix contains Gfit_
   					
   					if(fname.length()!=14){
   						Log.w("", "error 2");
   					}
   			        else {
   				      gfitVersion = fname;//select gfit_version match specific search pattern Gfit_
   				      break;
   				        } 
   				    }                   
   				}
   					//Notify the handler once the list has been searched
   					handler.sendEmptyMessage(1);
   				}
   				else{
                    Log.w("", "error 1");
                }
   			};
   		}).start();
    }


    /**
     * Passes the found gfit version to the active screen
     */
                private Handler handler = new Handler() {
                public void handleMessage(Message msg) {
        switch (msg.what) {
                case 0:
                break;

                case 1:
                try 
                {
                	if(gfitVersion != null)                
                	{					
                		String activeScreen = CommonDataArea.activeScreen;
                		if (FitnessMainActivity.class.getName().contains(activeScreen))
                		{
				        	fitness_mainActivity.autoUpdateBand(gfitVersion,mContext);
				        }          
                		else if(SettingsMainActivity.class.getName().contains(activeScreen))
                		{
                			settingActivity.dnwFTPFileList(gfitVersion,mContext);
                		}
                		else{
                		 
                			 Log.w(" setting screen", "or fitness_mainActivity");
                		
                		 }

                	}
				}
                catch (NullPointerException ex) 
                {
					Log.w(" setting screen error", "or fitness_mainActivity");
				}catch (Exception ex) 
                {
                	Log.w(" setting screen error", "or fitness_mainActivity");
				}
                break;

                default:
                	Log.w(" setting screen error", "or fitness_mainActivity");
                	}
        	}
                };
}
