package com.qc.iot.util;

import android.content.Context;

/**
 * Stand-in for a terminal vendor's per-slot IMEI reader. No such device is here: getImei gives
 * null.
 */
public class ImeiUtil {

    public static String getImei(Context context, int slot) {
        return null;
    }
}
