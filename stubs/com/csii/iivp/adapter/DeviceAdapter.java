package com.csii.iivp.adapter;

/**
 * Stand-in for a terminal vendor's device adapter (its serial number). No such device is here:
 * getSerialNo gives null.
 */
public class DeviceAdapter {

    private static DeviceAdapter instance;

    public static synchronized DeviceAdapter getInstance() {
        if (instance == null) {
            instance = new DeviceAdapter();
        }
        return instance;
    }

    public String getSerialNo() {
        return null;
    }
}
