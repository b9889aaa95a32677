package com.aeye.ro.sn;

/**
 * Stand-in for a terminal vendor's SN property reader. No such device is here: it gives null.
 */
public class AEDeviceUtils {

    public static String getSnProperty() {
        return null;
    }
}
