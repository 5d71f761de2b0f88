/*
 * Stand-in for the camera SDK's native processor (NativeProcessor), written from
 * HazeRemoveProcessorImpl's calls. The real one is a native renderer; this plain one holds the
 * parameters (with the defaults a processor starts with), takes the still and preview commands,
 * and reports through NativeEventCallback on the handler given at initialize: a whole still frame
 * comes back unchanged as processed (event 64), a frame that does not fill the configured size is
 * an error (event 1; arg2 1 for a preview frame). Preview frames are processed in place, which for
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
            if (fills(still, mParameters.get(SCameraProcessor.STILL_SIZE),
                    mParameters.get(SCameraProcessor.STILL_INPUT_FORMAT))) {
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
