package com.zk.reader;

/**
 * Stand-in for the ID reader object a host hands in for userid 10002 (its terminal code). No
 * such reader is here: queryTerminalCode gives null.
 */
public class ZKReader {

    public String queryTerminalCode() {
        return null;
    }
}
