package com.sunshinegood.util;

/**
 * Stand-in for a card reader vendor's conversion helper. With no reader here its buffers carry
 * nothing read, so it gives "".
 */
public class ToolFun {

    public static String bytes2HexString(byte[] bytes) {
        return "";
    }
}
