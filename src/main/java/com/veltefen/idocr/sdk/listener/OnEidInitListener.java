/*
 * Reports the result of initialisation: onSuccess, or onFailed with an integer error code.
 */
package com.veltefen.idocr.sdk.listener;

/**
 * 初始化结果回调
 */
public interface OnEidInitListener {

    void onSuccess();

    void onFailed(int errorCode);
}
