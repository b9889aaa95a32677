package com.veltefen.idocr.api;

import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;

/**
 * Stand-in for the SDK's outside-reader manager (USB/serial/Bluetooth ID card readers), whose card
 * data is decoded by the SDK maker's server. No server is here: every read ends with -53001
 * through the stored result listener.
 */
public class ReadCardManager2 extends CardReadListenerBase {

    private static ReadCardManager2 instance;

    public static synchronized ReadCardManager2 getInstance() {
        if (instance == null) {
            instance = new ReadCardManager2();
        }
        return instance;
    }

    public void startTypeRead(int type, VelteFenReadCardCallBack callBack) {
        Log2.print("ReadCardManager2.startTypeRead: no server", Log2.DEBUG);
        onFailed(-53001);
    }

    public void startSerialRead(String filePath, int type, VelteFenReadCardCallBack callBack) {
        Log2.print("ReadCardManager2.startSerialRead: no server", Log2.DEBUG);
        onFailed(-53001);
    }

    public void startBtRead(int type, VelteFenReadCardCallBack callBack, String mac) {
        Log2.print("ReadCardManager2.startBtRead: no server", Log2.DEBUG);
        onFailed(-53001);
    }
}
