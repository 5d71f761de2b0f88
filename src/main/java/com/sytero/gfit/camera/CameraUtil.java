package com.sytero.gfit.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.Surface;

import com.sytero.gfit.CameraLaunchActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Opens the band camera screen and answers the camera screen's questions about orientation and
 * sizes.
 */
public class CameraUtil {

    private static CameraUtil instance;

    public static CameraUtil getInstance() {
        if (instance == null) {
            instance = new CameraUtil();
        }
        return instance;
    }

    /**
     * Opens CameraLaunchActivity on the given camera ("intentValue": 0 back, 1 front).
     */
    public void camera(Activity activity, int cameraId) {
        Intent intent = new Intent(activity, CameraLaunchActivity.class);
        intent.putExtra("intentValue", cameraId);
        activity.startActivity(intent);
    }

    /**
     * The camera2 devices' entry: CameraLaunchActivity is the app's only camera screen.
     */
    public void camera2Api(Activity activity, int cameraId) {
        camera(activity, cameraId);
    }

    /**
     * Turns the preview so that it is upright for the activity's current rotation.
     */
    public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * Turns a taken picture upright by the sensor's orientation; a front camera's picture is also
     * mirrored, as its preview was.
     */
    public Bitmap setTakePicktrueOrientation(int cameraId, Bitmap bitmap) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        Matrix matrix = new Matrix();
        matrix.postRotate(info.orientation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public Camera.Size getPropPreviewSize(List<Camera.Size> list, int minWidth) {
        return propSize(list, minWidth);
    }

    public Camera.Size getPropPictureSize(List<Camera.Size> list, int minWidth) {
        return propSize(list, minWidth);
    }

    /**
     * The narrowest size at least minWidth wide, else the widest there is.
     */
    private Camera.Size propSize(List<Camera.Size> list, int minWidth) {
        List<Camera.Size> sizes = new ArrayList<Camera.Size>(list);
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            public int compare(Camera.Size a, Camera.Size b) {
                return a.width - b.width;
            }
        });
        for (Camera.Size size : sizes) {
            if (size.width >= minWidth) {
                return size;
            }
        }
        return sizes.get(sizes.size() - 1);
    }
}
