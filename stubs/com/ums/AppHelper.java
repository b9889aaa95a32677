package com.ums;

import android.content.Context;

/**
 * Stand-in for a payment terminal vendor's system-info helper (JSON with "SN"). No such terminal
 * is here: getBaseSysInfo gives null.
 */
public class AppHelper {

    /** The terminal's answer; only tests set it. */
    public static String baseSysInfo = null;

    public static String getBaseSysInfo(Context context) {
        return baseSysInfo;
    }
}
