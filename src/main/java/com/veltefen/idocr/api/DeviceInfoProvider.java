/*
 * Reads device identifiers from the framework for the SDK. Each method except getBuildSerial
 * catches any failure, logs it through Log2.error and returns null. A missing permission or an
 * unset AppConfig.appContext therefore yields null rather than an exception.
 */
package com.veltefen.idocr.api;

import android.content.Context;
import android.media.MediaDrm;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Device identifiers read from the framework; each returns null when it cannot be read.
 */
public class DeviceInfoProvider {

    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    /**
     * Both a missing phone-state permission and a null appContext end in the catch below.
     */
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) AppConfig.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getImei();
        } catch (Exception e) {
            Log2.error(e);
            return null;
        }
    }

    public static String getSerial() {
        try {
            return Build.getSerial();
        } catch (Exception e) {
            Log2.error(e);
            return null;
        }
    }

    public static String getBuildSerial() {
        // Reads the Build field directly with no try, so it never returns null through a caught
        // failure as the other getters do.
        return Build.SERIAL;
    }

    public static String getFallbackSerial() {
        try {
            // Reads the ANDROID_ID value from secure settings through the app's ContentResolver.
            return Settings.Secure.getString(AppConfig.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log2.error(e);
            return null;
        }
    }

    /**
     * The DRM device id, as hex.
     */
    public static String getAltSerial() {
        MediaDrm mediaDrm = null;
        try {
            // Creating the MediaDrm can itself throw, in which case mediaDrm stays null and
            // finally has nothing to close.
            mediaDrm = new MediaDrm(WIDEVINE_UUID);
            return HexCodec.toHex(mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID));
        } catch (Exception e) {
            Log2.error(e);
            return null;
        } finally {
            // Closes the MediaDrm on success and on failure, after the return value has been
            // computed.
            if (mediaDrm != null) {
                mediaDrm.close();
            }
        }
    }
}
