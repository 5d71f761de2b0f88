/*
 * Wraps a native haze-removal processor behind the SDK processor API and serves both a live
 * preview stream and single still images. Preview frames land on an ImageReader surface, are
 * converted to NV21 into a shared direct buffer on a stream thread, are passed to native code, and
 * that same buffer is then written to the caller's output surface. Still images go to native code
 * through requestProcess, and results or errors return through the native event callback, which
 * reposts them on the caller's handler. Calls must run in the order initialize, setOutputSurface,
 * startStreamProcessing, stopStreamProcessing, deinitialize, and sizes and formats are read from
 * the parameters only at initialize.
 */
package com.samsung.android.sdk.camera.impl.processor;

import android.content.Context;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;

import com.samsung.android.sdk.camera.impl.internal.ByteBufferHelper;
import com.samsung.android.sdk.camera.impl.internal.NativeProcessor;
import com.samsung.android.sdk.camera.impl.internal.NativeProcessorParameters;
import com.samsung.android.sdk.camera.impl.internal.NativeUtil;
import com.samsung.android.sdk.camera.impl.internal.Precondition;
import com.samsung.android.sdk.camera.impl.internal.ProcessorImageUtil;
import com.samsung.android.sdk.camera.internal.SDKUtil;
import com.samsung.android.sdk.camera.processor.SCameraHazeRemoveProcessor;
import com.samsung.android.sdk.camera.processor.SCameraProcessor;
import com.samsung.android.sdk.camera.processor.SCameraProcessorParameter;

import java.nio.ByteBuffer;

public final class HazeRemoveProcessorImpl extends SCameraHazeRemoveProcessor {
    private static final String TAG = "SEC_SDK/" + HazeRemoveProcessorImpl.class.getSimpleName();
    /**
     * Every command and parameter change goes through this native processor, which is created once
     * in the constructor.
     */
    private final NativeProcessor mProcessor;
    /**
     * Cached view of the native parameters, rebuilt from the native side after each set so it
     * holds the values native actually stored.
     */
    private ProcessorParameterImpl mParameters;
    /**
     * The sizes and formats below are copied at initialize, so later setParameters calls only take
     * effect after a deinitialize and a new initialize.
     */
    private Size mStreamSize;
    private Size mStillSize;
    private int mInputFormat;
    private int mOutputFormat;
    /**
     * Allocated on the first preview frame and cleared in deinitialize, so a new initialize with
     * another stream size gets a buffer of the right length.
     */
    private ByteBuffer mNV21StreamBuffer = null;
    private final Object mStreamBufferLock = new Object();
    /**
     * Turns a still Image into the ByteBuffer that native code expects; it exists only while
     * initialized.
     */
    private ByteBufferHelper mBufferHelper = null;

    /**
     * True between startStreamProcessing and stopStreamProcessing; deinitialize uses it to stop
     * the stream first.
     */
    private boolean mStream = false;
    /**
     * Surface actually written to: a private wrapper when NativeUtil version is 2 or more,
     * otherwise the caller's own surface.
     */
    private Surface mUserSurface = null;
    /**
     * The surface exactly as the caller passed it, used to skip reconfiguring when the same one is
     * set again.
     */
    private Surface mOriginalUserSurface = null;
    /**
     * Format the output surface had before it was switched to NV21, restored when it is replaced
     * or on deinitialize.
     */
    private int mUserSurfaceOrgFormat;
    private Handler mBackgroundHandler;
    private HandlerThread mBackgroundThread;
    private HandlerThread mBackgroundStreamThread;
    private Handler mBackgroundStreamHandler;
    private Handler mUserHandler;
    /**
     * Callback and handler are set together by setEventCallback; while the callback is null,
     * native events are dropped.
     */
    private EventCallback mUserCallback;
    /**
     * Holds up to 3 YUV_420_888 frames at the stream size; its surface is what getInputSurface
     * returns.
     */
    private ImageReader mPreviewReader;

    /**
     * Turns native events into user callbacks, posting each one to the user's handler so user code
     * runs on that handler's thread; events other than 64 and 1 are ignored.
     */
    private NativeProcessor.NativeEventCallback mNativeEventCallback = new NativeProcessor.NativeEventCallback() {
        @Override
        public void onEvent(int event, int arg1, int arg2, final ByteBuffer data) {
            if (mUserCallback != null) {
                // 64: still image processed
                if (event == 64) {
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            // The result Image is built from the native buffer using the output
                            // format and still size captured at initialize.
                            Image image = ProcessorImageUtil.createInstance(
                                    data, mOutputFormat, mStillSize.getWidth(), mStillSize.getHeight());
                            mUserCallback.onProcessCompleted(image);
                        }
                    };
                    mUserHandler.post(task);
                } else if (event == 1) {
                    // 1: error event; arg2 == 1 marks a preview error, which is only logged
                    if (arg2 == 1) {
                        SDKUtil.Log.e(TAG, "Error processing preview haze remove(" + arg2 + ")");
                    } else {
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                // For non-preview errors, arg1 carries the error code handed to
                                // the user.
                                mUserCallback.onError(arg1);
                            }
                        };
                        mUserHandler.post(task);
                    }
                }
            }
        }
    };

    /**
     * Runs on the stream thread; acquireLatestImage drops older queued frames, so only the newest
     * frame is processed.
     */
    private ImageReader.OnImageAvailableListener mPreviewListener = new ImageReader.OnImageAvailableListener() {
        public void onImageAvailable(ImageReader reader) {
            SDKUtil.Log.v(TAG, "onImageAvailable");
            Image image = null;
            try {
                image = reader.acquireLatestImage();
                if (image != null) {
                    // The lock is shared with deinitialize, which nulls the buffer, so a frame is
                    // never written into a buffer being released.
                    synchronized (mStreamBufferLock) {
                        if (null == mNV21StreamBuffer) {
                            // NV21 needs width*height*3/2 bytes, e.g. 1280x720 gives 921600 +
                            // 460800 = 1382400 bytes.
                            mNV21StreamBuffer = ByteBuffer.allocateDirect(mStreamSize.getWidth()
                                    * mStreamSize.getHeight() * 3 / 2);
                        }
                        try {
                            // The camera frame's transform is applied to the output surface before
                            // the frame is written; an abandoned output queue only skips this
                            // step.
                            NativeUtil.setTransformImage(mUserSurface, image, false);
                        } catch (NativeUtil.BufferQueueAbandonedException e) {
                            SDKUtil.Log.e(TAG, "Skip set transform: BufferQueueAbandoned");
                        }
                        // Copies the flexible YUV planes into the contiguous NV21 layout used by
                        // native code and by the output surface.
                        NativeUtil.convertFlexibleToNV21(image, mNV21StreamBuffer);
                        // A native failure is only logged, and the frame is still written to the
                        // output surface.
                        try {
                            // 16: preview frame command
                            mProcessor.sendToNative(16, mNV21StreamBuffer);
                        } catch (RuntimeException e) {
                            SDKUtil.Log.e(TAG, "Failed to process preview image");
                        }
                        try {
                            NativeUtil.produceFrame(mUserSurface,
                                    mNV21StreamBuffer,
                                    mStreamSize.getWidth(), mStreamSize.getHeight(),
                                    ImageFormat.NV21);
                        } catch (NativeUtil.BufferQueueAbandonedException e) {
                            SDKUtil.Log.e(TAG, "Skip update to user surface: BufferQueueAbandoned");
                        }
                    }
                }
            } catch (Exception e) {
                SDKUtil.Log.w(TAG, "Failed to handle preview image");
            } finally {
                if (image != null) {
                    image.close();
                }
            }
        }
    };

    /**
     * Advertises the supported sizes for both still and stream, fixes camera id 0 and NV21 stream
     * format, then reloads the parameters so defaults chosen by native are visible.
     */
    public HazeRemoveProcessorImpl(Context context, Size[] sizes) {
        super(context, sizes);
        NativeProcessorParameters parameters = new NativeProcessorParameters();
        parameters.set(NativeProcessorParameters.STILL_SIZE_LIST, mSupportedSizes);
        parameters.set(NativeProcessorParameters.STREAM_SIZE_LIST, mSupportedSizes);
        mProcessor = new NativeProcessor(
                "com.samsung.android.sdk.camera.processor.haze",
                parameters);
        mProcessor.setNativeEventCallback(mNativeEventCallback);
        mParameters = new ProcessorParameterImpl(mProcessor.getParameters(),
                getClass().getSuperclass());
        mParameters.set(SCameraProcessor.CAMERA_ID, 0);
        mParameters.set(SCameraProcessor.STREAM_FORMAT, ImageFormat.NV21);
        mProcessor.setParameters(mParameters.getNativeParameter());
        mParameters = new ProcessorParameterImpl(mProcessor.getParameters(),
                getClass().getSuperclass());
    }

    /**
     * Threads and the reader must exist before native initialize, which receives the background
     * handler.
     */
    @Override
    public void initialize() {
        throwIfProcessorIsClosed();
        checkNotInitialized();

        mStreamSize = mParameters.get(SCameraProcessor.STREAM_SIZE);
        mStillSize = mParameters.get(SCameraProcessor.STILL_SIZE);
        mInputFormat = mParameters.get(SCameraProcessor.STILL_INPUT_FORMAT);
        mOutputFormat = mParameters.get(SCameraProcessor.STILL_OUTPUT_FORMAT);

        startBackgroundThread();
        startBackgroundStreamThread();
        mPreviewReader = ImageReader.newInstance(mStreamSize.getWidth(), mStreamSize.getHeight(),
                ImageFormat.YUV_420_888, 3);
        mProcessor.initialize(mBackgroundHandler);
        mBufferHelper = new ByteBufferHelper();
        setInitialized(true);
    }

    /**
     * The stream is stopped first so the preview listener is detached before the threads and
     * reader go away; the output surface is restored and disconnected, so setOutputSurface must be
     * called again after a new initialize.
     */
    @Override
    public void deinitialize() {
        throwIfProcessorIsClosed();
        checkInitialized();

        if (mStream) {
            stopStreamProcessing();
        }

        mProcessor.deinitialize();
        // The stream thread is waited on for at most 50 ms, while the background thread is waited
        // on with no limit.
        stopBackgroundStreamThread();
        stopBackgroundThread();
        mPreviewReader.close();
        mBufferHelper = null;
        synchronized (mStreamBufferLock) {
            mNV21StreamBuffer = null;
        }
        if (mUserSurface != null) {
            try {
                NativeUtil.setSurfaceFormat(mUserSurface, mUserSurfaceOrgFormat);
            } catch (NativeUtil.BufferQueueAbandonedException e) {
                SDKUtil.Log.e(TAG, "BufferQueueAbandoned", e);
            }
            try {
                if (NativeUtil.getNativeUtilVersion() >= 2) {
                    NativeUtil.disconnectSurface(mUserSurface);
                }
            } catch (Exception e) {
                SDKUtil.Log.e(TAG, "Fail to disconnect.", e);
            }
        }
        mUserSurface = null;
        mOriginalUserSurface = null;

        setInitialized(false);
    }

    /**
     * The reader is closed only if initialize ever created one; the native processor is closed in
     * every case.
     */
    @Override
    protected void performClose() {
        if (mPreviewReader != null) {
            mPreviewReader.close();
        }
        mProcessor.close();
    }

    /**
     * Returns a fresh wrapper, so edits by the caller reach the processor only through
     * setParameters.
     */
    @Override
    public SCameraProcessorParameter getParameters() {
        throwIfProcessorIsClosed();
        return new ProcessorParameterImpl(mParameters.getNativeParameter(),
                getClass().getSuperclass());
    }

    /**
     * Only ProcessorParameterImpl is accepted because it carries the native parameter object that
     * is sent to native code.
     */
    @Override
    public void setParameters(SCameraProcessorParameter parameter) {
        throwIfProcessorIsClosed();

        Precondition.checkNotNull(parameter, "SCameraProcessorParameter must not null");
        if (!(parameter instanceof ProcessorParameterImpl)) {
            throw new IllegalArgumentException("Malformed SProcessorParameter.");
        }
        ProcessorParameterImpl p = (ProcessorParameterImpl)parameter;
        mProcessor.setParameters(p.getNativeParameter());
        mParameters = new ProcessorParameterImpl(mProcessor.getParameters(),
                getClass().getSuperclass());
    }

    @Override
    public Surface getInputSurface() {
        throwIfProcessorIsClosed();
        checkInitialized();
        return mPreviewReader.getSurface();
    }

    /**
     * Replaces the output surface: checks its size, restores and disconnects the previous one,
     * connects the new one, records its format, then reconfigures it for NV21 at the stream size.
     */
    @Override
    public void setOutputSurface(Surface surface) {
        throwIfProcessorIsClosed();
        checkInitialized();
        Precondition.checkNotNull(surface, "output must not null");
        if (!surface.isValid()) {
            throw new IllegalArgumentException("Output surface must valid");
        }

        // Passing the same surface object again keeps the current configuration untouched.
        if (mOriginalUserSurface == surface) {
            return;
        }

        try {
            // The surface must match the stream size exactly, e.g. a 1280x720 stream needs a
            // 1280x720 surface.
            if (!NativeUtil.getSurfaceSize(surface).equals(mStreamSize)) {
                throw new IllegalArgumentException("Surface invalid: size must same with streamSize:"
                        + NativeUtil.getSurfaceSize(surface).toString());
            }
            int currentFormat;
            Surface newSurface = null;
            try {
                // Failures while releasing the old surface are only logged, so the new surface is
                // still set up.
                if (mUserSurface != null) {
                    NativeUtil.setSurfaceFormat(mUserSurface, mUserSurfaceOrgFormat);
                    if (NativeUtil.getNativeUtilVersion() >= 2) {
                        NativeUtil.disconnectSurface(mUserSurface);
                    }
                }
            } catch (Exception e) {
                SDKUtil.Log.w(TAG, "Fail to disconnect previous surface.", e);
            }
            // Cleared before the new surface is connected, so if connecting fails there is no
            // output surface and startStreamProcessing fails until one is set.
            mUserSurface = null;
            if (NativeUtil.getNativeUtilVersion() >= 2) {
                try {
                    newSurface = NativeUtil.createPrivateSurface(surface);
                    NativeUtil.connectSurface(newSurface);
                } catch (Exception e) {
                    throw new IllegalArgumentException(
                            "Surface invalid: Unable to connect to given output surface");
                }
            } else {
                newSurface = surface;
            }
            // The format is read before configureSurface changes it, so it can be restored later.
            currentFormat = NativeUtil.detectSurfaceType(newSurface);
            NativeUtil.configureSurface(newSurface,
                    mStreamSize.getWidth(), mStreamSize.getHeight(),
                    ImageFormat.NV21,
                    true);
            mUserSurface = newSurface;
            mOriginalUserSurface = surface;
            mUserSurfaceOrgFormat = currentFormat;
        } catch (NativeUtil.BufferQueueAbandonedException e) {
            throw new IllegalArgumentException("Surface invalid: BufferQueueAbandoned");
        }
    }

    /**
     * Needs an output surface; attaching the listener on the stream handler starts sending frames
     * to native code.
     */
    @Override
    public void startStreamProcessing() {
        throwIfProcessorIsClosed();
        checkInitialized();
        Precondition.checkNotNull(mUserSurface, "Set OutputSurface first.");

        if (mStream) {
            throw new IllegalStateException(
                    "don't invoke startStreamProcessing() in the Streamming state.");
        }
        mStream = true;
        mPreviewReader.setOnImageAvailableListener(mPreviewListener, mBackgroundStreamHandler);
    }

    /**
     * Detaching the listener stops frame handling, while the reader and threads stay alive for a
     * later restart.
     */
    @Override
    public void stopStreamProcessing() {
        throwIfProcessorIsClosed();
        checkInitialized();

        if (!mStream) {
            throw new IllegalStateException(
                    "don't invoke stopStreamProcessing() in the Stop state.");
        }
        mStream = false;
        mPreviewReader.setOnImageAvailableListener(null, null);
    }

    /**
     * A still image is accepted only when both its format and its size equal the values captured
     * at initialize.
     */
    @Override
    public void requestProcess(Image data) {
        throwIfProcessorIsClosed();
        checkInitialized();
        Precondition.checkNotNull(data, "data must not null");
        Size inputSize = new Size(data.getWidth(), data.getHeight());

        if (data.getFormat() == mInputFormat && inputSize.equals(mStillSize)) {
            // 64: still image command
            mProcessor.sendToNative(
                    64,
                    mBufferHelper.getByteBuffer(data));
        } else {
            String description = "format is invalid.";
            // When both size and format are wrong, the message reports the size.
            if (!inputSize.equals(mStillSize)) {
                description = "size is invalid";
            }
            SDKUtil.Log.e(TAG, String.format("Image with size (w=%d, h=%d) and format 0x%x is not valid, %s",
                    inputSize.getWidth(), inputSize.getHeight(), data.getFormat(), description));
            throw new IllegalArgumentException(
                    String.format("Image with size (w=%d, h=%d) and format 0x%x is not valid, %s",
                            inputSize.getWidth(), inputSize.getHeight(), data.getFormat(), description));
        }
    }

    @Override
    public void setEventCallback(EventCallback callback, Handler handler) {
        throwIfProcessorIsClosed();
        checkInitialized();
        // A null callback clears both the handler and the callback, so later events are dropped.
        Handler callbackHandler = checkHandler(handler, callback);
        if (callback != null) {
        	mUserHandler = callbackHandler;
        	mUserCallback = callback;
        } else {
            mUserHandler = null;
            mUserCallback = null;
        }
    }

    private void startBackgroundThread() {
        mBackgroundThread = new HandlerThread("Haze_BG_Thread");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    /**
     * quitSafely lets already queued messages run, and join then waits with no limit; if
     * interrupted, the fields stay set.
     */
    private void stopBackgroundThread() {
        if (mBackgroundThread != null) {
            mBackgroundThread.quitSafely();
            try {
                mBackgroundThread.join();
                mBackgroundThread = null;
                mBackgroundHandler = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void startBackgroundStreamThread() {
        mBackgroundStreamThread = new HandlerThread("Haze_Stream_BG_Thread");
        mBackgroundStreamThread.start();
        mBackgroundStreamHandler = new Handler(mBackgroundStreamThread.getLooper());
    }

    /**
     * Waits at most 50 ms, and the fields are cleared even if the thread has not ended yet.
     */
    private void stopBackgroundStreamThread() {
        if (mBackgroundStreamThread != null) {
            mBackgroundStreamThread.quitSafely();
            try {
                mBackgroundStreamThread.join(50L);
                mBackgroundStreamThread = null;
                mBackgroundStreamHandler = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
