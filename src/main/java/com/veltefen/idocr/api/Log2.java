/*
 * Logs everything to logcat under the tag VelteFen. It also passes each message to the host's
 * EidLogCallBack, but only while both enabled is true and a callback is set. The log, print and
 * logException variants all lead to print or error.
 */
package com.veltefen.idocr.api;

import android.util.Log;

import com.veltefen.idocr.sdk.listener.EidLogCallBack;

/**
 * SDK log: always to android.util.Log, and to the host's EidLogCallBack once enabled.
 */
public class Log2 {

    public static final String TAG = "VelteFen";
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;

    /**
     * Lets the identity parser log what it decodes.
     */
    public static boolean debugEnabled = false;
    /**
     * Both this flag and callback must be set for toCallback to forward anything.
     */
    public static boolean enabled = false;
    public static EidLogCallBack callback;

    public static void print(String msg, int level) {
        Log.println(level, TAG, msg);
        toCallback(msg);
    }

    public static void print(Exception e) {
        error(e);
    }

    public static void log(String msg, int level) {
        print(msg, level);
    }

    /**
     * With debug false the message is dropped entirely, not even written to logcat.
     */
    public static void log(String msg, boolean debug) {
        if (debug) {
            print(msg, DEBUG);
        }
    }

    /**
     * Logcat gets the exception's string with its stack trace, while the callback receives the
     * full stack trace as one string.
     */
    public static void error(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
        toCallback(Log.getStackTraceString(e));
    }

    public static void logException(Exception e) {
        error(e);
    }

    private static void toCallback(String msg) {
        if (enabled && callback != null) {
            callback.onLog(msg);
        }
    }
}
