/*
 * Static helpers that write to android.util.Log under one fixed tag; the private constructor stops
 * the class from being instantiated.
 */
package com.unity3d.mediation.logger;

import android.util.Log;

/**
 * Writes the library's log lines to android.util.Log under one tag.
 */
public final class Logger {

    private static final String TAG = "Mediation";

    private Logger() {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }

    /**
     * severe and error both log at error level, so their lines look the same in logcat.
     */
    public static void severe(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
