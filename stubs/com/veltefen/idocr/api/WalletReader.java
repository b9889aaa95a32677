package com.veltefen.idocr.api;

/**
 * Stand-in for the SDK's wallet reader (eID sign/auth and EC reads through the phone's wallet
 * applet and the SDK maker's server). Neither is here: every call ends with -53001 through the
 * stored result listener.
 */
public class WalletReader extends CardReadListenerBase {

    private static WalletReader instance;

    public static synchronized WalletReader getInstance() {
        if (instance == null) {
            instance = new WalletReader();
        }
        return instance;
    }

    public void startSignAuth(String dataToSign, String dataToBeDisplayed, String authSeq, String waterMark, String type) {
        Log2.print("WalletReader.startSignAuth: no wallet", Log2.DEBUG);
        onFailed(-53001);
    }

    public void readEc(String sequenceId, String data) {
        Log2.print("WalletReader.readEc: no wallet", Log2.DEBUG);
        onFailed(-53001);
    }

    public void readEcWithExtra(String sequenceId, String data, String extra) {
        Log2.print("WalletReader.readEcWithExtra: no wallet", Log2.DEBUG);
        onFailed(-53001);
    }
}
