/*
 * Drives firmware update and factory reset end to end under Robolectric. Each test starts the
 * local FTP firmware server with a chosen version and block count, pairs the band from stubs, and
 * lets connect() bring the app up to its synced state. The test then starts a check from the
 * settings screen or the dashboard and reads dialog texts through message(). Scripted band answers
 * from setAnswer steer the transfer, and the assertions look at the blocks the band received, its
 * high-speed flag and the "Commands" preferences. The tests treat "01021" as newer than the band's
 * firmware and "01020" as equal to it.
 */
package com.sytero.gfit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.sytero.gfit.utility.CommonDataArea;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.band.Band;

/** Firmware update and factory reset (issue 11), with the FTP server on this machine and the stand-in band. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {
    /**
     * Robolectric's application context, used to read the "Commands" shared preferences the app
     * writes during a check.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private Band band;
    private FirmwareServer ftp;

    @After
    public void stopServer() {
        // ftp stays null when a test fails before connect() reaches serve(). Stopping the server
        // releases its listening port.
        if (ftp != null) {
            ftp.stop();
        }
    }

    // The registered start with the band paired and the FTP server holding Gfit_<version>.hot, up
    // to the link's synced settings (the last of them is today's alarm, off).
    private void connect(String version, int blocks) throws Exception {
        // The server is started first, so it and its gfit.ftp.* system properties exist before
        // MainActivity starts.
        ftp = FirmwareServer.serve(version, blocks);
        band = Band.pair();
        AppRun.start(MainActivity.class);
        // Both CommonDataArea flags must be true, so the link is up and the version check has run.
        AppRun.until(() -> CommonDataArea.sppConnected && CommonDataArea.FW_VersionCheck);
        band.waitFor("38 06:00 015 2");
        // Clearing the band after the last setup line keeps that setup traffic out of each test's
        // own band checks.
        band.clear();
    }

    private static SettingsMainActivity settings() {
        // setup() runs the settings screen through create, start and resume, so its views can be
        // clicked at once.
        return Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
    }

    // A dialog's message, "" while it has none.
    private static String message(Dialog dialog) {
        // With no dialog yet, or a dialog without a message view, text is null and the helper
        // answers "".
        TextView text = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return text == null ? "" : text.getText().toString();
    }

    private static void waitForMessage(final String message) throws Exception {
        // Only the newest dialog is checked, so a dialog opened later replaces the one being
        // waited for.
        AppRun.until(() -> message(ShadowDialog.getLatestDialog()).equals(message));
    }

    // Hands the served .hot file to the dashboard; returns the progress dialog it shows.
    private ProgressDialog handToDashboard() throws Exception {
        FitnessMainActivity dashboard = AppRun.next();
        // Calls onNewIntent directly with an ACTION_VIEW of the served file's URI and a wildcard
        // type.
        dashboard.onNewIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(ftp.file()), "*/*"));
        // The cast assumes the newest dialog is the one the hand-over opened.
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerFirmwareIsDownloadedAndSentToTheBand() throws Exception {
        // Three blocks, so the byte-for-byte check covers more than one block and their order.
        connect("01021", 3);
        settings().findViewById(R.id.layout_firmware_update).performClick();
        // The text must match the app's string exactly, spacing and punctuation included.
        waitForMessage("A new firmware version 01021 available .To update firmware please confirm");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitForMessage("Firmware Download Successful");
        // The short success text is replaced by a longer one; 500 ms gives the app time to show
        // it.
        AppRun.later(500);
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("Firmware Download Successful. Double tap the band"));
        assertTrue(band.highSpeed());
        List<byte[]> blocks = band.blocks();
        assertEquals(3, blocks.size());
        for (int n = 0; n < 3; n++) {
            // Each block must equal the 526 bytes that follow the file's 18-byte header, in the
            // order they were sent.
            assertArrayEquals(FirmwareServer.block(n), blocks.get(n));
        }
        // After a download, FW_versionSkipTemp holds the downloaded version.
        assertEquals("01021", app.getSharedPreferences("Commands", 0).getString("FW_versionSkipTemp", null));
    }

    @Test
    public void equalFirmwareSaysTheBandIsUpToDate() throws Exception {
        connect("01020", 1);
        settings().findViewById(R.id.layout_firmware_update).performClick();
        AppRun.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Checked through the shadow's getMessage, with the leading and trailing spaces of the
        // app's text.
        assertEquals(" Band is up to date press ok ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void factoryResetSends80AndClosesSettings() throws Exception {
        connect("01020", 1);
        SettingsMainActivity settings = settings();
        settings.findViewById(R.id.layout_reset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The factory reset shows up at the band as the line "80".
        band.waitFor("80");
        assertTrue(settings.isFinishing());
    }

    @Test
    public void newerFirmwareOnTheDashboardCanBeSkipped() throws Exception {
        connect("01021", 1);
        // Opening the dashboard starts the check on its own, without the settings screen.
        AppRun.next();
        waitForMessage("A new firmare version 01021 available. Confirm if you would like to update");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining stores the offered version under FW_versionSkip; the wait polls until that
        // write lands.
        AppRun.until(() -> "01021".equals(app.getSharedPreferences("Commands", 0).getString("FW_versionSkip", null)));
    }

    @Test
    public void bandRefusingTheFileEndsTheTransferWithItsReason() throws Exception {
        connect("01020", 2);
        // A band reply of "70 0 4" to the 70 line makes the progress dialog show the low-battery
        // reason.
        band.setAnswer("70", "70 0 4");
        final ProgressDialog progress = handToDashboard();
        AppRun.until(() -> message(progress).equals("FIRMWARE DOWNLOAD FAILED -> Band Battery is Low. Charge Band"));
        // After a refusal the app sends the band "73", the same line the cancel test waits for.
        band.waitFor("73");
    }

    @Test
    public void bandRefusingTheHeaderWithoutAReasonEndsTheTransfer() throws Exception {
        connect("01020", 2);
        // A reply with no reason field ends in "unknown error".
        band.setAnswer("71", "71 0");
        final ProgressDialog progress = handToDashboard();
        AppRun.until(() -> message(progress).equals("FIRMWARE DOWNLOAD FAILED -> unknown error"));
        band.waitFor("73");
    }

    @Test
    public void refusedBlockIsResentUpToTenTimes() throws Exception {
        connect("01020", 2);
        // Every reply to a 72 line is the same refusal, so the app keeps resending the first
        // block.
        band.setAnswer("72", "72 NNN 0");
        final ProgressDialog progress = handToDashboard();
        AppRun.until(() -> message(progress).equals("FIRMWARE DOWNLOAD FAILED. Retry Attempts Exceeded"));
        band.waitFor("73");
        // Eleven blocks means one send plus ten resends. Index 10 is still block 0, so block 1 is
        // never reached.
        assertEquals(11, band.blocks().size());
        assertArrayEquals(FirmwareServer.block(0), band.blocks().get(10));
    }

    @Test
    public void cancelDuringTheTransferSendsTheCancelCommand() throws Exception {
        connect("01020", 2);
        // With no answer to 71, the transfer stays at its header, which leaves time to press
        // cancel.
        band.setAnswer("71", null);
        ProgressDialog progress = handToDashboard();
        // The header the band sees begins with the file's own header text, version and block
        // count.
        band.waitFor("HOT 01020 2");
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        band.waitFor("73");
        assertFalse(progress.isShowing());
    }
}
