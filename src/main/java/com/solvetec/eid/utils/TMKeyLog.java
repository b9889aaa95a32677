package com.solvetec.eid.utils;

import android.util.Log;

/**
 * SDK log; level 0 silences it, any other level writes to logcat.
 */
public class TMKeyLog {
    private static int outputLogLevel = 0;

    public static void setOutputLogLevel(int level) {
        outputLogLevel = level;
    }

    public static void d(String tag, String msg) {
        if (outputLogLevel != 0) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (outputLogLevel != 0) {
            Log.e(tag, msg);
        }
    }
}
