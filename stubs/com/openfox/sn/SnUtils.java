package com.openfox.sn;

import android.content.Context;

/**
 * Stand-in for a terminal vendor's SN utility. No such device is here: getSN gives null.
 */
public class SnUtils {

    public static String getSN(Context context) {
        return null;
    }
}
