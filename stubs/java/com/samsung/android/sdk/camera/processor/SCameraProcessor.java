/*
 * Stand-in for the camera SDK's processor base class (SCameraProcessor), written from
 * HazeRemoveProcessorImpl's calls: the parameter keys, the EventCallback through which results and
 * errors arrive, the supported sizes, and the state checks a processor makes (closed, initialized,
 * callback handler).
 */
package com.samsung.android.sdk.camera.processor;

import android.content.Context;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

public abstract class SCameraProcessor {
    public static final SCameraProcessorParameter.Key<Integer> CAMERA_ID =
            new SCameraProcessorParameter.Key<Integer>("camera-id");
    public static final SCameraProcessorParameter.Key<Integer> STREAM_FORMAT =
            new SCameraProcessorParameter.Key<Integer>("stream-format");
    public static final SCameraProcessorParameter.Key<Size> STREAM_SIZE =
            new SCameraProcessorParameter.Key<Size>("stream-size");
    public static final SCameraProcessorParameter.Key<Size> STILL_SIZE =
            new SCameraProcessorParameter.Key<Size>("still-size");
    public static final SCameraProcessorParameter.Key<Integer> STILL_INPUT_FORMAT =
            new SCameraProcessorParameter.Key<Integer>("still-input-format");
    public static final SCameraProcessorParameter.Key<Integer> STILL_OUTPUT_FORMAT =
            new SCameraProcessorParameter.Key<Integer>("still-output-format");

    /**
     * Receives a processor's results on the handler given with setEventCallback.
     */
    public abstract static class EventCallback {
        public abstract void onProcessCompleted(Image result);

        public abstract void onError(int code);
    }

    protected final Size[] mSupportedSizes;
    private boolean mClosed = false;
    private boolean mInitialized = false;

    /**
     * @param context the context the processor runs in (this stand-in needs nothing from it)
     * @param sizes   the still and stream sizes the processor supports
     */
    protected SCameraProcessor(Context context, Size[] sizes) {
        mSupportedSizes = sizes;
    }

    public abstract void initialize();

    public abstract void deinitialize();

    public abstract SCameraProcessorParameter getParameters();

    public abstract void setParameters(SCameraProcessorParameter parameter);

    public abstract void setEventCallback(EventCallback callback, Handler handler);

    protected abstract void performClose();

    /**
     * Closes the processor once; every later call to it throws IllegalStateException.
     */
    public void close() {
        if (!mClosed) {
            mClosed = true;
            performClose();
        }
    }

    protected void throwIfProcessorIsClosed() {
        if (mClosed) {
            throw new IllegalStateException("Processor is closed.");
        }
    }

    protected void checkInitialized() {
        if (!mInitialized) {
            throw new IllegalStateException("Processor is not initialized.");
        }
    }

    protected void checkNotInitialized() {
        if (mInitialized) {
            throw new IllegalStateException("Processor is already initialized.");
        }
    }

    protected void setInitialized(boolean initialized) {
        mInitialized = initialized;
    }

    /**
     * Returns the handler a callback is delivered on: the given one, or, when none is given for a
     * callback, one on the calling thread's looper.
     */
    protected Handler checkHandler(Handler handler, EventCallback callback) {
        if (callback == null || handler != null) {
            return handler;
        }
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalArgumentException(
                    "No handler given, and current thread has no looper!");
        }
        return new Handler(looper);
    }
}
