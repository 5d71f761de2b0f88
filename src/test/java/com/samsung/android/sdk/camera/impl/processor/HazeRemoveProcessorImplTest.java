/*
 * Feeds 4×2 YUV_420_888 stills to a HazeRemoveProcessorImpl built for that single size, and checks
 * what comes back through its event callback. setUp creates and initializes the processor, then
 * registers a callback on a separate handler thread. The callback drops every result, an Image or
 * an int error code, into one blocking queue. Each test waits on that queue for up to five
 * seconds. tearDown deinitializes and closes the processor before stopping the callback thread.
 */
package com.samsung.android.sdk.camera.impl.processor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HazeRemoveProcessorImplTest {
    /**
     * Holds both kinds of event, so a test tells success from failure by the object's type: an
     * Image, or a boxed Integer code.
     */
    private final BlockingQueue<Object> mEvents = new LinkedBlockingQueue<Object>();
    private final HandlerThread mCallbackThread = new HandlerThread("callback");
    private HazeRemoveProcessorImpl mProcessor;

    @Before
    public void setUp() {
        mProcessor = new HazeRemoveProcessorImpl(RuntimeEnvironment.getApplication(),
                new Size[] {new Size(4, 2)});
        mProcessor.initialize();
        // The thread is started before getLooper is called for the Handler below; an unstarted
        // HandlerThread has no looper to give.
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
        // quitSafely lets callbacks already queued on the thread finish before it stops.
        mCallbackThread.quitSafely();
    }

    /**
     * Sends one frame, waits for the result and copies its Y, U and V planes, in that order, into
     * 12 bytes: 8 luma bytes for the 4×2 pixels, then 2 U and 2 V bytes for the 2×1 chroma grid.
     */
    private byte[] process(byte[] yuv) throws Exception {
        mProcessor.requestProcess(ProcessorImageUtil.createInstance(
                ByteBuffer.wrap(yuv), ImageFormat.YUV_420_888, 4, 2));
        Image result = (Image) mEvents.poll(5, TimeUnit.SECONDS);
        assertEquals(new Size(4, 2), new Size(result.getWidth(), result.getHeight()));
        byte[] processed = new byte[12];
        for (int plane = 0, offset = 0; plane < 3; plane++) {
            ByteBuffer buffer = result.getPlanes()[plane].getBuffer();
            int length = buffer.remaining();
            buffer.get(processed, offset, length);
            offset += length;
        }
        return processed;
    }

    @Test
    public void stillImageComesBackProcessed() throws Exception {
        // 4x2 YUV_420_888 as I420: 8 hazy grey luma bytes (150..199), then 2 U and 2 V
        byte[] hazy = {(byte) 150, (byte) 157, (byte) 164, (byte) 171, (byte) 178, (byte) 185, (byte) 192,
                (byte) 199, 1, 2, 3, 4};
        byte[] processed = process(hazy);
        int darkest = 255;
        int brightest = 0;
        for (int i = 0; i < 8; i++) {
            darkest = Math.min(darkest, processed[i] & 0xff);
            brightest = Math.max(brightest, processed[i] & 0xff);
            if (i > 0) {
                assertTrue((processed[i] & 0xff) > (processed[i - 1] & 0xff));
            }
        }
        // The input spans 199 − 150 = 49 levels, so the output must spread over more than 147,
        // three times the input contrast. The loop above also requires luma to keep rising from
        // pixel to pixel.
        assertTrue("luma range " + darkest + ".." + brightest, brightest - darkest > 3 * (199 - 150));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Arrays.copyOfRange(processed, 8, 12));

        // a still with a dark pixel in every patch has no haze and comes back as it was
        byte[] clear = {0, (byte) 255, 40, (byte) 200, (byte) 120, 80, (byte) 255, 0, 1, 2, 3, 4};
        assertArrayEquals(clear, process(clear));
    }

    @Test
    public void incompleteStillReachesOnError() throws Exception {
        // luma only: the frame misses its chroma, so the native processor reports an error
        mProcessor.requestProcess(ProcessorImageUtil.createInstance(
                ByteBuffer.allocate(8), ImageFormat.YUV_420_888, 4, 2));

        // assertEquals compares the boxed Integer taken from the queue, so the callback must
        // report exactly −22.
        assertEquals(-22, mEvents.poll(5, TimeUnit.SECONDS));
    }
}
