/*
 * Wraps android.util.Log so that verbose, info and error output is printed only when isDebug is
 * true. isDebug is a compile-time false constant, so those three calls print nothing. writeLog and
 * writeLog2 both always forward to Utility.writeLog.
 */
package com.sytero.gfit.notification;

import com.sytero.gfit.utility.Utility;

public class Log {
    public static final boolean isDebug = false;

    public static void v(String tag, String msg) {
        if (isDebug == true) {
            android.util.Log.v(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug == true) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug == true) {
            android.util.Log.e(tag, msg);
        }
    }

    public static void writeLog(String tag, String msg) {
        Utility.writeLog(tag, msg);
    }
    public static void writeLog2(String tag, String msg) {
        Utility.writeLog(tag, msg);
    }

}
