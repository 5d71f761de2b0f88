/*
 * Stand-in for the camera SDK's utilities (SDKUtil), written from HazeRemoveProcessorImpl's calls:
 * only its Log, which writes to android.util.Log.
 */
package com.samsung.android.sdk.camera.internal;

public final class SDKUtil {
    private SDKUtil() {
    }

    public static final class Log {
        private Log() {
        }

        public static void v(String tag, String msg) {
            android.util.Log.v(tag, msg);
        }

        public static void w(String tag, String msg) {
            android.util.Log.w(tag, msg);
        }

        public static void w(String tag, String msg, Throwable tr) {
            android.util.Log.w(tag, msg, tr);
        }

        public static void e(String tag, String msg) {
            android.util.Log.e(tag, msg);
        }

        public static void e(String tag, String msg, Throwable tr) {
            android.util.Log.e(tag, msg, tr);
        }
    }
}
