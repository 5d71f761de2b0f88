/*
 * Stand-in for the camera SDK's native surface and image utility (NativeUtil), written from
 * HazeRemoveProcessorImpl's calls. The real one works on a surface's native buffer queue; this
 * plain one keeps what it was told about each surface (size, format, transform, connection) and
 * draws each produced NV21 frame onto the surface through a Canvas. Java cannot open a second
 * producer handle on a surface, so the "private surface" is the caller's own. A surface that is
 * no longer valid counts as an abandoned buffer queue.
 */
package com.samsung.android.sdk.camera.impl.internal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.media.Image;
import android.util.Size;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.WeakHashMap;

public final class NativeUtil {
    // Buffer transform bits, as Image.getTransform reports them
    private static final int TRANSFORM_FLIP_H = 1;
    private static final int TRANSFORM_FLIP_V = 2;
    private static final int TRANSFORM_ROT_90 = 4;

    public static class BufferQueueAbandonedException extends Exception {
        public BufferQueueAbandonedException(String message) {
            super(message);
        }
    }

    private static final class SurfaceState {
        Size size;
        // A surface nobody configured is drawn through a Canvas, which is RGBA_8888.
        int format = PixelFormat.RGBA_8888;
        int transform;
        boolean cpuAccess = true;
        boolean connected;
    }

    private static final Map<Surface, SurfaceState> sStates = new WeakHashMap<Surface, SurfaceState>();

    private NativeUtil() {
    }

    public static int getNativeUtilVersion() {
        return 2;
    }

    /**
     * The size configured here, or else the size of the surface's canvas; reading that one posts
     * an empty frame, since a locked canvas can only be given back by posting it.
     */
    public static Size getSurfaceSize(Surface surface) throws BufferQueueAbandonedException {
        SurfaceState state = state(surface);
        if (state.size == null) {
            Canvas canvas = surface.lockCanvas(null);
            state.size = new Size(canvas.getWidth(), canvas.getHeight());
            surface.unlockCanvasAndPost(canvas);
        }
        return state.size;
    }

    public static int detectSurfaceType(Surface surface) throws BufferQueueAbandonedException {
        return state(surface).format;
    }

    public static void setSurfaceFormat(Surface surface, int format)
            throws BufferQueueAbandonedException {
        state(surface).format = format;
    }

    /**
     * @param cpuAccess frames are drawn through a software canvas (true) or a hardware one (false)
     */
    public static void configureSurface(Surface surface, int width, int height, int format,
            boolean cpuAccess) throws BufferQueueAbandonedException {
        SurfaceState state = state(surface);
        state.size = new Size(width, height);
        state.format = format;
        state.cpuAccess = cpuAccess;
    }

    public static Surface createPrivateSurface(Surface surface) throws BufferQueueAbandonedException {
        state(surface);
        return surface;
    }

    public static void connectSurface(Surface surface) throws BufferQueueAbandonedException {
        SurfaceState state = state(surface);
        if (state.connected) {
            throw new IllegalStateException("Surface is already connected");
        }
        state.connected = true;
    }

    public static void disconnectSurface(Surface surface) throws BufferQueueAbandonedException {
        state(surface).connected = false;
    }

    /**
     * Frames produced to the surface from now on are drawn with the image's transform, flipped
     * horizontally on top of it when mirror is set.
     */
    public static void setTransformImage(Surface surface, Image image, boolean mirror)
            throws BufferQueueAbandonedException {
        state(surface).transform = image.getTransform() ^ (mirror ? TRANSFORM_FLIP_H : 0);
    }

    /**
     * Writes a YUV_420_888 image into the buffer as NV21: the Y plane, then V and U interleaved at
     * half width and height.
     */
    public static void convertFlexibleToNV21(Image image, ByteBuffer nv21) {
        Image.Plane[] planes = image.getPlanes();
        int width = image.getWidth();
        int height = image.getHeight();
        copyPlane(planes[0], width, height, nv21, 0, 1);
        copyPlane(planes[2], width / 2, height / 2, nv21, width * height, 2);
        copyPlane(planes[1], width / 2, height / 2, nv21, width * height + 1, 2);
    }

    /**
     * Draws an NV21 frame onto the surface with the surface's transform.
     */
    public static void produceFrame(Surface surface, ByteBuffer frame, int width, int height,
            int format) throws BufferQueueAbandonedException {
        SurfaceState state = state(surface);
        if (format != ImageFormat.NV21) {
            throw new IllegalArgumentException("Only NV21 frames can be produced: " + format);
        }
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = frame.get(y * width + x) & 0xff;
                int chroma = width * height + (y / 2) * width + (x / 2) * 2;
                int v = (frame.get(chroma) & 0xff) - 128;
                int u = (frame.get(chroma + 1) & 0xff) - 128;
                argb[y * width + x] = 0xff000000
                        | clamp(luma + 1.402f * v) << 16
                        | clamp(luma - 0.344f * u - 0.714f * v) << 8
                        | clamp(luma + 1.772f * u);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = state.cpuAccess ? surface.lockCanvas(null) : surface.lockHardwareCanvas();
        canvas.save();
        canvas.translate(canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        if ((state.transform & TRANSFORM_ROT_90) != 0) {
            canvas.rotate(90);
        }
        canvas.scale((state.transform & TRANSFORM_FLIP_H) != 0 ? -1 : 1,
                (state.transform & TRANSFORM_FLIP_V) != 0 ? -1 : 1);
        canvas.drawBitmap(bitmap, -width / 2f, -height / 2f, null);
        canvas.restore();
        surface.unlockCanvasAndPost(canvas);
        bitmap.recycle();
    }

    private static SurfaceState state(Surface surface) throws BufferQueueAbandonedException {
        if (!surface.isValid()) {
            throw new BufferQueueAbandonedException("Surface is no longer valid");
        }
        synchronized (sStates) {
            SurfaceState state = sStates.get(surface);
            if (state == null) {
                state = new SurfaceState();
                sStates.put(surface, state);
            }
            return state;
        }
    }

    private static void copyPlane(Image.Plane plane, int width, int height, ByteBuffer out,
            int offset, int step) {
        ByteBuffer src = plane.getBuffer();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out.put(offset + (y * width + x) * step,
                        src.get(src.position() + y * plane.getRowStride() + x * plane.getPixelStride()));
            }
        }
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
