/*
 * Receives SDK log text one string at a time through onLog.
 */
package com.veltefen.idocr.sdk.listener;

/**
 * SDK 日志回调
 */
public interface EidLogCallBack {

    void onLog(String log);
}
