package com.veltefen.idocr.api;

import android.nfc.Tag;

/**
 * Stand-in for the SDK's NfcB ID card driver, whose card data is decoded by the SDK maker's
 * server. No server is here: a read ends with -53001 through the stored result listener.
 */
public class IdCardReaderDriver extends CardReadListenerBase {

    private static IdCardReaderDriver instance;

    public static synchronized IdCardReaderDriver getInstance() {
        if (instance == null) {
            instance = new IdCardReaderDriver();
        }
        return instance;
    }

    public void readTag(Object reader, Tag tag) {
        Log2.print("IdCardReaderDriver.readTag: no server", Log2.DEBUG);
        onFailed(-53001);
    }
}
