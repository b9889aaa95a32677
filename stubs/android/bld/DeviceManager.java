package android.bld;

/**
 * Stand-in for a terminal vendor's device manager (its SN). No such device is here: getSN gives
 * null.
 */
public class DeviceManager {

    public String getSN() {
        return null;
    }
}
