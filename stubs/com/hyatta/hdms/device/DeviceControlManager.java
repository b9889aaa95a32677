package com.hyatta.hdms.device;

/**
 * Stand-in for a terminal vendor's device control manager. No such device is here: getDeviceSN
 * gives null.
 */
public class DeviceControlManager {

    public String getDeviceSN() {
        return null;
    }
}
