/*
 * Stand-in for the camera SDK's processor parameter set (SCameraProcessorParameter), written from
 * HazeRemoveProcessorImpl's calls: a set of typed keys, such as SCameraProcessor.STILL_SIZE, that
 * a processor hands out with getParameters and takes back with setParameters.
 */
package com.samsung.android.sdk.camera.processor;

public abstract class SCameraProcessorParameter {

    /**
     * A parameter key: its name identifies it, its type parameter is the type of its value.
     */
    public static final class Key<T> {
        private final String mName;

        public Key(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    public abstract <T> T get(Key<T> key);

    public abstract <T> void set(Key<T> key, T value);
}
