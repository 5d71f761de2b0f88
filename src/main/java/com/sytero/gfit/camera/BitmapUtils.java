package com.sytero.gfit.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Picture files of the app: the "Gfit Camera" folder under DCIM, where the band camera saves its
 * photos and the profile screens let the camera app save theirs.
 */
public class BitmapUtils {

    public static final int MEDIA_TYPE_IMAGE = 1;

    private static File cameraDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Gfit Camera");
    }

    /**
     * The file a camera picture of the given type goes to, "IMG_" plus a time stamp; null for a
     * type other than MEDIA_TYPE_IMAGE or when the folder cannot be made.
     */
    public static File getOutputMediaFile(int type) {
        File mediaStorageDir = cameraDir();
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }
        if (type != MEDIA_TYPE_IMAGE) {
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg");
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Saves the bitmap as a JPEG in the given folder, or in the "Gfit Camera" folder when it is
     * null; the names hold the time to the millisecond, so they sort oldest first. Returns the
     * file, or null when it cannot be written.
     */
    public static File saveJPGE_After(Context context, Bitmap bitmap, String path, int quality) {
        File dir = path == null ? cameraDir() : new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
