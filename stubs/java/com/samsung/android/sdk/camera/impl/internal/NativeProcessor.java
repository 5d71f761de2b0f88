/*
 * Stand-in for the camera SDK's native processor (NativeProcessor), written from
 * HazeRemoveProcessorImpl's calls. The real one is a native renderer; this plain one holds the
 * parameters (with the defaults a processor starts with), takes the still and preview commands,
 * and reports through NativeEventCallback on the handler given at initialize: a whole still frame
 * comes back as processed (event 64), a YUV_420_888 still with the haze removed from its luma by
 * the dark-channel prior and its chroma as it was; a frame that does not fill the configured size
 * is an error (event 1; arg2 1 for a preview frame). Preview frames are processed in place, which for
 * this stand-in leaves them as they are.
 */
package com.samsung.android.sdk.camera.impl.internal;

import android.graphics.ImageFormat;
import android.os.Handler;
import android.util.Size;

import com.samsung.android.sdk.camera.processor.SCameraProcessor;
import com.samsung.android.sdk.camera.processor.SCameraProcessorParameter.Key;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class NativeProcessor {
    private static final int COMMAND_STILL = 64;
    private static final int COMMAND_PREVIEW = 16;
    private static final int EVENT_ERROR = 1;
    /** Error code (arg1 of an error event) for a frame that does not fill the configured size. */
    private static final int ERROR_INCOMPLETE_FRAME = -22;
    /** Half the side of the square around a pixel whose darkest luma estimates the haze over it. */
    private static final int HAZE_PATCH_RADIUS = 7;
    /** The share of the estimated haze that is removed. */
    private static final float HAZE_REMOVED = 0.95f;
    private static final float MIN_TRANSMISSION = 0.1f;

    public interface NativeEventCallback {
        void onEvent(int event, int arg1, int arg2, ByteBuffer data);
    }

    private final String mName;
    private NativeProcessorParameters mParameters;
    private NativeEventCallback mCallback;
    private Handler mHandler;
    private boolean mClosed = false;

    public NativeProcessor(String name, NativeProcessorParameters parameters) {
        mName = name;
        mParameters = new NativeProcessorParameters(parameters);
        mParameters.set(SCameraProcessor.STILL_SIZE,
                parameters.get(NativeProcessorParameters.STILL_SIZE_LIST)[0]);
        mParameters.set(SCameraProcessor.STREAM_SIZE,
                parameters.get(NativeProcessorParameters.STREAM_SIZE_LIST)[0]);
        mParameters.set(SCameraProcessor.STILL_INPUT_FORMAT, ImageFormat.YUV_420_888);
        mParameters.set(SCameraProcessor.STILL_OUTPUT_FORMAT, ImageFormat.YUV_420_888);
    }

    public void setNativeEventCallback(NativeEventCallback callback) {
        mCallback = callback;
    }

    public NativeProcessorParameters getParameters() {
        checkNotClosed();
        return new NativeProcessorParameters(mParameters);
    }

    /**
     * Takes the given values, except a still or stream size outside its supported list: that one
     * keeps its previous value.
     */
    public void setParameters(NativeProcessorParameters parameters) {
        checkNotClosed();
        NativeProcessorParameters accepted = new NativeProcessorParameters(parameters);
        keepIfUnsupported(accepted, SCameraProcessor.STILL_SIZE,
                NativeProcessorParameters.STILL_SIZE_LIST);
        keepIfUnsupported(accepted, SCameraProcessor.STREAM_SIZE,
                NativeProcessorParameters.STREAM_SIZE_LIST);
        mParameters = accepted;
    }

    public void initialize(Handler handler) {
        checkNotClosed();
        mHandler = handler;
    }

    public void deinitialize() {
        mHandler = null;
    }

    public void close() {
        mClosed = true;
        mHandler = null;
    }

    /**
     * Sends a still (command 64) or a preview frame (command 16) to the processor. The still is
     * copied before this returns, so the caller may reuse its buffer.
     */
    public void sendToNative(int command, ByteBuffer data) {
        if (mHandler == null) {
            throw new IllegalStateException(mName + " is not initialized");
        }
        if (command == COMMAND_STILL) {
            ByteBuffer still = ByteBuffer.allocateDirect(data.remaining());
            still.put(data.duplicate());
            still.flip();
            Size size = mParameters.get(SCameraProcessor.STILL_SIZE);
            int format = mParameters.get(SCameraProcessor.STILL_INPUT_FORMAT);
            if (fills(still, size, format)) {
                if (format == ImageFormat.YUV_420_888) {
                    removeHaze(still, size);
                }
                post(COMMAND_STILL, 0, 0, still);
            } else {
                post(EVENT_ERROR, ERROR_INCOMPLETE_FRAME, 0, null);
            }
        } else if (command == COMMAND_PREVIEW) {
            if (!fills(data, mParameters.get(SCameraProcessor.STREAM_SIZE),
                    mParameters.get(SCameraProcessor.STREAM_FORMAT))) {
                post(EVENT_ERROR, ERROR_INCOMPLETE_FRAME, 1, null);
            }
        } else {
            throw new IllegalArgumentException(mName + ": unknown command " + command);
        }
    }

    private void post(final int event, final int arg1, final int arg2, final ByteBuffer data) {
        final NativeEventCallback callback = mCallback;
        if (callback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onEvent(event, arg1, arg2, data);
            }
        });
    }

    /**
     * Removes haze from the luma plane (the first width * height bytes) in place. The darkest luma
     * around a pixel tells how much haze lies over it, the brightest luma of the still stands for
     * the haze's own light A, and the pixel I becomes A + (I - A) / t, with the transmission
     * t = 1 - 0.95 * dark / A and at least 0.1. Where a dark pixel lies near, t is about 1 and the
     * pixel stays about as it was.
     */
    private static void removeHaze(ByteBuffer still, Size size) {
        int width = size.getWidth();
        int height = size.getHeight();
        int[] luma = new int[width * height];
        int light = 0;
        for (int i = 0; i < luma.length; i++) {
            luma[i] = still.get(i) & 0xff;
            light = Math.max(light, luma[i]);
        }
        if (light == 0) {
            return;
        }
        int[] dark = darkest(darkest(luma, width, height, 1, 0), width, height, 0, 1);
        for (int i = 0; i < luma.length; i++) {
            float transmission = Math.max(MIN_TRANSMISSION, 1 - HAZE_REMOVED * dark[i] / light);
            int recovered = Math.round(light + (luma[i] - light) / transmission);
            still.put(i, (byte) Math.max(0, Math.min(255, recovered)));
        }
    }

    /** The darkest value within HAZE_PATCH_RADIUS along x (dx 1) or along y (dy 1). */
    private static int[] darkest(int[] values, int width, int height, int dx, int dy) {
        int[] darkest = new int[values.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int min = 255;
                for (int k = -HAZE_PATCH_RADIUS; k <= HAZE_PATCH_RADIUS; k++) {
                    int px = x + k * dx;
                    int py = y + k * dy;
                    if (px >= 0 && px < width && py >= 0 && py < height) {
                        min = Math.min(min, values[py * width + px]);
                    }
                }
                darkest[y * width + x] = min;
            }
        }
        return darkest;
    }

    /** Whether the data is one whole frame of the size; formats without a fixed size always are. */
    private static boolean fills(ByteBuffer data, Size size, int format) {
        int bitsPerPixel = ImageFormat.getBitsPerPixel(format);
        return bitsPerPixel <= 0
                || data.remaining() == size.getWidth() * size.getHeight() * bitsPerPixel / 8;
    }

    private void keepIfUnsupported(NativeProcessorParameters parameters, Key<Size> key,
            Key<Size[]> listKey) {
        if (!Arrays.asList(mParameters.get(listKey)).contains(parameters.get(key))) {
            parameters.set(key, mParameters.get(key));
        }
    }

    private void checkNotClosed() {
        if (mClosed) {
            throw new IllegalStateException(mName + " is closed");
        }
    }
}
