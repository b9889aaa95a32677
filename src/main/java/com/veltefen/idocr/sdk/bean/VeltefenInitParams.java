/*
 * Carries the context, app id, server address, port and environment code used for SDK
 * initialisation. All fields are final and set once in the constructor with no checks, so a null
 * or out-of-range value passes through unchanged.
 */
package com.veltefen.idocr.sdk.bean;

import android.content.Context;

/**
 * SDK 初始化参数
 */
public class VeltefenInitParams {

    private final Context context;
    private final String appid;
    private final String ip;
    private final int port;
    private final int envIdCode;

    public VeltefenInitParams(Context context, String appid, String ip, int port, int envIdCode) {
        this.context = context;
        this.appid = appid;
        this.ip = ip;
        this.port = port;
        this.envIdCode = envIdCode;
    }

    public Context getContext() {
        return context;
    }

    public String getAppid() {
        return appid;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public int getEnvIdCode() {
        return envIdCode;
    }
}
