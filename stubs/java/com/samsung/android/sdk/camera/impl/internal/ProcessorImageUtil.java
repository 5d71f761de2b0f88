/*
 * Stand-in for the camera SDK's image utility (ProcessorImageUtil), written from
 * HazeRemoveProcessorImpl's calls: builds the Image handed to onProcessCompleted from the native
 * processor's output buffer.
 */
package com.samsung.android.sdk.camera.impl.internal;

import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

public final class ProcessorImageUtil {
    private ProcessorImageUtil() {
    }

    /**
     * An Image over the buffer's data: YUV_420_888 as I420 (the Y plane, then U and V at half width
     * and height, as ByteBufferHelper packs them), any other format as one plane holding the whole
     * buffer. A plane that reaches past the end of the data is short or empty.
     */
    public static Image createInstance(ByteBuffer data, int format, int width, int height) {
        Image.Plane[] planes;
        if (format == ImageFormat.YUV_420_888) {
            int lumaSize = width * height;
            int chromaSize = (width / 2) * (height / 2);
            planes = new Image.Plane[] {
                    plane(data, 0, lumaSize, width),
                    plane(data, lumaSize, chromaSize, width / 2),
                    plane(data, lumaSize + chromaSize, chromaSize, width / 2)};
        } else {
            planes = new Image.Plane[] {plane(data, 0, data.remaining(), 0)};
        }
        return new BufferImage(format, width, height, planes);
    }

    private static Image.Plane plane(ByteBuffer data, int offset, int length, final int rowStride) {
        ByteBuffer view = data.duplicate();
        int start = Math.min(data.position() + offset, data.limit());
        view.position(start);
        view.limit(Math.min(start + length, data.limit()));
        final ByteBuffer buffer = view.slice();
        return new Image.Plane() {
            @Override
            public int getRowStride() {
                return rowStride;
            }

            @Override
            public int getPixelStride() {
                return rowStride == 0 ? 0 : 1;
            }

            @Override
            public ByteBuffer getBuffer() {
                return buffer;
            }
        };
    }

    private static final class BufferImage extends Image {
        private final int mFormat;
        private final int mWidth;
        private final int mHeight;
        private final long mTimestamp = System.nanoTime();
        private Plane[] mPlanes;

        BufferImage(int format, int width, int height, Plane[] planes) {
            mFormat = format;
            mWidth = width;
            mHeight = height;
            mPlanes = planes;
        }

        @Override
        public int getFormat() {
            return mFormat;
        }

        @Override
        public int getWidth() {
            return mWidth;
        }

        @Override
        public int getHeight() {
            return mHeight;
        }

        @Override
        public long getTimestamp() {
            return mTimestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            if (mPlanes == null) {
                throw new IllegalStateException("Image is already closed");
            }
            return mPlanes.clone();
        }

        @Override
        public void close() {
            mPlanes = null;
        }
    }
}
