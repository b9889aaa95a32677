package com.veltefen.jni;

/**
 * Stand-in for the SDK's native SM4 library. The native code is not here: encryption gives ""
 * and decryption an empty array.
 */
public class EIDReadCardJNI {

    private static EIDReadCardJNI instance;

    public static synchronized EIDReadCardJNI getInstance() {
        if (instance == null) {
            instance = new EIDReadCardJNI();
        }
        return instance;
    }

    public String encryptJNI(String data, int mode, int key) {
        return "";
    }

    public byte[] SM4DecryptJNI(String data, int mode) {
        return new byte[0];
    }
}
