package android.device;

/**
 * Stand-in for a terminal vendor's device manager (its device id). No such device is here:
 * getDeviceId gives null.
 */
public class DeviceManager {

    public String getDeviceId() {
        return null;
    }
}
