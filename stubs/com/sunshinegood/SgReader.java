package com.sunshinegood;

/**
 * Stand-in for a card reader vendor's reader. No such reader is here: getDeviceVersionInfo
 * leaves the buffers as they are and returns -1.
 */
public class SgReader {

    public int getDeviceVersionInfo(byte[] pDeviceVersionNo, byte[] pSoftVersionNo, byte[] pDeviceID, byte[] pSDKVersionNo) {
        return -1;
    }
}
