/*
 * Reports SN setting: the SN on success, or an int code and a message on failure.
 */
package com.veltefen.idocr.sdk.listener;

/**
 * 设备 SN 设置结果回调
 */
public interface OnSetDeviceListener {

    void onSuccess(String sn);

    void onFailed(int errorCode, String message);
}
