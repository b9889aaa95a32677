package com.veltefen.idocr.api;

import android.content.Context;

import com.veltefen.idocr.sdk.VelteFenSE;
import com.veltefen.idocr.sdk.listener.OnEidInitListener;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;

/**
 * Keeps the result listener of the last call and reports errors to it.
 */
public abstract class VelteFenBase implements VelteFenSE {

    /**
     * Shared by the SDK and its readers, so a reader's result reaches the listener of the call
     * that started it.
     */
    protected static OnGetResultListener resultListener;

    public VelteFenBase() {
    }

    public void setResultListener(OnGetResultListener listener) {
        resultListener = listener;
    }

    public void reportError(int errorCode) {
        Log2.print("error:" + errorCode, Log2.DEBUG);
        dispatchError(errorCode);
    }

    /**
     * Does nothing when no listener has been stored yet.
     */
    public void dispatchError(int errorCode) {
        if (resultListener != null) {
            resultListener.onFailed(errorCode, ErrorMessages.getMessage(errorCode), null);
        }
    }

    public void initialize(Context context, String appid, String ip, int port, int envIdCode, OnEidInitListener listener) {
        AppConfig.appContext = context.getApplicationContext();
        AppConfig.appid = appid;
        AppConfig.serverHost = ip;
        AppConfig.serverIp = null;
        AppConfig.serverPort = port;
        AppConfig.envIdCode = envIdCode;
        AppConfig.initialized = true;
        SdkInitializer.getInstance().start(listener);
    }
}
