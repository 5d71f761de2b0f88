/*
 * Shows firmware update progress as a horizontal 0–100 bar with status text, driven by messages
 * about the server download and the block-by-block transfer to the band. onCreate stores a
 * FirmwareDownloadHandler in the application object. For each message its what code picks the
 * text, and arg1 carries a block number, block count, retry count or failure code. On success the
 * dialog closes itself and, 500 ms later, opens a second instance in success mode whose OK button
 * only closes it. totalBlocks and succesfullyDnld are shared between the handler and the Cancel
 * button.
 */
package com.sytero.gfit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sytero.gfit.ble.BluetoothCommandService;
import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ServiceConnector;
import com.sytero.gfit.utility.Utility;

public class FirmwareDnldProgress extends ProgressDialog {

	/**
	 * Read in onCreate, so it must be set before show.
	 */
	private boolean successDialog = false;
	private boolean succesfullyDnld = false;
	Context context;
	GfitApplication app;
	private int totalBlocks;//total number of blocks

	public FirmwareDnldProgress(Context context){
		super(context);
		this.context = context;
	}

	public void setSuccessDialog(boolean sucDialog){
		this.successDialog = sucDialog;
	}


	protected void onCreate(Bundle savedInstanceState){
		GfitApplication application = (GfitApplication)context.getApplicationContext();
		// Each onCreate overwrites this field, so only the most recently created dialog receives
		// updates, including the success-mode dialog opened after a download.
		if(application != null){
			application.firmwareDownlodEvents = new FirmwareDownloadHandler();			
		}
		setTitle("Firmware install in progress");
		setProgressStyle(STYLE_HORIZONTAL);
		setMax(100);

		// Both variants are not cancelable, so the button is the only way to close the dialog.
		if(!successDialog){
			this.setCancelable(false);
			setButton(BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Utility.writeBinFileLog("Firmware Dnld", "Download cancelled button press");
					if(!succesfullyDnld)
						ServiceConnector.SendBinFileTransCancelCommand(context);//send cancel only if it was not because of a successful download
					FirmwareDnldProgress.this.cancel();
				}
			});
		}
		else{
			this.setCancelable(false);
			setButton(BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					FirmwareDnldProgress.this.cancel();
				}
			});
		}
		// Title, style, max and button are set before super.onCreate, which builds the dialog
		// views from these settings.
		super.onCreate(savedInstanceState);
	}


	class FirmwareDownloadHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// The "mesg" text is used only in the generic download-failure message.
			Bundle mmsg = msg.getData();
			int arg = msg.arg1;
			String message = "NA";
			if(mmsg != null)
				message = mmsg.getString("mesg");
			switch (msg.what) {
			case BluetoothCommandService.FIRMWARE_FILEREADY_SENDING: // firmware download init
				setTitle("Updating Band Firmware");
				setMessage("Initializing Firmware Download");
				setProgress(0);
				break;

			case BluetoothCommandService.FIRMWARE_BINSPEED_ENABLING: // switching to high speed
			{
				setMessage("Switching to high speed connection");
			}
			break;
			
			case BluetoothCommandService.FIRMWARE_BINSPEED_ENABLED: // high speed ready
			{
				setMessage("High speed connection Ready");
			}
			break;
			
			case BluetoothCommandService.FIRMWARE_FILEREADY_ACCEPTED: // file info
				//arg contains numbe of blocks to transfer
				setMessage("Device Ready to accept file");
				// Saved for percentage calculations; it stays 0 until this message arrives.
				totalBlocks = arg;
				break;

			case BluetoothCommandService.FIRMWARE_FILEHEADER_SUCCESS: // file sending start
				setMessage("Start Sending file Block # 0");
				break;

			case BluetoothCommandService.FIRMWARE_FILEBLOCK_SUCCESS: // block sent
				// The guard skips the division while the block count is unknown. Example: arg 30
				// of 120 blocks gives 25%.
				if(totalBlocks > 0 ){
					float p = ((float)arg/(float)totalBlocks)*100;
					setProgress((int)p);
				}
				setMessage("Sending Block "+arg+" of "+totalBlocks);
				break;
				
			case BluetoothCommandService.FIRMWARE_BINSPEED_WAIT: // high speed switch retry
				setMessage("High Speed Switch Retry # " + arg);
				break;
				
			case BluetoothCommandService.FIRMWARE_BINSPEED_FAILED: // high speed switch failed
				setMessage("Failed to switch to high speed");
				break;
				
			case BluetoothCommandService.FIRMWARE_FILEBLOCK_FAILED: // block send failed
				setMessage("Failed Sending Block # "+arg);
				break;

			case BluetoothCommandService.FIRMWARE_DOWNLOAD_FAILED: // firmware download failed
				switch (arg) {
				// A retry exhaustion gets fixed text; any other code shows the text carried in the
				// message bundle.
				case BluetoothCommandService.FIRMWARE_FILEBLOCK_RETRY_FAILED: // retry attempts exceeded
					setProgress(0);
					setMessage("FIRMWARE DOWNLOAD FAILED. Retry Attempts Exceeded");
					break;
				default:
					setProgress(0);
					setMessage("FIRMWARE DOWNLOAD FAILED -> "+message);
					break;
				}
				break;

			case BluetoothCommandService.FIRMWARE_DOWNLOAD_SUCCESSFUL: // firmware download success
				setProgress(100);
				setMessage("Firmware Download Successful");
				succesfullyDnld = true;
				// The success dialog is posted with a delay while this dialog cancels right away,
				// so the old one closes before the new one appears. That path also turns on
				// FWUPDATEMode and clears sleep data for the selected date.
				new Handler().postDelayed(new Runnable() { 
		            public void run() { 

						FirmwareDnldProgress fPd = new FirmwareDnldProgress(context);
						fPd.setSuccessDialog(true);
						fPd.setProgress(100);
						CommonDataArea.FWUPDATEMode = true;
						fPd.setMessage("Firmware Download Successful. Double tap the band and wait for it to restart. Click OK after band is ready");
						fPd.show();
						FitnessMainActivity.clearSleepData(CommonDataArea.selectedDateSleep);
					}
				}, 500);
				cancel();
				break;

			case BluetoothCommandService.FIRMWARE_SERVER_FILENAME_READ_SUCCESS: // server download init
				setTitle("Downloading Firmware From Server");
				setMessage("Connecting to server.");
				setProgress(0);
				break;

			case BluetoothCommandService.FIRMWARE_SERVER_FILENAME_READ_FAIL: // server filename read failed
				setTitle("Downloading Firmware From Server");
				setMessage("Failed to read filename from server");
				setProgress(0);
				break;

			// Server progress uses fixed steps: 25 on open, 50 or 75 during blocks, 100 on
			// completion.
			case BluetoothCommandService.FIRMWARE_SERVER_FILE_OPEN_SUCCESS: // server connect success
				setTitle("Downloading Firmware From Server");
				setMessage("Starting Download");
				setProgress(25);
				break;
			case BluetoothCommandService.FIRMWARE_SERVER_FILE_OPEN_FAILED: // server download failed
				setMessage("Downloading Firmware from Server Failes");
				setProgress(0);
				break;

			case BluetoothCommandService.FIRMWARE_SERVER_FILE_BLOCK_READ: // server download progress
				setMessage("Downloading Firmware from server Block # "+arg);
				// arg1 is only a block number here, so the bar jumps to 50 below block 60 and to
				// 75 from there.
				if(arg < 60)
					setProgress(50);
				else
					setProgress(75);
				break;

			case BluetoothCommandService.FIRMWARE_SERVER_FILE_DOWNLD_COMPLETED: // server download complete
				setMessage("Downloading Complete");
				setProgress(100);
				break;
			}
		}
	}

}
