package com.veltefen.idocr.api;

/**
 * Stand-in for the SDK's TCP link to the SDK maker's result server. No server is here: connect
 * returns -1 and sends give back an empty reply.
 */
public class ResultCodeHelper {

    private static ResultCodeHelper instance;

    public static synchronized ResultCodeHelper getInstance() {
        if (instance == null) {
            instance = new ResultCodeHelper();
        }
        return instance;
    }

    public int connect() {
        return -1;
    }

    public String sendResult(int code, String flag) {
        return "";
    }

    public void reportResult(int code, String flag) {
    }

    public String send(byte[] data) {
        return "";
    }

    public void close() {
    }
}
