/*
 * Reports device registration: a success message, or a failure with a code and a message.
 */
package com.veltefen.idocr.sdk.listener;

/**
 * 设备注册结果回调，错误码为数字字符串
 */
public interface OnInitDeviceListener {

    void onFailed(String code, String message);

    void onSuccess(String message);
}
