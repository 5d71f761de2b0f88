/*
 * Tests the presentation remote against a PC program from stubs listening on this machine. Before
 * each test, the PC, the band and the app are started, and the dashboard's menu opens
 * PresentationActivity. connect() types the local address and waits for the TCP link. Tests then
 * click, touch or send band lines and poll pc.lines() for the text that arrives. After each test,
 * the screen is closed and the link is waited down before the PC closes. Then the shared tcpClient
 * is cleared, because CommonDataArea keeps it across tests.
 */
package com.sytero.gfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.TCPMessageSender;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import stubs.band.Band;
import stubs.pc.PresentationPc;

/** The presentation remote (issue 10) against the stand-in PC program on this machine. */
@RunWith(RobolectricTestRunner.class)
public class PresentationTest {
    private Band band;
    private PresentationPc pc;
    private PresentationActivity screen;

    // The connected dashboard opens the remote from its menu.
    @Before
    public void open() throws Exception {
        // The PC program listens before the app starts, on the port the app uses by default.
        pc = new PresentationPc(PresentationPc.DEFAULT_PORT);
        band = Band.pair();
        AppRun.start(MainActivity.class);
        AppRun.services();
        band.waitFor("35");
        FitnessMainActivity dashboard = AppRun.next();
        // Selects the remote's menu item directly on the dashboard.
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.start_presentation));
        screen = AppRun.next();
    }

    @After
    public void close() throws Exception {
        screen.onBackPressed();
        // closing disconnects on a worker thread that reads tcpClient: let it close the link before it is dropped
        AppRun.until(() -> !TCPMessageSender.IsConnected());
        pc.close();
        // Cleared only after the link is down, so the next test starts with no TCP client left
        // over.
        CommonDataArea.tcpClient = null;
    }

    private void connect() throws Exception {
        ((EditText) screen.findViewById(R.id.ip_editTxt)).setText("127.0.0.1");
        band.clear();
        // the idle keep-alive may reconnect a dropped link: start its 20 s from here, not from an earlier test
        CommonDataArea.lastTCPSendTime = System.currentTimeMillis();
        screen.findViewById(R.id.connect_button).performClick();
        AppRun.until(TCPMessageSender::IsConnected);
        // The 3000 ms after connecting gives the status pass, every 2 s, time to update the label.
        AppRun.later(3000);
    }

    private String status() {
        return ((TextView) screen.findViewById(R.id.tcpstatusTXT)).getText().toString();
    }

    private void received(String line) throws Exception {
        // Polls until the PC's list of received lines contains this one.
        AppRun.until(() -> pc.lines().contains(line));
    }

    @Test
    public void connectReachesThePcAndTellsTheBand() throws Exception {
        connect();
        assertTrue(status(), status().startsWith("PC->Connected"));
        band.waitFor("83 1");
        assertEquals("127.0.0.1", screen.getSharedPreferences("PresentationConfig", Context.MODE_PRIVATE).getString("MouseServIP", null));
    }

    @Test
    public void padMovesAndIdleKeepAliveReachThePc() throws Exception {
        connect();
        long now = SystemClock.uptimeMillis();
        // A touch-down at (0, 0) on the pad reaches the PC as "19 -500 -500".
        screen.findViewById(R.id.mousepad).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        received("19 -500 -500");
        // Backdating the last send by 20001 ms puts it just past the 20 s idle limit, so the
        // keep-alive "30" is sent.
        CommonDataArea.lastTCPSendTime = System.currentTimeMillis() - 20001;
        received("30");
    }

    @Test
    public void comingBackToTheScreenRunsTheSenderAgainAndOneTimer() throws Exception {
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        // A full pause and stop, then restart, start and resume, followed by five pause/resume
        // pairs.
        phone.callActivityOnPause(screen);
        phone.callActivityOnStop(screen);
        Thread.sleep(300);      // the sender thread wakes up while the screen is away
        phone.callActivityOnRestart(screen);
        phone.callActivityOnStart(screen);
        phone.callActivityOnResume(screen);
        for (int i = 0; i < 5; i++) {
            phone.callActivityOnPause(screen);
            phone.callActivityOnResume(screen);
        }
        // The test's assertion message reads the passes as 100 minus this counter.
        screen.connectionRequested = 100;
        AppRun.later(5000);     // one timer pass each 3 s, one status pass each 2 s
        // In 5 s, one timer every 3 s and one status pass every 2 s run about three times. The
        // floor of 94 allows six passes.
        assertTrue("passes: " + (100 - screen.connectionRequested), screen.connectionRequested >= 94);

        connect();
        long now = SystemClock.uptimeMillis();
        screen.findViewById(R.id.mousepad).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        received("19 -500 -500");
    }

    @Test
    public void nextButtonAndVolumeDownTurnPages() throws Exception {
        connect();
        screen.findViewById(R.id.next_button).performClick();
        // One press of next reaches the PC as two lines: "18 125" and "22 125".
        received("18 125");
        received("22 125");
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // Volume down sends the same pair with 124.
        received("18 124");
        received("22 124");
    }

    @Test
    public void bandPointerLinesAreRelayedToThePc() throws Exception {
        connect();
        band.send("19 10 20");
        // The band's pointer line reaches the PC unchanged.
        received("19 10 20");
    }

    @Test
    public void directSendReportsTheCommandAsSent() throws Exception {
        connect();
        // The command is sent with its CRLF ending and returns true. The PC records it without the
        // ending.
        assertTrue(TCPMessageSender.sendCommandInsta("18 125\r\n"));
        received("18 125");
    }

    @Test
    public void disconnectShowsItAndTellsTheBand() throws Exception {
        connect();
        // A second click on the connect button disconnects.
        screen.findViewById(R.id.connect_button).performClick();
        AppRun.until(() -> !TCPMessageSender.IsConnected());
        // The 2000 ms give the status pass time to show the disconnect.
        AppRun.later(2000);
        assertTrue(status(), status().startsWith("PC->Disconnected"));
        band.waitFor("83 0");
    }
}
