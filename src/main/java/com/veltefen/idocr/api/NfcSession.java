package com.veltefen.idocr.api;

import android.nfc.tech.IsoDep;

/**
 * The IsoDep connection of the current NFC read.
 */
public class NfcSession {

    public static IsoDep isoDep;
    private static NfcSession instance;

    public static synchronized NfcSession getInstance() {
        if (instance == null) {
            instance = new NfcSession();
        }
        return instance;
    }

    /**
     * Closes the connection if one is open and forgets it.
     */
    public void close() {
        try {
            if (isoDep != null && isoDep.isConnected()) {
                isoDep.close();
            }
        } catch (Exception e) {
            Log2.error(e);
        }
        isoDep = null;
    }
}
