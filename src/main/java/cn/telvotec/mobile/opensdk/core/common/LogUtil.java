/*
 * Sends debug messages to the Android log under the fixed tag TeID.
 */
package cn.telvotec.mobile.opensdk.core.common;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "TeID";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
