/*
 * Stand-in for the camera SDK's parameter set implementation (ProcessorParameterImpl), written from
 * HazeRemoveProcessorImpl's calls: a copy of the native processor's parameters that takes only the
 * keys the processor class offers, and gives the native parameters back for setParameters.
 */
package com.samsung.android.sdk.camera.impl.processor;

import com.samsung.android.sdk.camera.impl.internal.NativeProcessorParameters;
import com.samsung.android.sdk.camera.processor.SCameraProcessorParameter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

public final class ProcessorParameterImpl extends SCameraProcessorParameter {
    private final NativeProcessorParameters mNativeParameter;
    private final Set<String> mKeyNames = new HashSet<String>();

    /**
     * @param parameters     the native parameters, copied so changes stay here until setParameters
     * @param processorClass the public processor class; its public static keys (inherited ones
     *                       included) are the keys this set takes
     */
    public ProcessorParameterImpl(NativeProcessorParameters parameters, Class<?> processorClass) {
        mNativeParameter = new NativeProcessorParameters(parameters);
        for (Field field : processorClass.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == Key.class) {
                try {
                    mKeyNames.add(((Key<?>) field.get(null)).getName());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Override
    public <T> T get(Key<T> key) {
        checkKey(key);
        return mNativeParameter.get(key);
    }

    @Override
    public <T> void set(Key<T> key, T value) {
        checkKey(key);
        mNativeParameter.set(key, value);
    }

    public NativeProcessorParameters getNativeParameter() {
        return mNativeParameter;
    }

    private void checkKey(Key<?> key) {
        if (!mKeyNames.contains(key.getName())) {
            throw new IllegalArgumentException("Key is not supported: " + key.getName());
        }
    }
}
