package com.veltefen.idocr.api;

import android.nfc.Tag;

/**
 * Stand-in for the SDK's card dispatcher, which reads non-NfcB cards and the app eID code
 * together with the SDK maker's server. No server is here: every call ends with -53001 through
 * the stored result listener.
 */
public class CardReaderDispatcher extends CardReadListenerBase {

    private static CardReaderDispatcher instance;

    public static synchronized CardReaderDispatcher getInstance() {
        if (instance == null) {
            instance = new CardReaderDispatcher();
        }
        return instance;
    }

    public void fetchAppEidCode() {
        Log2.print("CardReaderDispatcher.fetchAppEidCode: no server", Log2.DEBUG);
        onFailed(-53001);
    }

    public void readTag(Object reader, Tag tag) {
        Log2.print("CardReaderDispatcher.readTag: no server", Log2.DEBUG);
        onFailed(-53001);
    }
}
