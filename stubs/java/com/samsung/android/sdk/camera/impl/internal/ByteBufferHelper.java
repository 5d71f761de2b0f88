/*
 * Stand-in for the camera SDK's image-to-buffer helper (ByteBufferHelper), written from
 * HazeRemoveProcessorImpl's calls: packs a still Image into the one direct buffer that is sent to
 * the native processor.
 */
package com.samsung.android.sdk.camera.impl.internal;

import android.media.Image;

import java.nio.ByteBuffer;

public final class ByteBufferHelper {
    private ByteBuffer mBuffer = null;

    /**
     * Packs the image's planes one after another, each row by row and pixel by pixel (pixelStride
     * apart), into a direct buffer that is reused by the next call. Planes after the first are 4:2:0
     * chroma at half width and height, so a YUV_420_888 image becomes I420; a single-plane image
     * (JPEG) is copied whole. A plane whose data ends early gives only the bytes it has.
     */
    public ByteBuffer getByteBuffer(Image image) {
        Image.Plane[] planes = image.getPlanes();
        int capacity = 0;
        for (Image.Plane plane : planes) {
            capacity += plane.getBuffer().remaining();
        }
        if (mBuffer == null || mBuffer.capacity() < capacity) {
            mBuffer = ByteBuffer.allocateDirect(capacity);
        }
        mBuffer.clear();
        for (int i = 0; i < planes.length; i++) {
            ByteBuffer src = planes[i].getBuffer();
            if (planes.length == 1) {
                mBuffer.put(src.duplicate());
                break;
            }
            int width = i == 0 ? image.getWidth() : image.getWidth() / 2;
            int height = i == 0 ? image.getHeight() : image.getHeight() / 2;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int index = src.position() + y * planes[i].getRowStride()
                            + x * planes[i].getPixelStride();
                    if (index < src.limit()) {
                        mBuffer.put(src.get(index));
                    }
                }
            }
        }
        mBuffer.flip();
        return mBuffer;
    }
}
