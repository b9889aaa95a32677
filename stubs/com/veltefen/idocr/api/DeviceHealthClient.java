/*
 * Each call answers at once, on the caller's thread, before it returns, with the text
 * ErrorMessages gives for -1; initDevice passes the code as the string "-1".
 */
package com.veltefen.idocr.api;

import com.veltefen.idocr.sdk.bean.DeviceAddressBean;
import com.veltefen.idocr.sdk.listener.OnHealthyInfoListener;
import com.veltefen.idocr.sdk.listener.OnInitDeviceListener;

/**
 * Stand-in for the SDK's health-code server client. No server is here: every call fails with -1
 * through the listener given.
 */
public class DeviceHealthClient {

    private static DeviceHealthClient instance;

    public static synchronized DeviceHealthClient getInstance() {
        if (instance == null) {
            instance = new DeviceHealthClient();
        }
        return instance;
    }

    public void initDevice(int type, DeviceAddressBean bean, OnInitDeviceListener listener) {
        listener.onFailed("-1", ErrorMessages.getMessage(-1));
    }

    public void queryByBusDataWithProvince(String data, OnHealthyInfoListener listener) {
        listener.onFailed(-1, ErrorMessages.getMessage(-1));
    }

    public void queryByQrCodeWithoutProvince(String data, OnHealthyInfoListener listener) {
        listener.onFailed(-1, ErrorMessages.getMessage(-1));
    }

    public void queryByGkmCode(String data, OnHealthyInfoListener listener) {
        listener.onFailed(-1, ErrorMessages.getMessage(-1));
    }

    public void queryByQrCode(String data, OnHealthyInfoListener listener) {
        listener.onFailed(-1, ErrorMessages.getMessage(-1));
    }

    public void queryByBusData(String data, OnHealthyInfoListener listener) {
        listener.onFailed(-1, ErrorMessages.getMessage(-1));
    }
}
