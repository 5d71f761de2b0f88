/*
 * Stand-in for the camera SDK's native processor parameters (NativeProcessorParameters), written
 * from HazeRemoveProcessorImpl's calls: the values a native processor is created and configured
 * with, by key, including the supported still and stream size lists.
 */
package com.samsung.android.sdk.camera.impl.internal;

import android.util.Size;

import com.samsung.android.sdk.camera.processor.SCameraProcessorParameter.Key;

import java.util.HashMap;
import java.util.Map;

public final class NativeProcessorParameters {
    public static final Key<Size[]> STILL_SIZE_LIST = new Key<Size[]>("still-size-list");
    public static final Key<Size[]> STREAM_SIZE_LIST = new Key<Size[]>("stream-size-list");

    private final Map<String, Object> mValues = new HashMap<String, Object>();

    public NativeProcessorParameters() {
    }

    public NativeProcessorParameters(NativeProcessorParameters other) {
        mValues.putAll(other.mValues);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        return (T) mValues.get(key.getName());
    }

    public <T> void set(Key<T> key, T value) {
        mValues.put(key.getName(), value);
    }
}
