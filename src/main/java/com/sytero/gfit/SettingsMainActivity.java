/*
 * Runs the settings hub: each tapped row opens a sub-settings screen, checks a server for newer
 * band firmware, or sends a factory reset. The firmware check shows a spinner, disables its row
 * and asks FTPClientFunctions for a file list. dnwFTPFileList then compares a version cut from a
 * listed file name with the version stored under "FW_version" and either offers a download or
 * reports the band current. The download runs on a worker thread and reports back through the
 * handler's message codes. One shared dialog builder serves both the firmware and the reset
 * prompts.
 */
package com.sytero.gfit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytero.gfit.ble.BluetoothCommandService;
import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.FTPClientFunctions;
import com.sytero.gfit.utility.ServiceConnector;
import com.sytero.gfit.utility.Utility;

public class SettingsMainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "BLETestAppSettings";

    ImageView FitnessAndSleep, datTime, notification, quickReply, userinfo, aboutUs;
    LinearLayout layout_FitnessAndSleep, layout_datTime, layout_notification, layout_quickReply, layout_userinfo, layout_aboutUs, layout_FWDWN, layout_Reset;
    TextView FW_version;
    AlertDialog.Builder alt_dilog;
    boolean dialogActive = false;
    FTPClientFunctions ftpClientFunctions;
    FirmwareDnldProgress firmwareDnldProgress;
    Context msettingContext;
    private ProgressDialog pd;
    ProgressBar progressBarFW;
    /**
     * Created during construction, so it is bound to the main thread's looper; the download thread
     * uses it to get back onto the UI thread. It first dismisses any progress dialog, then acts on
     * the code: 1 pushes the downloaded file to the band, 5 shows the up-to-date alert, and any
     * other nonzero code is only logged.
     */
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            try {

                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // 0: download failed, nothing further to do
                if (msg.what != 0) {
                    if (msg.what == 1) {
                        // msettingContext is the context last passed to dnwFTPFileList, which
                        // always runs before message 1 is sent.
                        Utility.sendUpdateToBand(msettingContext);
                    } else if (msg.what == 5) {
                        Utility.displayAlert(SettingsMainActivity.this, "BAND  UPDATE", " Band is up to date press ok ");
                    } else {
                        Log.w("Error", "in network");
                    }
                }
            } catch (Exception e) {
                // Any exception from dismissing or acting is logged and dropped, so a bad message
                // never crashes the UI thread.
                Log.w("Error due to exception", e.toString());
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_main);
        setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FitnessAndSleep = (ImageView) findViewById(R.id.fit_sleep_button);
        datTime = (ImageView) findViewById(R.id.date_time_button);
        notification = (ImageView) findViewById(R.id.notification_button);
        quickReply = (ImageView) findViewById(R.id.Quick_Reply_button);
        aboutUs = (ImageView) findViewById(R.id.aboutus_button);

        layout_FitnessAndSleep = (LinearLayout) findViewById(R.id.layout_fitness);
        layout_datTime = (LinearLayout) findViewById(R.id.layout_datetime);
        layout_notification = (LinearLayout) findViewById(R.id.layout_notifications);
        layout_quickReply = (LinearLayout) findViewById(R.id.layout_quickreply);
        layout_aboutUs = (LinearLayout) findViewById(R.id.layout_aboutus);
        layout_FWDWN = (LinearLayout) findViewById(R.id.layout_firmware_update);
        layout_Reset = (LinearLayout) findViewById(R.id.layout_reset);
        FW_version = (TextView) findViewById(R.id.FW_version_id);
        progressBarFW = (ProgressBar) findViewById(R.id.progressBarFW);
        // Tints the firmware-check spinner orange; it stays hidden until a check starts.
        progressBarFW.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FF7612"), PorterDuff.Mode.SRC_ATOP);
        // This flag is raised here and lowered again in onPause.
        CommonDataArea.stopLaunchFitnessMain = true;
        ftpClientFunctions = new FTPClientFunctions();
        // Gives the FTP helper a reference back to this activity while it works.
        ftpClientFunctions.settingActivity = this;
        // One builder is reused for the reset and firmware prompts; each use sets its own title,
        // message, buttons and cancelability before show.
        alt_dilog = new AlertDialog.Builder(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences pref = getSharedPreferences("Commands", MODE_PRIVATE);
        // The stored version is a five-digit string, and the default "00001" shows as " 0.0.1".
        String FW_Version = pref.getString("FW_version", "00001");
        // The string splits into one, two and two digits, and parseInt drops leading zeros, so
        // "10203" displays as " 1.2.3". A stored value of any other length clears the label.
        if (FW_Version.length() == 5) {
            String versionBand3digit = FW_Version.substring(0, 1);
            String versionBand2digit = FW_Version.substring(1, 3);
            String versionBand1digit = FW_Version.substring(3, 5);
            FW_version.setText(" " + Integer.parseInt(versionBand3digit) + "." + Integer.parseInt(versionBand2digit) + "." + Integer.parseInt(versionBand1digit));
        } else {
            FW_version.setText("");
        }


        // Paired with activityPaused in onPause so the application can track whether this screen
        // is in the foreground.
        GfitApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GfitApplication.activityPaused();
        CommonDataArea.stopLaunchFitnessMain = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {

        // Dispatches on the id of the tapped row; ids not matched here fall through and do
        // nothing.
        switch (view.getId()) {
            case R.id.layout_fitness:
                startActivity(new Intent(SettingsMainActivity.this, FitnessAndSleepActivity.class));
                break;
            case R.id.layout_datetime:
                startActivity(new Intent(SettingsMainActivity.this, DateTimeActivity.class));
                break;
            case R.id.layout_notifications:
                startActivity(new Intent(SettingsMainActivity.this, NotificationActivity.class));
                break;
            case R.id.layout_quickreply:
                startActivity(new Intent(SettingsMainActivity.this, QuickReplyActivity.class));
                break;
            case R.id.layout_userinfo:
                startActivity(new Intent(SettingsMainActivity.this, MyAccountActivity.class));
                break;
            case R.id.layout_aboutus:
                startActivity(new Intent(SettingsMainActivity.this, AboutUsActivity.class));
                break;

            case R.id.layout_gesture:
                startActivity(new Intent(SettingsMainActivity.this, GestureAndMiscActivity.class));
                break;

            case R.id.layout_firmware_update:
                try {
                    // The check needs a network connection, and it is refused while
                    // CommonDataArea.skipPressed is set; the alert there treats that state as
                    // having no band connected.
                    if (Utility.isOnline(SettingsMainActivity.this)) {
                        if (!CommonDataArea.skipPressed) {
                            progressBarFW.setVisibility(View.VISIBLE);
                            // The row is made unclickable so the check cannot be started twice;
                            // dnwFTPFileList hides the spinner and makes the row clickable again.
                            layout_FWDWN.setClickable(false);
                            ftpClientFunctions.getFTPFileList(SettingsMainActivity.this);
                        } else {
                            Utility.displayAlert(SettingsMainActivity.this, "Band Not Connected", "Please connect Reflex WAV band!!");
                        }
                    } else {
                        Utility.displayAlert(SettingsMainActivity.this, "Internet", "Please check your internet connection!!");
                    }
                } catch (Exception ex) {

                }
                break;

            case R.id.layout_reset: {
                alt_dilog.setTitle("Factory Reset");
                alt_dilog.setMessage("Do you want to Factory reset? ");
                alt_dilog.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            // Click Action for YES in Dialog
                            public void onClick(DialogInterface dialog, int arg1) {

                                // The flag is set before the reset command is queued, and the
                                // screen then closes.
                                CommonDataArea.factoryReset = true;
                                ServiceConnector.Send(BluetoothCommandService.FACTORY_RESET);
                                finish();
                            }
                        });
                alt_dilog.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            // Click Action for NO in Dialog
                            public void onClick(DialogInterface dialog, int arg1) {
                                dialog.cancel();

                            }
                        });
                alt_dilog.setCancelable(false);
                alt_dilog.show();
            }
            break;
            default:
                break;
        }

    }

    /**
     * Takes one listed firmware file name and the context to use. It compares the server version
     * with the device version, restores the spinner and row on every path, and either shows a
     * confirm dialog or signals message 5.
     */
    public void dnwFTPFileList(final String filename, final Context context) {
        msettingContext = context;
        SharedPreferences pref = msettingContext.getSharedPreferences("Commands", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        String FW_versiondevice = pref.getString("FW_version", "00001");
        String FW_versionServerSTR;
        // Only names exactly 14 characters long are considered, and characters 5 to 9 are read as
        // the server version; a name of any other length just resets the UI.
        if (filename.length() == 14) {
            FW_versionServerSTR = filename.substring(5, 10);
            if (FW_versionServerSTR != null && FW_versiondevice != null) {
                // Both versions are compared as integers, so leading zeros do not matter: server
                // "10203" becomes 10203 and device "10105" becomes 10105.
                int FW_versionServer = Integer.parseInt(FW_versionServerSTR);
                int FW_versionDevice = Integer.parseInt(FW_versiondevice);
                progressBarFW.setVisibility(View.GONE);
                layout_FWDWN.setClickable(true);
                // Only a strictly higher server version offers a download; an equal or lower one
                // falls to the up-to-date message.
                if (FW_versionDevice < FW_versionServer) {
                    alt_dilog.setTitle("Firmware Update");
                    alt_dilog.setMessage("A new firmware version " + FW_versionServerSTR + " available .To update firmware please confirm");
                    alt_dilog.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        // Click Action for YES in Dialog
                        public void onClick(DialogInterface dialog, int arg1) {

                            // Indeterminate and not cancelable, so it stays up until the handler
                            // dismisses it on message 1.
                            pd = ProgressDialog.show(msettingContext, "", " Downloading Files From Server...", true, false);
                            // The FTP download runs off the main thread; when it returns, the
                            // server version is stored and message 1 asks the handler to send the
                            // file to the band.
                            new Thread(new Runnable() {
                                public void run() {
                                    ftpClientFunctions.ftpDownload(filename, context.getExternalFilesDir(null) + "Gfit.hot");
                                    // Saved under a separate key from "FW_version", so the
                                    // displayed device version is not changed here.
                                    editor.putString("FW_versionSkipTemp", FW_versionServerSTR).commit();
                                    handler.sendEmptyMessage(1);
                                }
                            }).start();
                        }
                    });
                    alt_dilog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        // Click Action for NO in Dialog
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.cancel();
                        }
                    });
                    alt_dilog.setCancelable(false);
                    alt_dilog.show();
                } else {
                    layout_FWDWN.setClickable(true);
                    // An equal or older server version goes through the handler, which shows the
                    // up-to-date alert on the UI thread.
                    handler.sendEmptyMessage(5);
                }
            } else {
                progressBarFW.setVisibility(View.GONE);
                layout_FWDWN.setClickable(true);
            }
        } else {
            layout_FWDWN.setClickable(true);

            progressBarFW.setVisibility(View.GONE);
        }

    }

}
