package com.veltefen.idocr.api;

import com.veltefen.idocr.sdk.listener.OnEidInitListener;

/**
 * Stand-in for the SDK's server session (registration, first-data messages). No server is here:
 * start reports -1 to the listener given, sendFirstData returns -1 and requestFirstData fails
 * through its callback.
 */
public class SdkInitializer {

    private static SdkInitializer instance;

    public static synchronized SdkInitializer getInstance() {
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }

    public void start(OnEidInitListener listener) {
        Log2.print("SdkInitializer.start: no server", Log2.DEBUG);
        if (listener != null) {
            listener.onFailed(-1);
        }
    }

    public int sendFirstData(String cid, String reqId, String nonce, long time, int num, String keyDigest) {
        return -1;
    }

    public void requestFirstData(String cid, String reqId, String nonce, long time, int num, String keyDigest, HttpCallback callback) {
        callback.onFailed("no server");
    }

    public void applyFirstResult(String resultDetail) {
    }
}
