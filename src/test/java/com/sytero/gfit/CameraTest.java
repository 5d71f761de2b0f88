/*
 * Tests the camera screen that a paired band opens and drives, and the gallery reached from its
 * preview, under Robolectric with two registered camera shadows. Most tests begin with openCamera,
 * which runs the app from MainActivity to FitnessMainActivity once the band has received "35",
 * then sends "45 1" and takes the started CameraLaunchActivity. Every band line goes through
 * bandSends, which first waits until no thread is still inside the service's receiving class.
 * bandClick builds on it to trigger a timed capture and wait for the file count in the DCIM
 * folder. One test replaces the camera shadow with BusyCamera, whose open always throws.
 */
package com.sytero.gfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytero.gfit.service.BleStartedService;
import com.sytero.gfit.utility.CommonDataArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.band.Band;

/** The band camera remote and the gallery (issue 9), Robolectric's camera shadow as the phone's cameras. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    /**
     * The Robolectric application, used to peek at started activities and to build intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by openCamera, so it stays null in the gallery test that never pairs.
     */
    private Band band;

    @Before
    public void cameras() {
        // Runs before every test, so each one sees id 0 as the back camera and id 1 as the front
        // one. Tests tell which was opened from ShadowCamera.getLastOpenedCameraId.
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
    }

    /**
     * Only facing and orientation are set; the other CameraInfo fields keep their defaults.
     */
    private static Camera.CameraInfo info(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    // The connected dashboard; the band's "45 1" opens the camera screen on the back camera.
    private CameraLaunchActivity openCamera() throws Exception {
        band = Band.pair();
        AppRun.start(MainActivity.class);
        AppRun.services();
        // The dashboard check below is only made after the band has received "35".
        band.waitFor("35");
        assertTrue(AppRun.next() instanceof FitnessMainActivity);
        bandSends("45 1");
        // The camera screen starts after the band line is handled, so this polls until a started
        // activity is queued.
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        CameraLaunchActivity camera = AppRun.next();
        // Drops the lines the band has received so far, so later waitFor calls match only lines
        // sent after the screen opened.
        band.clear();
        return camera;
    }

    // The service hands each band line to a new thread, and these threads share the ring's indexes
    // unlocked: a line arriving while an earlier line's thread still runs can be skipped. So a line
    // goes to the app only once the threads of the earlier lines have ended.
    private void bandSends(String line) throws Exception {
        String receiver = null;
        // Probes the service's anonymous classes $1, $2, … until one is declared inside
        // assembleRecvdData. If none is, Class.forName throws once the numbering passes the last
        // anonymous class, and the test fails.
        for (int i = 1; receiver == null; i++) {
            Class<?> c = Class.forName(BleStartedService.class.getName() + "$" + i);
            if (c.getEnclosingMethod() != null && c.getEnclosingMethod().getName().equals("assembleRecvdData")) {
                receiver = c.getName();
            }
        }
        final String name = receiver;
        // Polls every live thread's stack until no frame belongs to that class. For example, "44"
        // sent right after "45 1" waits until the thread handling "45 1" has ended.
        AppRun.until(() -> Thread.getAllStackTraces().values().stream()
                .noneMatch(trace -> Arrays.stream(trace).anyMatch(frame -> frame.getClassName().equals(name))));
        band.send(line);
    }

    @Test
    public void bandOpensTheCameraScreenWhichSwitchesCamera() throws Exception {
        CameraLaunchActivity camera = openCamera();
        // openCamera starts on id 0, the back camera registered in cameras().
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        camera.findViewById(R.id.camera_frontback).performClick();
        // The switch button reopens the camera as id 1, the front one.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    // The band's "44": the screen counts down (its 100 ms check passes first, as on the phone),
    // then takes the picture.
    private void bandClick(CameraLaunchActivity camera, File dir, int photos) throws Exception {
        bandSends("44");
        // The countdown text showing is the sign that "44" reached the screen.
        AppRun.until(() -> camera.findViewById(R.id.camera_delay_time_text).getVisibility() == View.VISIBLE);
        // Moves the clock past the screen's 100 ms check so the picture is taken.
        AppRun.later(100);
        // dir.list() is null until the folder exists; polling stops at exactly photos files.
        AppRun.until(() -> dir.list() != null && dir.list().length == photos);
    }

    @Test
    public void bandClickSavesAJpegThatTheGalleryShows() throws Exception {
        CameraLaunchActivity camera = openCamera();
        // Pictures are expected in a "Gfit Camera" folder under the public DCIM directory.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Gfit Camera");
        bandClick(camera, dir, 1);
        bandClick(camera, dir, 2);
        // Whichever file listFiles returns first, a saved picture must begin with FF D8, the JPEG
        // start-of-image marker.
        try (FileInputStream in = new FileInputStream(dir.listFiles()[0])) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        assertNotNull(((ImageView) camera.findViewById(R.id.img_privew)).getDrawable());

        camera.findViewById(R.id.img_privew).performClick();
        GalleryActivity gallery = AppRun.next();
        ViewPager pager = gallery.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        final LinearLayout thumbnails = gallery.findViewById(R.id.thumbnails);
        // Thumbnails load after the gallery opens, so this waits for the second one's drawable
        // before clicking it.
        AppRun.until(() -> thumbnails.getChildCount() == 2 && ((ImageView) thumbnails.getChildAt(1)).getDrawable() != null);
        thumbnails.getChildAt(1).performClick();
        // Clicking thumbnail 1 must move the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        gallery.findViewById(R.id.btn_close).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void swipingFarAndBackKeepsOneThumbnailPerImage() {
        // Fifteen paths the gallery receives through IMAGE_NAME; the gallery is built directly,
        // without the band.
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            images.add("/sdcard/DCIM/Gfit Camera/" + i + ".jpg");
        }
        Intent intent = new Intent(app, GalleryActivity.class).putExtra(GalleryActivity.IMAGE_NAME, images);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ViewPager pager = gallery.findViewById(R.id.pager);
        // Steps forward one page at a time to page 14, then back down to page 0.
        for (int page = 1; page < 15; page++) {
            pager.setCurrentItem(page);
        }
        for (int page = 13; page >= 0; page--) {
            pager.setCurrentItem(page);
        }
        // After every page has been revisited, the strip must still hold exactly 15 thumbnails,
        // one per path.
        assertEquals(15, ((LinearLayout) gallery.findViewById(R.id.thumbnails)).getChildCount());
    }

    // A camera that another app holds.
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aBusyCameraLeavesTheScreenOpenWithoutAPreview() throws Exception {
        // With this shadow even the first open inside openCamera throws.
        CameraLaunchActivity camera = openCamera();
        camera.findViewById(R.id.camera_frontback).performClick();
        // A second failed open, from the switch button, must not finish the screen.
        assertFalse(camera.isFinishing());
    }

    @Test
    public void closeSendsCameraEndToTheBand() throws Exception {
        CameraLaunchActivity camera = openCamera();
        camera.findViewById(R.id.camera_close).performClick();
        // Closing from the phone must send "47" to the band and clear CommonDataArea.cameraOnFlag.
        band.waitFor("47");
        assertTrue(camera.isFinishing());
        assertFalse(CommonDataArea.cameraOnFlag);
    }

    @Test
    public void bandCameraEndClosesTheCameraScreen() throws Exception {
        CameraLaunchActivity camera = openCamera();
        // The same "47" coming from the band must close the screen; until polls because the line
        // is handled on another thread.
        bandSends("47");
        AppRun.until(camera::isFinishing);
    }
}
