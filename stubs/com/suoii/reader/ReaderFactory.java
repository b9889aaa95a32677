package com.suoii.reader;

/**
 * Stand-in for a card reader vendor's reader factory (SN over its command port). No such reader
 * is here: readSn gives null.
 */
public class ReaderFactory {

    public static void setCmdPort(String cmdPort) {
    }

    public static byte[] readSn() {
        return null;
    }
}
