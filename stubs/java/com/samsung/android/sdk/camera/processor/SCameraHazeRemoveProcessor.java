/*
 * Stand-in for the camera SDK's haze-removal processor (SCameraHazeRemoveProcessor), written from
 * HazeRemoveProcessorImpl's calls: the still request and the preview stream (input surface to
 * output surface) that a haze-removal processor adds to SCameraProcessor.
 */
package com.samsung.android.sdk.camera.processor;

import android.content.Context;
import android.media.Image;
import android.util.Size;
import android.view.Surface;

public abstract class SCameraHazeRemoveProcessor extends SCameraProcessor {

    protected SCameraHazeRemoveProcessor(Context context, Size[] sizes) {
        super(context, sizes);
    }

    public abstract Surface getInputSurface();

    public abstract void setOutputSurface(Surface surface);

    public abstract void startStreamProcessing();

    public abstract void stopStreamProcessing();

    public abstract void requestProcess(Image data);
}
