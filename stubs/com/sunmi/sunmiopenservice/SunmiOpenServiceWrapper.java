package com.sunmi.sunmiopenservice;

/**
 * Stand-in for a terminal vendor's open-service wrapper (device info as JSON). No such device is
 * here: getDeviceInfo gives an empty JSON object.
 */
public class SunmiOpenServiceWrapper {

    public String getDeviceInfo() {
        return "{}";
    }
}
