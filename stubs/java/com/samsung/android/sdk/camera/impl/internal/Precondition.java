/*
 * Stand-in for the camera SDK's argument checks (Precondition), written from
 * HazeRemoveProcessorImpl's calls.
 */
package com.samsung.android.sdk.camera.impl.internal;

public final class Precondition {
    private Precondition() {
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
