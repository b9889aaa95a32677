package com.honeywell.ezservice;

import android.content.Context;

/**
 * Stand-in for a terminal vendor's system service client. No such service is here: initService
 * reports onServiceDisconnected and getSerialNumber gives null.
 */
public class EzServiceManager {

    public interface CallBack {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    public static void initService(Context context, CallBack callBack) {
        callBack.onServiceDisconnected();
    }

    public static String getSerialNumber() {
        return null;
    }
}
