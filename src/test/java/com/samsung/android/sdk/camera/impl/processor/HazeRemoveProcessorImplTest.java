package com.samsung.android.sdk.camera.impl.processor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.ImageFormat;
import android.media.Image;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;

import com.samsung.android.sdk.camera.impl.internal.ProcessorImageUtil;
import com.samsung.android.sdk.camera.processor.SCameraProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HazeRemoveProcessorImplTest {
    private final BlockingQueue<Object> mEvents = new LinkedBlockingQueue<Object>();
    private final HandlerThread mCallbackThread = new HandlerThread("callback");
    private HazeRemoveProcessorImpl mProcessor;

    @Before
    public void setUp() {
        mProcessor = new HazeRemoveProcessorImpl(RuntimeEnvironment.getApplication(),
                new Size[] {new Size(4, 2)});
        mProcessor.initialize();
        mCallbackThread.start();
        mProcessor.setEventCallback(new SCameraProcessor.EventCallback() {
            @Override
            public void onProcessCompleted(Image result) {
                mEvents.add(result);
            }

            @Override
            public void onError(int code) {
                mEvents.add(code);
            }
        }, new Handler(mCallbackThread.getLooper()));
    }

    @After
    public void tearDown() {
        mProcessor.deinitialize();
        mProcessor.close();
        mCallbackThread.quitSafely();
    }

    @Test
    public void stillImageComesBackProcessed() throws Exception {
        // 4x2 YUV_420_888 as I420: 8 luma bytes, then 2 U and 2 V
        byte[] yuv = {10, 20, 30, 40, 50, 60, 70, 80, 1, 2, 3, 4};
        mProcessor.requestProcess(ProcessorImageUtil.createInstance(
                ByteBuffer.wrap(yuv), ImageFormat.YUV_420_888, 4, 2));

        Image result = (Image) mEvents.poll(5, TimeUnit.SECONDS);
        assertEquals(new Size(4, 2), new Size(result.getWidth(), result.getHeight()));
        byte[] luma = new byte[8];
        result.getPlanes()[0].getBuffer().get(luma);
        assertArrayEquals(new byte[] {10, 20, 30, 40, 50, 60, 70, 80}, luma);
    }

    @Test
    public void incompleteStillReachesOnError() throws Exception {
        // luma only: the frame misses its chroma, so the native processor reports an error
        mProcessor.requestProcess(ProcessorImageUtil.createInstance(
                ByteBuffer.allocate(8), ImageFormat.YUV_420_888, 4, 2));

        assertEquals(-22, mEvents.poll(5, TimeUnit.SECONDS));
    }
}
