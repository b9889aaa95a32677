package com.ums;

import android.content.Context;

/**
 * Stand-in for a payment terminal vendor's system-info helper (JSON with "SN"). No such terminal
 * is here: getBaseSysInfo gives null.
 */
public class AppHelper {

    public static String getBaseSysInfo(Context context) {
        return null;
    }
}
